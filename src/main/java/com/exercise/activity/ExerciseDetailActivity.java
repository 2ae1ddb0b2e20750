/*
 * Shows the details of one coupon from an activity and lets a logged-in user claim it. The intent
 * must carry an activityId and a couponId; initWidget reads them and, when activityId is
 * non-empty, asks ExerciseLogicNew for the detail. Replies come back through launchData or
 * launchDataError, which tell the detail load and the claim apart by their action tag. The first
 * detail record is kept in myCouponDetailEntity, which fills the views and must be present before
 * a claim can be sent or a share built. The loading dialog and its animation are shown before each
 * request and stopped on every reply.
 */
package com.exercise.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.actionSheetMenu.ActionSheet;
import com.common.view.actionSheetMenu.entity.ActionSheetEntity;
import com.devspark.appmsg.AppMsg;
import com.exercise.logic.ExerciseLogicNew;
import com.brivotra.activity.LoginActivity;
import com.brivotra.activity.UserMyCouponMainActivity;
import com.brivotra.entity.MyCouponDetailEntity;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 精彩活动和试销活动，优惠券详情
 */
public class ExerciseDetailActivity extends KJFragmentActivity implements IListLaunchNew, ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {
    /**
     * Log tag used by showMsg.
     */
    private String TAG = ExerciseDetailActivity.class.getName();
    /**
     * This activity, used as the Context for resources, dialogs and toasts; assigned in initData
     * and initWidget, so anything reading it must run after one of them.
     */
    private ExerciseDetailActivity aty;
    //正在加载的滚动条效果
    private AnimationDrawable animationDrawable;
    /**
     * Created in initWidget with this activity as its delegate, so both the detail request and the
     * claim request report back to launchData or launchDataError.
     */
    private ExerciseLogicNew exerciseLogicNew;
    /**
     * Created in setContent with this activity as its delegate; the share result callback uses it
     * to request the sharing reward.
     */
    private UserLogicNew userLogic = null;
    /**
     * Read from the intent in initGetIntent; initWidget sends the detail request only when this is
     * non-empty.
     */
    private String activityId = "";
    /**
     * Read from the intent and sent with both the detail request and the claim request.
     */
    private String couponId = "";
    private DisplayImageOptions options;
    /**
     * First record of the detail reply; stays null until a non-empty reply arrives, and getCoupon
     * does nothing while it is null.
     */
    private MyCouponDetailEntity myCouponDetailEntity;
    /**
     * view control
     */
    @BindView(id = R.id.imageview_gohome, click = true)
    private ImageView imageview_gohome;
    /**
     * Taps reach widgetClick, which opens the one-item share menu.
     */
    @BindView(id = R.id.imageview_more, click = true)
    private ImageView imageview_more;
    @BindView(id = R.id.textview_couponTitle)
    private TextView textview_couponTitle;
    @BindView(id = R.id.title_activityName)
    private TextView title_activityName;
    @BindView(id = R.id.title_couponDiscount)
    private TextView title_couponDiscount;
    @BindView(id = R.id.text_beginTime)
    private TextView text_beginTime;
    @BindView(id = R.id.text_coupon_description)
    private TextView text_coupon_description;
    @BindView(id = R.id.text_store_name)
    private TextView text_store_name;
    /**
     * Taps reach widgetClick, which calls getCoupon.
     */
    @BindView(id = R.id.btn_getcoupon, click = true)
    private Button btn_getcoupon;
    @BindView(id = R.id.frameLayout_show_detail)
    private FrameLayout frameLayout_show_detail;
    @BindView(id = R.id.text_show_detail)
    private TextView text_show_detail;
    @BindView(id = R.id.paddingView)
    private View paddingView;
    /**
     * Built in initWidget and not cancelable by the user, so only stopProgressDialog closes it.
     */
    private Dialog progressDialog = null;
    private ImageView img_progress;
    /**
     * Loaded from a string resource in initWidget.
     */
    private String couponUseFlow = "";

    /**
     * 初始化主界面布局
     */
    @Override
    protected void setContent() {
        setContentView(R.layout.exercise_detail_coupon_layout);
        // On API 19 and above the status bar is made translucent; initStatusBar applies the same
        // check to pad the layout under it.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        // Registers this activity to receive the results of user requests such as the sharing
        // reward.
        userLogic = new UserLogicNew();
        userLogic.setDelegate(this);
    }


    /**
     * OR-ing the flag turns translucency on and AND-ing with its complement turns it off, leaving
     * every other window flag unchanged.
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
     * 初始化顶部位置
     */
    private void initStatusBar() {
        // The padding view is shown and sized to the status bar height, so the layout starts below
        // the translucent bar.
        if (Build.VERSION.SDK_INT >= 19) {
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            params.height = getStatusBarHeight();
        }
    }

