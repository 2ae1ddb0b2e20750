/*
 * Shows a QR code for one of the user's coupons, renews it when it expires, and watches for the
 * coupon being used. The coupon id comes from the launching intent, and initSendRequest asks
 * UserLogicNew for the QR data. The reply arrives in launchData or launchDataError, which tell the
 * two request kinds apart by the external action token. A successful fetch goes to showInfo, which
 * draws the code on a background thread and starts two timers: RegisterHandler counts down the
 * expiry seconds and fetches a new code at zero, while runnable checks every 5 s whether the
 * coupon was used. A non-null check result shows a message and closes the screen, and onDestroy
 * clears both timers' queues.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.ComUtil;
import com.common.utils.CommonUtil;
import com.common.utils.QRCodeUtil;
import com.common.view.actionSheetMenu.ActionSheet;
import com.common.view.actionSheetMenu.entity.ActionSheetEntity;
import com.devspark.appmsg.AppMsg;
import com.brivotra.entity.CouponQRcodeEntity;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * Acts as the callback target for UserLogicNew results, for action-sheet picks and for dialog
 * cancels.
 */
public class CouponQrCodeActivity extends KJFragmentActivity implements IListLaunchNew, ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {
	private CouponQrCodeActivity  aty;
	private String TAG = CouponQrCodeActivity.class.getName();
	private AnimationDrawable animationDrawable;
	private ImageView img_progress;
	private Dialog progressDialog = null;
	private UserLogicNew userLogicNew;
	private DisplayImageOptions options;
	private String myCouponId = "";
	/**
	 * Countdown length in seconds; showInfo replaces it with the server's expiry value and falls
	 * back to 120 when the server sends none.
	 */
	private int expireSecond = 120;
	/**
	 * Holds the last fetched coupon, and it is kept when a later fetch returns an empty list.
	 */
	private CouponQRcodeEntity couponQRcodeEntity;
	
	/**
	 * The handler is static and holds the activity only weakly, so delayed countdown messages do
	 * not keep a finished activity alive.
	 */
	private final RegisterHandler UIHandler = new RegisterHandler(this);
    private static class RegisterHandler extends Handler
    {
        private final WeakReference<CouponQrCodeActivity> mActivity;
        public RegisterHandler(CouponQrCodeActivity activity)
        {
            mActivity = new WeakReference<CouponQrCodeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
        	CouponQrCodeActivity activity = mActivity.get();
            if (activity != null)
            {
                switch (msg.what)
                {
                    // Each message carries the seconds left in arg1 and posts a copy with arg1
                    // minus one after 1000 ms. For example, arg1 = 120 reaches 0 after about 120
                    // s, and only then is the code fetched again.
                    case 0:// 倒计时停止，在取一次二维码
                    	if(msg.arg1 == 0){
                    		activity.initSendRequest();
                    	}else{
                    		Message msg2 = new Message();
                    		msg2.what = msg.what;
                    		msg2.arg1 = msg.arg1-1;
                    		activity.UIHandler.sendMessageDelayed(msg2, 1000);
                    	}
                    	break;
                }
            }
        }
    }
    
	final Handler handler = new Handler(); 
	/**
	 * Polls whether the coupon has been used. It reposts itself every 5000 ms whatever the check
	 * returns, so polling runs until the activity finishes or onDestroy removes it.
	 */
	Runnable runnable = new Runnable(){  
	    @Override  
	    public void run() { 
	    	initSendCheckRequest();
	        // handler自带方法实现定时器  
	        handler.postDelayed(this, 5000);  
	    }  
	};  

	@BindView(id = R.id.title_couponDiscount)
	private TextView title_couponDiscount;
	@BindView(id = R.id.txt_couponTitle)
	private TextView txt_couponTitle;
	@BindView(id = R.id.imageview_qrcode)
	private ImageView imageview_qrcode;
	@BindView(id = R.id.details_textview_title)
	private TextView details_textview_title;
	@BindView(id = R.id.imageview_gohome,click=true)
	private ImageView imageview_gohome;
	@BindView(id = R.id.imageview_more,click=true)
	private ImageView imageview_more;
	@BindView(id = R.id.paddingView)
	private View paddingView;

