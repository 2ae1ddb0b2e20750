/*
 * Shows the details of one coupon handed over in the launching intent. The coupon read from the
 * "CouponData" extra supplies the ids for a detail request sent through UserLogicNew, and its use
 * status decides the state of the use button. The detail that comes back fills the text views. A
 * loading dialog is shown when the request goes out and is closed by either result callback or by
 * onDestroy. The use button opens the QR code screen only for an unused coupon.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.actionSheetMenu.ActionSheet;
import com.common.view.actionSheetMenu.entity.ActionSheetEntity;
import com.devspark.appmsg.AppMsg;
import com.brivotra.entity.MyCouponDetailEntity;
import com.brivotra.entity.MyCouponEntity;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class CouponDetailActivity extends KJFragmentActivity implements IListLaunchNew, ActionSheet.OnActionSheetSelected,
        DialogInterface.OnCancelListener {
    /**
     * Log tag used by showMsg.
     */
    private String TAG = CouponDetailActivity.class.getName();
    /**
     * Assigned in initWidget; getStatusBarHeight, widgetClick and onClick read resources through
     * it, so they rely on initWidget having run first.
     */
    private CouponDetailActivity self;
    /**
     * Its delegate is set to this activity, so the server result comes back through launchData or
     * launchDataError.
     */
    private UserLogicNew userLogicNew;
    @BindView(id = R.id.frameLayout_show_detail, click = false)
    private FrameLayout frameLayout_show_detail;
    @BindView(id = R.id.imageview_more, click = true)
    private ImageView imageview_more;
    /**
     * First entry of the detail response list. It stays null until a non-empty list arrives, and
     * showInfo reads from it.
     */
    private MyCouponDetailEntity myCouponDetailEntity;
    @BindView(id = R.id.text_show_detail, click = false)
    private TextView text_show_detail;
    @BindView(id = R.id.textview_couponTitle, click = false)
    private TextView textview_couponTitle;
    @BindView(id = R.id.title_activityName, click = false)
    private TextView title_activityName;
    @BindView(id = R.id.title_couponDiscount, click = false)
    private TextView title_couponDiscount;
    /**
     * Coupon passed in by the caller. It provides the request ids and the use status that controls
     * the button, both in showInfo and in widgetClick.
     */
    private MyCouponEntity myCouponEntity;
    private Dialog progressDialog = null;
    private ImageView img_progress;
    /**
     * Kept so that stopProgressDialog can stop the same animation that startProgressDialog
     * started.
     */
    private AnimationDrawable animationDrawable;
    @BindView(id = R.id.text_coupon_description, click = false)
    private TextView text_coupon_description;
    @BindView(id = R.id.text_store_name, click = false)
    private TextView text_store_name;
    @BindView(id = R.id.text_beginTime, click = false)
    private TextView text_beginTime;
    @BindView(id = R.id.btn_useCoupon, click = true)
    private Button btn_useCoupon;
    @BindView(id = R.id.imageview_gohome, click = true)
    private ImageView imageview_gohome;
    /**
     * 优惠券的使用流程
     */
    private String couponUseFlow = "";
    @BindView(id = R.id.paddingView, click = false)
    private View paddingView;

    @Override
    protected void setContent() {
        setContentView(R.layout.coupon_detail_layout);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the normal status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags unchanged.
     * For on == true the flags become flags | bit, and for false they become flags & ~bit.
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
        super.initWidget();
        self = CouponDetailActivity.this;
        // If the extra is missing or null, initGetIntent calls finish() and leaves myCouponEntity
        // null, so the guard below skips the request.
        initGetIntent();
        // The dialog is built before initSendRequest shows it. It is not cancelable, so only the
        // response callbacks and onDestroy dismiss it.
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);
        img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
        userLogicNew = new UserLogicNew();
        userLogicNew.setDelegate(this);
        couponUseFlow = aty.getResources().getString(R.string.exercise_get_coupon_show_yusiao_hint8);
        if (myCouponEntity != null) {
            initSendRequest();
        }
    }

    private void initGetIntent() {
        // The same message is shown for both failure cases: no "CouponData" extra, or an extra
        // that deserializes to null.
        String msg = getResources().getString(R.string.exercise_noinfo_hint);
        Intent intent = getIntent();
        if (intent.hasExtra("CouponData")) {
            myCouponEntity = (MyCouponEntity) intent.getSerializableExtra("CouponData");
            if (myCouponEntity == null) {
                Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 发送请求，请求服务器获取信息
     */
    private void initSendRequest() {
        // The dialog is shown first and stopped in launchData or launchDataError, whichever
        // callback arrives.
        startProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        // The request carries the device id under Constant.KEY_UDID, plus the activity id and
        // coupon id of the passed coupon.
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
        params.put("activityId", myCouponEntity.getActId());
        params.put("couponId", myCouponEntity.getCouponId());
        userLogicNew.getCouponMineDetail(params);
    }

    /**
     * 针对4.4以上的升级
     */
    private void initStatusBar() {
        // With a translucent status bar the content draws under it, so paddingView is shown and
        // given the status bar's height to push the layout down. Below API 19 it is left as the
        // layout defines it.
        if (Build.VERSION.SDK_INT >= 19) {
            paddingView.setVisibility(View.VISIBLE);
            // The new height is written into the view's existing LayoutParams object.
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            params.height = getStatusBarHeight();
        }
    }

    /**
     * Looks up the platform dimen "status_bar_height" by name. getIdentifier returns 0 when the
     * name is not found, and in that case the result stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = self.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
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
            case R.id.imageview_gohome:
                onBackPressed();
                break;
            case R.id.imageview_more:
                // Builds an action sheet with one entry whose id is "1". The user's choice comes
                // back through onClick(String).
                List<ActionSheetEntity> list_data = new ArrayList<ActionSheetEntity>();
                list_data.add(new ActionSheetEntity("1", self.getResources().getString(R.string.service_share)));
                if (list_data != null && list_data.size() > 0) {
                    ActionSheet.showSheet(self, self, self, list_data);
                }
                break;
            case R.id.btn_useCoupon:
                // Only status "0" (unused) opens the QR code screen. Any other status, or a
                // missing one, makes the click do nothing.
                if (myCouponEntity != null && !TextUtils.isEmpty(myCouponEntity.getCouponUseStatus())
                        && "0".equals(myCouponEntity.getCouponUseStatus())) {// 跳转到二维码生成界面
                    Intent intent = new Intent(aty, CouponQrCodeActivity.class);
                    Bundle bundle = new Bundle();
                    // The QR screen receives getMyCouponId under the key "couponId", not the
                    // getCouponId value sent in the detail request.
                    bundle.putString("couponId", myCouponEntity.getMyCouponId());
                    bundle.putString("couponDiscount", myCouponEntity.getCouponDiscount());
                    bundle.putString("couponTitle", myCouponEntity.getCouponTitle());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Adds a slide-in-from-right transition for the new screen.
                    aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key goes through onBackPressed. Any other key returns false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            handled = true;
        }
        return handled;
    }

    /**
     * This screen uses no fragments, so the override does nothing.
     */
    @Override
    protected void changeFragment(BaseFragment targetFragment) {
    }

    @Override
    public void launchData(Object object, Object useridentifier, Object serialnumber) {
        // The dialog is stopped before the action id is checked, so it closes for any callback.
        stopProgressDialog();
        // The action id is matched by reference against the UserLogicNew constant. Results for
        // other actions are ignored.
        if (useridentifier == UserLogicNew.USER_COUPON_MINE_DETAIL_ACTION.LOADDATA) {
            if (object == null) {// 如果为空，那么是没有数据的，就提示用户获取详情信息失败
                String msg = aty.getResources().getString(R.string.exercise_get_coupon_fail_hint);
                showMsg(msg);
            } else {
                // Only the first detail entry is used. For an empty list myCouponDetailEntity
                // keeps its earlier value, which is null on the first load, so the second failure
                // message is shown.
                List<MyCouponDetailEntity> list = (List<MyCouponDetailEntity>) object;
                if (list != null && list.size() > 0) {
                    myCouponDetailEntity = list.get(0);
                }
                if (myCouponDetailEntity != null) {
                    showInfo();
                } else {
                    String msg = aty.getResources().getString(R.string.exercise_get_mycoupon_fail_hint);
                    showMsg(msg);
                }
            }
        }
    }

    /**
     * The image background must be an AnimationDrawable for the cast. It is started only after the
     * dialog is shown.
     */
    private void startProgressDialog() {
        progressDialog.show();
        if (img_progress != null) {
            animationDrawable = ((AnimationDrawable) img_progress.getBackground());
            animationDrawable.start();
        }
    }

    private void stopProgressDialog() {
        // Stops the animation only while it is running. The dialog is dismissed in every case.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        progressDialog.dismiss();
    }

    @Override
    public void launchDataError(ErrorInfo info, Object useridentifier) {
        stopProgressDialog();
        // The error code is turned into text and parsed, so a code of -2 gives -2 and picks the
        // network-failure message. Any other code shows the server's own message.
        if (useridentifier == UserLogicNew.USER_COUPON_MINE_DETAIL_ACTION.LOADDATA) {// 获取失败了之后，显示错误信息
            String msg;
            if (Integer.parseInt(String.valueOf(info.getErrorCode())) == -2) {// 网络请求失败
                msg = aty.getResources().getString(R.string.common_msg_network_fail);
            } else {
                msg = String.valueOf(info.getErrorMsg());
            }
            showMsg(msg);
        }
    }

    /**
     * 显示界面信息
     */
    private void showInfo() {
        // Each field is written only when non-empty, so an empty value leaves the text from the
        // layout in place.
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
            // The coupon detail text goes into the activity-name title view.
            title_activityName.setText(myCouponDetailEntity.getCouponDetail());
        }
        if (!TextUtils.isEmpty(myCouponDetailEntity.getStoreNames())) {
            text_store_name.setText(myCouponDetailEntity.getStoreNames());
        }
        // The period is shown only when both ends exist, joined with a dash: begin "X" and end "Y"
        // give "X-Y".
        if (!TextUtils.isEmpty(myCouponDetailEntity.getCouponBeginTime())
                && !TextUtils.isEmpty(myCouponDetailEntity.getCouponEndTime())) {
            String beginTime = myCouponDetailEntity.getCouponBeginTime();
            String endTime = myCouponDetailEntity.getCouponEndTime();
            String msg_hint = beginTime + "-" + endTime;
            text_beginTime.setText(msg_hint);
        }
        // The button state comes from the coupon passed in, not from the detail response. A status
        // other than "0", "1" or "2" leaves the button as the layout defines it.
        if (myCouponEntity != null && !TextUtils.isEmpty(myCouponEntity.getCouponUseStatus())) {
            if ("0".equals(myCouponEntity.getCouponUseStatus())) {// 未使用
                btn_useCoupon.setText(aty.getResources().getString(R.string.mycoupon_tab_valid_btn));
                btn_useCoupon.setEnabled(true);
                btn_useCoupon.setBackgroundResource(R.drawable.mycoupon_item_btnbg);
            } else if ("1".equals(myCouponEntity.getCouponUseStatus())) {// 已使用
                btn_useCoupon.setText(aty.getResources().getString(R.string.mycoupon_tab_used));
                btn_useCoupon.setEnabled(false);
                btn_useCoupon.setBackgroundResource(R.drawable.btn_style_one_disabled);
            } else if ("2".equals(myCouponEntity.getCouponUseStatus())) {// 过期不可用,设置未不可用背景
                btn_useCoupon.setText(aty.getResources().getString(R.string.mycoupon_tab_invalid));
                btn_useCoupon.setEnabled(false);
                btn_useCoupon.setBackgroundResource(R.drawable.btn_style_one_disabled);
            }
        }
    }

    @Override
    public void onClick(String which) {
        // "1" is the only entry added in widgetClick. Choosing it just shows a short toast.
        if (which.equals("1")) {//分享功能
            String msg_hint = self.getResources().getString(R.string.report_action_doing_hint);
            Toast.makeText(self, msg_hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancel needs no handling here. The loading dialog is not cancelable.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    protected void onDestroy() {
        // The dialog and its animation are closed before the activity is destroyed, so the dialog
        // window does not outlive it.
        if (progressDialog != null && progressDialog.isShowing()) {
            stopProgressDialog();
        }
        super.onDestroy();
    }

    /**
     * Writes the message to the log as a warning and shows it to the user as an alert-style
     * AppMsg.
     */
    private void showMsg(String msg) {
        Log.w(TAG, msg);
        CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
    }

}
