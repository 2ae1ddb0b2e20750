/*
 * Shows a second coupon-giving screen with a back button and a title. It loads its layout and
 * handles back navigation. Successful results are ignored. On a request error it shows a message
 * and opens an error dialog, which it creates the first time and reuses afterwards, so repeated
 * errors share one dialog.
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

/**
 * 优惠券赠送界面
 *
 * @des 优惠券赠送界面
 */
public class CouponGiveTwoActivity extends KJFragmentActivity implements IListLaunch {

    private String TAG = CouponGiveTwoActivity.class.getName();
    /**
     * Created lazily by launchDataError and reused for later errors.
     */
    private SweetAlertDialog pDialog;// 数据提示

    @BindView(id = R.id.back_image, click = true)
    private ImageButton backBtn;// 返回按钮
    @BindView(id = R.id.titleText, click = false)
    private TextView titleText;// titleText
    private CouponGiveTwoActivity self;

    @Override
    protected void setContent() {
        setContentView(R.layout.coupon_give_two_layout);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // Assigned in initWidget.
        self = CouponGiveTwoActivity.this;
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
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key calls finish() directly, while the on-screen button uses
            // onBackPressed. Other keys return false.
            finish();
            handled = true;
        }
        return handled;
    }

    @Override
    protected void changeFragment(BaseFragment targetFragment) {
    }

    /**
     * Successful results are ignored.
     */
    @Override
    public void launchData(Object object, Object useridentifier, Object serialnumber) {

    }

    @Override
    public void launchDataError(ErrorInfo info) {
        Log.d("debug.out", "进入失败进程");
        String msg;
        // The error code is turned into text and parsed. A code of -2 selects the network-failure
        // message, and any other code shows the server's message.
        if (Integer.parseInt(String.valueOf(info.getErrorCode())) == -2) {// 网络请求失败
            msg = aty.getResources().getString(R.string.common_msg_network_fail);
        } else {
            msg = String.valueOf(info.getErrorMsg());
        }
        showMsg(msg);
        // 提示操作失败了
        if (pDialog == null) {
            // Created on the first error only. Later errors reset the title, type and listener on
            // the same instance.
            pDialog = new SweetAlertDialog(aty, SweetAlertDialog.ERROR_TYPE);
        }
        pDialog.setTitleText("发送失败");
        pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.dismiss();
            }
        });
        // Shown on every error, and its confirm button dismisses it.
        pDialog.show();
    }

    private void showMsg(String msg) {
        Log.w(TAG, msg);
        CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
    }

}
