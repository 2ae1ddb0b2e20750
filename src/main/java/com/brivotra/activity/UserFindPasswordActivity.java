/*
 * Drives a password-reset screen where the user enters a phone number, a new password twice, an
 * image captcha and an SMS code, and the screen sends them through UserLogicNew, whose results
 * come back later through launchData or launchDataError, keyed by the action constant passed as
 * external. Focus and text listeners set two shared flags: registFlag, for a phone number that
 * failed its format or server check, and secondFlag, for the two passwords last found equal. Later
 * fields clear any typing while those flags block them. initWidget must run before initData, since
 * the listeners and the first captcha request use the dialog, toast and UserLogicNew it creates. A
 * static handler counts the SMS button down once per second, and a rightward fling or the back key
 * leaves the screen.
 */
package com.brivotra.activity;

import android.annotation.SuppressLint;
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

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.common.utils.base64decoder.ImgHelper;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * Implements IListLaunchNew so UserLogicNew, whose delegate is set to this activity in initWidget,
 * can hand request results back through launchData and launchDataError.
 */
@SuppressLint("HandlerLeak") public class UserFindPasswordActivity extends KJFragmentActivity implements IListLaunchNew{

	private String TAG = UserFindPasswordActivity.class.getName();

	/**
	 * Spacer above the content; initStatusBar makes it visible and sizes it to the status bar
	 * height on KitKat and later.
	 */
	@BindView(id = R.id.paddingView,click = false)
	private View paddingView;
	@BindView(click = true, id = R.id.backBtn)
	private ImageView backBtn;

	@BindView(id = R.id.register_captcha_code)
	private EditText register_captcha_code;

	/**
	 * Shows the captcha image; tapping it requests a new one through iniSendCheckImageCode.
	 */
	@BindView(click = true, id = R.id.checkcode_image)
	private ImageView checkcode_image;

	@BindView(id = R.id.user_telephone)
	private EditText userTelephone;

	@BindView(click=true,id=R.id.telephone_clear)
	private ImageButton telephoneClear;

	@BindView(id = R.id.user_password)
	private EditText inputPassword;

	@BindView(click=true,id=R.id.register_password_visible)
	private ImageButton registerPasswordVisible;


	@BindView(id = R.id.confirm_password)
	private EditText inputSecondPassword;

	@BindView(click=true,id=R.id.register_confirm_visible)
	private ImageButton registerConfirmVisible;


	/**
	 * Send-SMS button, also used as the countdown label while sending is locked.
	 */
	@BindView(click = true, id = R.id.register_identify_get)
	private TextView identifyGet;

	@BindView(id = R.id.register_identify_code)
	private EditText identifyCode;

	@BindView(click=true,id=R.id.register_Btn)
	private Button registerBtn;

	/**
	 * Row containers whose background switches between bg_topsearch and bg_topsearch_red to mark a
	 * field as fine or in error.
	 */
	@BindView(id=R.id.relative_user_telephone,click=false)
	private RelativeLayout relative_user_telephone;
	@BindView(id=R.id.relative_user_password,click=false)
	private RelativeLayout relative_user_password;
	@BindView(id=R.id.relative_user_password_confirm,click=false)
	private RelativeLayout relative_user_password_confirm;
	@BindView(id=R.id.relative_user_captcha_code,click=false)
	private RelativeLayout relative_user_captcha_code;
	@BindView(id=R.id.relative_user_identify_code,click=false)
	private RelativeLayout relative_user_identify_code;


	/**
	 * Single reused toast for inline validation messages; showMsg creates a separate long toast
	 * instead.
	 */
	private ToastShow toast;
	private GestureDetector mGesture;
	/**
	 * Set in initWidget and null before it, so the methods that read resources through it need
	 * initWidget to have run.
	 */
	private UserFindPasswordActivity self;

	/**
	 * Created with the activity and holding only a weak reference, so pending countdown messages
	 * do not keep a destroyed activity alive; onDestroy also removes them.
	 */
	private final UserFindPasswordActivity.RegisterHandler UIHandler = new UserFindPasswordActivity.RegisterHandler(this);

	//短信验证码倒计时
	private static class RegisterHandler extends Handler {
		private final WeakReference<UserFindPasswordActivity> mActivity;

