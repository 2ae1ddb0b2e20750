/*
 * Shows the signed-in user's name and avatar together with a QR code image. initWidget registers
 * this activity as UserLogicNew's delegate. initData then asks the server for the user's info
 * using the saved token, and launchData takes the QR content from the reply before calling
 * createQrCodeImage. The image is written at most once per user id into the app's files directory
 * on a background thread, and later visits read that file. On API 19 and above the status bar is
 * made translucent and a padding view is sized to match it.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CircleImageViewLayout;
import com.common.utils.CommonUtil;
import com.common.utils.QRCodeUtil;
import com.common.view.sweetalert.SweetAlertDialog;
import com.devspark.appmsg.AppMsg;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class UserQrCodeActivity extends KJFragmentActivity implements IListLaunchNew{
	
	private String TAG = UserQrCodeActivity.class.getName();
	/**
	 * Holds this activity so anonymous callbacks and helpers can use it as a context and as a
	 * delegate.
	 */
	private UserQrCodeActivity self;
	
	@BindView(click = false, id = R.id.paddingView)
	private View paddingView;
	
	@BindView(id = R.id.back_image, click = true)
	private ImageButton backBtn;

	@BindView(click = false, id = R.id.titleText)
	private TextView titleText;
	
	@BindView(id = R.id.back_btn, click = false)
	private ImageView owner;
	
	private UserEntity user;
	
	@BindView(id = R.id.user_image)
	private CircleImageViewLayout user_image;
	@BindView(id = R.id.user_name, click = false)
	private TextView user_name;
	
    private SweetAlertDialog pDialog;
    
    private UserLogicNew userLogicNew = null;
    
    /**
     * Filled in launchData from the server reply just before createQrCodeImage runs, so the
     * background thread encodes the fetched value.
     */
    private String myQRCode = "";
	
	@Override
	protected void setContent() {
		setContentView(R.layout.user_qrcode_layout);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
	}
	
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Adds or clears only the translucent-status bit and keeps every other window flag as
			// it was.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	private void initStatusBar(){
		if (Build.VERSION.SDK_INT >= 19) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			// Gives the padding view the status bar's height, so the content starts below the
			// translucent bar.
			params.height = getStatusBarHeight();
		}
	}
	
	/**
	 * 获取状态栏高度
	 * @return
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// getIdentifier returns 0 when the dimension does not exist, and the method then returns a
		// height of 0.
		int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	@Override
	protected void initWidget() {
		super.initWidget();
		self = this;
		userLogicNew = new UserLogicNew();
		userLogicNew.setDelegate(self);
	}


	@Override
	protected void initData() {
		super.initData();
		initStatusBar();
		//返回按钮
		owner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 回退上一页
				onBackPressed();

			}
		});
		//获取用户信息
		getUserInfoMine();
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.back_image:
				onBackPressed();
				break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			//关闭Activity
			finish();

			result = true;
		}

		return result;
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}
	
	@Override
	public void launchData(Object result, Object external, Object response) {
		if (external == UserLogicNew.USER_LOGIC_ACTION.GET_USER_MINEINFO) {
            if (result == null) {
                String msg = self.getResources().getString(R.string.login_msg_userinfo_fail);
                showMsg(msg);
            } else {
            	UserEntity user = (UserEntity) result;
            	// The QR content comes from the fetched entity, while name, avatar and file name
            	// still come from the saved login info.
            	myQRCode = user.getBz1();
            	createQrCodeImage();
            }
		}
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		String msg = "";
		//服务器画面请求异常
		if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
			msg = self.getResources().getString(R.string.common_msg_network_fail);
		} else {
			msg = String.valueOf(error.getErrorMsg());
		}
		showMsg(msg);
	}
	
	private void showMsg(String msg) {
		//打印输出情报
		Log.w(TAG, msg);

		//提示信息
		CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
	}
	
	/**
	 * 获取用户信息
	 */
	public void getUserInfoMine(){
		// A request is sent only when a user is logged in and saved login info exists; otherwise
		// the screen stays without a QR code.
		boolean isLog = UserLogicNew.isLogin(self);
		if (isLog) {
			//获取用户登录信息
			user = UserLogicNew.getLoginUserInfo(self);
			//从服务器获取用户信息
			Map<String, String> params = new HashMap<String, String>();
			if(user != null){
				params.put("token", user.getToken());
				userLogicNew.doGetUserInfoMineFromNet(params);
			}
		}
	}
	
	public void createQrCodeImage() {
		final EditText contentET = (EditText) findViewById(R.id.create_qr_content);
		contentET.setText(user.getUserName());
		user_name.setText(user.getUserName());
		if(StringUtils.isNotBlank(user.getAvatar())){
			ImageLoader.getInstance().displayImage(user.getAvatar(), user_image);
		}else{
			user_image.setImageResource(R.drawable.anonymous_user);
		}
		// Removing the input type and key listener makes the field display-only.
		contentET.setInputType(InputType.TYPE_NULL);
		contentET.setKeyListener(null);
		final ImageView imageView = (ImageView) findViewById(R.id.create_qr_iv);
		// For user id 42 the path is the files root followed by /qr_myqrcode_42.jpg.
		final String filePath = getFileRoot(UserQrCodeActivity.this) + File.separator
				+ "qr_myqrcode_" + user.getUserId() + ".jpg";
		File file = new File(filePath);
		// An existing file is reused as it is, so a changed QR value does not show until that file
		// is gone.
		if(!file.exists()){
			new Thread(new Runnable() {
				@Override
				public void run() {
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desk_launcher);
						// Encoding and the file write happen off the main thread; the launcher
						// icon is passed along with an 800 by 800 size.
						boolean success = QRCodeUtil.createQRImage(myQRCode,800, 800, bitmap,filePath);
						if(success){
							// The decoded file is set on the UI thread; if encoding fails, the
							// image view stays empty.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
								}
							});
						}
				}
			}).start();
		}else{
			imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
		}
	}
	
	private String getFileRoot(Context context) {
		// Uses the app-specific external directory when storage is mounted and that directory
		// exists, and internal files storage in any other case.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

}