	@Override
	protected void setContent() {
		setContentView(R.layout.coupon_qrcode_layout);
		// A translucent status bar needs API 19 or later. initStatusBar later adds a spacer of the
		// same height so the content does not sit under the status bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if(on){
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}else{
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		aty = CouponQrCodeActivity.this;
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.build();
		
		// The intent is read before the request is built. When the id is missing or null, finish()
		// only schedules the close and the method keeps running, so the isEmpty check below is
		// what stops the request.
		initGetIntent();
		
		// The loading dialog cannot be dismissed with back. Only stopProgressDialog hides it,
		// which launchData and launchDataError do for QR fetches.
		progressDialog = new Dialog(aty,R.style.LodingDialog);// 创建自定义样式dialog
		progressDialog.setContentView(R.layout.loading_dialog);
		progressDialog.setCancelable(false);// 不可以用“返回键”取消
		img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
		
		userLogicNew = new UserLogicNew();
		userLogicNew.setDelegate(CouponQrCodeActivity.this);
		
		if(!TextUtils.isEmpty(myCouponId)){
			initSendRequest();
		}
		
	}
	
	private void initStatusBar(){
		if(Build.VERSION.SDK_INT >= 19){
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			// Changes the existing layout params object in place, so the spacer takes the status
			// bar height.
			params.height = getStatusBarHeight();
		}
	}
	
