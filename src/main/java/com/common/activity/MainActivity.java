/*
 * Shows a full-screen splash screen with either a stored ad image or a bundled start image, and
 * counts a skip label down once per second through a Handler. When the count reaches zero, or the
 * skip label is tapped, transToNext moves on. On API 23+ it first gets phone, storage and location
 * permissions, and only leaves once all three flags are true. Those flags are shared between the
 * synchronous checks and the asynchronous RxPermissions callbacks, so whichever caller sees all
 * three true first calls gotoActivity. gotoActivity opens a guide screen on first run and the tab
 * screen otherwise. Tapping the image while an ad URL is stored stops the countdown and opens that
 * URL in a web view.
 */
package com.common.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.entity.AdEntity;
import com.common.view.sweetalert.SweetAlertDialog;
import com.exercise.activity.WebViewDetailActivityReturnTab;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * Annotated views get their click events routed to widgetClick by the base class, so both the
 * image and the skip label are handled there.
 */
public class MainActivity extends KJFragmentActivity {
    @BindView(click = true, id = R.id.backImgView)
    private ImageView backImgView;
    @BindView(click = true, id = R.id.text_skip)
    private TextView text_skip;
    private List<AdEntity> poster;
    /**
     * Holds every pending countdown tick; the queue is cleared on skip, on ad tap and in onDestroy
     * so no stale tick calls transToNext.
     */
    private final RedirectHandler UIHandler = new RedirectHandler(this);
    /**
     * These four values come from default SharedPreferences in initData and default to empty
     * strings; an empty newsUrl makes an image tap do nothing.
     */
    private String newsUrl = "";
    private String posterId = "";
    private String ad_title = "";
    private String picUrl = "";
    /**
     * Built in initWidget and passed to the image loader in initData.
     */
    private DisplayImageOptions options;
    /**
     * Each flag is reset to false when its request method starts, and set true either
     * synchronously (already granted) or later in that method's callback.
     */
    private boolean isPhonePermission = false;
    private boolean isStoragePermission = false;
    private boolean isLocationPermission = false;

    @Override
    protected void setContent() {
        setContentView(R.layout.splash_new_layout);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory of
        // a full-screen splash bitmap.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).
                        build();
    }

    @Override
    protected void initData() {
        super.initData();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(aty);
        newsUrl = preferences.getString("NewUrl", "");
        posterId = preferences.getString("posterId", "");
        ad_title = preferences.getString("ad_title", "");
        picUrl = preferences.getString("picUrl", "");
        // No stored picture URL means no ad was saved, so the bundled start image is shown
        // instead.
        if (picUrl.isEmpty()) {
            backImgView.setImageResource(R.drawable.start_page);
        } else {
            ImageLoader.getInstance().displayImage(
                    picUrl,
                    backImgView, options);
        }

        // Start the skip countdown
        Message msg = new Message();
        msg.what = 0;
        // arg1 is the first count shown: 2 now, 1 a second later, then 0 after another second,
        // which calls transToNext, so the splash lasts about two seconds.
        msg.arg1 = 2;
        UIHandler.sendMessage(msg);
    }

