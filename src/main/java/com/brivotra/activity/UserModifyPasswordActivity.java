/*
 * Lets a user set a new password for a phone-number account, with step-by-step checks on the form
 * as it is filled in. When the screen loads it requests an image captcha. When the phone field
 * loses focus, the number is checked against a pattern and then by the server; the result is kept
 * in registFlag. When either password field loses focus the two passwords are compared, and the
 * result is kept in secondFlag. Text watchers on the later fields read both flags and erase input
 * typed out of order. Requests go through UserLogicNew, and replies come back to launchData or
 * launchDataError, which tell them apart by the action object passed as external; RegisterHandler
 * runs the SMS resend countdown.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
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

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.common.utils.base64decoder.ImgHelper;
import com.neusoft.oyahui.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 
 * 改密码
 *
 */
public class UserModifyPasswordActivity extends KJFragmentActivity
		implements IListLaunchNew
{
	/**
	 * 
	 * Log
	 */
	private String TAG = UserModifyPasswordActivity.class
			.getName();
	
	/**
	 * ui
	 */
	private UserModifyPasswordActivity self;
	
	/**
	 * 操作
	 */
	private UserLogicNew userLogicNew = null;
	
	/**
	 * 返回按钮部分
	 */
	@BindView(click = true, id = R.id.backBtn)
	private ImageView backBtn;
	
	/**
	 * 进度条
	 */
	private Dialog progressDialog = null;
	
	/**
	 * 用户输入手机号的内容
	 */
	@BindView(id = R.id.user_telephone)
	private EditText userTelephone;
	
	/**
	 * 用户输入用户密码的内容
	 */
	@BindView(id = R.id.user_password)
	private EditText inputPassword;
	
	/**
	 * 用户验证密码的内容
	 */
	@BindView(id = R.id.confirm_password)
	private EditText inputSecondPassword;
	
	/**
	 * 用户输入验证码图片的内容
	 */
	@BindView(id = R.id.register_captcha_code)
	private EditText register_captcha_code;
	
	/**
	 * 用户输入手机验证码的内容
	 */
	@BindView(id = R.id.register_identify_code)
	private EditText identifyCode;
	
	/**
	 * 获取用户输入验证码
	 */
	@BindView(click = true, id = R.id.register_identify_get)
	private TextView identifyGet;
	
	/**
	 * 手机号清除按钮
	 */
	@BindView(click = true, id = R.id.telephone_clear)
	private ImageButton telephoneClear;
	
	/**
	 * 密码掩码切换按钮
	 */
	@BindView(click = true, id = R.id.register_password_visible)
	private ImageButton registerPasswordVisible;
	
	/**
	 * 验证密码掩码切换按钮
	 */
	@BindView(click = true, id = R.id.register_confirm_visible)
	private ImageButton registerConfirmVisible;
	
	/**
	 * 重设密码按钮
	 */
	@BindView(click = true, id = R.id.register_Btn)
	private Button registerBtn;
	
	/**
	 * 点击进度条所需图片
	 */
	private ImageView img_progress;
	
	/**
	 * 手机验证码
	 */
	private String phoneCode = "";
	
	/**
	 * 画面验证码
	 */
	@BindView(click = true, id = R.id.checkcode_image)
	private ImageView checkcode_image;
	
	/**
	 * 画面验证码
	 */
	private String imageCheckCode = "";
	
	/**
	 * 设备标识
	 */
	private String deviceToken = "android_oyh";
	
	/**
	 * 手机号校验失败标志
	 */
	private boolean registFlag = false;
	
	/**
	 * 手机号底纹
	 */
	@BindView(click = false, id = R.id.relative_user_telephone)
	private RelativeLayout relative_user_telephone;
	
	/**
	 * 密码底纹
	 */
	@BindView(click = false, id = R.id.relative_user_password)
	private RelativeLayout relative_user_password;
	
	/**
	 * 验证密码底纹
	 */
	@BindView(click = false, id = R.id.relative_user_password_confirm)
	private RelativeLayout relative_user_password_confirm;
	
	/**
	 * 验证码底纹
	 */
	@BindView(click = false, id = R.id.relative_user_captcha_code)
	private RelativeLayout relative_user_captcha_code;
	
	/**
	 * 验证手机验证码底纹
	 */
	@BindView(click = false, id = R.id.relative_user_identify_code)
	private RelativeLayout relative_user_identify_code;
	
	/**
	 * toast
	 */
	private ToastShow toast;
	
	/**
	 * 加载动画
	 */
	private AnimationDrawable animationDrawable;
	
	/**
	 * 上次校验的手机号码
	 */
	private String oldPhoneNumeber = "";
	
	/**
	 * 两次密码一致标志
	 */
	private boolean secondFlag = false;
	
	/**
	 * 手机验证码倒计时处理
	 */
	private final RegisterHandler UIHandler = new RegisterHandler(this);
	/**
	 * Built in initWidget and given every touch by dispatchTouchEvent, so a rightward fling
	 * anywhere on the screen acts as back.
	 */
	private GestureDetector mGesture;
	
	/**
	 * Shown and sized to the status bar height by initStatusBar on API 19+, so the layout is not
	 * drawn under the translucent status bar that setContent turns on.
	 */
	@BindView(click = false, id = R.id.paddingView)
	private View paddingView;

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
		
	}

	/**
	 * Sets the layout, and on API 19+ makes the status bar translucent; initStatusBar later adds
	 * the matching top padding view.
	 */
	@Override
	protected void setContent()
	{
		setContentView(R.layout.user_modify_password);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);// 设置状态栏背景
		}
	}

	/**
	 * Sets or clears only the translucent-status bit, using OR or AND-NOT, so any other window
	 * flags already set are kept.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on)
	{
		// api19-状态栏透明
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on)
		{
			winParams.flags |= bits;
		}
		else
		{
			winParams.flags &= ~bits;
		}
		// The flags were changed on the attributes object, so they only take effect when it is
		// applied back to the window.
		win.setAttributes(winParams);
	}
	
	/**
	 * Creates the shared progress dialog, the logic object and the toast helper. initData relies
	 * on these: iniSendCheckImageCode needs both progressDialog and userLogicNew to be set.
	 */
	@Override
	protected void initWidget()
	{
		super.initWidget();
		self = this;
		
		mGesture = new GestureDetector(this, new GestureListener());

		progressDialog = new Dialog(self, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		// Not cancelable, so the user cannot close the spinner while a request is running; only
		// stopProgressDialog closes it.
		progressDialog.setCancelable(false);
		// May be null if the dialog layout has no such view; startProgressDialog checks this
		// before starting the animation.
		img_progress = (ImageView) progressDialog
				.findViewById(R.id.img_progress);
		
		userLogicNew = new UserLogicNew();
		// Makes this activity the receiver of every reply, so results arrive in launchData and
		// failures in launchDataError.
		userLogicNew.setDelegate(self);
		
		toast = new ToastShow(this);
	}
	
	/**
	 * On API 19+ makes the padding view visible and sets its height in place to the status bar
	 * height; on older versions it stays as the layout defines it.
	 */
	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}	
	}
	
	/**
	 * Looks up the system "status_bar_height" dimension by name; getIdentifier returns 0 when it
	 * is missing, and the method then returns 0.
	 */
	public int getStatusBarHeight(){
		int result = 0;
		int resourceId = self.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);   
		}
		return result;
	}
	
	@Override
	protected void initData()
	{
		super.initData();
		
		// Shows the clear button only while the phone field has text, and turns the field back to
		// its normal background whenever text is entered, so a red error mark goes away as the
		// user corrects the number.
		userTelephone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				if (s.length() > 0){
					telephoneClear.setVisibility(View.VISIBLE);
					relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch);
				}
				else {
					telephoneClear.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		// Checks the phone number when the field loses focus. A number that fails the pattern is
		// marked invalid right away; a number that passes is sent to the server only if it differs
		// from the last one sent.
		userTelephone.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus == false)
				{
					// 失去焦点时校验手机号码
					String userInputNumber = userTelephone.getText().toString().trim();
					// matches() must cover the whole string: a 1 followed by exactly ten digits.
					// For example "13800138000" passes, while a 10-digit value or one starting
					// with 2 fails.
					String numberRegular = "[1]\\d{10}";
					if(!userInputNumber.matches(numberRegular)){
						
						String message = getResources().getString(R.string.login_number_error);
						toast.toastShow(message);
						relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
						// While this flag is true, the watchers on every later field erase what is
						// typed and show an error.
						registFlag = true;
						// Clearing the remembered number means the next valid number, even the
						// same one as before, is checked again.
						oldPhoneNumeber = "";
					}
					else
					{
						//比较
						if(oldPhoneNumeber.equals(userInputNumber)){
							return ;
						}
						oldPhoneNumeber = userInputNumber;
						startProgressDialog();
						Map<String, String> params = new HashMap<String, String>();
						params.put("phone_number", userInputNumber);
						// The reply arrives in launchData's LOADDATA branch, which closes the
						// dialog and sets or clears registFlag.
						userLogicNew.doPhoneNumberCheck(params);
					}

				}
			}
		});
		
		//修正状态栏
		initStatusBar();
		//生成验证码
		iniSendCheckImageCode();
		//输入控制
		initInputControl();
	}

	/**
	 * Each field's watcher checks the fields before it. If the phone is invalid or empty, or a
	 * password is missing, the new text is erased, the missing field is marked red and a toast
	 * explains why. The captcha field also needs secondFlag, which only the two password focus
	 * listeners set.
	 */
	private void  initInputControl()
	{
		inputPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
				if (s.length() > 0){
					
					if(registFlag)
					{
						String message = getResources().getString(R.string.login_number_error3);
						toast.toastShow(message);
						// setText("") calls onTextChanged again with length 0, which the length
						// check ignores, so erasing does not loop.
						inputPassword.setText("");
						return;
					}
					
					String userInputNumber = userTelephone.getText().toString().trim();
					if(StringUtils.isEmpty(userInputNumber)){
						inputPassword.setText("");
						relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
						toast.toastShow(getResources().getString(R.string.register_telephone_hint2));
					}
					else{
							relative_user_password.setBackgroundResource(R.drawable.bg_topsearch);
					}
					
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		
		});

		inputPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus == false)
				{
					// 失去焦点时校验两次密码
					//获取用户填写的密码信息
					String password = inputPassword.getText().toString();
					String secondPassword = inputSecondPassword.getText().toString();
					// The comparison runs only when a confirmation has been typed, so leaving the
					// first password field before filling the second shows no mismatch.
					if(!StringUtils.isEmpty(secondPassword))
					{
						if(!StringUtils.equals(password, secondPassword))
						{
							String msg = self.getResources().getString(
									R.string.register_msg_password_check_fail);
							toast.toastShow(msg);
							relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
							relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch_red);
							secondFlag = false;
							
						}
						else
						{
							// A match clears the red marks, except on the phone field while
							// registFlag is still set.
							restoreBgColor();
							secondFlag = true;
						}

					}

				}
			}
		});
		
		inputSecondPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					if(registFlag)
					{
						String message = getResources().getString(R.string.login_number_error3);
						toast.toastShow(message);
						inputSecondPassword.setText("");
						return;
					}
					
					String userInputNumber = userTelephone.getText().toString().trim();
					if(StringUtils.isEmpty(userInputNumber))
					{
						inputSecondPassword.setText("");
						relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
						toast.toastShow(getResources().getString(R.string.register_telephone_hint2));
					}
					
					String password = inputPassword.getText().toString().trim();
					if(StringUtils.isEmpty(password))
					{
						inputSecondPassword.setText("");
						relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
						toast.toastShow(getResources().getString(R.string.register_password_hint2));
					}
					
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		inputSecondPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus){
				if(hasFocus == false){
					// 失去焦点时校验两次密码
					//获取用户填写的密码信息
					String password = inputPassword.getText().toString();
					String secondPassword = inputSecondPassword.getText().toString();
					// Unlike the first password's listener, this compares even an empty
					// confirmation: for example "abc" against "" is a mismatch and clears
					// secondFlag.
					if(!StringUtils.equals(password, secondPassword)) {
						String msg = self.getResources().getString(
								R.string.register_msg_password_check_fail);
						toast.toastShow(msg);
						relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
						relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch_red);
						secondFlag = false;
					}
					else{
						restoreBgColor();
						secondFlag = true;
					}

				}
			}
		});
		
	
		register_captcha_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					if(registFlag)
					{
						String message = getResources().getString(R.string.login_number_error3);
						toast.toastShow(message);
						register_captcha_code.setText("");
						return;
					}
					
					// secondFlag starts false and is set only by a successful focus-loss
					// comparison, so the captcha cannot be typed until the passwords have been
					// compared and found equal once.
					if(!secondFlag)
					{
						String message = getResources().getString(R.string.register_msg_password_check_fail);
						toast.toastShow(message);
						register_captcha_code.setText("");
						return;
					}
					
					String userInputNumber = userTelephone.getText().toString().trim();
					if(StringUtils.isEmpty(userInputNumber))
					{
						
						register_captcha_code.setText("");
						relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
						toast.toastShow(getResources().getString(R.string.register_telephone_hint2));
					}
					else
					{
						// The password fields are checked only when the phone is not empty, so one
						// keystroke shows one error at most. The SMS-code watcher below checks the
						// phone and the password separately instead.
						String password = inputPassword.getText().toString().trim();
						if(StringUtils.isEmpty(password)){
							register_captcha_code.setText("");
							relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
							toast.toastShow(getResources().getString(R.string.register_password_hint2));
						}
						else{
							String password_second = inputSecondPassword.getText().toString().trim();
							if(StringUtils.isEmpty(password_second))
							{
								register_captcha_code.setText("");
								relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch_red);
								toast.toastShow(getResources().getString(R.string.register_password_hint3));
							}
							
						}
					}
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		// Uses the same gating as the captcha field but does not look at secondFlag, so the SMS
		// code can be typed before the passwords have been compared.
		identifyCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0)
				{
					if(registFlag)
					{
						String message = getResources().getString(R.string.login_number_error3);
						toast.toastShow(message);
						identifyCode.setText("");
						return;
					}
					
					String userInputNumber = userTelephone.getText().toString().trim();
					if(StringUtils.isEmpty(userInputNumber))
					{
						identifyCode.setText("");
						relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
						toast.toastShow(getResources().getString(R.string.register_telephone_hint2));
					}
					
					String password = inputPassword.getText().toString().trim();
					if(StringUtils.isEmpty(password)){
						identifyCode.setText("");
						relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
						toast.toastShow(getResources().getString(R.string.register_password_hint2));
					}
					else{
						String password_second = inputSecondPassword.getText().toString().trim();
						if(StringUtils.isEmpty(password_second)){
							identifyCode.setText("");
							relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch_red);
							toast.toastShow(getResources().getString(R.string.register_password_hint3));
						}

					}
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
	}
	
	/**
	 * Resets every field's background to normal, but keeps the phone field red while registFlag
	 * says the number is invalid.
	 */
	private void restoreBgColor()
	{
		if(registFlag){
			relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
		}
		else{
			relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch);
		}
		
		relative_user_password.setBackgroundResource(R.drawable.bg_topsearch);
		relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch);
		relative_user_captcha_code.setBackgroundResource(R.drawable.bg_topsearch);
		relative_user_identify_code.setBackgroundResource(R.drawable.bg_topsearch);
		
	}
	
	/**
	 * 
	 * 生成验证码
	 */
	private void iniSendCheckImageCode()
	{
		// The dialog opened here is closed by the GET_IMAGE_CODE branch of launchData or by
		// launchDataError. This runs on load, when the captcha image is tapped, and after an SMS
		// code has been sent.
		startProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(self));
		userLogicNew.getImageCheckCode(params);
	}
	
	/**
	 * Handles clicks for the views bound with click = true, by view id.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		
		switch (v.getId())
		{
			case R.id.backBtn:
				//返回上一页面
				Log.d(getLocalClassName(), "backBtn click");
				onBackPressed();
				break;
				
			case R.id.telephone_clear:
				//手机号码清除按钮
				userTelephone.getText().clear();
				// If the field had focus, clearing the focus runs the focus-loss check on the
				// now-empty text; that fails the pattern, so registFlag is set and the field turns
				// red.
				userTelephone.clearFocus();
				HideSoftKeyboard();			
				break;
				
			case R.id.register_password_visible:
				//密码输入框掩码
				if(inputPassword.getInputType() == (InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD))
				{
					inputPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					registerPasswordVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_disable_gray));
				}
				else
				{
					inputPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					registerPasswordVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_gray));
				}
				//调整光标
				inputPassword.setSelection(inputPassword.length());
				break;
				
			case R.id.register_confirm_visible:
				//掩码按钮
				if(inputSecondPassword.getInputType() ==(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD))
				{
					inputSecondPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					registerConfirmVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_disable_gray));
				}
				else
				{
					inputSecondPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					registerConfirmVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_gray));
				}
				inputSecondPassword.setSelection(inputSecondPassword.length());
				break;
				
			case R.id.checkcode_image:
				// 验证码图片，单击刷新
				iniSendCheckImageCode();
				break;
			case R.id.register_identify_get:
				//发送验证码
				String captcha = register_captcha_code.getText().toString();
				if (StringUtils.isEmpty(captcha)) {
					String msg = self.getResources().getString(
							R.string.register_identify_no_captcha);
					showMsg(msg);
					return;
				}
				
				//获取用户手机号
				String telephoneIdentify = userTelephone.getText().toString();
				if (StringUtils.isEmpty(telephoneIdentify)) {
					String msg = self.getResources().getString(
							R.string.register_telephone_null);
					showMsg(msg);
					return;
				}
				String telephoneRegular = "[1]\\d{10}";
				if(!telephoneIdentify.matches(telephoneRegular)){
					String message = getResources().getString(R.string.login_number_error);
					showMsg(message);
					return;
				}
								
				Map<String, String> params1 = new HashMap<String, String>();
				params1.put(Constant.KEY_UDID, CommonUtil.getMachineId(self));
				params1.put("phoneNumber", telephoneIdentify);
				params1.put("deviceToken", deviceToken);
				params1.put("checkCode", captcha);
				params1.put("smsType", "passwordModified");
				// No progress dialog is shown for this request. The reply comes to launchData's
				// USER_REGISTER_ACTION.GET_USER_IDENTIFY branch.
				userLogicNew.getIdentifyCode(params1);
				break;
			case R.id.register_Btn:
				//重设密码
				String telephone = userTelephone.getText().toString();
				String password = inputPassword.getText().toString();
				String secondPassword = inputSecondPassword.getText().toString();
				String code = identifyCode.getText().toString();
				// Submitting needs the phone, both passwords and the SMS code, a number matching
				// the pattern, and equal passwords. The captcha, registFlag and secondFlag are not
				// checked here.
				if (StringUtils.isEmpty(password) ||
						StringUtils.isEmpty(secondPassword) ||
						StringUtils.isEmpty(telephone) ||
						StringUtils.isEmpty(code)) 
				{
					
					String msg = self.getResources().getString(
							R.string.forget_password_check_fail_msg);
					showMsg(msg);
					return;
				}
				
				String numberRegular = "[1]\\d{10}";
				if(!telephone.matches(numberRegular)){
					
					String message = getResources().getString(R.string.login_number_error);
					showMsg(message);
					return;
				}
				
				if (!StringUtils.equals(password, secondPassword)) 
				{
					String msg = self.getResources().getString(
							R.string.register_msg_password_check_fail);
					showMsg(msg);
					return;
				}
				
				startProgressDialog();
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(self));
				params.put(Constant.KEY_PASSWORD, password);
				params.put("phone_number", telephone);
				params.put("code", code);
				
				// The outcome comes to launchData's USER_PASSWORD_ACTION.GET_USER_IDENTIFY branch,
				// which closes the dialog.
				userLogicNew.doFindPasswordNew(params);
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * 
	 * 隐藏输入法
	 */
	public void HideSoftKeyboard()
	{
		// Returns without doing anything if there is no input service, no focused view or no
		// window token, since hideSoftInputFromWindow needs the token of a window that has focus.
		InputMethodManager inputMethodManager = (InputMethodManager)aty.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager == null)
		{
			return;
		}
		
		View localView = aty.getCurrentFocus();
		if (localView == null)
		{
			return;
		}
		
		if (localView.getWindowToken() == null)
		{
			return;
		}
		
		IBinder windowToken = localView.getWindowToken();
		inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
	}

	@Override
	public void launchData(Object result, Object external, Object record)
	{
		// Replies are told apart by comparing external with each action constant by identity, so
		// each request's reply is handled by its own branch.
		if(external == UserLogicNew.USER_REGISTER_ACTION.GET_USER_IDENTIFY)
		{
			if (result == null)
			{
				//没有发送验证码，错误信息
				String msg = self.getResources().getString(
						R.string.register_get_identify_fail);
				showMsg(msg);
			}
			else
			{
				//发送验证码成功
				///显示等待提示
				phoneCode = (String) result;
				// The reply is stored, and the countdown starts only when the network is
				// available. The captcha is then reloaded, since the one just used cannot be
				// reused.
				if (NetworkUtils.isNetworkAvailable(aty))
				{
					 Message msg = new Message();
		             msg.what = 0;
		             // The countdown starts at 59; RegisterHandler lowers it by one each second
		             // until it reaches 0.
		             msg.arg1 = 59;
		             UIHandler.sendMessage(msg); 
				}
				//画面验证码失效
				this.iniSendCheckImageCode();
			}
		}
		else if(external == UserLogicNew.USER_PASSWORD_ACTION.GET_USER_IDENTIFY)
		{
			if (result == null){
				//更改密码失败
				stopProgressDialog();
				String msg = self.getResources().getString(
						R.string.forget_password_fail);
				showMsg(msg);
			}
			else{
				// On success the reply is a map holding a code and a message; any code other than
				// "0" shows that message as the error.
				Map<String, String> data = (Map<String, String>) result;
				String code = data.get(Constant.KEY_CODE);
				String msg = data.get(Constant.KEY_MSG);
				// Code "0" is success. On that path the progress dialog is closed, this screen
				// finishes and the login screen opens.
				if ("0".equals(code)){
					//更改密码成功，显示提示并跳转到登录页
					String msg1 = self.getResources().getString(
							R.string.modify_password_success);
					toast.toastShow(msg1);
					stopProgressDialog();
					finish();
					ActivityUtils.skipActivity(self, LoginActivity.class);
				}else{
					//其它失败情况，显示失败情况
					stopProgressDialog();
					showMsg(msg);
				}
			}
			
		}
		else if(external == UserLogicNew.USER_REGISTER_ACTION.GET_IMAGE_CODE)
		{
			// The dialog is closed first, so it closes whether or not an image came back.
			stopProgressDialog();
			if (result == null)
			{
				//画面验证码获取错误
				String msg = self.getResources().getString(
						R.string.register_get_identify_fail);
				showMsg(msg);
			}
			else
			{
				//画面验证码获取成功
				imageCheckCode = (String) result;
				createImage();
			}
		}
		else if(external == UserLogicNew.USER_PHONE_NUMBER_CHECK_ACTION.LOADDATA)
		{
			stopProgressDialog();
			if (result == null)
			{
				//电话号码检测错误
				String msg = self.getResources().getString(
						R.string.register_msg_check_phone_fail);
				showMsg(msg);
			}
			else
			{
				String flag = (String) result;
				// A flag of "0" marks the number as unusable here and blocks the later fields. Any
				// other non-null value accepts the number and clears registFlag.
				if("0".equals(flag))
				{
					String msg = self.getResources().getString(
							R.string.register_telephone_hint5);
					showMsg(msg);
					relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
					registFlag = true;
				}
				else{
					String msg = self.getResources().getString(
							R.string.register_msg_check_phone_success);
					showMsg(msg);
					relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch);
					registFlag = false;
				}

			}
		}
	}
	
	/**
	 * 
	 * 显示验证码
	 */
	private void createImage()
	{
		// Decodes the captcha string into bytes and then a bitmap with ImgHelper. An empty string,
		// or an IOException that is caught and printed, leaves the image as it was.
		if(!StringUtils.isEmpty(imageCheckCode))
		{
			Bitmap bitmap;
			try
			{
				bitmap = ImgHelper.bytes2Bimap(ImgHelper.decode(imageCheckCode));
				checkcode_image.setImageBitmap(bitmap);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Closes the dialog for every failure. A failed phone check counts as an invalid number, and
	 * the remembered number is cleared so the next focus loss sends the check again. Error code -2
	 * shows the network message; any other code shows the error's own text.
	 */
	@Override
	public void launchDataError(ErrorInfo error, Object external)
	{
		stopProgressDialog();

		if(external == UserLogicNew.USER_PHONE_NUMBER_CHECK_ACTION.LOADDATA){
			
			relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
			registFlag = true;
			oldPhoneNumeber = "";
		}
		String msg;
		if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2)
		{
			msg = self.getResources().getString(
					R.string.common_msg_network_fail);
		}
		else
		{
			msg = String.valueOf(error.getErrorMsg());
		}
		showMsg(msg);
	}

	/**
	 * Logs the message as a warning and shows a new long toast each time, while ToastShow reuses a
	 * single short toast.
	 */
	private void showMsg(String msg)
	{
		Log.w(TAG, msg);
		Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Uses the background of the progress image as an animation and keeps it in animationDrawable
	 * so stopProgressDialog can stop it.
	 */
	private void startProgressDialog()
	{
		progressDialog.show();
		if (null != img_progress)
		{
			animationDrawable = (AnimationDrawable) img_progress.getBackground();
			animationDrawable.start();
		}
	}

	private void stopProgressDialog()
	{
		// 关闭loading框
		if (animationDrawable != null && animationDrawable.isRunning())
		{
			animationDrawable.stop();
		}
		progressDialog.dismiss();
	}
	
	/**
	 * The gesture detector sees every touch before the child views do. The result of super is
	 * returned, so normal touch handling goes on.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 触屏事件
		mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onDestroy()
	{
		// Removes pending countdown messages so none run after the screen is destroyed.
		UIHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * 
	 * 处理手机验证码倒计时
	 * 
	 */
	private static class RegisterHandler extends Handler {
		/**
		 * A weak reference, so delayed countdown messages do not keep a finished activity in
		 * memory; handleMessage does nothing once it has been collected.
		 */
		private final WeakReference<UserModifyPasswordActivity> mActivity;

		public RegisterHandler(UserModifyPasswordActivity activity) {
			mActivity = new WeakReference<UserModifyPasswordActivity>(activity);
		}

		/**
		 * Counts down one step at a time. With arg1 59 it shows the label with "60" replaced by
		 * "59", disables the send button, the phone field and the clear button, and posts 58 one
		 * second later. When arg1 reaches 0 it restores the label and color and enables them all
		 * again.
		 */
		@Override
		public void handleMessage(Message msg) {
			UserModifyPasswordActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) 
				{
				case 0:{
						if(msg.arg1 == 0)
						{
							String text = activity.getResources().getString(R.string.register_sms_label_un);
							activity.identifyGet.setText(text);
							activity.identifyGet.setTextColor(activity.getResources().getColor(R.color.title_red));
							activity.identifyGet.setEnabled(true);
							activity.userTelephone.setEnabled(true);
							activity.telephoneClear.setEnabled(true);
						}
						else
						{
							String text = activity.getResources().getString(R.string.register_sms_label);
							
							activity.identifyGet.setText(text.replace("60", String.valueOf(msg.arg1)));
							activity.identifyGet.setTextColor(activity.getResources().getColor(R.color.gray));
							activity.identifyGet.setEnabled(false);
							activity.userTelephone.setEnabled(false);
							activity.telephoneClear.setEnabled(false);
							Message msg2 = new Message();
				            msg2.what = msg.what;
				            msg2.arg1 = msg.arg1 -1;
				            activity.UIHandler.sendMessageDelayed(msg2, 1000);
						}
					}				
					break;
				}
			}
		}
	}
	
	/**
	 * 
	 * 手势
	 */
	class GestureListener extends SimpleOnGestureListener {
		/**
		 * The fling threshold is 60 dp in pixels. A fling goes back when it moves right by more
		 * than this, is more horizontal than vertical, and its horizontal speed is above 200 px/s;
		 * false is returned, so the event is not consumed.
		 */
		int min = CommonUtil.Dp2Px(aty, 60.0F);

		// 用户按下的屏幕时执行,快速滑动后松开后执行
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// 从左向右滑，返回上一页
			if ((e2.getX() - e1.getX() > min
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
							- e2.getY()) && Math.abs(velocityX) > 200)) {
				onBackPressed();
			}
			return false;
		}
	}
	
	/**
	 * 
	 * toast
	 */
	class ToastShow {
		private Toast toast = null;
		private Context context;

		public ToastShow(Context context) {
			this.context = context;
		}

		/**
		 * 
		 * toast
		 * 
		 * @param str
		 *            可能为多语言字符串
		 */
		public void toastShow(String str) {
			if (toast == null) {
				toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
			} else {
				toast.setText(str);
			}
			toast.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen. Every other key is passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish(); // 返回键
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