    //获取状态栏高度
    public int getStatusBarHeight() {
        // Stays 0 when the system has no status_bar_height dimension.
        int result = 0;
        // getIdentifier returns 0 when nothing matches, which the check below relies on.
        int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 初始化数据部分
     */
    @Override
    protected void initData() {
        super.initData();
        // aty must be set before initStatusBar, because getStatusBarHeight reads resources through
        // it.
        aty = this;
        initStatusBar();
    }

    /**
     * 初始化控件信息
     */
    @Override
    protected void initWidget() {
        super.initWidget();
        aty = this;
        //初始化图片加载的缓存控制
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .build();
        // Fills activityId and couponId before the request check below; a missing or empty id
        // shows a toast and calls finish.
        initGetIntent();
        // The loading dialog uses its own layout; img_progress can be null if that layout lacks
        // the view, which startProgressDialog checks for.
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);
        img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
        exerciseLogicNew = new ExerciseLogicNew();
        // Replies to doGetOneActivity and doCouponReceive arrive in launchData or launchDataError.
        exerciseLogicNew.setDelegate(this);
        couponUseFlow = aty.getResources().getString(R.string.exercise_get_coupon_show_yusiao_hint8);
        // Without an activityId no request is sent and the views keep their layout defaults.
        if (!TextUtils.isEmpty(activityId)) {
            initSendRequest();
        }
    }

