/*
 * Shows a titled screen with a back button and acts as a list-load callback. Successful results
 * are ignored. A failure is logged, shown as an in-app alert and also raised as an error dialog
 * that the user confirms to close.
 */
package com.brivotra.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.common.ErrorInfo;
import com.common.callback.IListLaunch;
import com.common.utils.CommonUtil;
import com.common.view.sweetalert.SweetAlertDialog;
import com.devspark.appmsg.AppMsg;
import com.neusoft.oyahui.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class UserFriendAddActivity extends KJFragmentActivity implements
		IListLaunch {

	private String TAG = UserFriendAddActivity.class.getName();

	/**
	 * Created on the first failure and reused for later ones.
	 */
	private SweetAlertDialog pDialog;

	@BindView(id = R.id.titleText, click = false)
	private TextView titleText;

	@BindView(id = R.id.back_image, click = true)
	private ImageButton backBtn;

	private UserFriendAddActivity self;

	@Override
	protected void setContent() {
		setContentView(R.layout.user_friend_add_layout);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		self = this;
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back_image:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly. Other keys return false without going to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void launchData(Object result, Object external, Object record) {

	}

	@Override
	public void launchDataError(ErrorInfo error) {
		Log.d("debug.out", "进入失败进程");
		String msg = "";
		// Error code -2 maps to the localized network-failure text. Any other code shows the
		// error's own message, and String.valueOf turns a null message into the text "null".
		if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
			msg = aty.getResources().getString(R.string.common_msg_network_fail);
		} else {
			msg = String.valueOf(error.getErrorMsg());
		}

		showMsg(msg);
		if (pDialog == null) {
			pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
		}
		// The type is reset and the confirm listener replaced on every failure. show is skipped
		// when the dialog is already on screen, so repeated failures update a single dialog.
		pDialog.setTitleText("发送失败");
		pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);

		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
            	pDialog.dismiss();
            }
        });
		if (!pDialog.isShowing()) {
			pDialog.show();
		}
		
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	private void showMsg(String msg) {
		Log.w(TAG, msg);
		CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
	}
}
