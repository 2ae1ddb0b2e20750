/*
 * Runs the settings screen: it shows the app version and the size of the external image cache,
 * shows or hides the account rows by login state, and sends each row's click to a page or an
 * action. The update check goes through SplashLogicNew and the logout request through
 * UserLogicNew; both call back into launchData or launchDataError because this activity is their
 * delegate. A confirmed update is queued with DownloadManager and its id kept in downloadId, which
 * the completion receiver matches before offering to install. The field sADialog is shared by
 * every confirmation dialog. The loading dialog is opened before each network call and closed in
 * either callback.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.dto.VersionResDtoNew;
import com.common.entity.UserEntity;
import com.common.jpush.TagAliasOperatorHelper;
import com.common.logic.SplashLogicNew;
import com.common.logic.UserLogicNew;
import com.common.utils.ComUtil;
import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.common.view.sweetalert.SweetAlertDialog;
import com.exercise.activity.WebViewDetailActivity;
import com.neusoft.oyahui.R;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalDb;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 描述:系统界面
 */

public class UserSystemActivity extends KJFragmentActivity implements IListLaunchNew {

    /**
     * Log tag that showMsg writes warnings under.
     */
    private String TAG = UserSystemActivity.class.getName();

    /**
     * Set in initWidget and null until then, so initData, getStatusBarHeight and the click
     * handlers need initWidget to have run first.
     */
    private UserSystemActivity self = null;

    /**
     * Last version-check result: set in launchData, reset to null in launchDataError. needUpdate
     * treats null as "no update", and the update dialog's confirm listener reads the download URL
     * from it.
     */
    private VersionResDtoNew mVersion = null;                                              //版本
    @BindView(id = R.id.paddingView)
    private View paddingView;

    @BindView(id = R.id.back_btn, click = true)
    private ImageView goBack;

    @BindView(id = R.id.user_info_edit, click = true)
    private ViewGroup user_info_edit;

    @BindView(id = R.id.user_modify_password, click = true)
    private ViewGroup user_modify_password;

    @BindView(id = R.id.user_question, click = true)
    private ViewGroup user_question;

    @BindView(id = R.id.user_unLogin, click = true)
    private ViewGroup user_unLogin;

    @BindView(id = R.id.version_name)                                                       //版本号
    private TextView versionName;

    @BindView(id = R.id.user_clean, click = true)                                           //清理
    private ViewGroup cleanView;

    @BindView(id = R.id.setting_update,click = true)                                          //检测版本更新
    private ViewGroup versionUpdate;

    @BindView(id = R.id.user_xieyi, click = true)                                                //用户协议
    private ViewGroup user_xieyi;

    /**
     * Shows the formatted size of the external cache's img folder, or the no-cache message when
     * that size formats as zero.
     */
    @BindView(click = false, id = R.id.cache_size)
    private TextView cache_size;                                                                   //缓存

    /**
     * Built anew by showProcessBar on each cache-clear confirm; dismissProcessBar assumes it is
     * already set.
     */
    private ProgressDialog mypDialog;

    /**
     * Every confirmation dialog is stored here, and each confirm listener cancels through this
     * field rather than its own parameter, so each relies on the field still holding its own
     * dialog.
     */
    private SweetAlertDialog sADialog;

    private ToastShow toast;                                                                        //toast

    private UserLogicNew userLogicNew = null;

    /**
     * Created in registerBroadcast; unRegisterBroadcast unregisters it only when it is non-null.
     */
    private BroadcastReceiver updateReceiver;                                                       //更新广播

    /**
     * As a static field it is shared by every instance of this activity. It stays -1 until
     * updateVersion queues a download, and the completion receiver acts only on broadcasts whose
     * id equals it.
     */
    public static long downloadId = -1;

    private SplashLogicNew splashLogic;

    /**
     * Non-cancelable loading dialog built in initWidget; startProgressDialog shows it and
     * stopProgressDialog dismisses it.
     */
    private Dialog progressDialog = null;

    private ImageView img_progress;

    /**
     * Taken from img_progress's background each time the loading dialog starts, so
     * stopProgressDialog can stop the same animation.
     */
    private AnimationDrawable animationDrawable;

    /**
     * No fragments are switched on this screen, so the override is empty.
     */
    @Override
    protected void changeFragment(BaseFragment targetFragment) {

    }