		public RegisterHandler(UserFindPasswordActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has been collected are dropped.
			UserFindPasswordActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
					case 0:
						// arg1 carries the seconds left; 0 ends the countdown and unlocks the send
						// button, the phone field and its clear button.
						if (msg.arg1 == 0) {
							activity.identifyGet.setText(activity.getResources().getString(R.string.register_sms_label_un));
							activity.identifyGet.setTextColor(activity.getResources().getColor(R.color.title_red));
							activity.identifyGet.setEnabled(true);
							activity.userTelephone.setEnabled(true);
							activity.telephoneClear.setEnabled(true);
						} else {
							// The label resource is expected to contain "60", which is replaced by
							// the remaining seconds; the phone field stays locked so the number
							// cannot change during the wait.
							String text = activity.getResources().getString(R.string.register_sms_label);
							activity.identifyGet.setText(text.replace("60",String.valueOf(msg.arg1)));
							activity.identifyGet.setTextColor(activity.getResources().getColor(R.color.gray));
							activity.identifyGet.setEnabled(false);
							activity.userTelephone.setEnabled(false);
							activity.telephoneClear.setEnabled(false);
							// Each tick posts a fresh message with one second less, so starting
							// from 59 the button shows 59, 58 … 1 and unlocks about 59 seconds
							// after the first message.
							Message msg2 = new Message();
							msg2.what = msg.what;
							msg2.arg1 = msg.arg1 - 1;
							activity.UIHandler.sendMessageDelayed(msg2, 1000);
						}
						break;
				}
			}
		}
	}

	/**
	 * Set by startProgressDialog from the progress image background, so stopProgressDialog can
	 * stop the same animation.
	 */
	private AnimationDrawable animationDrawable;
	private ImageView img_progress;
	private Dialog progressDialog=null;
	private UserLogicNew userLogicNew=null;

	/**
	 * Holds the string returned by a successful SMS request.
	 */
	private String phoneCode="";
	/**
	 * Encoded captcha from the last GET_IMAGE_CODE result, turned into a bitmap by createImage.
	 */
	private String imageCheckCode="";
	/**
	 * Fixed value sent as deviceToken with every SMS request.
	 */
	private String deviceToken="android_oyh";
	/**
	 * True while the phone number is malformed, failed its server check, or the server answered
	 * "0". While it is set, typing in the password, captcha and SMS fields is cleared.
	 */
	private boolean registFlag = false;
	/**
	 * True only after a focus loss found both password fields equal; the captcha field refuses
	 * input until then.
	 */
	private boolean secondFlag = false;
	/**
	 * The last number sent for checking. Leaving the field with the same number again sends no new
	 * request unless the number was malformed or the last check failed, so registFlag keeps its
	 * last value.
	 */
	private String oldPhoneNumeber = "";

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	protected void setContent() {
		// On API 19 and later the status bar is made translucent, which is why initStatusBar later
		// reveals paddingView.
		setContentView(R.layout.user_forget_password);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
	}

	/**
	 * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit in the window attributes and applies
	 * them; other flags are untouched.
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

	/**
	 * Builds the non-cancelable loading dialog, a UserLogicNew with this activity as its delegate,
	 * and the toast helper.
	 */
	@Override
	protected void initWidget() {
		super.initWidget();

		self=this;
		mGesture = new GestureDetector(this, new GestureListener());

		progressDialog =  new Dialog(self, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		progressDialog.setCancelable(false);
		img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);

		userLogicNew=new UserLogicNew();
		userLogicNew.setDelegate(self);
		toast=new ToastShow(this);

	}

	/**
	 * Reserves room under the translucent status bar; below KitKat, paddingView keeps whatever
	 * visibility the layout gives it.
	 */
	private void initStatusBar(){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}

	/**
	 * Looks up the platform dimen status_bar_height by name and returns its pixel size, or 0 when
	 * the identifier is not found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = self.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void initData() {
		super.initData();

		userTelephone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear button only while there is text, and returns the row to its
				// normal background as soon as typing resumes after an error.
				if (s.length() > 0) {
					telephoneClear.setVisibility(View.VISIBLE);
					relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch);
				} else {
					telephoneClear.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		//校验手机号有效性
		userTelephone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs when focus leaves the phone field. A 1 followed by exactly ten
				// digits passes; ten digits in all, or a leading 2, fails, marks the row red and
				// sets registFlag.
				if (!hasFocus) {
					String userInputNumber = userTelephone.getText().toString().trim();
					String numberRegular = "[1]\\d{10}";
					if (!userInputNumber.matches(numberRegular)) {
						String message = getResources().getString(R.string.login_number_error);
						toast.toastShow(message);
						relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
						registFlag = true;
						oldPhoneNumeber = "";

					} else {
						// The server answer arrives in launchData under
						// USER_PHONE_NUMBER_CHECK_ACTION.LOADDATA, which dismisses the dialog
						// started here and sets registFlag from the result.
						if(!oldPhoneNumeber.equals(userInputNumber)) {
							oldPhoneNumeber = userInputNumber;
							startProgressDialog();
							Map<String, String> params = new HashMap<String, String>();
							params.put("phone_number", userInputNumber);
							userLogicNew.doPhoneNumberCheck(params);
						}
					}
				}
			}
		});

		initStatusBar();
		// Requests the first captcha image as soon as the screen opens.
		iniSendCheckImageCode();
		initInputControl();
	}

	private void initInputControl(){

		inputPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the text from inside this callback re-enters it with an empty string,
				// which the length check ignores, so the clear does not loop.
				if (s.length() > 0) {
					// A blocked phone number rejects any password input.
					if(registFlag){
						String message = getResources().getString(R.string.login_number_error3);
						toast.toastShow(message);
						inputPassword.setText("");
					}else {
						String userInputNumber = userTelephone.getText().toString().trim();
						if (StringUtils.isEmpty(userInputNumber)) {
							inputPassword.setText("");
							relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
							toast.toastShow(getResources().getString(R.string.register_telephone_hint2));
						} else {
							relative_user_password.setBackgroundResource(R.drawable.bg_topsearch);
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) { }
		});

		inputPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String password = inputPassword.getText().toString();
					String secondPassword = inputSecondPassword.getText().toString();
					// The comparison runs only once the confirmation has text, so leaving this
					// field before the second one is filled changes neither secondFlag nor the
					// backgrounds.
					if (!StringUtils.isEmpty(secondPassword)) {
						if (!StringUtils.equals(password, secondPassword)) {
							String msg = self.getResources().getString(R.string.register_msg_password_check_fail);
							toast.toastShow(msg);
							relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
							relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch_red);
							secondFlag = false;
						} else {
							// restoreBgColor resets every row to normal but keeps the phone row
							// red while registFlag is set.
							restoreBgColor();
							secondFlag = true;
						}
					}
				}
			}
		});

		inputSecondPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					if(registFlag){
						String message = getResources().getString(R.string.login_number_error3);
						toast.toastShow(message);
						inputSecondPassword.setText("");
					}else {
						// Unlike the password watcher, the phone check and the password check here
						// are independent, so both can fire on one keystroke; the shared toast
						// then shows the last message.
						String userInputNumber = userTelephone.getText().toString().trim();
						if (StringUtils.isEmpty(userInputNumber)) {
							inputSecondPassword.setText("");
							relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
							toast.toastShow(getResources().getString(R.string.register_telephone_hint2));
						}

						String password = inputPassword.getText().toString().trim();
						if (StringUtils.isEmpty(password)) {
							inputSecondPassword.setText("");
							relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
							toast.toastShow(getResources().getString(R.string.register_password_hint2));
						}
					}

				}
			}

			@Override
			public void afterTextChanged(Editable s) { }
		});

		inputSecondPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String password = inputPassword.getText().toString();
					String secondPassword = inputSecondPassword.getText().toString();
					// Here the comparison runs even when the confirmation is empty. Two empty
					// fields count as equal and set secondFlag true, while an empty confirmation
					// under a typed password sets it false.
					if (!StringUtils.equals(password, secondPassword)) {
						String msg = self.getResources().getString(R.string.register_msg_password_check_fail);
						toast.toastShow(msg);
						relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
						relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch_red);
						secondFlag = false;
					}else {
						restoreBgColor();
						secondFlag = true;
					}
				}
			}
		});

		register_captcha_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					// Checks run in this order: blocked number, password mismatch by secondFlag,
					// then an empty phone, password or confirmation. The first failing check
					// clears the field and shows its message.
					if(registFlag){
						String message = getResources().getString(R.string.login_number_error3);
						toast.toastShow(message);
						register_captcha_code.setText("");
					}else {

						if(!secondFlag){
							String message =getResources().getString(R.string.register_msg_password_check_fail);
							toast.toastShow(message);
							register_captcha_code.setText("");
						}else {
							String userInputNumber = userTelephone.getText().toString().trim();
							if (StringUtils.isEmpty(userInputNumber)) {
								register_captcha_code.setText("");
								relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
								toast.toastShow(getResources().getString(R.string.register_telephone_hint2));
							} else {

								String password = inputPassword.getText().toString().trim();
								if (StringUtils.isEmpty(password)) {
									register_captcha_code.setText("");
									relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
									toast.toastShow(getResources().getString(R.string.register_password_hint2));
								} else {
									String password_second = inputSecondPassword.getText().toString().trim();
									if (StringUtils.isEmpty(password_second)) {
										register_captcha_code.setText("");
										relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch_red);
										toast.toastShow(getResources().getString(R.string.register_password_hint3));
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) { }
		});

		identifyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					// Same gating as the captcha field except that secondFlag is not consulted,
					// and the empty-phone check does not stop the password checks after it.
					if(registFlag){
						String message = getResources().getString(R.string.login_number_error3);
						toast.toastShow(message);
						identifyCode.setText("");
					}else {
						String userInputNumber = userTelephone.getText().toString().trim();
						if (StringUtils.isEmpty(userInputNumber)) {
							identifyCode.setText("");
							relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
							toast.toastShow(getResources().getString(R.string.register_telephone_hint2));
						}

						String password = inputPassword.getText().toString().trim();
						if (StringUtils.isEmpty(password)) {
							identifyCode.setText("");
							relative_user_password.setBackgroundResource(R.drawable.bg_topsearch_red);
							toast.toastShow(getResources().getString(R.string.register_password_hint2));
						} else {
							String password_second = inputSecondPassword.getText().toString().trim();
							if (StringUtils.isEmpty(password_second)) {
								identifyCode.setText("");
								relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch_red);
								toast.toastShow(getResources().getString(R.string.register_password_hint3));
							}
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Used after a password match to reset every row's background; the phone row stays red while
	 * registFlag holds.
	 */
	private void restoreBgColor(){
		if(registFlag){
			relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
		}else {
			relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch);
		}
		relative_user_password.setBackgroundResource(R.drawable.bg_topsearch);
		relative_user_password_confirm.setBackgroundResource(R.drawable.bg_topsearch);
		relative_user_captcha_code.setBackgroundResource(R.drawable.bg_topsearch);
		relative_user_identify_code.setBackgroundResource(R.drawable.bg_topsearch);
	}

	/**
	 * Shows the loading dialog and asks for a new captcha tied to this device's machine id;
	 * launchData's GET_IMAGE_CODE branch dismisses the dialog and draws the image.
	 */
	private void iniSendCheckImageCode(){
		startProgressDialog();
		Map<String, String> params1 = new HashMap<String, String>();
		params1.put(Constant.KEY_UDID, CommonUtil.getMachineId(self));
		userLogicNew.getImageCheckCode(params1);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		Map<String, String> params;

		switch(v.getId()){
			//返回
			case R.id.backBtn:
				Log.d(getLocalClassName(), "backBtn click");
				onBackPressed();
				break;
			case R.id.telephone_clear:
				// If the phone field had focus, dropping it runs the focus listener, which flags
				// the now empty number as malformed.
				userTelephone.getText().clear();
				userTelephone.clearFocus();
				HideSoftKeyboard();
				break;
			//点击密码锁的图标
			case R.id.register_password_visible:
				// Toggles by comparing the exact input type: only the hidden-password type
				// switches to visible, and any other type is switched back to hidden.
				if (inputPassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
					inputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
					registerPasswordVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_disable_gray));
				} else {
					inputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					registerPasswordVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_gray));
				}
				// Puts the cursor at the end of the text after the input type change.
				inputPassword.setSelection(inputPassword.length());
				break;
			case R.id.register_confirm_visible:
				if (inputSecondPassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
					inputSecondPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
					registerConfirmVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_disable_gray));
				} else {
					inputSecondPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					registerConfirmVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_gray));
				}

				inputSecondPassword.setSelection(inputSecondPassword.length());
				break;
			case R.id.checkcode_image:
				iniSendCheckImageCode();
				break;
			//获取短信验证码
			case R.id.register_identify_get:
				//验证图形验证码非空性
				String captcha=register_captcha_code.getText().toString();
				// The SMS request needs the typed captcha. Checks stop at the first failure and
				// show a long toast.
				if(StringUtils.isEmpty(captcha)){
					String msg=self.getResources().getString(R.string.register_identify_no_captcha);
					showMsg(msg);
					break;
				}

				//验证手机号码非空性
				String telephoneIdentify=userTelephone.getText().toString();
				if(StringUtils.isEmpty(telephoneIdentify)){
					String msg=self.getResources().getString(R.string.register_telephone_null);
					showMsg(msg);
					break;

				}else{
					//校验手机号有效性
					String numberRegular = "[1]\\d{10}";
					if (!telephoneIdentify.matches(numberRegular)) {
						String message = getResources().getString(R.string.login_number_error);
						showMsg(message);
						break;
					}
				}

				//发送手机验证码
				params = new HashMap<String, String>();
				// No loading dialog is shown for this request. The reply arrives under
				// USER_REGISTER_ACTION.GET_USER_IDENTIFY and starts the countdown there.
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(self));
				params.put("phoneNumber", telephoneIdentify);
				params.put("deviceToken", deviceToken);
				params.put("checkCode", captcha);
				params.put("smsType", "passwordModified");
				userLogicNew.getIdentifyCode(params);
				break;
			//重置密码
			case R.id.register_Btn:
				//检查数据的合法性
				String telephone=userTelephone.getText().toString();
				// Passwords are compared as typed here, as in the focus handlers.
				String password=inputPassword.getText().toString();
				String secondPassword= inputSecondPassword.getText().toString();
				String code=identifyCode.getText().toString();
				String msg;

				// All four fields must be non-empty; the captcha field is not part of this check.
				if(StringUtils.isEmpty(password) || StringUtils.isEmpty(secondPassword) ||  StringUtils.isEmpty(telephone) ||  StringUtils.isEmpty(code)){
					msg=self.getResources().getString(R.string.forget_password_check_fail_msg);
					showMsg(msg);
					break;
				}

				//校验手机号有效性
				String numberRegular = "[1]\\d{10}";
				if (!telephone.matches(numberRegular)) {
					String message = getResources().getString(R.string.login_number_error);
					showMsg(message);
					break;
				}

				if (!StringUtils.equals(password, secondPassword)) {
					msg=self.getResources().getString(R.string.register_msg_password_check_fail);
					showMsg(msg);
					break;
				}

                // The reply arrives in launchData under USER_PASSWORD_ACTION.GET_USER_IDENTIFY,
                // and each branch there dismisses this dialog.
                startProgressDialog();
                params = new HashMap<String, String>();
                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(self));
                params.put(Constant.KEY_PASSWORD, password);
                params.put("phone_number", telephone);
                params.put("code", code);
                userLogicNew.doFindPasswordNew(params);
				break;
		}
	}

	/**
	 * Hides the soft keyboard for whichever view has focus; it does nothing if no view has focus
	 * or the focused view has no window token.
	 */
	public void HideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) aty
				.getSystemService(INPUT_METHOD_SERVICE);// 隐藏软键盘
		if (imm != null)
		{
			View localView = aty.getCurrentFocus();
			if (localView != null && localView.getWindowToken() != null)
			{
				IBinder windowToken = localView.getWindowToken();
				imm.hideSoftInputFromWindow(windowToken, 0);
			}
		}
	}

	/**
	 * Routes each result by comparing external by identity against the action constants; a result
	 * for any other action is ignored.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void launchData(Object result, Object external, Object record) {

		if(external == UserLogicNew.USER_REGISTER_ACTION.GET_USER_IDENTIFY){
			if(result==null){
				String msg=self.getResources().getString(R.string.register_get_identify_fail);
				showMsg(msg);
			}else{
				phoneCode=(String) result;
				// The countdown starts only when the network is reachable, but a new captcha image
				// is requested either way.
				if( NetworkUtils.isNetworkAvailable(aty)){
					Message msg=new Message();
					msg.what=0;
					msg.arg1=59;
					UIHandler.sendMessage(msg);
				}
				iniSendCheckImageCode();
			}
		}else if(external == UserLogicNew.USER_PASSWORD_ACTION.GET_USER_IDENTIFY){
			if(result==null){
				stopProgressDialog();
				String msg=self.getResources().getString(R.string.forget_password_fail);
				showMsg(msg);
			}else{
				// Success is signalled by code "0" in the returned map; any other code shows the
				// map's msg text.
				Map<String,String> data=(Map<String,String>) result;
				String code=data.get(Constant.KEY_CODE);
				String msg=data.get(Constant.KEY_MSG);
				if("0".equals(code)){
					msg=self.getResources().getString(R.string.forget_password_success);
					toast.toastShow(msg);
					Map<String,Object> attributes=new HashMap<String,Object>();
					attributes.put("USER_PHONENUMBER", userTelephone.getText().toString());
					// Reports a custom PASSWORD_FIND event carrying the phone number before the
					// screen closes.
					NeuService.eventCustom("PASSWORD_FIND",attributes);
					stopProgressDialog();
					onBackPressed();
				}else{
					stopProgressDialog();
					showMsg(msg);
				}
			}
		}else if(external == UserLogicNew.USER_REGISTER_ACTION.GET_IMAGE_CODE){
			stopProgressDialog();
			if(result==null){
				String msg=self.getResources().getString(R.string.register_get_identify_fail);
				showMsg(msg);
			}else{
				imageCheckCode=(String) result;
				createImage();
			}
		}else if(external == UserLogicNew.USER_PHONE_NUMBER_CHECK_ACTION.LOADDATA){
			stopProgressDialog();
			if(result==null){
				String msg=self.getResources().getString(R.string.register_msg_check_phone_fail);
				showMsg(msg);
			}else{
				String flag=(String)result;
				// A result of "0" marks the number as blocked by setting registFlag; any other
				// string clears the block and restores the row.
				if("0".equals(flag)){
					String msg=self.getResources().getString(R.string.register_telephone_hint5);
					showMsg(msg);
					relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
					registFlag = true;
				}else{
					String msg=self.getResources().getString(R.string.register_msg_check_phone_success);
					showMsg(msg);
					relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch);
					registFlag = false;
				}
			}
		}
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		stopProgressDialog();
		String msg;
		// A failed phone check blocks the number and forgets it, so the next focus loss sends the
		// check again, even for the same number.
		if(external== UserLogicNew.USER_PHONE_NUMBER_CHECK_ACTION.LOADDATA){
			relative_user_telephone.setBackgroundResource(R.drawable.bg_topsearch_red);
			registFlag = true;
			oldPhoneNumeber = "";
		}
		// Error code -2 shows the generic network-failure message; any other code shows the
		// error's own message.
		if(Integer.parseInt(String.valueOf(error.getErrorCode()))==-2){
			msg=self.getResources().getString(R.string.common_msg_network_fail);
		}else{
			msg=String.valueOf(error.getErrorMsg());
		}
		showMsg(msg);
	}

	/**
	 * Decodes the captcha string with ImgHelper into bytes and then a bitmap. An empty string
	 * skips drawing, and an IOException is printed and leaves the previous image in place.
	 */
	private void createImage(){
		if(!StringUtils.isEmpty(imageCheckCode)){
			Bitmap bitmap;
			try {
				bitmap = ImgHelper.bytes2Bimap(ImgHelper.decode(imageCheckCode));
				checkcode_image.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logs the message as a warning and shows it in a new long toast, unlike toast.toastShow,
	 * which reuses one short toast.
	 */
	private void showMsg(String msg){
		Log.w(TAG, msg);
		Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();

	}

	/**
	 * Shows the dialog and starts the animation set as the background of its progress image,
	 * keeping a reference so stopProgressDialog can stop it.
	 */
	private void startProgressDialog(){
		progressDialog.show();
		if (img_progress != null) {
			// 开启动画
			animationDrawable = ((AnimationDrawable) img_progress.getBackground());
			animationDrawable.start();
		}
	}

	/**
	 * Stops the animation only if one was started and is still running, then dismisses the dialog.
	 */
	private void stopProgressDialog(){
		if (animationDrawable != null) {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
		progressDialog.dismiss();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector first, but its result is ignored, so views
		// still receive the event normally.
		mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Treats a rightward fling as back. The horizontal travel must exceed min, which is 60 dp
	 * converted to pixels, be larger than the vertical travel, and have a speed above 200 px/s.
	 * With min at 120 px, a swipe 150 px right and 40 px down at 500 px/s qualifies; a leftward
	 * swipe never does.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		int min = CommonUtil.Dp2Px(UserFindPasswordActivity.this.aty, 60);

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			if (e2.getX() - e1.getX() > min
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())
					&& Math.abs(velocityX) > 200) {
				UserFindPasswordActivity.this.onBackPressed();
			}
			// Returns false, so the fling is not reported as consumed.
			return false;
		}
	}

	/**
	 * Keeps one Toast and only changes its text, so rapid validation messages replace each other
	 * instead of queuing.
	 */
	class ToastShow {
		private Context context;
		private Toast toast = null;

		public  ToastShow(Context context) {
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
	public void onDestroy(){
		// Removes pending countdown ticks so the self-reposting chain stops with the activity.
		UIHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. Every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

}
