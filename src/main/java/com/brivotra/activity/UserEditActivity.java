/*
 * Backs a profile-editing screen for the logged-in user: it shows the stored avatar, name,
 * introduction, sex, birthday, region, masked phone and WEIXIN/QQ bind state, and keeps each edit
 * in a pending field until the confirm button sends it. Edits come back from child activities
 * through onActivityResult, from the date dialog and from the action sheet, and each sets a new*
 * field or isLogoModify. Submission may first run a sensitive-word check, then posts only the
 * changed fields, with or without the avatar file, through UserLogicNew. UserLogicNew replies in
 * launchData or launchDataError, keyed by an action constant; a successful change triggers a
 * profile refetch that refreshes the screen. Third-party sign-in runs in two steps, authorization
 * and then a profile fetch, and flags set before the first step choose what the second step does.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.PhotoViewActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.ComUtil;
import com.common.utils.CommonUtil;
import com.common.utils.FileUploadHelper;
import com.common.view.actionSheetMenu.ActionSheet;
import com.common.view.actionSheetMenu.entity.ActionSheetEntity;
import com.common.view.roundedimageview.SelectableRoundedImageView;
import com.common.view.sweetalert.SweetAlertDialog;
import com.neusoft.oyahui.R;
import com.news.dto.CheckSensitiveWordsDto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 类描述: 个人信息设置页面
 */
public class UserEditActivity extends KJFragmentActivity implements IListLaunchNew, ActionSheet.OnActionSheetSelected,DialogInterface.OnCancelListener {

    /**
     * Code the LOGIN reply must carry before its tokens are kept. StringUtils.equals is used, so a
     * missing code compares as not equal instead of throwing.
     */
    private static String SUCCESS_CODE = "0";

    /**
     * Called by the framework to inflate the layout; the status bar is made translucent only on
     * API 19 and up, where that flag exists.
     */
    @Override
    protected void setContent() {
        setContentView(R.layout.user_edit_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
    }

    /**
     * Sets or clears just the translucent-status bit in the window flags and writes the attributes
     * back; other flag bits are left as they were.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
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
     * Holds this activity for use inside anonymous listeners and as the delegate handed to
     * UserLogicNew.
     */
    private UserEditActivity self;
    private String TAG = UserEditActivity.class.getName();

    //用户数据访问接口
    private UserLogicNew userLogicNew = null;
    /**
     * Shared modal spinner. It is not cancelable, so each start must be matched by a stop on every
     * reply or error path, or the screen stays blocked.
     */
    private Dialog progressDialog = null;//转菊花
    private ImageView img_progress; //加载状态图片
    private AnimationDrawable animationDrawable;

    //顶部设置
    @BindView(id = R.id.backBtn, click = true)
    private ImageView backBtn;

    @BindView(id = R.id.paddingView, click = false)
    private View paddingView;

    /**
     * Receives every touch through dispatchTouchEvent, so a rightward fling anywhere on the screen
     * goes back.
     */
    private GestureDetector mGesture;
    // 图片
    private DisplayImageOptions options;

    /**
     * Last date read from the picker; month is zero-based as DatePicker returns it.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Used for the birthday warning so repeated rejections replace one toast rather than queue
     * several.
     */
    private  ToastShow toast;

    @BindView(id = R.id.user_head_view, click = true)
    private RelativeLayout headView;

    @BindView(id = R.id.user_head, click = true)
    private SelectableRoundedImageView userHeadImage;

    //用户信息部分
    @BindView(id = R.id.user_photo, click = false)
    private TextView user_photo;
    @BindView(id = R.id.user_weixin, click = false)
    private TextView user_weixin;
    @BindView(id = R.id.user_qq, click = false)
    private TextView user_qq;

    ////////////////////////////////////////////
    @BindView(id = R.id.user_name, click = false)
    private TextView userName;

    @BindView(id = R.id.user_introduce, click = false)
    private TextView user_introduce;

    @BindView(id = R.id.user_sex, click = false)
    private TextView user_sex;

    @BindView(id = R.id.user_birthday, click = false)
    private TextView user_birthday;

    @BindView(id = R.id.user_region, click = false)
    private TextView user_region;

    @BindView(id = R.id.ok_textview, click = true)
    private TextView ok_textview;

    @BindView(id = R.id.user_name_relativeLayout, click = true)
    private RelativeLayout userNameRelativeLayout;

    @BindView(id = R.id.user_introduce_relativeLayout, click = true)
    private RelativeLayout user_introduce_relativeLayout;

    @BindView(id = R.id.user_sex_relativeLayout, click = true)
    private RelativeLayout user_sex_relativeLayout;

    @BindView(id = R.id.user_birthday_relativeLayout, click = true)
    private RelativeLayout user_birthday_relativeLayout;

    @BindView(id = R.id.user_region_relativeLayout, click = true)
    private RelativeLayout user_region_relativeLayout;


    @BindView(id = R.id.user_weixin_layout, click = true)
    private LinearLayout user_weixin_layout;

    @BindView(id = R.id.user_qq_layout, click = true)
    private LinearLayout user_qq_layout;

    @BindView(id = R.id.user_data_linearLayout, click = true)
    private LinearLayout user_data_linearLayout;
    //////////////////////////////////////////////////////////
    private boolean isLogoModify = false;       //用户头像是否经过修改
    private boolean isInfoModify = false;       //用户基本信息是否经过修改
    /**
     * Local path of the cropped or downloaded avatar image; read by doSubmit and by the preview,
     * and deleted after a refetch or an error.
     */
    private String filePath;                    //修改后的头像地址

    //用户信息变量
    private String newIntroduce = "";           //对外展示信息（个人简介）
    private String newRegion = "";              //用户地区
    private String newUserName = "";            //用户昵称
    private String newSex = "";                 //性别
    private String newBirthday = "";            //生日

    //用户输入（三方）
    private String openId = "";                 //三方唯一标识符
    private String unionid="";      //允许同一用户不同应用之间把数据进行共享
    private String vendor = "";                 //三方渠道来源（1：微信，3：QQ）

    private UMShareAPI mShareAPI = null;

    /**
     * Filled by umAuthSelfListener from the platform profile; a non-empty value is also sent by
     * doSubmit as the bound name.
     */
    private  String weixin_name = "";   //微信昵称
    private  String qq_name = "";

    /**
     * Flags consumed by umAuthSelfListener to pick a path after authorization: refill the profile
     * from WEIXIN, send only the bound WEIXIN name, or send only the bound QQ name. With none set,
     * a phone-bind request is sent.
     */
    private  boolean isGetUerinfo = false;
    private boolean isBingWinXin = false;
    private boolean isBingQQ = false;

    /**
     * Profile values copied into the form when the WEIXIN data row is tapped; sex defaults to "1"
     * when the platform gave no gender.
     */
    private String weixin_head = "";
    private String weixin_sex = "1";
    private String weixin_region = "";

    /**
     * Builds the helpers used later: image options, the toast wrapper, the fling detector, the
     * UserLogicNew delegate, the spinner dialog and the share API. It runs before initData reads
     * the user.
     */
    @Override
    protected void initWidget() {
        super.initWidget();
        self = this;

        // Memory and disk caching with RGB_565 keep avatar reloads cheap. resetViewBeforeLoading
        // clears the old image while a new URL loads.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
        toast = new ToastShow(self);

        //屏幕滑动监听
        mGesture = new GestureDetector(this, new GestureListener());

        userLogicNew = new UserLogicNew();
        userLogicNew.setDelegate(self);
        // The spinner image is looked up inside the dialog's own layout, so startProgressDialog
        // can animate its background.
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);
        img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);