    @Override
    protected void setContent() {
        setContentView(R.layout.user_system_layout);
        // Translucent status only exists from API 19; initStatusBar pairs with it by sizing a
        // padding view to the status bar height so content is not drawn under the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR sets only the translucent bit and AND with its complement clears only that bit,
        // leaving the other window flags as they were. The attributes are then written back
        // because changing the copy alone has no effect.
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
        self = this;
        // The loading dialog is built here so that startProgressDialog and stopProgressDialog can
        // use it later.
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);
        img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
        //检查版本更新
        splashLogic = new SplashLogicNew();
        // The version-check result arrives in launchData or launchDataError with CHECK_VERSION as
        // its action.
        splashLogic.setDelegate(this);
        toast = new ToastShow(self);
        userLogicNew = new UserLogicNew();
        userLogicNew.setDelegate(self);
    }

    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            // The padding view is shown only on API 19 and above, matching setContent; on older
            // versions it keeps the visibility set in the layout.
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            params.height = this.getStatusBarHeight();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the system has no such dimension, in which case the height
        // stays 0.
        int resourceId = self.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void initData() {
        super.initData();
        //获取版本号
        PackageManager pm = self.getPackageManager();
        try {
            // If the package lookup fails, the label falls back to V1.0.
            PackageInfo pinfo = pm.getPackageInfo(self.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName.setText("V" + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionName.setText("V1.0");
        }
        //登陆
        boolean isLogin = UserLogicNew.isLogin(self);
        // Logged-out users do not see the logout, edit-profile and change-password rows.
        if (isLogin) {
            hideUserLayout(false);
        } else {
            this.hideUserLayout(true);
        }
        calCacheSize();
        initStatusBar();

    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The login state is checked again on each click, so a user who has logged out since the
        // screen opened is sent to LoginActivity instead.
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.user_info_edit:
                boolean isLogin = UserLogicNew.isLogin(self);
                if (!isLogin) {
                    ActivityUtils.skipActivity(self, LoginActivity.class);
                } else
                    ActivityUtils.skipActivity(self, UserEditActivity.class);
                break;
            case R.id.user_modify_password:
                boolean isLogin_modify = UserLogicNew.isLogin(aty);
                if (!isLogin_modify) {
                    ActivityUtils.skipActivity(aty, LoginActivity.class);
                } else
                    ActivityUtils.skipActivity(aty, UserModifyPasswordActivity.class);
                break;
            case R.id.user_question:
                Intent intent1 = new Intent();
                intent1.setClass(this, MineH5WebActivity.class);
                // MineH5WebActivity is opened with the webH5question flag under the webH5Flag key,
                // and slides in from the right.
                intent1.putExtra("webH5Flag", "webH5question");
                startActivity(intent1);
                aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.user_clean:
                sADialog = new SweetAlertDialog(aty, SweetAlertDialog.TEXT_TYPE);
                sADialog.setTitleText("您确定要清理缓存？")
                        .setContentText("\n")
                        .setConfirmText("确定")
                        .setCancelText("取消")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The spinner is shown first. The Handler binds to the UI thread's
                                // looper, so the deletion runs on the UI thread after 1000 ms and
                                // is followed by closing the spinner, a toast and a fresh size
                                // count.
                                showProcessBar();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 删除缓存
                                        deleteFilesByDirectory(self.getCacheDir());
                                        // External cache folders are cleared only while external
                                        // storage is mounted; the internal cache is always
                                        // cleared.
                                        if (Environment.getExternalStorageState().equals(
                                                Environment.MEDIA_MOUNTED)) {
                                            deleteFilesByDirectory(new File(self.getExternalCacheDir()
                                                    + "/img"));
                                            deleteFilesByDirectory(new File(self.getExternalCacheDir()
                                                    + "/scrapSpace"));
                                        }
                                        dismissProcessBar();
                                        toast.toastShow("清理完成");
                                        calCacheSize();
                                    }
                                }, 1000);
                                // The confirm dialog closes at once, while the delayed clean-up
                                // still runs a second later.
                                sADialog.cancel();
                            }
                        })
                        .show();
                sADialog.setCanceledOnTouchOutside(true);
                break;
            case R.id.setting_update:
            // Without a network no request is sent and no loading dialog is opened; only a toast
            // is shown.
            if (NetworkUtils.isNetworkAvailable(self)) {
                    startProgressDialog();
                    splashLogic.checkVersion(self);
                } else {
                    showMsg(self.getResources().getString(R.string.common_msg_network_fail));
                }
                break;

            case R.id.user_unLogin:
                sADialog = new SweetAlertDialog(this, SweetAlertDialog.TEXT_TYPE);
                sADialog.setTitleText(self.getResources().getString(R.string.setting_unlogin_question))
                        .setContentText("\n")
                        .setConfirmText(self.getResources().getString(R.string.login_confirm))
                        .setCancelText(self.getResources().getString(R.string.update_cancel))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                //有网络时调用注销接口，否则直接清除本地用户信息
                                if (NetworkUtils.isNetworkAvailable(self)) {
                                    unLogin();
                                } else {
                                    disconnect();    //断开连接
                                }
                                sADialog.cancel();
                            }
                        })
                        .show();
                sADialog.setCanceledOnTouchOutside(true);
                break;
            case R.id.user_xieyi:
                String title = getResources().getString(R.string.user_agree_title);
                Intent intent = new Intent(aty, WebViewDetailActivity.class);
                Bundle bundle = new Bundle();
                // The agreement page is opened in WebViewDetailActivity with a URL and title in
                // the bundle, using request code 0.
                bundle.putString("url","https://app.agreement-host.example/index.php?m=app&c=member&a=user_agreement");
                bundle.putString("title", title);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            default:
                break;
        }
    }

    private void disconnect() {
        //清空数据库
        FinalDb db = CommonUtil.getLocalDb(aty);
        db.deleteAll(UserEntity.class); // 删除所有
        Intent intent = new Intent(Constant.ACTION_LOGIN_OUT);
        sendBroadcast(intent);
    }

    public void unLogin() {

        // Does nothing when no one is logged in, and then no loading dialog is opened either.
        boolean login = UserLogicNew.isLogin(aty);

        if (login) {
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);

            //需要提示框
            startProgressDialog();

            Map<String, String> params = new HashMap<String, String>();
            // The device id is always sent; the phone number and token are added only when the
            // stored user is found.
            params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
            if (user != null) {
                params.put("phone_number", user.getTelephone());
                params.put("token", user.getToken());
            }

            //注销时解绑标签
            String tag = Constant.JGTAG;
            // Clearing JGTAG here means launchData later reads null for the tag, fails its isEmpty
            // check and skips a second tag removal.
            Constant.JGTAG = null;
            Set<String> tags = new HashSet<String>();
            tags.add(tag);
            JPushInterface.deleteTags(aty, TagAliasOperatorHelper.sequence, tags);

            userLogicNew.logOut(params);
        }

    }

    private void calCacheSize() {
        // Only the img folder is measured. The exact text ".00B" from FormatFileSize is treated as
        // an empty cache and replaced with the no-cache message.
        File fileFold = new File(self.getExternalCacheDir() + "/img");
        long sizeTotal = ComUtil.getFolderSize(fileFold);
        String str_size = ComUtil.FormatFileSize(sizeTotal);
        if (".00B".equals(str_size)) {
            String msg = aty.getResources()
                    .getString(R.string.common_msg_no_cache);
            cache_size.setText(msg);
        } else {
            cache_size.setText(str_size);
        }
    }


    private void showMsg(String msg) {
        Log.w(TAG, msg);
        Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
    }

    private void showProcessBar() {
        // Built anew on each call and cancelable by the user; dismissProcessBar closes the
        // instance stored here.
        mypDialog = new ProgressDialog(aty);
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mypDialog.setMessage("正在清理缓存,请稍后...");
        mypDialog.setIndeterminate(false);
        mypDialog.setCancelable(true);
        mypDialog.show();
    }

    private void dismissProcessBar() {
        mypDialog.dismiss();
    }

    /**
     * 删除文件夹下面的文件
     *
     * @param directory
     */
    private static void deleteFilesByDirectory(File directory) {
        // Only direct children are deleted. File.delete fails on a non-empty subfolder, so its
        // contents stay, and a null, missing or non-folder argument is ignored.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 版本是否需要更新
     */
    private void needUpdate() {
        if (mVersion == null) {
            toast.toastShow(self.getResources().getString(R.string.version_no_update));
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(self);
            // Server code compared with the stored version_code, which defaults to 0. For example,
            // a stored 5 and a server 6 opens the update dialog; a stored 5 and a server 5 shows
            // the no-update toast. If the preference was never written, any code above 0 counts as
            // newer.
            int oldVersion = sharedPreferences.getInt("version_code", 0);
            int newVersion = new Integer(mVersion.getResult().getVersionCode());
            if (newVersion > oldVersion) {
                updateVersion();
            } else {
                toast.toastShow(self.getResources().getString(R.string.version_no_update));
            }
        }
    }

    @Override
    public void onResume() {
        // Only the superclass runs; nothing on this screen is refreshed on resume.
        super.onResume();
    }

    /**
     * 更新版本
     */
    private void updateVersion() {

        sADialog = new SweetAlertDialog(aty, SweetAlertDialog.TEXT_TYPE);
        sADialog.setTitleText(aty.getResources().getString(R.string.update_title))
                .setContentText("Demoapp\n")
                .setConfirmText("更新")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The download needs mounted external storage, since the file goes to the
                        // app's external files folder; otherwise the SD-missing toast is shown.
                        if (StringUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
                            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(mVersion.getResult().getDownloadUrl());
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                            // The download is hidden from the system Downloads list.
                            request.setVisibleInDownloadsUi(false);
                            //按日期命名安装包
                            StringBuffer sf = new StringBuffer();
                            sf.append("demoapp_");
                            sf.append(CommonUtil.getTodayDate());
                            sf.append(".apk");
                            // The APK is saved in the root of the app's external files folder,
                            // named with a fixed prefix and today's date, so two downloads on the
                            // same day share one name.
                            request.setDestinationInExternalFilesDir(self, null, sf.toString());
                            //将下载请求塞入队列
                            downloadId = downloadManager.enqueue(request);
                        } else {
                            String msg = getResources().getString(R.string.sd_not_exist);
                            Toast.makeText(aty, msg, Toast.LENGTH_SHORT).show();
                        }
                        sADialog.cancel();
                    }
                })
                .show();
        sADialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 参数用户隐藏设定用户界面的显示和隐藏状态
     *
     * @param bHide 用户隐藏设定用户界面的显示和隐藏状态
     */
    public void hideUserLayout(boolean bHide) {
        // All three account rows always share one visibility: GONE when hiding, VISIBLE otherwise.
        int visibility = bHide ? View.GONE : View.VISIBLE;
        user_unLogin.setVisibility(visibility);
        user_info_edit.setVisibility(visibility);
        user_modify_password.setVisibility(visibility);
    }


    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        IntentFilter updateFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter catches every DownloadManager completion, so the id decides. A
                // missing extra gives 0, which never matches the initial -1.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (downloadId == id) {

                    sADialog = new SweetAlertDialog(aty, SweetAlertDialog.TEXT_TYPE);
                    sADialog.setTitleText(aty.getResources().getString(R.string.install_title))
                            .setContentText("Demoapp\n")
                            .setConfirmText("安装")
                            .setCancelText("取消")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // The download is looked up by the stored id. The row's
                                    // columns are scanned for local_uri, and if there are several
                                    // rows the last one wins.
                                    DownloadManager.Query query = new DownloadManager.Query();
                                    query.setFilterById(downloadId);
                                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                    Cursor cursor = downloadManager.query(query);
                                    int columnCount = cursor.getColumnCount();
                                    String path = "";
                                    while (cursor.moveToNext()) {
                                        for (int j = 0; j < columnCount; j++) {
                                            String columnName = cursor.getColumnName(j);
                                            String string = cursor.getString(j);
                                            if (columnName.equals("local_uri")) {
                                                path = string;
                                            }
                                        }
                                    }
                                    cursor.close();
                                    // An empty path means the file could not be found, so the
                                    // update-error toast is shown instead of installing.
                                    if (StringUtils.isNotEmpty(path)) {
                                        // 启动安装
                                        Intent install = new Intent();
                                        // NEW_TASK is added to the installer intent, which is
                                        // started from a listener on the receiver's dialog.
                                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        install.setAction(Intent.ACTION_VIEW);
                                        // local_uri may already be a URI string, so file: or
                                        // content: values are parsed as they are, and any other
                                        // value is treated as a plain path and wrapped as a file
                                        // URI.
                                        if (path.startsWith("file:") || path.startsWith("content:")) {
                                            install.setDataAndType(Uri.parse(path.toString()), "application/vnd.android.package-archive");
                                        } else {
                                            install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                                        }
                                        startActivity(install);
                                    } else {
                                        String msg = getResources().getString(R.string.update_error);
                                        Toast.makeText(aty, msg, Toast.LENGTH_SHORT).show();
                                    }
                                    sADialog.cancel();
                                }
                            })
                            .show();
                    sADialog.setCanceledOnTouchOutside(true);
                }
            }
        };
        registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    public void unRegisterBroadcast() {
        // Unregisters only when registerBroadcast has created the receiver.
        if (updateReceiver != null)
            unregisterReceiver(updateReceiver);
        super.unRegisterBroadcast();
    }

    @Override
    public void launchData(Object results, Object external, Object record) {
        // The loading dialog closes before any branch, because both logout and version check
        // opened it.
        stopProgressDialog();
        // Actions are told apart by identity against the logic classes' action constants.
        if (external == UserLogicNew.USER_LOGIC_ACTION.LOGOUT) {  //退出
            // A null result for logout shows the error hint, and the user stays logged in.
            if (results == null) {
                String msg = aty.getResources().getString(R.string.logout_error_hint);
                showMsg(msg);
            } else {
                //注销时解绑标签
                String tag = Constant.JGTAG;
                Constant.JGTAG = null;
                Set<String> tags = new HashSet<String>();
                tags.add(tag);
                if (!TextUtils.isEmpty(tag)) {

                    try {
                        JPushInterface.deleteTags(self, TagAliasOperatorHelper.sequence, tags);
                    } catch (Exception e) {
                        Log.e("err", e.toString());
                    }
                }
                // On success the server message is shown, the local user data is deleted and the
                // logout broadcast is sent by disconnect, and the screen closes.
                Map<String, String> data = (Map<String, String>) results;
                String s = data.get(Constant.KEY_CODE);
                String msg = data.get(Constant.KEY_MSG);
                toast.toastShow(msg);
                //清空数据库
                disconnect();
                finish();
            }
        } else if (external == SplashLogicNew.FLASH_LOGIC_ACTION.CHECK_VERSION) {     //版本更新
            if (results == null) {
                String msg = aty.getResources().getString(R.string.version_update_error_hint);
                showMsg(msg);
            } else {
                // A non-null result is taken as the version reply and passed to needUpdate for
                // comparison.
                mVersion = (VersionResDtoNew) results;
                needUpdate();
            }
        }
    }

    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        // Error codes are turned into text and parsed, so a code that is not an integer makes
        // parseInt throw. Code -2 maps to a fixed hint string; any other code shows the server's
        // message.
        stopProgressDialog();
        String msg = "";
        if (external == SplashLogicNew.FLASH_LOGIC_ACTION.CHECK_VERSION) {   //版本更新
            // Clearing the old result keeps a later needUpdate from acting on a stale version.
            mVersion = null;
            if (Integer.parseInt(String
                    .valueOf(error.getErrorCode())) == -2) {
                msg = aty
                        .getResources()
                        .getString(
                                R.string.version_update_error_hint);
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            showMsg(msg);
        } else if (external == UserLogicNew.USER_LOGIC_ACTION.LOGOUT) {
            if (Integer.parseInt(String
                    .valueOf(error.getErrorCode())) == -2) {
                msg = aty
                        .getResources()
                        .getString(
                                R.string.logout_error_hint);
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            showMsg(msg);
        }

    }

    /**
     * Keeps one Toast and replaces its text, so messages shown in quick succession replace each
     * other instead of queuing up.
     */
    class ToastShow {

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

    // 右滑
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Goes back on a rightward fling of over 60 px that is more horizontal than vertical and
         * faster than 200 px/s. Example: x from 100 to 200, y change 20, velocity 500 counts; x
         * from 200 to 100 does not.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            if (e2.getX() - e1.getX() > 60
                    && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
                    - e2.getY()) && Math.abs(velocityX) > 200) {
                self.onBackPressed();
                return true;
            }
            return false;
        }
    }

    private void startProgressDialog() {
        // The dialog is shown before the animation starts; the cast assumes the image's background
        // is an AnimationDrawable.
        progressDialog.show();
        if (img_progress != null) {
            // 开始动画
            animationDrawable = (AnimationDrawable) img_progress.getBackground();
            animationDrawable.start();
        }
    }

    // 结束进度圈
    private void stopProgressDialog() {
        // The animation is stopped only if startProgressDialog started it and it is still running;
        // the dialog is dismissed in every case.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        progressDialog.dismiss();
    }

}
