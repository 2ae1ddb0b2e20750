/*
 * Runs a phone-number registration screen that doubles as a phone-binding screen when the intent
 * carries isPhoneBind true. On start it requests an image captcha. Leaving the phone field sends
 * an availability check whose reply sets registFlag. The SMS button sends phone plus captcha; the
 * returned code is kept in phoneCode and starts a 59-second countdown in RegisterHandler. The
 * submit button compares the typed code with phoneCode, then calls doRegister or doPhoneBind.
 * Every server reply returns through launchData, tagged by `external`; a registration chains
 * doLogin, then doGetUserInfoFromNet, then saves the user and finishes.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.IsSendMsgEntity;
import com.common.entity.IsSendMsgResultEntity;
import com.common.entity.UserEntity;
import com.common.jpush.TagAliasOperatorHelper;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.common.utils.base64decoder.ImgHelper;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 用户注册激活
 */
public class RegisterActivity extends KJFragmentActivity implements IListLaunchNew{
	/**
	 * Log tag used by showMsg.
	 */
	private String TAG = RegisterActivity.class.getName();
	/**
	 * Set in initWidget; every handler that reads resources through it assumes initWidget has
	 * already run.
	 */
	private RegisterActivity self = null;
	private UserLogicNew userLogicNew = null;
	private Dialog progressDialog = null;
	/**
	 * SMS code returned by the server in the GET_USER_IDENTIFY reply. The submit button compares
	 * the typed code with it locally. While it is still empty, any non-empty typed code fails that
	 * comparison.
	 */
	private String phoneCode = "";
	/**
	 * Taken from the LOGIN reply, sent with the user-info request, and copied into the saved
	 * UserEntity.
	 */
	private String token = "";
	/**
	 * Taken from the LOGIN reply and copied into the saved UserEntity alongside token.
	 */
	private String shopToken = "";
	/**
	 * Encoded captcha image text from the GET_IMAGE_CODE reply; createImage decodes it into the
	 * ImageView.
	 */
	private String imageCheckCode = "";
	/**
	 * Fixed value sent as deviceToken with every SMS-code request.
	 */
	private String deviceToken = "android_oyh";
	/**
	 * Value of KEY_CODE in the LOGIN reply that counts as success.
	 */
	private static String SUCCESS_CODE = "0";
	
	/**
	 * Last number sent for the availability check, so losing focus again with the same number
	 * sends no second request. It is reset to "" on a malformed number, a null reply or an error,
	 * which forces a re-check next time.
	 */
	private String oldPhoneNumeber = "";
	/**
	 * True while the number is malformed or the server rejected it. While true, typing into the
	 * password, confirm and SMS-code fields (and the captcha field in register mode) is wiped with
	 * a toast. It starts false.
	 */
	private boolean registFlag = false;
	/**
	 * Set by the password focus checks: true only after both passwords matched. In register mode
	 * the captcha field refuses input while it is false.
	 */
	private boolean secondFlag = false;
	/**
	 * Read from the intent in initData. When true, the password rows are hidden, the number check
	 * is skipped and submit sends doPhoneBind.
	 */
	private boolean isPhoneBind = false;
	/**
	 * openId, unionid, vendor and the two names come from the intent only in bind mode and are
	 * passed straight into the doPhoneBind parameters.
	 */
	private String openId;
	private String unionid = "";
	private String vendor;
	private String snsWeiXinName;
	private String snsQQName;
	
	
	@BindView(id = R.id.title)
	private TextView title;
	
	@BindView(id = R.id.user_telephone)
	private EditText userTelephone;
	
	@BindView(id = R.id.register_identify_code)
	private EditText identifyCode;

	@BindView(id = R.id.user_password)
	private EditText inputPassword;
	
	@BindView(id = R.id.confirm_password)
	private EditText inputSecondPassword;
	
	@BindView(id = R.id.user_share_code)
	private EditText user_share_code;
	
	@BindView(id = R.id.register_captcha_code)
	private EditText register_captcha_code;
	
	/**
	 * Views declared with click = true have their ids handled in widgetClick.
	 */
	@BindView(id = R.id.checkcode_image, click = true)
	private ImageView checkcode_image;

	@BindView(id = R.id.backBtn, click = true)
	private ImageView backBtn;

	@BindView(id = R.id.register_Btn, click = true)
	private Button registerBtn;

	@BindView(id = R.id.register_identify_get, click = true)
	private TextView identifyGet;
	
