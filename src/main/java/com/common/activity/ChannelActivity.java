package com.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;
import com.news.entity.ColumnEntity;
import com.news.logic.NewsLogicNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 栏目管理: shows the user's columns and the other columns. Tapping one of the user's columns
 * moves it to the others (pinned columns stay), tapping another column adds it. On leaving with
 * changes, the user's columns are saved on the server and the screen returns result code 10 with
 * the new "columnList".
 */
public class ChannelActivity extends KJFragmentActivity implements IListLaunchNew {

	/** 栏目变更后的返回码 */
	private static final int RESULT_COLUMN_CHANGED = 10;

	@BindView(id = R.id.backBtn, click = true)
	private ImageView backBtn;
	@BindView(id = R.id.channel_user_grid)
	private GridView userGridView;
	@BindView(id = R.id.channel_other_grid)
	private GridView otherGridView;

	private NewsLogicNew mLogic;
	private List<ColumnEntity> userList = new ArrayList<ColumnEntity>();
	private List<ColumnEntity> otherList = new ArrayList<ColumnEntity>();
	private ColumnGridAdapter userAdapter;
	private ColumnGridAdapter otherAdapter;
	private boolean isListChanged = false;

	@Override
	protected void setContent() {
		setContentView(R.layout.channel_layout);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initWidget() {
		super.initWidget();
		mLogic = new NewsLogicNew(this);
		mLogic.setDelegate(this);

		// The home screen hands over the columns it shows; otherwise the stored choice is used.
		List<ColumnEntity> columnList = (List<ColumnEntity>) getIntent()
				.getSerializableExtra("columnList");
		if (columnList == null) {
			columnList = mLogic.getUserColumn();
		}
		userList.addAll(columnList);

		userAdapter = new ColumnGridAdapter(userList);
		otherAdapter = new ColumnGridAdapter(otherList);
		userGridView.setAdapter(userAdapter);
		otherGridView.setAdapter(otherAdapter);
		userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ColumnEntity entity = userList.get(position);
				// Pinned columns can't be removed, and at least one column is kept.
				if (isStatic(entity) || userList.size() <= 1) {
					return;
				}
				userList.remove(position);
				otherList.add(0, entity);
				onListChanged();
			}
		});
		otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				userList.add(otherList.remove(position));
				onListChanged();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// 全部栏目: the others are every column the server offers that the user hasn't chosen.
		mLogic.getNewsColumnList();
	}

	private boolean isStatic(ColumnEntity entity) {
		return Integer.valueOf(Constant.COLUMN_STATIC).equals(entity.getStaticColumn());
	}

	private void onListChanged() {
		isListChanged = true;
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	private void setOtherList(List<ColumnEntity> allList) {
		otherList.clear();
		for (ColumnEntity entity : allList) {
			boolean isUserColumn = false;
			for (ColumnEntity userEntity : userList) {
				if (userEntity.getColumnId().equals(entity.getColumnId())) {
					isUserColumn = true;
					break;
				}
			}
			if (!isUserColumn) {
				otherList.add(entity);
			}
		}
		otherAdapter.notifyDataSetChanged();
	}

	/**
	 * Leaves at once without changes; otherwise the user's columns go to the server first and
	 * the screen closes when it answers.
	 */
	private void saveAndBack() {
		if (!isListChanged) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return;
		}
		StringBuffer columnIds = new StringBuffer();
		for (ColumnEntity entity : userList) {
			if (columnIds.length() > 0) {
				columnIds.append(",");
			}
			columnIds.append(entity.getColumnId());
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
		if (UserLogicNew.isLogin(this)) {
			params.put("token", UserLogicNew.getLoginUserInfo(this).getToken());
		} else {
			params.put("token", "");
		}
		params.put("columnIds", columnIds.toString());
		mLogic.saveMyNewsColumnList(params);
	}

	@Override
	public void launchData(Object result, Object external, Object record) {
		if (external == NewsLogicNew.NewsLoadStatus.StatusLoadColumn) {
			List<ColumnEntity> allList = (List<ColumnEntity>) result;
			if (allList != null) {
				setOtherList(allList);
			}
		} else if (external == NewsLogicNew.NewsAction.StatusSaveMyColumn) {
			// The caller reloads the columns from the server, which also rewrites the local store.
			Bundle bundle = new Bundle();
			bundle.putSerializable("columnList", (Serializable) new ArrayList<ColumnEntity>(userList));
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_COLUMN_CHANGED, intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		if (external == NewsLogicNew.NewsLoadStatus.StatusLoadColumn) {
			// Offline the stored columns stand in for the server's list.
			setOtherList(mLogic.getAllUserColumn());
		} else if (external == NewsLogicNew.NewsAction.StatusSaveMyColumn) {
			String msg;
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				msg = getResources().getString(R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			// The next back press leaves without saving.
			isListChanged = false;
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.backBtn:
			saveAndBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

	/**
	 * 栏目宫格: one text cell per column name.
	 */
	private class ColumnGridAdapter extends BaseAdapter {
		private List<ColumnEntity> columnList;

		ColumnGridAdapter(List<ColumnEntity> columnList) {
			this.columnList = columnList;
		}

		@Override
		public int getCount() {
			return columnList.size();
		}

		@Override
		public Object getItem(int position) {
			return columnList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChannelActivity.this).inflate(
						R.layout.channel_item, parent, false);
			}
			TextView itemText = (TextView) convertView.findViewById(R.id.text_item);
			ColumnEntity entity = columnList.get(position);
			itemText.setText(entity.getColumnName());
			// Pinned columns are shown disabled, as they can't be moved.
			itemText.setEnabled(!isStatic(entity));
			return convertView;
		}
	}
}
