/*
 * Runs the login screen: the login button is enabled only when both fields hold text, the phone
 * number is checked, and either phone and password or third-party OAuth identifiers go to
 * UserLogicNew.doLogin. Replies come back asynchronously through launchData, told apart by the
 * action passed as external. A successful LOGIN registers a push tag and requests user info with
 * the returned token. GET_USER_INFO saves the user, broadcasts ACTION_LOGIN_SUCCESS and leaves the
 * screen. The fields token, shopToken and phoneNumber carry data between those two callbacks, one
 * progress dialog stays up across both requests, and any failure stops it and shows a toast.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.IBinder;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.TabActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.jpush.TagAliasOperatorHelper;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * @ClassName: LoginActivity
 * @Description: 登录Activity
 */
public class LoginActivity extends KJFragmentActivity implements View.OnClickListener, IListLaunchNew {

    /**
     * @Fields SUCCESS_CODE : 成功代码
     */
    private static String SUCCESS_CODE = "0";

    /**
     * Used only as the log tag in showMsg.
     */
    private String TAG = LoginActivity.class.getName();

    /**
     * Assigned in initWidget and read by getStatusBarHeight, showMsg and the login paths, so those
     * must run only after initWidget.
     */
    private LoginActivity self;

    /**
     * @Fields userTelephone : 用户输入框
     */
    @BindView(click = true, id = R.id.user_telephone)
    private EditText userTelephone;

    /**
     * @Fields inputPassword : 编辑密码框
     */
    @BindView(click = true, id = R.id.inputPassword)
    private EditText inputPassword;

    /**
     * @Fields loginBtn : 登录按钮
     */
    @BindView(click = true, id = R.id.loginBtn)
    private Button loginBtn;

    /**
     * @Fields registerBtn : "注册"按钮
     */
    @BindView(click = true, id = R.id.registerBtn)
    private Button registerBtn;

    /**
     * @Fields userLogicNew : 用户业务逻辑
     */
    private UserLogicNew userLogicNew = null;

    /**
     * @Fields backBtn : 返回按钮
     */
    @BindView(click = true, id = R.id.backBtn)
    private ImageView backBtn;

    /**
     * @Fields loginPasswordVisible : 密码显示按钮
     */
    @BindView(click = true, id = R.id.login_password_visible_btn)
    private ImageButton loginPasswordVisible;

    /**
     * @Fields telephoneClear : 手机号码清除按钮
     */
    @BindView(click = true, id = R.id.telephone_clear)
    private ImageButton telephoneClear;

    /**
     * Taps are handled by the forget_password case in widgetClick, which opens
     * UserFindPasswordActivity.
     */
    @BindView(click = true, id = R.id.forget_password)
    private TextView forgetPassword;


    /**
     * Starts OAuth with the WEIXIN platform from widgetClick.
     */
    @BindView(click = true, id = R.id.weixin)
    private ImageView weixin;

    /**
     * Starts OAuth with the QQ platform from widgetClick.
     */
    @BindView(click = true, id = R.id.qq)
    private ImageView qq;

    /**
     * Spacer sized to the status bar height by initStatusBar; click = false, so widgetClick never
     * sees it.
     */
    @BindView(click = false, id = R.id.paddingView)
    private View paddingView;

    /**
     * Obtained in initWidget; it runs both OAuth steps and needs the results forwarded in
     * onActivityResult.
     */
    private UMShareAPI mShareAPI = null;

    /**
     * Built in initWidget, shown by startProgressDialog and dismissed by stopProgressDialog;
     * animationDrawable is the spinner taken from img_progress.
     */
    private Dialog progressDialog;
    private ImageView img_progress;
    private AnimationDrawable animationDrawable;

    private String token = "";// 用户个人信息token
    private String shopToken = "";// 门店获取信息token
    private String phoneNumber = "";//手机号码

    /**
     * These three keep the values of the latest third-party attempt, so the code "11001" branch of
     * launchData can pass them to RegisterActivity.
     */
    private String openId = "";//第三方openId
    private String unionid = "";//第三方unionId
    private String vendor = "";//登录方式

    private String snsWeiXinName = "";
    private String snsQQName = "";

    private GestureDetector mGesture;

    /**
     * Left empty: this screen switches no fragments.
     */
    @Override
    protected void changeFragment(BaseFragment targetFragment) {

    }

    /**
     * Sets the layout and, from API 19 on, makes the status bar translucent; initStatusBar later
     * pads the content to match.
     */
    @Override
    protected void setContent() {
        setContentView(R.layout.login_main);

        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
    }