        backBtn = (ImageView) findViewById(R.id.backBtn);

        headView = (RelativeLayout) findViewById(R.id.user_head_view);
        userHeadImage = (SelectableRoundedImageView) findViewById(R.id.user_head);



        userNameRelativeLayout = (RelativeLayout) findViewById(R.id.user_name_relativeLayout);
        user_introduce_relativeLayout = (RelativeLayout) findViewById(R.id.user_introduce_relativeLayout);
        user_sex_relativeLayout = (RelativeLayout) findViewById(R.id.user_sex_relativeLayout);
        user_birthday_relativeLayout = (RelativeLayout) findViewById(R.id.user_birthday_relativeLayout);
        user_region_relativeLayout = (RelativeLayout) findViewById(R.id.user_region_relativeLayout);

        userName = (TextView) findViewById(R.id.user_name);
        user_introduce = (TextView) findViewById(R.id.user_introduce);
        user_sex = (TextView) findViewById(R.id.user_sex);
        user_birthday = (TextView) findViewById(R.id.user_birthday);
        user_region = (TextView) findViewById(R.id.user_region);


        // The share API instance must also receive onActivityResult, or the authorization
        // callbacks never arrive.
        mShareAPI = UMShareAPI.get(this);
    }

    /**
     * 初始化顶部状态栏
     * 要兼容4.4以下的手机
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            params.height = getStatusBarHeight();
        }
    }
    /**
     * Looks up the platform dimension by name; when the identifier is not found it is 0 and the
     * height stays 0.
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
     * Loads the saved login user. Without one it opens the login screen; otherwise it fills every
     * field from the stored record. The status bar padding is set in both cases.
     */
    @Override
    protected void initData() {
        super.initData();
        user = UserLogicNew.getLoginUserInfo(self);
        if (user == null) {
            ActivityUtils.skipActivity(self, LoginActivity.class);
        } else {
            // The avatar URL is also kept as the view tag, so the preview tap can open the current
            // image without refetching the user.
            if (user.getAvatar() != null && !user.getAvatar().isEmpty()) {
                userHeadImage.setTag(user.getAvatar());
                ImageLoader.getInstance().displayImage(user.getAvatar(), userHeadImage, options);
                userHeadImage.setOval(true);
            } else {
                userHeadImage.setImageResource(R.drawable.anonymous_user);
                userHeadImage.setOval(true);
            }
            userName.setText(user.getUserName());
            user_introduce.setText(user.getIntroduce());
            user_birthday.setText(user.getBirthday());
            user_region.setText(user.getRegion());
            // Only "1" shows as male; any other value, including null, shows the other label.
            if("1".equals(user.getSex())){
                user_sex.setText(self.getResources().getString(R.string.userinfo_edit_sex_male));
            }else{
                user_sex.setText(self.getResources().getString(R.string.userinfo_edit_sex_female));
            }
            // Keeps the first three and the last digits and masks the four between. For example,
            // 13812345678 shows as 138****5678. A null or shorter number throws here, and the
            // label is left as it was.
            try {
                user_photo.setText(user.getTelephone().substring(0,3)+"****"+user.getTelephone().substring(7,user.getTelephone().length()));
            }catch(Exception e){

            }

            // A value of "0" means not bound: the row invites binding and the WEIXIN data row is
            // hidden. When bound but no name is stored, a pending-sync label is shown instead.
            if("0".equals(user.getIsBindWeiXin())){
                user_weixin.setText("去绑定");
                user_data_linearLayout.setVisibility(View.GONE);
            }else{
                if(TextUtils.isEmpty(user.getSnsWeiXinName())) {
                    user_weixin.setText("待同步");
                }else {
                    user_weixin.setText(user.getSnsWeiXinName());
                }
                user_data_linearLayout.setVisibility(View.VISIBLE);
            }
            if("0".equals(user.getIsBindQQ())){
                user_qq.setText("去绑定");
            }else{
                if(TextUtils.isEmpty(user.getSnsQQName())) {
                    user_qq.setText("待同步");
                }else {
                    user_qq.setText(user.getSnsQQName());
                }

            }

        }
        initStatusBar();
    }
    //事件处理
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Routes taps on the bound views. Each row either opens an editor for a result, shows a
        // picker, or starts platform authorization.
        switch (v.getId()) {
            //点击返回
            case R.id.backBtn:
                Log.d(getLocalClassName(), "backBtn click");
                onBackPressed();
                break;
            case R.id.ok_textview:
                // With no pending field and no new avatar there is nothing to send, so only a hint
                // is shown.
                if ("".equals(newIntroduce) && "".equals(newRegion) && "".equals(newUserName) && "".equals(newSex) && "".equals(newBirthday) && !isLogoModify) {
                    String msg_success = self.getResources().getString(R.string.update_userinfo_nothing_hint);
                    showMsg(msg_success);
                } else {
                    // The sensitive-word check is needed only for free text, so a change limited
                    // to sex, birthday, region or avatar goes straight to doSubmit.
                    if("".equals(newUserName) && "".equals(newIntroduce)){
                        doSubmit();
                    }else{
                        doCheckSensitive();
                    }

                }
                break;
            // Request code 100 makes onActivityResult read the cropped image and mark the avatar
            // as modified.
            case R.id.user_head_view:
                Intent intent3 = new Intent();
                intent3.setClass(this, ImageEditActivity.class);
                startActivityForResult(intent3, 100);
                self.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // With no stored avatar this opens the editor under request code 0; onActivityResult
            // finishes this screen when that returns OK. Otherwise it previews the stored URL, or
            // the local file once a new avatar was picked.
            case R.id.user_head:
                if (TextUtils.isEmpty(user.getAvatar())) {
                    Intent intent = new Intent();
                    intent.setClass(this, ImageEditActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    ArrayList<String> mImgs = new ArrayList<>();
                    Intent intent = new Intent();
                    intent.setClass(this, PhotoViewActivity.class);
                    // The tag holds the avatar URL set in initData or after a refetch, or the
                    // WEIXIN head URL after a profile refill.
                    if (!isLogoModify) {
                        mImgs.add(userHeadImage.getTag().toString());
                        intent.putStringArrayListExtra("imageArray", mImgs);
                        startActivity(intent);
                    } else {
                        if (!"".equals(filePath)) {
                            mImgs.add("file://" + filePath);
                            intent.putStringArrayListExtra("imageArray", mImgs);
                            startActivity(intent);
                        }
                    }

                }

                // The slide animation runs for every branch of this tap, including the one that
                // starts no activity.
                self.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // Passes the pending value when one exists, else the stored one, so reopening the
            // editor shows the latest text. The reply comes back under request code 1.
            case R.id.user_name_relativeLayout:
                Intent intentUserName = new Intent();
                intentUserName.setClass(this, UserChangeNameActivity.class);
                intentUserName.putExtra("type", "userName");
                if("".equals(newUserName)){
                    intentUserName.putExtra("userNameOld", user.getUserName());
                }else{
                    intentUserName.putExtra("userNameOld", newUserName);
                }
                startActivityForResult(intentUserName, 1);
                self.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.user_introduce_relativeLayout:
                Intent intentIntroduce = new Intent();
                intentIntroduce.setClass(this, UserChangeNameActivity.class);
                intentIntroduce.putExtra("type", "introduce");

                if("".equals(newIntroduce)){
                    intentIntroduce.putExtra("introduceOld", user.getIntroduce());
                }else{
                    intentIntroduce.putExtra("introduceOld", newIntroduce);
                }
                startActivityForResult(intentIntroduce, 2);
                self.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // The chosen option arrives in onClick(String) through the ActionSheet callback.
            case R.id.user_sex_relativeLayout:
                showBottomSexMenu();
                break;
            case R.id.user_birthday_relativeLayout:
                pickDate();
                break;
            case R.id.user_region_relativeLayout:
                Intent intentRegion = new Intent();
                intentRegion.setClass(this, UserChangeNameActivity.class);
                intentRegion.putExtra("type", "region");
                if("".equals(newRegion)){
                    intentRegion.putExtra("regionOld", user.getRegion());
                }else{
                    intentRegion.putExtra("regionOld", newRegion);
                }
                startActivityForResult(intentRegion, 3);
                self.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // Unbound: authorize and, with no flag set, end in a phone-bind request. Bound without
            // a stored name: set the flag so only the name is sent. Bound with a name: nothing
            // happens.
            case R.id.user_weixin_layout:
                if("0".equals(user.getIsBindWeiXin())){
                    mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                }else{
                    if(TextUtils.isEmpty(user.getSnsWeiXinName())) {
                        isBingWinXin = true;
                        mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                    }
                }
                break;
            case R.id.user_qq_layout:
                if("0".equals(user.getIsBindQQ())){
                    mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
                }else{
                    if(TextUtils.isEmpty(user.getSnsQQName())) {
                        isBingQQ = true;
                        mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
                    }
                }
                break;
            // The tap needs a bound WEIXIN account. The first tap with no cached name only
            // authorizes; umAuthSelfListener then taps this row again once the profile data is
            // cached.
            case R.id.user_data_linearLayout:
                if("0".equals(user.getIsBindWeiXin())){
                    Toast.makeText(this,"请先绑定微信账户",Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        if(TextUtils.isEmpty(weixin_name)) {
                            isGetUerinfo = true;
                            mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                        }else {
                            // Copies name, sex and region into both the labels and the pending
                            // fields, so the confirm button sends them like manual edits.
                            userName.setText(weixin_name);
                            newUserName = weixin_name;
                            if("1".equals(weixin_sex)){
                                user_sex.setText(self.getResources().getString(R.string.userinfo_edit_sex_male));
                            }else{
                                user_sex.setText(self.getResources().getString(R.string.userinfo_edit_sex_female));
                            }
                            newSex = weixin_sex;
                            user_region.setText(weixin_region);
                            newRegion = weixin_region;
                            if(TextUtils.isEmpty(weixin_head)){
                                userHeadImage.setImageResource(R.drawable.anonymous_user);
                                userHeadImage.setOval(true);
                            }else{
                                userHeadImage.setTag(weixin_head);
                                ImageLoader.getInstance().displayImage(weixin_head, userHeadImage, options);
                                userHeadImage.setOval(true);
                                // The remote head image is fetched in the background and written to a
                                // local file. Setting isLogoModify makes doSubmit upload that file
                                // as the new avatar.
                                ImageLoader.getInstance().loadImage(weixin_head, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        filePath = FileUploadHelper.saveMyBitmap(self, bitmap);
                                        bitmap.recycle();
                                        isLogoModify = true;
                                    }
                                });
                            }
                        }
                    }catch(Exception e){

                    }

                }

                break;
        }
    }
    /**
     * Sends a profile change holding just one caller-named field besides the identity fields; the
     * reply comes through launchData.
     */
    private void doBingName(String newUserName,String newUserNameValue) {
        String token = "";
        String number = "";
        UserEntity user = UserLogicNew.getLoginUserInfo(self);
        if (user != null) {
            token = user.getToken();
            number = user.getTelephone();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
        params.put("token", token);
        params.put("phone_number", number);
        params.put(newUserName, newUserNameValue);
        startProgressDialog();
        userLogicNew.changeUserInfo(params);
    }
    /**
     * 数据提交
     */
    private void doSubmit() {
        // Identity fields fall back to empty strings when no saved user is found.
        String token = "";
        String number = "";

        UserEntity user = UserLogicNew.getLoginUserInfo(self);
        if (user != null) {
            token = user.getToken();
            number = user.getTelephone();
        }

        // Only fields the user changed are added, so the server receives the stored values
        // unchanged for the rest.
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
        params.put("token", token);
        params.put("phone_number", number);
        if (!"".equals(newIntroduce)) {
            params.put("introduce", newIntroduce);
        }
        if (!"".equals(newRegion)) {
            params.put("region", newRegion);
        }
        if (!"".equals(newUserName)) {
            params.put(Constant.KEY_USERNAME, newUserName);
        }
        if (!"".equals(newSex)) {
            params.put("sex", newSex);
        }
        if (!"".equals(newBirthday)) {
            params.put("birthday", newBirthday);
        }

        // Platform names fetched during this session are sent with every submit, not only right
        // after binding.
        if(!TextUtils.isEmpty(weixin_name)) {
            params.put("snsWeiXinName", weixin_name);
        }

        if(!TextUtils.isEmpty(qq_name)) {
            params.put("snsQQName", qq_name);
        }
        // Without a new avatar this is a plain field update. Otherwise the local image goes as a
        // multipart part named "uploadFile". If the file has vanished the spinner is stopped and
        // nothing is sent.
        if (!isLogoModify) {
            startProgressDialog();
            userLogicNew.changeUserInfo(params);
        } else {
            startProgressDialog();
            File[] fileList = new File[1];
            fileList[0] = new File(filePath);
            if (fileList[0].exists()) {
                userLogicNew.changeUserAvatarInfo(params, fileList[0], "uploadFile", "image/*");
            } else {
                stopProgressDialog();
            }
        }
    }

    /**
     * 提交审核
     */
    private void doCheckSensitive(){
        // Sends the new name and introduction under two fixed indexed keys, each only when
        // changed; the verdict arrives in launchData as a CheckSensitiveWordsDto.
        startProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        if (!"".equals(newUserName)) {
            params.put("content[6]", newUserName);
        }
        if (!"".equals(newIntroduce)) {
            params.put("content[7]", newIntroduce);
        }
        userLogicNew.checkSensitiveWords(params);
    }
    /**
     * Clears the pending edits after a successful save, so a later confirm with no new edits shows
     * the nothing-changed hint.
     */
    private void resetFlag() {
        newIntroduce = "";
        newRegion = "";
        newUserName = "";
        newSex = "";
        newBirthday = "";
        isLogoModify = false;
    }
    /**
     * 点击的日期选择框的按钮就触发如下方法。
     */
    private void pickDate() {
        //获取用户点击后选择的日期
        Calendar cal = Calendar.getInstance(); //获取当前时间
        // Opens a picker on today's date. A null date-set listener is passed, so the value is read
        // from the picker itself when the positive button is pressed.
        final DatePickerDialog mDialog = new DatePickerDialog(this, null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        String okButtonHint = self.getResources().getString(R.string.login_confirm);
        String noButtonHint = self.getResources().getString(R.string.update_cancel);
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE,okButtonHint, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = mDialog.getDatePicker();
                year = datePicker.getYear();
                // Zero-based month; the +1 below turns index 2 into month 3.
                month = datePicker.getMonth(); //0~11
                day = datePicker.getDayOfMonth();

                // Builds a yyyyMMdd string with zero-padded month and day. For example, month
                // index 2 and day 5 give "03" and "05".
                String s_year = String.valueOf(year);
                String s_month = String.valueOf(month+1);
                if(s_month!=null&&s_month.length()==1){//保证月数是两位
                    s_month="0"+s_month;
                }
                String s_day = String.valueOf(day);
                if(s_day!=null&&s_day.length()==1){//保证日数是两位
                    s_day="0"+s_day;
                }
                String select_date_str = s_year+s_month+s_day;//将日期转换为毫秒数
                long select_date_long = ComUtil.getDateTime(select_date_str);

                // A positive difference rejects the date with a toast and stores nothing; zero or
                // less is accepted.
                int days = ComUtil.computerDiffDate(select_date_long,System.currentTimeMillis());
                if(days>0){//和当天日期比较
                    String msg = self.getResources().getString(R.string.user_shenre_data_unok_hint);
                    toast.toastShow(msg);
                }else{
                    // The displayed and submitted value has no zero padding. For example, month
                    // index 2 and day 5 appear as "-3-5".
                    user_birthday.setText(year + "-" + (month + 1) + "-" + day);
                    newBirthday = year + "-" + (month + 1) + "-" + day;
                    isInfoModify = true;
                }
            }
        });
        // The negative button only logs; the picked date is discarded.
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,noButtonHint,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("BUTTON_NEGATIVE");
            }
        });
        mDialog.show();

    }

    /**
     * 显示性别选择模态
     */
    private void showBottomSexMenu() {
        // The ids "1" and "2" are the sex codes later stored in newSex and sent to the server.
        List<ActionSheetEntity> list_data = new ArrayList<ActionSheetEntity>();
        list_data.add(new ActionSheetEntity("1", aty.getResources().getString(R.string.userinfo_edit_sex_male)));
        list_data.add(new ActionSheetEntity("2", aty.getResources().getString(R.string.userinfo_edit_sex_female)));
        if (list_data != null && list_data.size() > 0) {
            ActionSheet.showSheet(self, self, self, list_data);
        }

    }
    //用户数据
    private UserEntity user;

    @Override
    protected void changeFragment(BaseFragment targetFragment) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so platform authorization results reach umAuthListener whatever the
        // request code.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from tapping the head image with no avatar set; an OK result closes
        // this screen.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
        // Reads the static crop result from ImageEditActivity, saves it to a file, and shows it
        // decoded back from that file. The file becomes the avatar for the next submit.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            filePath = FileUploadHelper.saveMyBitmap(this, ImageEditActivity.cropImage);
            Bitmap bitmap = getLoacalBitmap(filePath);
            userHeadImage.setImageBitmap(bitmap);
            userHeadImage.setOval(true);
            isLogoModify = true;
        }
        // Request codes 1 to 3 match the name, introduction and region editors; each reads the
        // edited text from the "result" extra.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            isInfoModify = true;
            newUserName = data.getExtras().getString("result");
            userName.setText(newUserName);
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            isInfoModify = true;
            newIntroduce = data.getExtras().getString("result");
            user_introduce.setText(newIntroduce);
        }
        if (requestCode == 3 && resultCode == RESULT_OK) {
            isInfoModify = true;
            newRegion = data.getExtras().getString("result");
            user_region.setText(newRegion);
        }
    }

    @Override
    public void launchData(Object result, Object external, Object record) {
        // Handles UserLogicNew replies by action constant. The spinner is stopped first because
        // every branch either ends the request or starts a new one itself.
        stopProgressDialog();
        // A null result means the change failed. Otherwise pending edits are cleared and the
        // profile is refetched, so the screen shows what the server now holds.
        if (external == UserLogicNew.USER_EDIT_ACTION.CHANGE_ICON) {
            if (result == null) {
                String msg = self.getResources().getString(R.string.login_msg_userinfo_fail);
                showMsg(msg);
            } else {
                String msg_success = self.getResources().getString(R.string.update_userinfo_success);
                showMsg(msg_success);
                //加载新地址
                resetFlag();//重置数据
                String token = "";
                String number = "";
                UserEntity user = UserLogicNew.getLoginUserInfo(self);
                if (user != null) {
                    token = user.getToken();
                    number = user.getTelephone();
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
                params.put("token", token);
                params.put("phone_number", number);
                userLogicNew.doGetUserInfoFromNet(params);
            }
        } else if (external == UserLogicNew.USER_LOGIC_ACTION.GET_USER_INFO) {
            // Merges the fetched profile into the saved user and persists it. Avatar and name are
            // replaced only when not the empty string; the other fields are always replaced.
            if (result == null) {
                String msg = self.getResources().getString(R.string.login_msg_userinfo_fail);
                showMsg(msg);
            } else {
                UserEntity user1 = (UserEntity) result;
                // For example, a reply with an empty avatar keeps the stored URL, while an empty
                // introduction clears the stored one.
                if (!"".equals(user1.getAvatar())) {
                    this.user.setAvatar(user1.getAvatar());
                }
                if (!"".equals(user1.getUserName())) {
                    this.user.setUserName(user1.getUserName());
                }
                this.user.setSex(user1.getSex());
                this.user.setIntroduce(user1.getIntroduce());
                this.user.setRegion(user1.getRegion());
                this.user.setBirthday(user1.getBirthday());
                this.user.setIsBindWeiXin(user1.getIsBindWeiXin());
                this.user.setIsBindQQ(user1.getIsBindQQ());
                this.user.setSnsWeiXinName(user1.getSnsWeiXinName());
                this.user.setSnsQQName(user1.getSnsQQName());

                // Saved before the screen is redrawn, so the stored record matches what is shown.
                UserLogicNew.saveUserLoginStatus(self, this.user);
                //加载数据
                if (this.user.getAvatar() != null && !this.user.getAvatar().isEmpty()) {
                    userHeadImage.setTag(this.user.getAvatar());
                    ImageLoader.getInstance().displayImage(this.user.getAvatar(), userHeadImage, options);
                    userHeadImage.setOval(true);
                } else {
                    userHeadImage.setImageResource(R.drawable.anonymous_user);
                    userHeadImage.setOval(true);
                }
                userName.setText(this.user.getUserName());
                user_introduce.setText(this.user.getIntroduce());
                user_birthday.setText(this.user.getBirthday());
                user_region.setText(this.user.getRegion());
                try {
                    user_photo.setText(this.user.getTelephone().substring(0,3)+"****"+this.user.getTelephone().substring(7,this.user.getTelephone().length()));
                }catch(Exception e){

                }

                if("0".equals(this.user.getIsBindWeiXin())){
                    user_weixin.setText("去绑定");
                    user_data_linearLayout.setVisibility(View.GONE);
                }else{
                    if(TextUtils.isEmpty(this.user.getSnsWeiXinName())) {
                        user_weixin.setText("待同步");
                    }else {
                        user_weixin.setText(this.user.getSnsWeiXinName());
                    }
                    user_data_linearLayout.setVisibility(View.VISIBLE);
                }
                if("0".equals(this.user.getIsBindQQ())){
                    user_qq.setText("去绑定");
                }else{
                    if(TextUtils.isEmpty(this.user.getSnsQQName())) {
                        user_qq.setText("待同步");
                    }else {
                        user_qq.setText(this.user.getSnsQQName());
                    }

                }
                if("1".equals(this.user.getSex())){
                    user_sex.setText(self.getResources().getString(R.string.userinfo_edit_sex_male));
                }else{
                    user_sex.setText(self.getResources().getString(R.string.userinfo_edit_sex_female));
                }

                //清理缓存文件
                try {
                    // Removes the temporary avatar file and frees the crop bitmap. When filePath
                    // is null the File constructor throws, and the catch only logs.
                    if (new File(filePath).exists()) {
                        new File(filePath).delete();
                        ImageEditActivity.cropImage.recycle();
                    }
                } catch (Exception e) {
                    Log.d("debug.out", e.toString());
                }
            }
        } else if(external == UserLogicNew.USER_SENSITIVEWORD_CHECK_ACTION.LOADDATA){
            // Code "0" means no flagged words and the save goes ahead. Code "1" lists the returned
            // words and lets the user save anyway or cancel. Any other code does nothing.
            CheckSensitiveWordsDto data = (CheckSensitiveWordsDto)result;
            if("0".equals(data.getCode())){
                doSubmit();
            }else if("1".equals(data.getCode())){
                // Each flagged word goes on its own line of the dialog body.
                StringBuffer sb = new StringBuffer();
                for(String msg:data.getResult()){
                    sb.append(msg).append("\n");
                }
                SweetAlertDialog dialog = new SweetAlertDialog(this,
                        SweetAlertDialog.NORMAL_TYPE);
                dialog.setTitleText(self.getResources().getString(R.string.sensitive_words_hint));
                dialog.showCancelButton(true);
                dialog.setContentText(sb.toString());
                dialog.setCancelText(self.getResources().getString(R.string.update_cancel));
                dialog.setConfirmText(self.getResources().getString(R.string.login_confirm));
                // Confirming submits the unchanged text despite the warning; canceling only closes
                // the dialog, so the edits stay pending.
                dialog
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                doSubmit();
                                sweetAlertDialog.dismiss();
                            }
                        });
                dialog
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(
                                    SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                dialog.show();
            }
        }else if (external == UserLogicNew.USER_LOGIC_ACTION.LOGIN) {
            // On success the new token and shop token replace the saved ones and a profile refetch
            // follows; otherwise the server message is shown.
            if (result == null) {
                stopProgressDialog();
                String msg = self.getResources().getString(R.string.login_msg_login_fail);
                showMsg(msg);
            } else {
                Map<String, Object> data = (Map<String, Object>) result;
                String code = (String) data.get(Constant.KEY_CODE);
                String msg = (String) data.get(Constant.KEY_MSG);
                // 检查返回是否正常
                if (StringUtils.equals(code, SUCCESS_CODE)) {
                    // The refetch below uses this new token, not the one stored before the reply.
                    String token = (String) data.get("token");
                    String shopToken = (String) data.get("shopToken");
                    this.user.setToken(token);
                    this.user.setShopToken(shopToken);
                    UserLogicNew.saveUserLoginStatus(self, this.user);

                    String number = user.getTelephone();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
                    params.put("token", token);
                    params.put("phone_number", number);
                    userLogicNew.doGetUserInfoFromNet(params);

                }else{
                    stopProgressDialog();
                    showMsg(msg);
                }
            }
        }
    }

    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        // Any failed request ends here. It shows a network message or the server message, then
        // discards the temporary avatar file and the crop bitmap.
        stopProgressDialog();
        String msg = "";
        // An error code of -2 selects the generic network-failure text; any other code shows the
        // error's own message.
        if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
            msg = self.getResources().getString(R.string.common_msg_network_fail);
        } else {
            msg = String.valueOf(error.getErrorMsg());
        }
        showMsg(msg);
        //清理缓存
        try {
            // Without a picked avatar filePath is null, the File constructor throws, and the catch
            // only logs.
            if (new File(filePath).exists()) {
                new File(filePath).delete();
            }
        } catch (Exception e) {
            Log.d("debug.out", e.toString());
        }

        // Guarded because the crop bitmap is set only after ImageEditActivity has produced one.
        if (ImageEditActivity.cropImage != null) {
            ImageEditActivity.cropImage.recycle();
        }
    }

    /**
     * Decodes a whole image file into a bitmap. It returns null when the file cannot be opened or
     * the data cannot be decoded.
     */
    private Bitmap getLoacalBitmap(String url) {
        Bitmap bitmapRet = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmapRet = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmapRet;
    }

    /**
     * 隐藏软键盘
     */
    public void HideSoftKeyboard() {
        // Hides the soft keyboard for whichever view has focus; with no focused view, or no window
        // token, nothing happens.
        InputMethodManager inputMethodManager = (InputMethodManager) self.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View localView = self.getCurrentFocus();
            if (localView != null && localView.getWindowToken() != null) {
                //获取屏幕上的view的token  也就是获取该view的windowToken属性
                IBinder windowToken = localView.getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /**
     * 提示消息
     *
     * @param msg
     */
    private void showMsg(String msg) {
        // Logs the message as a warning and shows it as a long toast.
        Log.w(TAG, msg);
        Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before normal dispatch, and its result is ignored, so child
        // views still get every touch.
        mGesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(String whichButton) {
        // Receives the action sheet choice. Ids "1" and "2" set the pending sex and the label; any
        // other value changes nothing.
        if ("1".equals(whichButton)) {
            newSex = "1";
            isInfoModify = true;
            user_sex.setText(self.getResources().getString(R.string.userinfo_edit_sex_male));
        } else if ("2".equals(whichButton)) {
            newSex = "2";
            isInfoModify = true;
            user_sex.setText(self.getResources().getString(R.string.userinfo_edit_sex_female));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * 启动加载滚动圈
     */
    private void startProgressDialog() {
        // Caches the spinner's background animation so stopProgressDialog can stop it; the cast
        // assumes that background is an AnimationDrawable.
        progressDialog.show();
        if (img_progress != null) {
            animationDrawable = (AnimationDrawable) img_progress.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * 停止加载滚动圈
     */
    private void stopProgressDialog() {
        // Safe to call with no spinner started, since the animation is checked for null and
        // running state before it is stopped.
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
        progressDialog.dismiss();
    }

    /**
     * 右滑返回监听
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Minimum horizontal travel for a back fling, 60dp converted to pixels for this screen.
         */
        int min = CommonUtil.Dp2Px(self, 60.0F);

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Requires a rightward move longer than the minimum, more horizontal than vertical,
            // and a horizontal speed above 200 pixels per second. For example, a 300px right swipe
            // with 40px of vertical drift at 500 px/s goes back.
            if (e2.getX() - e1.getX() > min && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
                if (Math.abs(velocityX) > 200) {
                    onBackPressed();
                }
            }
            // Returning false leaves the event unconsumed, so scrolling and taps keep working.
            return false;
        }
    }

    /**
     * Keeps one Toast and swaps its text, so quick repeats replace the visible message instead of
     * stacking.
     */
    class ToastShow {
        private Context context;
        private Toast toast = null;

        public ToastShow(Context context) {
            this.context = context;
        }

        /**
         * The first call creates the toast and later calls reuse it with new text.
         */
        public void toastShow(String text) {
            if (toast == null) {
                toast = Toast.makeText(this.context, text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        }

    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platformType, int action, Map<String, String> map) {
            // Step one of two: authorization succeeded, so the platform profile is requested next
            // and handled by umAuthSelfListener.
            Toast.makeText(UserEditActivity.this, aty.getResources().getString(R.string.um_wx_oauth_finish), Toast.LENGTH_SHORT).show();
            // The same second-step listener serves both WEIXIN and QQ; the platform type it
            // receives picks the branch.
            mShareAPI.getPlatformInfo(UserEditActivity.this, platformType, umAuthSelfListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            Toast.makeText(UserEditActivity.this, aty.getResources().getString(R.string.um_wx_oauth_error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            Toast.makeText(UserEditActivity.this, aty.getResources().getString(R.string.um_wx_oauth_cancel), Toast.LENGTH_SHORT).show();
        }
    };

    private UMAuthListener umAuthSelfListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platformType) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platformType, int action, Map<String, String> map) {
            // A null profile map ends the flow silently. Otherwise the platform name and, for
            // WEIXIN, head, sex and region are cached in fields.
            if(map!= null) {
                Map<String, String> params = new HashMap<String, String>();

                if (platformType==SHARE_MEDIA.WEIXIN) {
                    vendor = "1";
                    if(map.containsKey("name")){
                        weixin_name = map.get("name");
                        params.put("name",weixin_name);
                    }
                    if(map.containsKey("iconurl")){
                        weixin_head = map.get("iconurl");
                    }
                    if(map.containsKey("gender")){
                        // One specific gender string maps to "1"; any other value maps to "2".
                        weixin_sex = "男".equals(map.get("gender"))?"1":"2";
                    }
                    // Region is set only when country, province and city are all present, joined
                    // with no separator.
                    if(map.containsKey("country") && map.containsKey("province") && map.containsKey("city")){
                        weixin_region = map.get("country") + map.get("province") +map.get("city");
                    }

                    // For a profile refill the row is tapped again, and widgetClick now finds the
                    // cached name and fills the form; no bind request is sent.
                    if(isGetUerinfo){
                        isGetUerinfo = false;
                        user_data_linearLayout.performClick();
                        return;
                    }

                }  else if (platformType==SHARE_MEDIA.QQ){
                    vendor = "3";
                    if(map.containsKey("screen_name")){
                        qq_name = map.get("screen_name");
                        params.put("name",qq_name);
                    }
                }

                // WEIXIN is checked before QQ, whichever platform just answered. Each flag is
                // cleared before use, so a later authorization takes the default path.
                if(isBingWinXin){
                    isBingWinXin = false;
                    doBingName("snsWeiXinName",weixin_name);
                }else if(isBingQQ){
                    isBingQQ = false;
                    doBingName("snsQQName",qq_name);
                }else{
                    // The default path binds the account: openid and unionid come from the profile
                    // map, and the phone comes from the user loaded in initData. The cached "name"
                    // entry is sent along too.
                    openId = map.get("openid").toString();  //第三方平台唯一ID
                    unionid = map.get("unionid").toString();
                    params.put(Constant.KEY_UDID,CommonUtil.getMachineId(self));   //设备编号
                    params.put("phone_number", user.getTelephone());    //用户手机号码
                    params.put("open_id", openId);//第三方平台唯一ID
                    params.put("unionId", unionid);
                    params.put("vendor", vendor);
                    startProgressDialog();
                    userLogicNew.doPhoneBind(params);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, int action, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia, int action) {

        }
    };

}
