/*
 * Shows a route form whose start and end names come from the static startName and endName fields
 * of UserRMapActivity, in stored or swapped order depending on the static isRoute flag. Tapping
 * the start field, the end field or the search button finishes the activity with result code 1, 2
 * or 3, and the caller decides what to do. The swap button toggles isRoute and redraws the names.
 * On API 19 and later the status bar is made translucent, and a padding view is sized to the
 * status bar height.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.CommonUtil;
import com.devspark.appmsg.AppMsg;
import com.neusoft.oyahui.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class UserRMapRouteListActivity extends KJFragmentActivity {
	
	@BindView(id = R.id.start_point_textview)
	private TextView start_point_textview;
	@BindView(id = R.id.end_point_textview)
	private TextView end_point_textview;
	@BindView(id = R.id.search_route)
	private TextView search_route;
	@BindView(id = R.id.change)
	private TextView change;
	/**
	 * "0" shows the names in stored order and "1" shows them swapped. Because it is static, the
	 * choice outlives this activity and is read again by the next instance's initData.
	 */
	public static String isRoute = "0";
	
	@BindView(click = true, id = R.id.imageview_gohome)
	private ImageView imageview_gohome;
	
	@BindView(id = R.id.end_name_textview)
	private TextView end_name_textview;
	@BindView(id = R.id.start_name_textview)
	private TextView start_name_textview;
	
	@BindView(click = false, id = R.id.paddingView)
	private View paddingView;
	
	@Override
	protected void setContent() {
		setContentView(R.layout.user_rmap_route_layout);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
	}

	
	
	@Override
	protected void initWidget() {
		super.initWidget();
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		initStatusBar();
		
		if (isRoute.equals("1")) {
			start_name_textview.setText(UserRMapActivity.endName);
			end_name_textview.setText(UserRMapActivity.startName);
		} else {
			start_name_textview.setText(UserRMapActivity.startName);
			end_name_textview.setText(UserRMapActivity.endName);
		}
		// All five clickable views share one listener, which dispatches on the view id.
		start_point_textview.setOnClickListener(listener);
		end_point_textview.setOnClickListener(listener);
		search_route.setOnClickListener(listener);
		change.setOnClickListener(listener);
		imageview_gohome.setOnClickListener(listener);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through onBackPressed and is consumed. Any other key returns false
		// without calling super.
		boolean keyHandle = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		} else {
			keyHandle = false;
		}
		return keyHandle;
	}
	
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}
	
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Result codes are 1 for the start field, 2 for the end field and 3 for search, each
			// set just before finish so the caller receives it.
			if (v.getId()==R.id.start_point_textview) {
				UserRMapRouteListActivity.this.setResult(1);
				finish();
			}else if (v.getId()==R.id.end_point_textview) {
				UserRMapRouteListActivity.this.setResult(2);
				finish();
			}else if (v.getId()==R.id.search_route) {
				// Searching needs both names. If either is empty, an alert is shown and the
				// activity stays open with no result set.
				if (TextUtils.isEmpty(start_name_textview.getText())||TextUtils.isEmpty(end_name_textview.getText())) {
					showMsg("请选择起点或终点");
					return;
				}
				UserRMapRouteListActivity.this.setResult(3);
				finish();
			}else if (v.getId()==R.id.change) {
				// Swap start and end names
				if (isRoute.equals("0")) {
					// For example, with isRoute "0", startName A and endName B, a tap shows B as
					// the start and A as the end, and leaves isRoute as "1".
					isRoute = "1";
					start_name_textview.setText(UserRMapActivity.endName);
					end_name_textview.setText(UserRMapActivity.startName);
				}else {
					isRoute = "0";
					start_name_textview.setText(UserRMapActivity.startName);
					end_name_textview.setText(UserRMapActivity.endName);
				}
			}else if (v.getId()==R.id.imageview_gohome) {
				onBackPressed();
			}
		}
	};
	
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent bit, and AND with its complement clears only that bit,
			// so other window flags are kept.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			// With a translucent status bar, the padding view is shown and given the status bar
			// height so it fills the space under the bar.
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		// This looks up the platform dimension by name. getIdentifier returns 0 when no such
		// resource exists, and then the method returns 0.
		int resourceId = aty.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	private void showMsg(String msg) {
		// Messages are shown through CommonUtil in the alert style.
		CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
	}
}