    /**
     * Returns true only on the first call after install or after preferences are cleared, because
     * "first_time" defaults to true and the first call writes false with a synchronous commit.
     */
    protected boolean firstsInstall() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirstRun = settings.getBoolean("first_time", true);
        Log.e("-----------------", "第一次启动APP：" + isFirstRun);
        if (isFirstRun) {
            SharedPreferences.Editor pEdit = settings.edit();
            pEdit.putBoolean("first_time", false);
            pEdit.putBoolean("db_version", true);
            pEdit.commit();
        }
        return isFirstRun;
    }

    /**
     * Below API 23, permissions are granted at install time, so the app moves on at once. On 23+,
     * if every permission is already held, all three flags become true synchronously and the move
     * happens here. Otherwise the move is left to the request callbacks.
     */
    public void transToNext() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            RxPermissionPhone();
            RxPermissionStorage();
            RxPermissionLocation();
            if (isPhonePermission && isStoragePermission && isLocationPermission) {
                gotoActivity();
            }
        } else {
            gotoActivity();
        }
    }

    private void RxPermissionPhone() {
        isPhonePermission = false;
        // 0 is PackageManager.PERMISSION_GRANTED, so this branch runs only while the phone-state
        // permission is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != 0) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.setLogging(true);
            // If the user denies but the system still allows asking, the method calls itself and
            // asks again. If the user denies with no rationale allowed, a dialog is shown instead.
            // So the loop ends only on a grant or a permanent denial.
            rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                isPhonePermission = true;
                                if (isPhonePermission && isStoragePermission && isLocationPermission) {
                                    gotoActivity();
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                RxPermissionPhone();
                            } else {
                                showPermissionDialog("获取手机信息权限被拒绝，请在设置里面开启相应权限，否则会影响使用");
                            }
                        }
                    });
        } else {
            isPhonePermission = true;
        }
    }

    private void RxPermissionStorage() {
        isStoragePermission = false;
        // Storage counts as granted only when both write and read are held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0 &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
            isStoragePermission = true;
        } else {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.setLogging(true);
            rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                // requestEach emits once per permission name. The flag is
                                // recomputed from the real state rather than set true, so after
                                // the first of two grants it stays false until the second one
                                // arrives.
                                isStoragePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0 &&
                                        ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == 0;
                                if (isPhonePermission && isStoragePermission && isLocationPermission) {
                                    gotoActivity();
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                RxPermissionStorage();
                            } else {
                                showPermissionDialog("读写手机存储权限被拒绝，请在设置里面开启相应权限，否则会影响使用");
                            }
                        }
                    });
        }
    }

    private void RxPermissionLocation() {
        isLocationPermission = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == 0 &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == 0) {
            isLocationPermission = true;
        } else {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.setLogging(true);
            rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                // Same as storage: both fine and coarse location must be held
                                // before the flag turns true.
                                isLocationPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == 0 &&
                                        ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == 0;
                                if (isPhonePermission && isStoragePermission && isLocationPermission) {
                                    gotoActivity();
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                RxPermissionLocation();
                            } else {
                                showPermissionDialog("定位权限被拒绝，请在设置里面开启相应权限，否则会影响使用");
                            }
                        }
                    });
        }
    }

    /**
     * Both buttons finish the splash; confirm first opens the system settings screen. Touching
     * outside is disabled so the user must pick one. Each permission denied without rationale
     * shows its own dialog.
     */
    private void showPermissionDialog(String msg) {
        SweetAlertDialog sADialog = new SweetAlertDialog(this, SweetAlertDialog.TEXT_TYPE);
        String ok_text = getResources().getString(R.string.camera_unuse_setting);
        String ok_cancel = getResources().getString(R.string.update_cancel);
        sADialog
                .setTitleText(msg)
                .setContentText("\n")
                .setConfirmText(ok_text)
                .setCancelText(ok_cancel)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sADialog) {
                        // ACTION_SETTINGS opens the main system settings screen, not this app's
                        // detail page.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                        sADialog.cancel();
                        finish();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                })
                .show();
        sADialog.setCanceledOnTouchOutside(false);
    }

    private void gotoActivity() {
        // requestEach answers once per permission name: only the first answer moves on.
        if (isFinishing())
            return;
        // 判断是否第一次启动App
        if (firstsInstall())
            ActivityUtils.skipActivity(this, GuideActivity.class);
        else {
            //已经启动过
            ActivityUtils.skipActivity(this, TabActivity.class);
        }
        // finish() makes isFinishing() return true, which stops any later callback from launching
        // a second screen.
        finish();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.backImgView: //广告判断
                // Only an ad with a stored link reacts to taps; otherwise the countdown just keeps
                // running.
                if (newsUrl != null && !newsUrl.isEmpty()) {
                    // Stops the countdown so it does not navigate away while the ad page is open.
                    UIHandler.removeCallbacksAndMessages(null);
                    Intent intent = new Intent(aty, WebViewDetailActivityReturnTab.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(
                            "title",
                            "");
                    bundle.putString(
                            "url",
                            newsUrl);
                    bundle.putString(
                            "posterId",
                            posterId);
                    bundle.putString(
                            "ad_title",
                            ad_title);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Slides the ad page in from the right over the splash.
                    aty.overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                }
                break;
            case R.id.text_skip:
                // Clears the pending tick before moving on, so the countdown cannot call
                // transToNext a second time.
                UIHandler.removeCallbacksAndMessages(null);
                transToNext();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void changeFragment(BaseFragment targetFragment) {

    }

    /**
     * Static, and holds the activity only weakly, so delayed countdown messages do not keep a
     * destroyed activity in memory. Messages that arrive after the activity is collected are
     * dropped.
     */
    private static class RedirectHandler extends Handler {
        private final WeakReference<MainActivity> mActivity;

        public RedirectHandler(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MainActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0: {
                        String value = activity.getResources().getString(R.string.splash_button_hint);
                        // Zero is the last tick: it shows 0 and moves on without scheduling
                        // another message.
                        if (msg.arg1 == 0) {
                            // Every "3" in the hint resource is replaced with the current count; a
                            // hint without a "3" is shown unchanged.
                            activity.text_skip.setText(value.replace("3", String.valueOf(msg.arg1)));
                            activity.transToNext();
                        } else {
                            activity.text_skip.setText(value.replace("3", String.valueOf(msg.arg1)));
                            Message message = new Message();
                            message.what = msg.what;
                            // Each tick schedules the next with a count one lower, for example 2
                            // leads to 1 after 1000 ms, and 1 leads to 0 after another 1000 ms.
                            message.arg1 = msg.arg1 - 1;
                            activity.UIHandler.sendMessageDelayed(message,
                                    1000);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes queued ticks before teardown so a pending one cannot call transToNext on a
        // destroyed activity.
        UIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shows a long toast with the given text, using the base class's aty context.
     */
    private void showMsg(String Msg) {
        Toast toast = Toast.makeText(aty, Msg, Toast.LENGTH_LONG);
        toast.show();
    }
}
