/*
 * Shows a paged, pull-to-refresh list of life-service entries for the column id passed in the
 * intent. ServiceLogic fetches pages of 20 and reports back through onLoadDataFinish or
 * onLoadDataError. mCurrentRecord holds the start offset: it is reset to "0" for the first load,
 * refresh and retry, and advanced from the KEY_STARTRECORD value the logic returns. Tapping an
 * entry opens ServiceDetailActivity with the serialized entity and, when online, saves a read
 * record.
 */
package com.ixleRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.ixleRen.adapter.ServiceListAdapter;
import com.ixleRen.entity.ServiceEntity;
import com.ixleRen.logic.ServiceLogic;
import com.neusoft.oyahui.R;
import com.news.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

public class ServiceListActivity extends KJFragmentActivity implements ServiceLogic.ServiceLogicHandler {
	// view控件定义
	@BindView(click = true, id = R.id.load_fail)
	private RelativeLayout loadFail;
	@BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;
	@BindView(click = true, id = R.id.notice_view)
	private ViewPager mViewpager;
	@BindView(id = R.id.intent_gridview)
	private GridView mIntentGridView;
	@BindView(id = R.id.service_list_title)
	private TextView serviceListTitle;
	@BindView(click = true, id = R.id.go_back)
	private EditText goBack;

	private ServiceLogic reporterLogic = null;
	/**
	 * Start offset sent with each request, kept as a string; "0" marks a first page, which decides
	 * whether results replace or extend the list and whether an error shows the retry panel.
	 */
	private String mCurrentRecord = "0";
	private KJListView listView;
	@SuppressWarnings("unused")
	private ServiceEntity mServiceEntity;
	/**
	 * Shared with listAdapter, so every change must be followed by a notify call.
	 */
	private List<NewsEntity> mLifesList = null;
	private ServiceListAdapter listAdapter;
	private String columnID = "";

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	protected void setContent() {
		setContentView(R.layout.service_list_layout);
	}

	@Override
	protected void initData() {
		super.initData();

		aty = this;
		// The launching intent must carry extras; a missing columnID key leaves columnID as an
		// empty string.
		String columnid = this.getIntent().getExtras().getString("columnID");
		if (columnid != null) {
			columnID = columnid;
		}
		serviceListTitle.setText("生活一览");

		// This activity is registered as handler before any request, so every result comes back to
		// the callbacks below.
		reporterLogic = new ServiceLogic(aty);
		reporterLogic.setmLogicHandler(this);
		mLifesList = new ArrayList<NewsEntity>();
		listAdapter = new ServiceListAdapter(aty, mLifesList);
		listView = (KJListView) findViewById(R.id.listview_service_list);
		listView.setKJListViewListener(new NewsLoadDataListener());
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(new DetailListItemClickListener());
		listView.setAdapter(listAdapter);
		setLifesList();
	}

	private void beforeHandNewsList() {
		mLifesList.clear();
		listAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Empties the list and asks for the first 20 entries from offset 0.
	 */
	private void setLifesList() {
		beforeHandNewsList();
		mCurrentRecord = "0";
		listAdapter.notifyDataSetChanged();
		reporterLogic.getLifeNewsList(columnID, mCurrentRecord, 20);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int btnId = v.getId();
		switch (btnId) {

		case R.id.go_back:
			onBackPressed();
			break;

		case R.id.load_fail:
			loadingLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			mCurrentRecord = "0";
			reporterLogic.getLifeNewsList(columnID, mCurrentRecord, 20);
			break;

		default:
			break;

		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onLoadDataFinish(ServiceLogic.ServiceLogicStatus status, Object dataList, int mCode, String mMsg,
			Map<String, Object> map) {
		switch (status) {
		case StatusLifeList:

			if (loadingLayout.getVisibility() != View.GONE) {
				loadingLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.GONE);
			}

			List<NewsEntity> newsList = (List<NewsEntity>) dataList;
			if (newsList != null && newsList.size() > 0) {
				// A first-page result replaces the entries and later pages are appended; an empty
				// or null result leaves the list as it was.
				if (StringUtils.equals(mCurrentRecord, "0")) {
					mLifesList.clear();
				}
				mLifesList.addAll(newsList);
				listAdapter.notifyDataSetChanged();
			}
			// The next offset always comes from the returned map, so the map must contain
			// KEY_STARTRECORD even for an empty page.
			mCurrentRecord = map.get(Constant.KEY_STARTRECORD).toString();

			listView.stopPullRefresh();
			listView.stopLoadMore();

			// A page shorter than 20 means the end was reached: 12 entries turns load-more off, 20
			// keeps it on.
			if (newsList == null || newsList.size() < 20) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}

			// A nonzero code still shows its message, even after any returned entries were
			// displayed.
			if (mCode != 0) {
				Toast.makeText(aty, mMsg, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadDataError(ServiceLogic.ServiceLogicStatus status, int mCode, String mMsg) {
		switch (status) {
		case StatusLifeList:

			// Only a failed first page shows the retry panel; a failed load-more keeps the current
			// entries and only shows the toast.
			if (StringUtils.equals(mCurrentRecord, "0")) {
				loadingLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}

			listView.stopPullRefresh();
			listView.stopLoadMore();

			Toast.makeText(aty, mMsg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class DetailListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int lines, long id) {
			// Taps on the pull header or load-more footer rows are ignored.
			if (view instanceof KJListViewHeader || view instanceof KJListViewFooter) {
				return;
			}
			if (CommonUtil.isDoubleClick(aty)) {
				return;
			}

			// Positions are shifted by one for the header row, so tapping position 3 opens
			// mLifesList.get(2).
			if (mLifesList.size() > 0 && lines - 1 < mLifesList.size()) {
				NewsEntity entity = mLifesList.get(lines - 1);
				Intent intent = new Intent(aty, ServiceDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ServiceEntity", entity);
				intent.putExtras(bundle);
				startActivity(intent);
				aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				// 记录点击阅读记录
				if (NetworkUtils.isNetworkAvailable(aty)) {
					reporterLogic.saveReadRecord(entity);
				}
			}
		}
	}

	// listview加载方法
	private class NewsLoadDataListener implements KJListView.KJListViewListener {
		@Override
		public void onRefresh() {
			Log.e("test", "onRefresh");
			// Refresh resets the offset so the result replaces the list, while onLoadMore reuses
			// the offset from the last response.
			mCurrentRecord = "0";
			reporterLogic.getLifeNewsList(columnID, mCurrentRecord, 20);
		}

		@Override
		public void onLoadMore() {
			Log.e("test", "onLoadMore");
			reporterLogic.getLifeNewsList(columnID, mCurrentRecord, 20);
		}

	}
}