    /**
     * 获取intent传递的参数
     */
    private void initGetIntent() {
        // The same "no information" message is used for each missing or empty id.
        String msg = getResources().getString(R.string.exercise_noinfo_hint);
        Intent intent = getIntent();
        // Each id is checked separately: an absent extra and an empty value both lead to a toast
        // and finish.
        if (intent.hasExtra("activityId")) {
            activityId = intent.getStringExtra("activityId");
            if (TextUtils.isEmpty(activityId)) {
                Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
            finish();
        }

        if (intent.hasExtra("couponId")) {
            couponId = intent.getStringExtra("couponId");
            if (TextUtils.isEmpty(couponId)) {
                Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 初始化数据
     */
    private void initSendRequest() {
        // The dialog is shown first; both launchData and launchDataError close it.
        startProgressDialog();
        Map<String, String> params = new HashMap<>();
        // Every request also carries the device id from CommonUtil.
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
        params.put("activityId", activityId);
        params.put("couponId", couponId);
        // The reply is handled in launchData under the EXERCISE_ONE_ACTIVITY_ACTION.LOADDATA tag.
        exerciseLogicNew.doGetOneActivity(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void changeFragment(BaseFragment targetFragment) {

    }

    /**
     * pause
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * widget click
     *
     * @param v
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int btnId = v.getId();
        switch (btnId) {
            case R.id.imageview_gohome:
                onBackPressed();
                break;
            // The menu has a single entry with key "1", which onClick matches.
            case R.id.imageview_more:
                List<ActionSheetEntity> list_data = new ArrayList<ActionSheetEntity>();
                list_data.add(new ActionSheetEntity("1", aty.getResources().getString(R.string.service_share)));
                if ((list_data != null) && (list_data.size() > 0)) {
                    ActionSheet.showSheet(aty, aty, aty, list_data);
                }
                break;
            // Claiming needs the loaded detail and a logged-in user; see getCoupon.
            case R.id.btn_getcoupon://领取优惠券
                getCoupon();
                break;
            default:
                break;
        }
    }

    /**
     * 从服务器获取数据成功
     *
     * @param result
     * @param external
     * @param serverRecord
     */
    @Override
    public void launchData(Object result, Object external, Object serverRecord) {
        // The dialog is closed on every reply, before the tag is checked.
        stopProgressDialog();
        // The tag is compared by reference, so it must be the same object the logic layer passes
        // back.
        if (external == ExerciseLogicNew.EXERCISE_ONE_ACTIVITY_ACTION.LOADDATA) {
            if (result == null) {
                String msg = aty.getResources().getString(R.string.exercise_get_coupon_fail_hint);
                showMsg(msg);
            } else {
                // The detail reply is expected to be a list of MyCouponDetailEntity.
                List<MyCouponDetailEntity> list = (List<MyCouponDetailEntity>) result;
                // Only the first element is used; an empty list leaves the entity as it was, so on
                // a first load it stays null and the "get my coupon" failure message is shown.
                if ((list != null) && (list.size() > 0)) {
                    myCouponDetailEntity = list.get(0);
                }
                if (myCouponDetailEntity != null) {//如果获取到的对象不为空
                    showInfo();
                } else {
                    String msg = aty.getResources().getString(R.string.exercise_get_mycoupon_fail_hint);
                    showMsg(msg);
                }
            }
        } else if (external == ExerciseLogicNew.EXERCISE_COUPON_RECEIVE_ACTION.LOADDATA) {//领取优惠券
            if (result == null) {
                String msg = aty.getResources().getString(R.string.exercise_get_coupon_receive_fail_hint);
                showMsg(msg);
            } else {//如果领取优惠券成功了，跳转到我的优惠券界面
                // After a successful claim the user is sent to the coupon list and this screen is
                // finished.
                ActivityUtils.skipActivity(aty, UserMyCouponMainActivity.class);
                finish();
            }
        }
    }

    /**
     * 从服务器获取数据失败
     *
     * @param error
     * @param external
     */
    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        stopProgressDialog();
        // For both request types an error code of -2 shows the network failure message; any other
        // code shows the server's message, for example code 500 with message "busy" shows "busy".
        if (external == ExerciseLogicNew.EXERCISE_ONE_ACTIVITY_ACTION.LOADDATA) {
            String msg = "";
            // The error code goes through String.valueOf and parseInt, so it must convert to a
            // numeric string.
            if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
                msg = aty.getResources().getString(R.string.common_msg_network_fail);
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            showMsg(msg);
        } else if (external == ExerciseLogicNew.EXERCISE_COUPON_RECEIVE_ACTION.LOADDATA) {
            String msg = "";
            if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
                msg = aty.getResources().getString(R.string.common_msg_network_fail);
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            showMsg(msg);
        }
    }

    /**
     * 领取优惠券
     */
    private void getCoupon() {
        // Taps before the detail has loaded do nothing.
        if (myCouponDetailEntity != null) {
            boolean isLogin = UserLogicNew.isLogin(aty);
            // A user who is not logged in is sent to LoginActivity and no request is made.
            if (!isLogin) {//未登录状态
                ActivityUtils.skipActivity(aty, LoginActivity.class);
            } else {
                UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
                // If no user info is stored, nothing happens and no dialog is shown.
                if (userEntity != null) {
                    startProgressDialog();
                    Map<String, String> params = new HashMap<>();
                    params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
                    params.put("token", userEntity.getToken());
                    params.put("phone_number", userEntity.getTelephone());
                    params.put("couponId", couponId);
                    // The claim request sends the activity id under the key "actId", while the
                    // detail request uses "activityId".
                    params.put("actId", activityId);
                    exerciseLogicNew.doCouponReceive(params);
                }
            }
        }
    }

    /**
     * 显示相关内容
     */
    private void showInfo() {
        // Each view is set only when its field is non-empty; otherwise the layout's text stays.
        if (!TextUtils.isEmpty(myCouponDetailEntity.getCouponUseFlow())) {
            text_show_detail.setText(myCouponDetailEntity.getCouponUseFlow());
        }

        if (!TextUtils.isEmpty(myCouponDetailEntity.getCouponTitle())) {
            textview_couponTitle.setText(myCouponDetailEntity.getCouponTitle());
        }

        if (!TextUtils.isEmpty(myCouponDetailEntity.getPriceDescription())) {
            title_couponDiscount.setText(myCouponDetailEntity.getPriceDescription());
        }
        if (!TextUtils.isEmpty(myCouponDetailEntity.getCouponDescription())) {
            text_coupon_description.setText(myCouponDetailEntity.getCouponDescription());
        }
        if (!TextUtils.isEmpty(myCouponDetailEntity.getCouponDetail())) {
            // The coupon detail text is shown in the activity-name view.
            title_activityName.setText(myCouponDetailEntity.getCouponDetail());
        }
        if (!TextUtils.isEmpty(myCouponDetailEntity.getStoreNames())) {
            text_store_name.setText(myCouponDetailEntity.getStoreNames());
        }
        // The validity range is shown only when both ends are present, joined with a hyphen: begin
        // "B" and end "E" give "B-E".
        if (!TextUtils.isEmpty(myCouponDetailEntity.getCouponBeginTime()) && !TextUtils.isEmpty(myCouponDetailEntity.getCouponEndTime())) {
            String beginTime = myCouponDetailEntity.getCouponBeginTime();
            String endTime = myCouponDetailEntity.getCouponEndTime();
            String msg_hint = beginTime + "-" + endTime;
            text_beginTime.setText(msg_hint);
        }
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 开始加载数据动画
     */
    private void startProgressDialog() {
        // The dialog is shown before the animation starts; the progress image's background must be
        // an AnimationDrawable or the cast fails.
        progressDialog.show();
        if (img_progress != null) {
            animationDrawable = (AnimationDrawable) img_progress.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * 停止加载动画
     */
    private void stopProgressDialog() {
        // Only a running animation is stopped; the dialog is dismissed in every case.
        if ((animationDrawable != null) && (animationDrawable.isRunning())) {
            animationDrawable.stop();
        }
        progressDialog.dismiss();
    }

    /**
     * 显示提示信息
     *
     * @param msg
     */
    private void showMsg(String msg) {
        // Each message is both logged as a warning and shown as an alert-style in-app message.
        Log.w(TAG, msg);
        CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * 点击相应的菜单
     *
     * @param whichButton
     */
    @Override
    public void onClick(String whichButton) {
        // Only the share entry, key "1", is handled, and it shows an "action in progress" toast.
        if (whichButton.equals("1")) {
            String msg = aty.getResources().getString(R.string.report_action_doing_hint);
            Toast.makeText(aty, msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Result callbacks passed to each ShareAction built in shareBoardlistener.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("张三 修改  分享获取金币奖励", "开始分享");
            // The token stays empty when no user is logged in, and the reward request is still
            // sent with it.
            String token = "";
            if (UserLogicNew.isLogin(aty)) {
                token = UserLogicNew.getLoginUserInfo(aty).getToken();
            }
            Map<String, String> params = new HashMap<>();
            params.put("oyh_token", token);
            // The reward reply goes to this activity as the callback.
            userLogic.shareGetCharge(params, ExerciseDetailActivity.this);
            String hint_str = aty.getResources().getString(R.string.exercise_detail_share_success);
            Toast.makeText(ExerciseDetailActivity.this, hint_str, Toast.LENGTH_LONG).show();

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String hint_err = aty.getResources().getString(R.string.exercise_detail_share_fail);
            // The failure text has the throwable's message appended.
            Toast.makeText(ExerciseDetailActivity.this, hint_err + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            String hint_no = aty.getResources().getString(R.string.exercise_detail_share_no);
            Toast.makeText(ExerciseDetailActivity.this, hint_no, Toast.LENGTH_LONG).show();

        }
    };

    /**
     * Builds a share payload per platform from the loaded coupon: Sina gets the title as text,
     * with the coupon picture when there is one; QQ and QZone get a web card with title and
     * description; WeChat and its Moments also get the picture as a thumbnail.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            String share_url = "";

            // Read before any branch, so the loaded entity must be non-null when a platform is
            // picked.
            String imgUrl = myCouponDetailEntity.getCouponPicture();
            if (share_media == SHARE_MEDIA.SINA) {//所以分享到新浪微博的图片参数形式都是一样的
                // When the picture is present it is attached as an image; otherwise only the title
                // text is shared.
                if (myCouponDetailEntity.getCouponPicture() != null) {
                    UMImage image = new UMImage(ExerciseDetailActivity.this, imgUrl);
                    new ShareAction(ExerciseDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .withText(myCouponDetailEntity.getCouponTitle() + share_url)
                            .withMedia(image).setCallback(shareListener).share();
                } else if (imgUrl != null && imgUrl.length() > 0) {
                    UMImage image = new UMImage(ExerciseDetailActivity.this, imgUrl);
                    new ShareAction(ExerciseDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .withText(myCouponDetailEntity.getCouponTitle() + share_url)
                            .withMedia(image).setCallback(shareListener).share();
                } else {
                    new ShareAction(ExerciseDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .withText(myCouponDetailEntity.getCouponTitle() + share_url)
                            .setCallback(shareListener).share();
                }
            } else if (share_media == SHARE_MEDIA.QQ
                    || share_media == SHARE_MEDIA.QZONE) {//所以分享到QQ和QQ空间的图片形式都是一样的
                // The QQ and QZone card carries no thumbnail.
                UMWeb web = new UMWeb(share_url);
                web.setTitle(myCouponDetailEntity.getCouponTitle());
                if (StringUtils.isEmpty(myCouponDetailEntity.getCouponContent())) {
                    web.setDescription(myCouponDetailEntity.getCouponContent());
                } else {
                    web.setDescription(myCouponDetailEntity.getCouponContent());
                }
                new ShareAction(ExerciseDetailActivity.this).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();
            } else if (share_media == SHARE_MEDIA.WEIXIN
                    || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {//所以分享到微信和朋友圈的图片形式都是一样的
                UMWeb web = new UMWeb(share_url);
                web.setTitle(myCouponDetailEntity.getCouponTitle());
                // The thumbnail is added only for a non-empty picture URL.
                if (imgUrl != null && imgUrl.length() > 0) {
                    UMImage image = new UMImage(ExerciseDetailActivity.this, imgUrl);
                    web.setThumb(image);
                }
                if (StringUtils.isEmpty(myCouponDetailEntity.getCouponContent())) {
                    web.setDescription(myCouponDetailEntity.getCouponContent());
                } else {
                    web.setDescription(myCouponDetailEntity.getCouponContent());
                }
                // The payload goes to whichever WeChat target was picked, and shareListener
                // receives the result.
                new ShareAction(ExerciseDetailActivity.this).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();
            }
        }
    };

}