	/**
	 * 获取状态栏高度
	 * @return
	 */
	public int getStatusBarHeight(){
		int result = 0;
		// Looks up the system's own status bar dimension and returns 0 if the platform does not
		// define it.
		int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if(resourceId > 0){
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	private void initGetIntent() {
		String msg = getResources().getString(R.string.exercise_noinfo_hint);
		Intent intent = getIntent();
		if (intent.hasExtra("couponId")) {
			myCouponId = intent.getStringExtra("couponId");
			if(myCouponId == null){
				Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
				CouponQrCodeActivity.this.finish();
			}
		} else {
			Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
			CouponQrCodeActivity.this.finish();
		}
	}
	
	/**
	 * 获取优惠券二维码信息
	 */
	protected void initSendRequest() {
		// Nothing is sent without a coupon id or a logged-in user, and in that case no progress
		// dialog is shown either.
		if(!TextUtils.isEmpty(myCouponId)){
			UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
			if(userEntity != null){
				startProgressDialog();
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
				params.put("token", userEntity.getToken());
				params.put("phone_number", userEntity.getTelephone());
				params.put("myCouponId", myCouponId);
				userLogicNew.getCouponQrcode(params);
			}
		}
	}
	
	/**
	 * 检测二维码是否使用
	 */
	private void initSendCheckRequest() {
		// Same guards as initSendRequest, but no progress dialog is shown, so the 5 s polling runs
		// silently.
		if(!TextUtils.isEmpty(myCouponId)){
			UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
			if(userEntity != null){
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
				params.put("token", userEntity.getToken());
				params.put("myCouponId", myCouponId);
				userLogicNew.doCouponSendCheck(params);
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
		initStatusBar();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imageview_gohome: {
			onBackPressed();
			break;
		}
		
		case R.id.imageview_more: {
			List<ActionSheetEntity> list_data = new ArrayList<ActionSheetEntity>();
			// The action sheet has one entry, whose id "1" is matched in onClick(String).
			list_data.add(new ActionSheetEntity("1",aty.getResources().getString(R.string.service_share)));
				
			if(null != list_data && list_data.size() > 0){
				ActionSheet.showSheet(aty, aty, aty,list_data);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is routed through onBackPressed and consumed. Every other key returns false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			flag = true;
		}

		return flag;
	}

	@Override
	public void launchData(Object result, Object external, Object serverRecord) {
		// A failed fetch shows a message and starts no countdown, so no further automatic refetch
		// happens until the screen is opened again.
		if (external == UserLogicNew.USER_COUPON_QRCODE_ACTION.LOADDATA) {
			stopProgressDialog();
			if (result == null) {
				String msg = aty.getResources().getString(R.string.exercise_get_coupon_fail_hint);
				showMsg(msg);
			} else {
				List<CouponQRcodeEntity> list =(List<CouponQRcodeEntity>) result;
				if(list != null && list.size() > 0){
					couponQRcodeEntity = list.get(0);
				}
				if(couponQRcodeEntity != null){
					showInfo();
				}else{
					String msg = aty.getResources().getString(R.string.exercise_get_mycoupon_fail_hint);
					showMsg(msg);
				}
			}
		}else if (external == UserLogicNew.USER_COUPON_SEND_CHECK_ACTION.LOADDATA) {
			// A null check result shows the send-failure hint while polling goes on. Any non-null
			// result counts as used and ends the screen.
			if (result == null) {
				String msg = aty.getResources().getString(R.string.exercise_get_coupon_send_fail_hint);
				showMsg(msg);
			} else {
				String success_msg = aty.getResources().getString(R.string.exercise_get_coupon_send_success_hint);
				showMsg(success_msg);
				finish();
			}
		} 
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		if (external == UserLogicNew.USER_COUPON_QRCODE_ACTION.LOADDATA) {
			stopProgressDialog();
			String msg;
			// Error code -2 is shown with the network-failure string; any other code shows the
			// server's error message text.
			if(Integer.parseInt((String.valueOf(error.getErrorCode())))==-2){
				msg = aty.getResources().getString(R.string.common_msg_network_fail);
			}else{
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		}else if(external == UserLogicNew.USER_COUPON_SEND_CHECK_ACTION.LOADDATA){
			if(Integer.parseInt((String.valueOf(error.getErrorCode())))==-2){
				aty.getResources().getString(R.string.common_msg_network_fail);
			}else{
				String.valueOf(error.getErrorMsg());
			}
		}
	}
	
	/**
	 * 二维码信息赋值
	 */
	private void showInfo(){
		
		if(!TextUtils.isEmpty(couponQRcodeEntity.getCouponTitle()))
			txt_couponTitle.setText(couponQRcodeEntity.getCouponTitle());
		
		if(!TextUtils.isEmpty(couponQRcodeEntity.getPriceDescription()))
			title_couponDiscount.setText(couponQRcodeEntity.getPriceDescription());
		
		if(!TextUtils.isEmpty(couponQRcodeEntity.getQRcode())){
			createQrCodeImage(couponQRcodeEntity.getQRcode());
		}
		
		// Integer.valueOf needs a numeric string here; the value becomes the countdown start
		// passed in arg1.
		if(!TextUtils.isEmpty(couponQRcodeEntity.getExpireSecond())){
			expireSecond = Integer.valueOf(couponQRcodeEntity.getExpireSecond());
		}else{
			expireSecond = 120;
		}
		
		//启用handler倒计时
		Message msg_info = new Message();
		msg_info.what = 0;
		msg_info.arg1 = expireSecond;
		UIHandler.sendMessage(msg_info);
		
		// Removing the pending poll first keeps a refetch from starting a second polling loop.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5000);  
	}
	
	/**
	 * 通过二维码链接，获取二维码图片
	 * @param qrcodeUrl
	 */
	public void createQrCodeImage(final String qrcodeUrl) {
			// The file name combines the coupon id with the day as yyyyMMdd. A renewed code for
			// the same coupon on the same day overwrites the same file, and decodeFile then reads
			// the latest one.
			final String date_value = ComUtil.getDateTime("yyyyMMdd", System.currentTimeMillis());
			final String filePath = getFileRoot(this)+File.separator+"qr_mycoupon_"+myCouponId+"_"+date_value+".jpg";
			new Thread(new Runnable() {
		        @Override
		        public void run() {
		        	// The 800×800 image is encoded off the UI thread, and the ImageView is only
		        	// touched back on the UI thread and only when encoding succeeded.
		        	boolean success = QRCodeUtil.createQRImage(qrcodeUrl, 800, 800, null, filePath);
		            if (success) {
		                runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		                    	imageview_qrcode.setImageBitmap(BitmapFactory.decodeFile(filePath));
		                    }
		                });
		            }
		        }
		    }).start();
	}

	private String getFileRoot(Context context) {
        // Uses the app's external files directory when storage is mounted and that directory
        // exists, and otherwise the internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
 
        return context.getFilesDir().getAbsolutePath();
    }
	
	/**
	 * 实现showMsg的方法
	 * 
	 * @param msg
	 */
	private void showMsg(String msg) {
		Log.w(TAG, msg);
		CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
	}
	
	/**
	 * 开始Dialog动画
	 */
	private void startProgressDialog() {
		// 显示dialog
		progressDialog.show();
		if (img_progress != null) {
			// The img_progress background in loading_dialog must be an AnimationDrawable for this
			// cast to work; the reference is kept so stopProgressDialog can stop it.
			animationDrawable = (AnimationDrawable) img_progress.getBackground();
			animationDrawable.start();
		}
	}
 
	/**
	 * 停止Dialog动画
	 */
	private void stopProgressDialog() {
		// 停止
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		// 隐藏dialog
		progressDialog.dismiss();
	}

	@Override
	public void onClick(String whichButton) {
		// "1" is the share entry built in widgetClick.
		if (whichButton.equals("1")) {
			String msg = aty.getResources().getString(R.string.report_action_doing_hint);
			Toast.makeText(aty, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes all pending countdown messages, and removeCallbacks stops the
		// polling, so neither fires a request after the activity is gone.
		UIHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacks(runnable); 
		if (progressDialog != null && progressDialog.isShowing()) {
			stopProgressDialog();
		}
	}
}