	@BindView(id = R.id.register_password_visible, click = true)
	private ImageButton registerPasswordVisible;
	
	@BindView(id = R.id.register_confirm_visible, click = true)
	private ImageButton registerConfirmVisible;
	
	/**
	 * These rows switch between bg_topsearch and bg_topsearch_red to mark a field as valid or
	 * invalid.
	 */
	@BindView(id = R.id.relative_user_telephone ,click = false)
	private RelativeLayout relative_user_telephone;
	
	@BindView(id = R.id.relative_user_password ,click = false)
	private RelativeLayout relative_user_password;
	
	@BindView(id = R.id.relative_user_password_confirm ,click = false)
	private RelativeLayout relative_user_password_confirm;
	
	@BindView(id = R.id.relative_user_captcha_code ,click = false)
	private RelativeLayout relative_user_captcha_code;
	
	@BindView(id = R.id.relative_user_identify_code ,click = false)
	private RelativeLayout relative_user_identify_code;
	
	@BindView(id = R.id.relative_user_share_code ,click = false)
	private RelativeLayout relative_user_share_code;
	
	/**
	 * Spacer under the translucent status bar; initStatusBar sets its height.
	 */
	@BindView(id = R.id.paddingView,click = false)
	private View paddingView;
	
	@BindView(id = R.id.telephone_clear,click = true)
	private ImageButton telephoneClear;

	/**
	 * Wrapper that reuses a single short Toast for the inline field warnings.
	 */
	private ToastShow toast;
	
	/**
	 * Receives every touch from dispatchTouchEvent so a rightward swipe can go back.
	 */
	private GestureDetector mGesture;

	/**
	 * Animated spinner inside the loading dialog. Its background drawable is started and stopped
	 * around each request.
	 */
	private ImageView img_progress;

	private AnimationDrawable animationDrawable;

	/**
	 * Drives the SMS-button countdown. Its pending messages are removed in onDestroy.
	 */
	private final RegisterHandler UIHandler = new RegisterHandler(this);
	/**
	 * Static class that holds the activity only through a WeakReference, so queued countdown
	 * messages do not keep a finished activity alive. If the activity has already been collected,
	 * handleMessage does nothing.
	 */
	private static class RegisterHandler extends Handler{
		private final WeakReference<RegisterActivity> mActivity;
		
		public RegisterHandler(RegisterActivity activity){
			mActivity = new WeakReference<RegisterActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			RegisterActivity activity = mActivity.get();
			if(activity != null){
				// what 0 is the countdown tick; arg1 carries the seconds left.
				switch (msg.what) {
				//发送验证码标签
				case 0:
					// At zero it restores the label, colour and enabled state of the SMS button,
					// phone field, clear button and share-code field. It posts no further message,
					// which ends the countdown.
					if(msg.arg1 == 0){
						activity.identifyGet.setText(activity.getResources().getString(R.string.register_sms_label_un));
						activity.identifyGet.setTextColor(activity.getResources().getColor(R.color.title_red));
						activity.identifyGet.setEnabled(true);
						activity.user_share_code.setEnabled(true);
						activity.userTelephone.setEnabled(true);
						activity.telephoneClear.setEnabled(true);
					}else{
						// Replaces the literal "60" in the label resource with the seconds left;
						// for example, arg1 59 shows 59. This only works if the resource text
						// contains "60".
						String text = activity.getResources().getString(R.string.register_sms_label);
						activity.identifyGet.setText(text.replace("60", String.valueOf(msg.arg1)));
						activity.identifyGet.setTextColor(activity.getResources().getColor(R.color.gray));
						activity.identifyGet.setEnabled(false);
						activity.userTelephone.setEnabled(false);
						activity.telephoneClear.setEnabled(false);
						activity.user_share_code.setEnabled(false);
						// Reposts a fresh Message one second later with arg1 minus one. Starting
						// from 59, the ticks run 59 down to 1 and then 0, about a minute. The
						// phone and share-code fields stay locked the whole time.
						Message msg2 = new Message();
						msg2.what = msg.what;
						msg2.arg1 = msg.arg1 - 1;
						activity.UIHandler.sendMessageDelayed(msg2, 1000);
					}
					
					break;

				default:
					break;
				}
			}
			
		}
		
	}
	/**
	 * No fragments are swapped on this screen, so this does nothing.
	 */
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

