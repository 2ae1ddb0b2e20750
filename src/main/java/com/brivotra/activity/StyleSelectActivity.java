/*
 * Shows a list of styles fetched through UserLogicNew, lets the user pick a single one, and
 * returns that pick to the caller as an activity result. onCreate starts the loading animation,
 * builds the list and adapter over dataList, then requests the styles. The reply arrives in
 * launchData or launchDataError: launchData fills dataList and pre-marks the style whose id came
 * in the intent, and launchDataError shows a retry view. The selection is kept in the entities'
 * isSelect flags ("1" or "0"), in selectPosition and in selectedStyleId, and submit reads it back
 * from dataList.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.logic.UserLogicNew;
import com.common.view.sweetalert.SweetAlertDialog;
import com.brivotra.adapter.StyleSelectAdapter;
import com.neusoft.oyahui.R;
import com.news.entity.StyleEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class StyleSelectActivity extends KJFragmentActivity implements
		IListLaunchNew {

	private String TAG = StyleSelectActivity.class.getName();
	/*
	 * @V
	 */
	private StyleSelectActivity aty;
	// 状态栏
	@BindView(id = R.id.paddingView, click = false)
	private View paddingView;
	// 返回按钮
	@BindView(id = R.id.backBtn, click = true)
	private ImageView imageviewGohome;
	// loading页面
	private AnimationDrawable animationDrawable;
	@BindView(id = R.id.img)
	private ImageView img;
	@BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;
	@BindView(id = R.id.load_fail, click = true)
	private RelativeLayout loadFail;
	// 提交按钮
	@BindView(id = R.id.topbar_submit, click = true)
	private TextView topbar_submit;
	// 加载进度动画
	private SweetAlertDialog pDialog;
	// listview
	private ListView listview;
	/*
	 * @M
	 */
	// 页面加载Adapter
	private StyleSelectAdapter adapter;
	// 加载条目对象
	private List<StyleEntity> dataList;

	/**
	 * Index into dataList of the chosen style, or -1 while nothing is chosen; submit stops at -1,
	 * and getSelectedItem reads the entry at this index.
	 */
	private int selectPosition = -1;
	/**
	 * Id of the chosen style: replaced in onCreate by the intent extra and later by list-row
	 * clicks, and used by launchData to pre-mark the matching row.
	 */
	private String selectedStyleId ="";
	/**
	 * userLogic
	 */
	private UserLogicNew userLogic = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the extra is absent this is null, which launchData treats like an empty string
		// through StringUtils.isEmpty, so no row is pre-marked.
		selectedStyleId=  getIntent().getStringExtra("selectedStyleId");
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(getString(R.string.select_style_title));
		userLogic = new UserLogicNew();
		// Makes this activity the receiver, so getStyleList replies come back through launchData
		// or launchDataError.
		userLogic.setDelegate(this);

		// The loading spinner is the image's background drawable; it keeps running until
		// launchData or launchDataError stops it.
		animationDrawable = (AnimationDrawable) img.getBackground();
		initControl();
		animationDrawable.start();
		Map<String, String> params = new HashMap<String, String>();
		userLogic.getStyleList(params);
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.style_select_activity);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older versions keep the normal
		// status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Only the translucent-status bit is set or cleared, and the window's other flags are left
		// unchanged; the attributes take effect only once written back with setAttributes.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initStatusBar() {
		// With a translucent status bar the content draws under the bar, so the spacer view is
		// shown and given the bar's height to push the layout down.
		if (Build.VERSION.SDK_INT >= 19) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}

	/**
	 * Looks up the platform dimension named status_bar_height; getIdentifier returns 0 when no
	 * such resource exists, and the height then stays 0. It uses aty, so it depends on initWidget
	 * having set it.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = aty.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		// getStatusBarHeight and the adapter built in initControl both use aty, so both depend on
		// this assignment.
		aty = this;
	}

	@Override
	protected void initData() {
		super.initData();
		imageviewGohome.setVisibility(View.VISIBLE);
		topbar_submit.setVisibility(View.VISIBLE);
		initStatusBar();
	}

	private void initControl() {
		loadFail.setVisibility(View.GONE);
		listview = (ListView) findViewById(R.id.listview_domaincode);
		// The adapter gets this same list object, so a later clear/addAll followed by
		// notifyDataSetChanged updates the rows without a new adapter.
		dataList = new ArrayList<StyleEntity>();
		this.getResources().getStringArray(R.array.style_array);
		// 填充条目列表
		adapter = new StyleSelectAdapter(aty, dataList,
				new AdapterCallback());
		listview.setAdapter(adapter);

		listview.setOnItemClickListener( new AdapterView.OnItemClickListener(){
			  
			   @Override
			   public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				   // Ignores clicks on positions with no backing entry, such as clicks made before
				   // any data has loaded.
				   if (dataList.size()<=0 || position >= dataList.size() ) {
						return;
					}
				   
					// Clicking the row that is already chosen changes nothing.
					if ("1".equals(dataList.get(position).getIsSelect())) {
						return;
					}
					// Every flag is cleared first so that at most one row ends up marked; unlike
					// AdapterCallback, this path also stores the id.
					StyleSelectActivity.this.unSelectAll();
					dataList.get(position).setIsSelect("1");
					selectPosition = position;
					selectedStyleId =  dataList.get(position).getStyleId();
					adapter.notifyDataSetChanged();
			   }
			  
		});
	}

	/**
	 * Sets the flag of every non-null entry to "0"; each caller then marks one row and refreshes
	 * the adapter.
	 */
	private void unSelectAll() {
		for (StyleEntity style : dataList) {
			if (style != null)
				style.setIsSelect("0");
		}
		
	}

	// 列表条目点击回调
	public class AdapterCallback implements
			StyleSelectAdapter.DomainCodeMasterAdapterCallback {

		/**
		 * Follows the same selection rule as the list's item listener but is called by the
		 * adapter. It updates selectPosition and not selectedStyleId, and submit reads the id from
		 * dataList at selectPosition. Re-clicking the chosen row only redraws the list.
		 */
		@Override
		public void onItemClick(final int position) {
			if ("1".equals(dataList.get(position).getIsSelect())) {
				adapter.notifyDataSetChanged();
				return;
			}
			StyleSelectActivity.this.unSelectAll();
			dataList.get(position).setIsSelect("1");
			selectPosition = position;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 响应View事件，包括按钮的点击事件. <br/>
	 * 
	 * @param v
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.topbar_submit:
			// With no row chosen there is nothing to return, so the user is asked to pick a style
			// and the screen stays open.
			if (selectPosition == -1) {
				 Toast toast = Toast.makeText(StyleSelectActivity.this,
					 "请选择样式", Toast.LENGTH_LONG);
					 toast.show();
					return;
			}
			// 取得选择的条目对象
			getSelectedItem();
			break;
		case R.id.load_fail:
			// loading页面
			animationDrawable.start();
			Map<String, String> params = new HashMap<String, String>();
			userLogic.getStyleList(params);
			loadingLayout.setVisibility(View.VISIBLE);
			animationDrawable.start();
			break;
		default:
			break;
		}
	}

	// 取得选择的条目对象
	private void getSelectedItem() {
		// The caller gets the display name under StyleName and the id under selectedStyleId, which
		// is the same key this activity reads from its own intent.
		Intent intent = new Intent();
		intent.putExtra("StyleName", dataList.get(selectPosition)
				.getStyleName());
		intent.putExtra("selectedStyleId", dataList.get(selectPosition)
				.getStyleId());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 样式列表加载完成. <br/>
	 */
	@Override
	public void launchData(Object result, Object external, Object record) {
		// 样式列表加载完成
		if (external == UserLogicNew.USER_STORE_ACTION.LOAD_STYLE_LIST) {
			// Loading is hidden before the empty check, so an empty or null reply keeps the
			// previous rows and only shows a toast.
			loadingLayout.setVisibility(View.GONE);
			animationDrawable.stop();
			loadFail.setVisibility(View.GONE);
			List<StyleEntity> data = (List<StyleEntity>) result;
			if (data == null || data.size() == 0) {
				Toast.makeText(this, "未获取到栏目数据。", Toast.LENGTH_LONG).show();
				return;
			}
			// The contents are replaced in place because the adapter holds this list object.
			dataList.clear();
			dataList.addAll(data);
			// Example: selectedStyleId "b" with ids a, b, c gives flags 0, 1, 0 and selectPosition
			// 1. With no match every flag becomes 0 and selectPosition keeps its earlier value.
			// Without an incoming id, the flags stay as delivered.
			if (!StringUtils.isEmpty(selectedStyleId)) {
		        for (int i = 0; i < dataList.size(); i++) {
		        	if (dataList.get(i).getStyleId().equals(selectedStyleId)) {
		        		dataList.get(i).setIsSelect("1");
		        		selectPosition=i;
		    		} else {
		    			dataList.get(i).setIsSelect("0");
		    		}
		        }       
    		}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载数据出错. <br/>
	 */
	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		loadingLayout.setVisibility(View.GONE);
		animationDrawable.stop();
		String msg = null;
		// Error code -2 shows the localized network-failure text; any other code shows the error's
		// own message.
		if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
			msg = aty.getResources().getString(R.string.common_msg_network_fail);
		} else {
			msg = String.valueOf(error.getErrorMsg());
		}
		Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
		// This failure view acts as the retry button handled in widgetClick.
		loadFail.setVisibility(View.VISIBLE);
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

}