    /**
     * Sets or clears the FLAG_TRANSLUCENT_STATUS bit in the window flags without touching other
     * bits (OR to set, AND with the complement to clear), then writes the attributes back so the
     * change takes effect.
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
     * @see org.kymjs.aframe.ui.activity.KJFragmentActivity#initWidget()
     */
    @Override
    protected void initWidget() {
        super.initWidget();
        self = this;

        // Fed by dispatchTouchEvent with every touch so a right swipe can close the screen.
        mGesture = new GestureDetector(this, new GestureListener());

        //构建Dialog
        progressDialog = new Dialog(self, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        // Not cancelable, so the dialog stays up until a callback calls stopProgressDialog.
        progressDialog.setCancelable(false);
        // May be null if the layout has no such view; startProgressDialog checks for that before
        // animating.
        img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);

        userLogicNew = new UserLogicNew();
        // Registers this activity so login and user-info results arrive in launchData or
        // launchDataError.
        userLogicNew.setDelegate(self);

        mShareAPI = UMShareAPI.get(this);
    }

    /**
     * Only on API 19+, where setContent made the status bar translucent, the spacer is shown and
     * given the bar's height so content does not sit under it.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            params.height = getStatusBarHeight();
        }
    }

    /**
     * Looks up the system dimen "status_bar_height" by name and returns its pixel size, or 0 if
     * the resource id is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = self.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * @see org.kymjs.aframe.ui.activity.KJFragmentActivity#initData()
     */
    @Override
    protected void initData() {
        super.initData();

        // Both watchers apply the same rule, so editing either field re-checks whether the login
        // button can be enabled.
        userTelephone.addTextChangedListener(new NameTextWatcher());
        inputPassword.addTextChangedListener(new PasswordTextWatcher());

        // Shows the clear button only while the phone field has text; INVISIBLE keeps its layout
        // space when empty.
        userTelephone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    telephoneClear.setVisibility(View.VISIBLE);
                } else {
                    telephoneClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Watchers fire only on edits, so the button starts disabled until both fields receive
        // text.
        loginBtn.setEnabled(false);

        initStatusBar();

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.backBtn://返回按钮
                Log.d(getLocalClassName(), "backBtn click");
                // The back button jumps to TabActivity rather than returning to the previous
                // screen.
                ActivityUtils.skipActivity(this, TabActivity.class);
                break;
            //清空用户名
            case R.id.telephone_clear:
                userTelephone.getText().clear();
                userTelephone.clearFocus();
                // Clearing focus and hiding the keyboard leaves the empty field idle.
                HideSoftKeyboard();
                break;
            //密码可见状态的转换
            case R.id.login_password_visible_btn://密码可见按钮
                // Exact match on TYPE_CLASS_TEXT + TYPE_TEXT_VARIATION_PASSWORD; any other input
                // type value, including one with extra flags, falls into the else branch and
                // becomes a hidden password.
                if (inputPassword.getInputType() == (InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    inputPassword.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    loginPasswordVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_disable_gray));
                } else {
                    inputPassword.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    loginPasswordVisible.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_gray));
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                inputPassword.setSelection(inputPassword.length());
                break;
            //忘记密码按钮跳转到重置密码页面
            case R.id.forget_password:
                ActivityUtils.skipActivity(aty, UserFindPasswordActivity.class);
                break;
            case R.id.loginBtn://登录按钮
                String telephone = userTelephone.getText().toString();
                String password = inputPassword.getText().toString();
                // Empty phone or password stops here with a toast and no request.
                if (StringUtils.isEmpty(telephone)
                        || StringUtils.isEmpty(password)) {
                    String msg = self.getResources().getString(R.string.login_msg_check_fail);
                    showMsg(msg);
                    return;
                }

                //验证手机号码输入是否正确
                String telephoneRegular = "[1]\\d{10}";//正则表达式
                // The pattern needs exactly 11 digits starting with 1, for example "12345678901"
                // passes while "1234567890" (10 digits) or "22345678901" fail.
                if (!telephone.matches(telephoneRegular)) {
                    String message = getResources().getString(R.string.login_number_error);
                    showMsg(message);
                    return;
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(self));
                params.put("phone_number", telephone);
                params.put(Constant.KEY_PASSWORD, password);

                // The dialog is shown before the request and dismissed only in launchData or
                // launchDataError.
                startProgressDialog();
                userLogicNew.doLogin(params);

                break;
            case R.id.registerBtn://注册按钮
                // Request code 0 is shared with the phone-bind registration; onActivityResult
                // closes this screen when either returns RESULT_OK.
                ActivityUtils.skipActivityForResult(aty, RegisterActivity.class, 0);
                Log.d(getLocalClassName(), "registerBtn click");

                break;
            case R.id.weixin:
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.qq:
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener );
                break;
        }
    }

    public void HideSoftKeyboard() {
        if (aty != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) aty.getSystemService(
                    INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                View localView = aty.getCurrentFocus();
                if (localView != null) {
                    if (localView.getWindowToken() != null) {
                        IBinder windowToken = localView.getWindowToken();
                        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                    }
                }
            }
        }
    }

    /**
     * Handles the first OAuth step; on success it asks for the platform's user info, and error or
     * cancel only show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(LoginActivity.this, aty.getResources().getString(R.string.um_wx_oauth_finish), Toast.LENGTH_SHORT).show();
            mShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthSelfListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginActivity.this, aty.getResources().getString(R.string.um_wx_oauth_error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, aty.getResources().getString(R.string.um_wx_oauth_cancel), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives the platform user info and starts a third-party login; error and cancel do nothing,
     * leaving no dialog shown.
     */
    private UMAuthListener umAuthSelfListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            if (data != null) {
                Map<String, String> params = new HashMap<String, String>();
                // vendor becomes "1" for WEIXIN and "3" for QQ; for any other platform it keeps
                // its previous value.
                if (platform==SHARE_MEDIA.WEIXIN) {
                    vendor = "1";
                }
                else if(platform==SHARE_MEDIA.QQ){
                    vendor = "3";
                }

                openId = data.get("openid").toString();
                unionid = data.get("unionid").toString();


                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(self));
                params.put("vendor", vendor);
                params.put("openId", openId);
                params.put("unionId", unionid);

                startProgressDialog();
                // Same doLogin as the phone login, so the reply is handled by the LOGIN branch of
                // launchData.
                userLogicNew.doLogin(params);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the OAuth library, which needs them to finish its authorization
        // flow.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

        // A registration opened with request code 0 that returns RESULT_OK means the user is done,
        // so this screen closes.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * 业务回调接口实现方法
     *
     * @param result   接口返回值
     * @param external 需要传递值（类似于flag）
     * @param record   需要传递值（类似于flag）
     */
    @SuppressWarnings("unchecked")
    @Override
    public void launchData(Object result, Object external, Object record) {

        // external is compared by reference with the enum constants, which works because each enum
        // constant is a single instance.
        if (external == UserLogicNew.USER_LOGIC_ACTION.LOGIN) {// 登录回调
            if (result == null) {
                stopProgressDialog();
                String msg = self.getResources().getString(R.string.login_msg_login_fail);
                showMsg(msg);
            } else {
                Map<String, String> data = (Map<String, String>) result;
                String code = data.get(Constant.KEY_CODE);
                String msg = data.get(Constant.KEY_MSG);

                // Stored before the code is checked; the GET_USER_INFO branch later reads these
                // fields.
                token = data.get("token");
                shopToken = data.get("shopToken");
                phoneNumber = data.get("phone_number");

                if (StringUtils.equals(code, SUCCESS_CODE)) {

                    String tag = data.get("tags");
                    Constant.JGTAG = tag;
                    // Constant.JGTAG is set even when the tag is empty, but setTags is called only
                    // for a non-empty tag.
                    Set<String> tags = new HashSet<>();
                    tags.add(tag);

                    if (!TextUtils.isEmpty(tag)) {
                        JPushInterface.setTags(self, TagAliasOperatorHelper.sequence, tags);
                    }

                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constant.KEY_UDID, CommonUtil.getMachineId(self));
                    params.put("phone_number", phoneNumber);
                    params.put("token", token);

                    // The dialog stays up here; it is dismissed when the user-info reply reaches
                    // the GET_USER_INFO branch.
                    userLogicNew.doGetUserInfoFromNet(params);
                }
                else if (StringUtils.equals(code, "11001")) {
                    stopProgressDialog();
                    Intent intent = new Intent(this, RegisterActivity.class);
                    intent.putExtra("isPhoneBind", true);
                    intent.putExtra("openId", openId);
                    intent.putExtra("unionid", unionid);
                    intent.putExtra("vendor", vendor);
                    intent.putExtra("snsWeiXinName", snsWeiXinName);
                    intent.putExtra("snsQQName", snsQQName);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                else {
                    stopProgressDialog();
                    showMsg(msg);
                }
            }
        } else if (external == UserLogicNew.USER_LOGIC_ACTION.GET_USER_INFO) {// 获取用户信息回调
            if (result == null) {
                stopProgressDialog();
                String msg = self.getResources().getString(R.string.login_msg_userinfo_fail);
                showMsg(msg);
            } else {
                UserEntity user = (UserEntity) result;
                user.setTelephone(phoneNumber);
                // The password is read from the input field at this moment; after a third-party
                // login it is whatever the field holds, possibly empty.
                user.setPassword(inputPassword.getText().toString());
                user.setToken(token);
                user.setShopToken(shopToken);

                // Saves the user with the token, shopToken and phone number from the LOGIN reply.
                UserLogicNew.saveUserLoginStatus(self, user);

                if (user != null)
                    NeuService.setAccount("USER" + user.getUserId(), false);
                stopProgressDialog();
                Intent intent = new Intent(Constant.ACTION_LOGIN_SUCCESS);
                // A newsid extra given to this screen is passed along in the success broadcast.
                String newsId = getIntent().getStringExtra("newsid");
                if (StringUtils.isNotEmpty(newsId))
                    intent.putExtra("newsid", newsId);
                sendBroadcast(intent);

                // After the broadcast the screen closes through the normal back path.
                onBackPressed();

            }
        }
    }

    /**
     * 业务回调错误
     *
     * @param error    错误信息
     * @param external 需要传递值（类似于flag）
     */
    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        stopProgressDialog();

        String msg;
        // -2 表示网络错误
        if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
            msg = self.getResources().getString(R.string.common_msg_network_fail);

        } else {
            msg = String.valueOf(error.getErrorMsg());
        }

        showMsg(msg);
    }

    private void showMsg(String msg) {

        Log.w(TAG, msg);
        // Also logged as a warning so failures appear in logcat.
        Toast.makeText(self, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * @Title: startProgressDialog
     * @Description: 启动进度条
     */
    private void startProgressDialog() {

        progressDialog.show();

        if (img_progress != null) {
            // Each show reads the current background and starts it, so the animation restarts from
            // the first frame.
            animationDrawable = (AnimationDrawable) img_progress.getBackground();
            animationDrawable.start();
        }

    }

    /**
     * @Title: stopProgressDialog
     * @Description: 停止滚动条
     */
    private void stopProgressDialog() {

        // Stops only a running animation; the dialog is dismissed in any case.
        if (animationDrawable != null
                && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }

        progressDialog.dismiss();
    }

    /**
     * 密码输入监听类
     */
    class PasswordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads both fields rather than s, so the check is correct no matter which field
            // changed.
            String strName = userTelephone.getText().toString();
            String strPassword = inputPassword.getText().toString();
            if ((strName == null || strName.isEmpty()) || (strPassword == null || strPassword.isEmpty())) {
                loginBtn.setEnabled(false);
                loginBtn.setBackgroundResource(R.drawable.round_button_gray);
            } else {
                loginBtn.setEnabled(true);
                loginBtn.setBackgroundResource(R.drawable.round_button_yellow);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 用户名输入监听类
     */
    class NameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same rule as PasswordTextWatcher: both fields non-empty enables the button and turns
            // it yellow, otherwise it is disabled and gray.
            String strName = userTelephone.getText().toString();
            String strPassword = inputPassword.getText().toString();
            if ((strName == null || strName.isEmpty()) || (strPassword == null || strPassword.isEmpty())) {
                loginBtn.setEnabled(false);
                loginBtn.setBackgroundResource(R.drawable.round_button_gray);
            } else {
                loginBtn.setEnabled(true);
                loginBtn.setBackgroundResource(R.drawable.round_button_yellow);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each touch first; the event still goes to the views, and the
        // detector's result is ignored.
        mGesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens TabActivity, then the key still goes to the superclass, so default back
        // handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 自行处理逻辑
            ActivityUtils.skipActivity(this, TabActivity.class);

            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Minimum horizontal travel of 60 dp, converted to pixels once when the listener is
         * created in initWidget.
         */
        int min = CommonUtil.Dp2Px(aty, 60);

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            // A swipe counts only if it moves right by more than min, is more horizontal than
            // vertical and is faster than 200 px/s; for example start x=100, end x=400, vertical
            // change 50, velocityX=800 closes the screen when 300 exceeds min.
            if ((e2.getX() - e1.getX()) > min && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY()) && Math.abs(velocityX) > 200) {
                //右滑
                onBackPressed();
            }
            // The return value is not used, because dispatchTouchEvent ignores the detector's
            // result.
            return false;
        }
    }

}