	@Override
	@SuppressWarnings("static-access")
	protected void setContent() {
		setContentView(R.layout.register_main);
		// From KitKat on, the status bar is made translucent; initStatusBar then pads the content
		// by the bar's height so nothing sits under it.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				setTranslucentStatus(true);
		}
	}
	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes and reapplies them; it is
	 * only ever called with true here.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}

	@Override
	protected void initWidget() {
		// Creates the loading dialog, the request logic and the toast wrapper. initData and all
		// click handlers use these objects, so this must run first.
		super.initWidget();
		self = this;
		mGesture = new GestureDetector(this, new GestureListener());
		progressDialog = new Dialog(self, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		// The dialog cannot be cancelled by the user; only stopProgressDialog closes it, from a
		// request callback.
		progressDialog.setCancelable(false);
		img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
		
		userLogicNew = new UserLogicNew();
		// Makes this activity the receiver of launchData and launchDataError for every request
		// sent through userLogicNew.
		userLogicNew.setDelegate(self);
		
		toast = new ToastShow(this);
	}
	
	/**
	 * 初始化statusbar
	 */
	private void initStatusBar() {
		// On KitKat and later, shows the spacer and sets its height from getStatusBarHeight; below
		// KitKat the spacer is left as laid out.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}
	
	/**
	 * 获取状态栏高度
	 * @return
	 */
	public int getStatusBarHeight(){     
	    int result = 0;     
	    // Looks up the platform's status_bar_height dimension by name and returns 0 when it is not
	    // found.
	    int resourceId = self.getResources().getIdentifier("status_bar_height", "dimen", "android");     
	    if (resourceId > 0){     
	        result = getResources().getDimensionPixelSize(resourceId);     
	    }     
	    return result;     
	}
	@Override
	protected void initData() {
		super.initData();
		// Registers the SMS button's listener explicitly, in addition to the annotation binding.
		identifyGet.setOnClickListener(this);
		
		//获取跳转参数
		isPhoneBind = getIntent().getBooleanExtra("isPhoneBind", false);
		// Bind mode keeps only the phone, captcha and SMS-code inputs and relabels the title and
		// submit button.
		if(isPhoneBind){
			openId = getIntent().getStringExtra("openId");
			unionid = getIntent().getStringExtra("unionid");
			vendor = getIntent().getStringExtra("vendor");
			snsWeiXinName = getIntent().getStringExtra("snsWeiXinName");
			snsQQName = getIntent().getStringExtra("snsQQName");
			title.setText(R.string.phone_bind_title);
			relative_user_password.setVisibility(View.GONE);
			relative_user_password_confirm.setVisibility(View.GONE);
			registerBtn.setText(R.string.phone_bind_confirm);
		}
		
		
		//绑定文本输入编辑框
		userTelephone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear button whenever the field has text and restores the normal
				// background. The red background returns only through the focus check.
				if(s.length()>0){
					telephoneClear.setVisibility(View.VISIBLE);
					relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch);
				}else{
					telephoneClear.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		//绑定焦点变式监听事件
		userTelephone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only when the field loses focus. The pattern needs 11 digits
				// starting with 1: "13812345678" passes, "23812345678" fails.
				if(!hasFocus){
					String userInputNumber = userTelephone.getText().toString().trim();
					String numberRegular = "[1]\\d{10}"; 
					if(!userInputNumber.matches(numberRegular)){
						String message = getResources().getString(R.string.login_number_error);
						toast.toastShow(message);
						relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
						registFlag = true;
						oldPhoneNumeber = "";
					}else{
						// Only in register mode, and only for a number not checked before. Leaving
						// the field twice with the same number sends one request. The reply lands
						// in launchData under LOADDATA.
						if(!isPhoneBind){
							if(!oldPhoneNumeber.equals(userInputNumber)){
								oldPhoneNumeber = userInputNumber;
								//发送网络请求
								startProgressDialog();
								Map<String,String> params = new HashMap<String,String>();
								params.put("phone_number", userInputNumber);
								userLogicNew.doPhoneNumberCheck(params);
							}
						}
					}
				}
				
			}
		});
		//初始化状态栏
		initStatusBar();
		//初始化图形验证码
		iniSendCheckImageCode();
		//输入框绑定事件
		initInputControl();
	}
	
	/**
	 * 输入框绑定事件
	 */
	private void initInputControl() {
		//绑定输入密码文本框监听
		inputPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the text re-enters this watcher with length 0, which the length test
				// skips, so there is no loop. Input is refused while the number is bad or the
				// phone field is empty.
				if(s.length()>0){
					if(registFlag){
						String message = getResources().getString(R.string.login_number_error2);
						toast.toastShow(message);
						inputPassword.setText("");
					}else{
						String userInputNumber = userTelephone.getText().toString().trim();
						if(StringUtils.isEmpty(userInputNumber)){
							inputPassword.setText("");
							relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
							toast.toastShow(getResources().getString(R.string.register_telephone_hint2));
						}else{
							relative_user_password.setBackgroundResource(R.drawable.bg_topsearch);
						}
					}
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//绑定焦点变式监听事件
		inputPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Compares the passwords only once the confirm field has text; a mismatch marks
				// both rows red and clears secondFlag.
				if(!hasFocus){
					//判断输入密码是否相同
					String password = inputPassword.getText().toString();
					String secondPassword = inputSecondPassword.getText().toString();
					if(!StringUtils.isEmpty(secondPassword)){
						if(!StringUtils.equals(password, secondPassword)){
							String msg = self.getResources().getString(R.string.register_msg_password_check_fail);
							toast.toastShow(msg);
							relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
							relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch_red);
							secondFlag = false;
							return ;
						}else{
							restoreBgColor();
							secondFlag = true;
						}
					}
				}
				
			}
		});
		//绑定重复密码文本框
		inputSecondPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The empty-phone and empty-password checks are separate ifs, so both can fire on
				// one keystroke and show two toasts.
				if(s.length()>0){
					if(registFlag){
						String message = getResources().getString(R.string.login_number_error2);
						toast.toastShow(message);
						inputSecondPassword.setText("");
					}else{
						String userInputNumber = userTelephone.getText().toString().trim();
						if(StringUtils.isEmpty(userInputNumber)){
							inputSecondPassword.setText("");
							relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
							toast.toastShow(getResources().getString(R.string.register_telephone_hint2));
						}
						String password = inputPassword.getText().toString().trim();
						if(StringUtils.isEmpty(password)){
							inputSecondPassword.setText("");
							relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
							toast.toastShow(getResources().getString(R.string.register_password_hint2));
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//绑定焦点变式监听事件
		inputSecondPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Unlike the password field, this compares even when the confirm text is empty. An
				// empty confirm next to a non-empty password counts as a mismatch.
				if(!hasFocus){
					//判断输入密码是否相同
					String password = inputPassword.getText().toString();
					String secondPassword = inputSecondPassword.getText().toString();
					if(!StringUtils.equals(password, secondPassword)){
						String msg = self.getResources().getString(R.string.register_msg_password_check_fail);
						toast.toastShow(msg);
						relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
						relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch_red);
						secondFlag = false;
						return ;
					}else{
						restoreBgColor();
						secondFlag = true;
					}
				}
				
			}
		});
		//绑定图像验证码输入框
		register_captcha_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// In register mode the captcha is refused until the number is accepted and the
				// passwords have matched. After that, the phone, password and confirm fields must
				// each be non-empty. Bind mode only requires the phone.
				if(s.length()>0){
					if(!isPhoneBind){
						if(registFlag){
							String message = getResources().getString(R.string.login_number_error2);
							toast.toastShow(message);
							register_captcha_code.setText("");
							return ;
						}else if(!secondFlag){
							String message = getResources().getString(R.string.register_msg_password_check_fail);
							toast.toastShow(message);
							register_captcha_code.setText("");
							return ;
						}
					}
					String userInputNumber = userTelephone.getText().toString().trim();
					if(StringUtils.isEmpty(userInputNumber)){
						register_captcha_code.setText("");
						relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
						toast.toastShow(getResources().getString(R.string.register_telephone_hint2));
					}else{
						if(!isPhoneBind){
							String password = inputPassword.getText().toString().trim();
							if(StringUtils.isEmpty(password)){
								register_captcha_code.setText("");
								relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
								toast.toastShow(getResources().getString(R.string.register_password_hint2));
							}else{
								String password_second = inputSecondPassword.getText().toString().trim();
								if(StringUtils.isEmpty(password_second)){
									register_captcha_code.setText("");
									relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch_red);
									toast.toastShow(getResources().getString(R.string.register_password_hint3));
								}
							}
						}
						
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		/**
		 * 手机校验码验证
		 */
		identifyCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same order of checks as the captcha field, but without the secondFlag condition;
				// the phone check does not stop the password checks.
				if(s.length()>0){
					if(!isPhoneBind && registFlag){
						String message = getResources().getString(R.string.login_number_error2);
						toast.toastShow(message);
						identifyCode.setText("");
					}else{
						String userInputNumber = userTelephone.getText().toString().trim();
						if(StringUtils.isEmpty(userInputNumber)){
							identifyCode.setText("");
							relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
							toast.toastShow(getResources().getString(R.string.register_telephone_hint2));
						}
						if(!isPhoneBind){
							String password = inputPassword.getText().toString().trim();
							if(StringUtils.isEmpty(password)){
								identifyCode.setText("");
								relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
								toast.toastShow(getResources().getString(R.string.register_password_hint2));
							}else{
								String password_second = inputSecondPassword.getText().toString().trim();
								if(StringUtils.isEmpty(password_second)){
									identifyCode.setText("");
									relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch_red);
									toast.toastShow(getResources().getString(R.string.register_password_hint3));
								}
							}
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	
	/**
	 * 恢复背景色
	 */
	private void restoreBgColor() {
		// Resets every row to the normal background except the phone row, which stays red while
		// registFlag is set.
		if(registFlag){
			relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
		}else{
			relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch);
		}
		relative_user_password.setBackgroundResource(R.drawable.bg_topsearch);
		relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch);
		relative_user_captcha_code.setBackgroundResource(R.drawable.bg_topsearch);
		relative_user_identify_code.setBackgroundResource(R.drawable.bg_topsearch);
	}

	
	//获取图片验证码
	private void iniSendCheckImageCode(){
		//发送网络请求
		startProgressDialog();
		Map<String,String> params1 = new HashMap<String,String>();
		params1.put(Constant.KEY_UDID,CommonUtil.getMachineId(self));
		userLogicNew.getImageCheckCode(params1);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		//返回上一页
		case R.id.backBtn:
			Log.d(getLocalClassName(), "backBtn click");
			onBackPressed();
			break;
			//清除手机
		case R.id.telephone_clear:
			userTelephone.getText().clear();
			userTelephone.clearFocus();
			HideSoftKeyboard();
			break;
			//初始密码可见性图标
		case R.id.register_password_visible:
			// Toggles only on an exact match with the plain password type; any other type is
			// switched back to password. The icon is swapped to match.
			if (inputPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
				inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				registerPasswordVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_disable_gray));
            } else {
                inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                registerPasswordVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_gray));
            }
			// Puts the cursor back at the end of the text after the input type changes.
			inputPassword.setSelection(inputPassword.length());
			break;
			//重复密码可见性图标
		case R.id.register_confirm_visible:
			if (inputSecondPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
				inputSecondPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				registerConfirmVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_disable_gray));
            } else {
            	inputSecondPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                registerConfirmVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_gray));
            }
			inputSecondPassword.setSelection(inputSecondPassword.length());
			break;
			//重新刷新图片验证码
		case R.id.checkcode_image:
			iniSendCheckImageCode();
			break;
			//获取手机验证码
		case R.id.register_identify_get:
			// Captcha first, then a non-empty phone, then the 11-digit pattern. The first failure
			// shows a message and sends nothing. smsType is sent as "register" in both modes.
			String captcha = register_captcha_code.getText().toString();
			if(StringUtils.isEmpty(captcha)){
				String msg = self.getResources().getString(R.string.register_identify_no_captcha);
				showMsg(msg);
				return ;
			}
			String telephoneIdentify = userTelephone.getText().toString();
			if(StringUtils.isEmpty(telephoneIdentify)){
				String msg = self.getResources().getString(R.string.register_telephone_null);
				showMsg(msg);
				return ;
			}
			
			//判断手机输入是否合法
			String telephoneRegular = "[1]\\d{10}"; 
			if(!telephoneIdentify.matches(telephoneRegular)){
				String message = getResources().getString(R.string.login_number_error);
				showMsg(message);
				return ;
			}
			//发送网络请求
			startProgressDialog();
			Map<String,String> params1 = new HashMap<String,String>();
			params1.put(Constant.KEY_UDID,CommonUtil.getMachineId(self));
			params1.put("phoneNumber",telephoneIdentify);
			params1.put("deviceToken", deviceToken);
			params1.put("checkCode", captcha);
			params1.put("smsType", "register");
			userLogicNew.getIdentifyCode(params1);
			
			break;
			//注册按钮
		case R.id.register_Btn:
			// Bind mode needs phone and code, checks the phone pattern, and compares the code with
			// phoneCode before sending. It returns early so the register path never runs.
			if(isPhoneBind){
				String telephone = userTelephone.getText().toString();
				String code = identifyCode.getText().toString();
				if(StringUtils.isEmpty(telephone)
						||StringUtils.isEmpty(code)){
					String msg = self.getResources().getString(R.string.phone_bind_msg_check_fail);
					showMsg(msg);
					return ;
				}
				//判断手机输入是否合法
				String numberRegular = "[1]\\d{10}"; 
				if(!telephone.matches(numberRegular)){
					String message = getResources().getString(R.string.login_number_error);
					showMsg(message);
					return ;
				}
				//判断输入的验证码是否正确
				if(!code.equals(phoneCode)){
					String message = getResources().getString(R.string.register_identify_fail);
					showMsg(message);
					return ;
				}
				//发送网络请求
				startProgressDialog();
				Map<String,String> params = new HashMap<String,String>();
				params.put(Constant.KEY_UDID,CommonUtil.getMachineId(self));
				params.put("phone_number", telephone);
				params.put("code", code);
				params.put("open_id", openId);
				params.put("unionId", unionid);
				params.put("vendor", vendor);
				params.put("name", !TextUtils.isEmpty(snsWeiXinName)?snsWeiXinName:snsQQName);
				userLogicNew.doPhoneBind(params);
				return ;
			}
			//注册数据校验
			String telephone = userTelephone.getText().toString();
			String code = identifyCode.getText().toString();
			String password = inputPassword.getText().toString();
			String shareCode = user_share_code.getText().toString();
			String secondPassword = inputSecondPassword.getText().toString();
			if(StringUtils.isEmpty(password)
					||StringUtils.isEmpty(secondPassword)
					||StringUtils.isEmpty(telephone)
					||StringUtils.isEmpty(code)){
				String msg = self.getResources().getString(R.string.register_msg_check_fail);
				showMsg(msg);
				return ;
			}
			//判断手机输入是否合法
			String numberRegular = "[1]\\d{10}"; 
			if(!telephone.matches(numberRegular)){
				String message = getResources().getString(R.string.login_number_error);
				showMsg(message);
				return ;
			}
			//判断输入的验证码是否正确
			if(!code.equals(phoneCode)){
				String message = getResources().getString(R.string.register_identify_fail);
				showMsg(message);
				return ;
			}
			//判断输入密码是否合法
			if(!StringUtils.equals(password, secondPassword)){
				String msg = self.getResources().getString(R.string.register_msg_password_check_fail);
				showMsg(msg);
				return ;
			}
			//发送网络请求
			startProgressDialog();
			Map<String,String> params = new HashMap<String,String>();
			params.put(Constant.KEY_UDID,CommonUtil.getMachineId(self));
			params.put(Constant.KEY_PASSWORD,password);
			params.put("phone_number", telephone);
			params.put("code", code);
			params.put("share_code_master", shareCode);
			userLogicNew.doRegister(params);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 收起软键盘
	 */
	public void HideSoftKeyboard() {  
	    // Hides the keyboard for whichever view has focus; it does nothing when no view is focused
	    // or the view has no window token.
	    InputMethodManager inputMethodManager = (InputMethodManager) aty.getSystemService(Context.INPUT_METHOD_SERVICE);  
	    if (inputMethodManager != null) {  
	        View localView = aty.getCurrentFocus();  
	        if (localView != null && localView.getWindowToken() != null) {  
	            IBinder windowToken = localView.getWindowToken();  
	            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);  
	        }  
	    }  
	}  

	
	/**
	 * 显示对话框
	 * @param c
	 */
	private void showDialog(String c){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(c);
		builder.setTitle("欧亚汇");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
	}

	@Override
	public void launchData(Object result, Object external, Object record) {
		// Replies are told apart by reference comparison of `external` with the UserLogicNew
		// action constants.
		if(external == UserLogicNew.USER_REGISTER_ACTION.REGISTER){
			if(result == null){
				stopProgressDialog();
				String msg = self.getResources().getString(R.string.login_msg_login_fail);
				showMsg(msg);
			}else{
				// Shows every message the server attached, then logs in with the same phone and
				// password. The loading dialog stays open through the login and user-info
				// requests.
				IsSendMsgResultEntity dto = (IsSendMsgResultEntity)result;
				if(dto != null && dto.getIsSendMsg() != null){
					for (int i = 0; i < dto.getIsSendMsg().size(); i++) {
						showMsg(dto.getIsSendMsg().get(i).getSendMsg());
					}
				}
				
				Map<String,String> params = new HashMap<String,String>();
				params.put(Constant.KEY_UDID,CommonUtil.getMachineId(self));
				params.put("phone_number", userTelephone.getText().toString());
				params.put(Constant.KEY_PASSWORD, inputPassword.getText().toString());
				userLogicNew.doLogin(params);
				//统计注册用户
				Map<String,Object> attributes = new HashMap<String, Object>();
		 		attributes.put("USER_PHONENUM", userTelephone.getText().toString());
		 		NeuService.eventCustom("USER_REG", attributes);
			}
		}else if(external == UserLogicNew.USER_LOGIC_ACTION.GET_USER_INFO){
			stopProgressDialog();
			if(result == null){
				stopProgressDialog();
				String msg = self.getResources().getString(R.string.login_msg_userinfo_fail);
				showMsg(msg);
			}else{
				// Fills the user with the typed phone and password and the tokens from the LOGIN
				// reply, saves the login state, broadcasts ACTION_LOGIN_SUCCESS and closes with
				// RESULT_OK.
				UserEntity user = (UserEntity) result;
				user.setTelephone(userTelephone.getText().toString());
				user.setPassword(inputPassword.getText().toString());
				user.setToken(token);
				user.setShopToken(shopToken);
				UserLogicNew.saveUserLoginStatus(self, user);
				//注册登录成功广播
				Intent intent = new Intent(Constant.ACTION_LOGIN_SUCCESS);
				sendBroadcast(intent);
				setResult(RESULT_OK);
				finish();
			}
		}else if(external == UserLogicNew.USER_REGISTER_ACTION.GET_USER_IDENTIFY){
			stopProgressDialog();
			if(result == null){
				String msg = self.getResources().getString(R.string.register_get_identify_fail);
				showMsg(msg);
			}else{
				// Stores the code for the local comparison. The countdown starts only when the
				// network is reported available, and a fresh captcha is requested either way.
				phoneCode = (String) result;
				
				if(NetworkUtils.isNetworkAvailable(aty)){
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = 59;
					UIHandler.sendMessage(msg);
				}
				
				//重新获取图形验证码
				iniSendCheckImageCode();
			}
		}else if(external == UserLogicNew.USER_LOGIC_ACTION.LOGIN){
			if(result == null){
				stopProgressDialog();
				String msg = self.getResources().getString(R.string.login_msg_login_fail);
				showMsg(msg);
			}else{
				@SuppressWarnings("unchecked")
				Map<String,Object> data = (Map<String, Object>) result;
				// The reply is a map. token and shopToken are stored before the success test, so a
				// failed login overwrites them too.
				String code = (String) data.get(Constant.KEY_CODE);
				String msg = (String) data.get(Constant.KEY_MSG);
				token = (String) data.get("token");
				shopToken = (String) data.get("shopToken");
				@SuppressWarnings("unchecked")
				List<IsSendMsgEntity> dto=(List<IsSendMsgEntity>) data.get("sendMsg");
				if(dto != null){
					for (int i = 0; i < dto.size(); i++) {
						showMsg(dto.get(i).getSendMsg());
					}
				}
				// On success the "tags" value is saved to Constant.JGTAG and registered with JPush
				// only when non-empty. The user info is then requested with the new token.
				if(StringUtils.equals(code, SUCCESS_CODE)){
					//JPUSH添加TAG
					String tag = (String) data.get("tags");
					Constant.JGTAG = tag;
					Set<String> tags = new HashSet<String>();  
					tags.add(tag);
					if(!TextUtils.isEmpty(tag)){
						JPushInterface.setTags(self, TagAliasOperatorHelper.sequence, tags);
					}
						
					//发送网络请求
					Map<String,String> params = new HashMap<String,String>();
					params.put(Constant.KEY_UDID,CommonUtil.getMachineId(self));
					params.put("token", token);
					params.put("phone_number", userTelephone.getText().toString());
					userLogicNew.doGetUserInfoFromNet(params);
				}else{
					stopProgressDialog();
					showMsg(msg);
				}
			}
			
		}else if(external == UserLogicNew.USER_PHONE_NUMBER_CHECK_ACTION.LOADDATA){
			stopProgressDialog();
			if(result == null){
				oldPhoneNumeber = "";
				String msg = self.getResources().getString(R.string.register_msg_check_phone_fail);
				showMsg(msg);
			}else{
				// "0" means the number can be used: registFlag is cleared and the row turns
				// normal. Any other value marks it red and blocks the later fields.
				String flag = (String) result;
				if("0".equals(flag)){
					String msg = self.getResources().getString(R.string.register_msg_check_phone_success);
					showMsg(msg);
					relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch);
					registFlag = false;
					
				}else{
					String msg = self.getResources().getString(R.string.register_msg_check_phone_hint_fail);
					showMsg(msg);
					relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
					registFlag = true;
				}
			}
		}else if(external == UserLogicNew.USER_REGISTER_ACTION.GET_IMAGE_CODE){
			stopProgressDialog();
			if(result == null){
				String msg = self.getResources().getString(R.string.register_get_identify_fail);
				showMsg(msg);
			}else{
				// Replaces the stored image text and redraws the captcha.
				imageCheckCode = (String) result;
				createImage(); 
			}
		}
	}
	
	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		stopProgressDialog();
		// A failed number check is treated like a rejected number, and clearing oldPhoneNumeber
		// lets the next focus loss retry.
		if(external == UserLogicNew.USER_PHONE_NUMBER_CHECK_ACTION.LOADDATA){
			relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
			registFlag = true;
			oldPhoneNumeber = "";
		}
		String msg;
		// Error code -2 maps to the common network-failure text; any other code shows the server's
		// message.
		if(Integer.parseInt(String.valueOf(error.getErrorCode())) == -2){
			msg = self.getResources().getString(R.string.common_msg_network_fail);
		}else{
			msg = String.valueOf(error.getErrorMsg());
		}
		showMsg(msg);
	}
	
	/**
	 * 生成图片
	 */
	private void createImage() { 
		// Decodes the stored text to bytes and then to a Bitmap. On IOException the stack trace is
		// printed and the old image stays. Nothing is done when the text is empty.
		if(!StringUtils.isEmpty(imageCheckCode)){
			try {
				Bitmap bitmap = ImgHelper.bytes2Bimap(ImgHelper.decode(imageCheckCode));
				checkcode_image.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Logs and shows a long toast. Each call creates a new Toast, unlike ToastShow, which reuses
	 * one.
	 */
	private void showMsg(String msg){
		Log.w(TAG, msg);
		Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 按键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity and still passes the event to the superclass; other keys go to
		// the superclass alone.
		boolean ret = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			ret = super.onKeyDown(keyCode, event);
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
		
	}
	
	/**
	 * 打开进度条Dialog
	 */
	private void startProgressDialog(){
		// Shows the dialog and starts the spinner's frame animation. The drawable is kept so
		// stopProgressDialog can stop it.
		progressDialog.show();
		if (img_progress != null) {
			animationDrawable = (AnimationDrawable) img_progress.getBackground();
			animationDrawable.start();
		}
	}

	/**
	 * 关闭进度条Dialog
	 */
	private void stopProgressDialog(){
		// Stops the spinner only if it is running, then dismisses the dialog; calling this with
		// nothing open is harmless.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		progressDialog.dismiss();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is shown to the gesture detector before normal dispatch, so the swipe works
		// over child views without consuming their touches.
		mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 滑动处理
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Minimum rightward swipe distance: 60 dp converted to pixels for this screen.
		 */
		int min = CommonUtil.Dp2Px(aty, 60);

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Goes back when the swipe moves right by more than 60 dp, mostly horizontally, faster
			// than 200 px/s. For example, x from 0 to 300 with y moving 40 at 800 px/s qualifies.
			// Returning false leaves the fling unconsumed.
			if (e2.getX() - e1.getX() > min
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
							- e2.getY()) && Math.abs(velocityX) > 200) {
                    
                    onBackPressed();
                    
			}
			return false;
		}

	}
	
	/**
	 * local Toast Message Class
	 */
	class ToastShow {
		/**
		 * One Toast is created on first use, and later calls only change its text, so quick
		 * warnings replace each other instead of queueing.
		 */
		private Toast toast = null;
		private Context context;

		public ToastShow(Context context) {
			this.context = context;
		}

		public void toastShow(String text) {
			if (toast == null) {
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
		}

	}
	
	@Override
	public void onDestroy() {
		// Drops any queued countdown ticks so none run after the activity is destroyed.
		UIHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
