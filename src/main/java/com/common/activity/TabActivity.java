/*
 * The main tabbed screen: a tab click puts the matching fragment into R.id.content and marks that
 * tab as selected. At startup it registers a push alias and asks SplashLogicNew for a version
 * check, the splash ad and pending messages. Every answer comes back through launchData or
 * launchDataError, and the external argument says which request it was. A version mismatch offers
 * a DownloadManager update, and a download-complete receiver offers to install it once the package
 * name and signatures check out. Messages are shown as a chain of popups, one at a time, and the
 * chain ends by fetching activity ad data that may open the hongbao dialog. A relayed broadcast is
 * queued in a Handler until mStateEnable shows the activity is started and its state has not been
 * saved.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.dto.VersionResDto;
import com.common.dto.VersionResDtoNew;
import com.common.entity.ActivityAdEntity;
import com.common.entity.AdEntity;
import com.common.entity.IsSendMsgEntity;
import com.common.entity.IsSendMsgResultEntity;
import com.common.fragments.CouponFragment;
import com.common.fragments.HealthFragment;
import com.common.fragments.NoticeFragment;
import com.common.fragments.QuestionAnswersListFragment;
import com.common.fragments.SaleFragment;
import com.common.fragments.UserCheckInFragment;
import com.common.fragments.UserMyCouponMainFragment;
import com.common.jpush.TagAliasOperatorHelper;
import com.common.logic.SplashLogicNew;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.common.view.sweetalert.SweetAlertDialog;
import com.exercise.fragments.ExerciseMainFragment;
import com.brivotra.activity.LoginActivity;
import com.brivotra.fragments.MineMainFragment;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.news.activity.H5WebActivity;
import com.news.fragments.HomeFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.gesture.Sgesture;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * Implements IListLaunchNew because initWidget makes this activity the delegate of SplashLogicNew,
 * so every request result lands in launchData or launchDataError.
 */
@SuppressWarnings("deprecation")
public class TabActivity extends KJFragmentActivity implements IListLaunchNew {

    /**
     * Used only by the warning log in launchDataError.
     */
    private String TAG = TabActivity.class.getName();
    /**
     * fragment内容部分
     */
    private BaseFragment currentFragment;
    /**
     * One fragment instance per tab is created with the activity and handed to changeFragment on
     * each switch, so the same object is reused every time its tab is chosen.
     */
    private BaseFragment content1 = new HomeFragment();
    private BaseFragment content2 = new QuestionAnswersListFragment();
    private BaseFragment content3 = new ExerciseMainFragment();
    private BaseFragment content4 = new MineMainFragment();
    private BaseFragment content6 = new UserCheckInFragment();
    private BaseFragment content7 = new SaleFragment();
    private BaseFragment content8 = new UserMyCouponMainFragment();
    private BaseFragment content9 = new HealthFragment();
    private BaseFragment content10 = new CouponFragment();
    /**
     * Holds only the tabs whose selected state setTabSelectStyle updates, so tab2, tab3 and tab6
     * are never marked selected or unselected. It is filled in initData right before the first
     * changeTab, and setTabSelectStyle would fail on a null array before that.
     */
    private FrameLayout[] tabList = null;
    /**
     * preIndex and nowIndex are tab order numbers, used only to pick the slide direction in
     * changeFragment. Starting at 0 and 1 makes the first switch to the home tab take the forward
     * branch (1 > 0).
     */
    private int preIndex = 0;
    private int nowIndex = 1;
    /**
     * Starts as "0" and becomes "1" only when the welfare check returns version name "1"; nothing
     * sets it back.
     */
    private String welfareSwitch = "0";

    @BindView(id = R.id.tab_layout_header, click = true)

    public FrameLayout tab1;
    @BindView(id = R.id.tab_layout_wendajia, click = true)
    public FrameLayout tab2;
    @BindView(id = R.id.tab_layout_huodong, click = true)
    public FrameLayout tab3;
    @BindView(id = R.id.tab_layout_wo, click = true)
    private FrameLayout tab4;
    @BindView(id = R.id.tab_layout_jinbi, click = true)
    private FrameLayout tab6;
    @BindView(id = R.id.tab_layout_maichang, click = true)
    private FrameLayout tab7;
    @BindView(id = R.id.tab_layout_saoma, click = true)//扫码订单列表
    private FrameLayout tab8;
    @BindView(id = R.id.tab_layout_task, click = true)
    private FrameLayout tab9;

    /**
     * The latest version-check answer, read by needUpdate. Every error callback sets it back to
     * null, whichever request failed.
     */
    private VersionResDtoNew mVersion = null;
    /**
     * Stays -1 until an update download is queued. It is static, so it lives as long as the
     * process and not just this activity instance, and the download-complete receiver acts only on
     * the broadcast carrying this id.
     */
    public static long downloadId = -1;
    /**
     * Set by needUpdate right before updateVersion, and read when the user confirms the update.
     */
    private String downLoadUrl;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint.
     */
    private long mExitTime = 0;
    private SplashLogicNew splashLogic;
    private SweetAlertDialog sADialog;
    @BindView(id = R.id.imageview_splash, click = false)
    private ImageView imageview_splash;
    private List<AdEntity> poster;
    private DisplayImageOptions options;
    private ActivityAdEntity entity;
    private TabActivity self;

    private BroadcastReceiver updateReceiver;
    private BroadcastReceiver mGotoCjReceiver;
    private BroadcastReceiver loginSuccessReceiver;
    /**
     * Absolute path of the file the update download is written to. It is set when the download is
     * queued and checked by the install dialog.
     */
    private String pathstr;
    public RelativeLayout mainLay;
    /**
     * True between onStart or onResume and onSaveInstanceState or onStop. The handler waits on it
     * before switching tabs.
     */
    private boolean mStateEnable = false;

    @Override
    protected void setContent() {
        // The translucent status bar flag only exists from KitKat on, so older devices keep the
        // default bar.
        setContentView(R.layout.tab_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared; all other window flags keep their
        // current values.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Keeps one Toast and changes its text, so quick messages in a row replace each other instead
     * of queuing.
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

    private ToastShow toast;

    @Override
    protected void initWidget() {
        super.initWidget();
        // Keeps a reference to the activity for the anonymous listeners and callbacks that pass it
        // on to FileProvider, getExternalFilesDir, checkVersion and AppExit.
        self = this;
        splashLogic = new SplashLogicNew();
        // The delegate must be set before initData sends any request, because every answer is
        // delivered to launchData or launchDataError on this object.
        splashLogic.setDelegate(this);
        toast = new ToastShow(this);
        // Shared image options: memory and disk caching, RGB_565 (2 bytes per pixel instead of 4
        // for ARGB_8888), and the view is reset so the old picture is not shown while the new one
        // loads.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();
    }

    private Sgesture mGesture;

    @Override
    protected void initData() {
        super.initData();
        // Order of the tabs whose selection style is managed; the tab ids not listed here are
        // never highlighted.
        tabList = new FrameLayout[]{tab1, tab7, tab8, tab9, tab4};
        // Opens on the home tab. With nowIndex 1 and preIndex 0 this takes the forward-animation
        // branch of changeFragment.
        changeTab(R.id.tab_layout_header);

        JPushInterface.init(getApplicationContext());
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 2;
        // The shared sequence is increased before it is passed along, so this alias request gets a
        // sequence number not used by earlier requests.
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = "fff";
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(
                getApplicationContext(), TagAliasOperatorHelper.sequence,
                tagAliasBean);
        // Only the version check depends on the network test; the ad and message requests below
        // are sent either way.
        if (NetworkUtils.isNetworkAvailable(aty)) {
            splashLogic.checkVersion(self);
        }


        // Request for the splash ad, sent with the machine id, key "start" and page "0".
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
        params.put("key", "start");
        params.put("pageNo", "0");
        splashLogic.getShouNewAd(params);

        Map<String, String> param = new HashMap<String, String>();
        param.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));

        // Logged-out users send empty token and phone values instead of leaving the keys out, so
        // the request always has the same keys.
        if (UserLogicNew.isLogin(aty)) {
            param.put("token", UserLogicNew.getLoginUserInfo(aty).getToken());
            param.put("phoneNumber", UserLogicNew.getLoginUserInfo(aty).getTelephone());
        } else {
            param.put("token", "");
            param.put("phoneNumber", "");
        }
        splashLogic.getMessage(param);


    }

    String activityfirstScreenId;
    Button activitycancle;
    ImageView activityimg;
    TextView activitynotShow;
    Dialog activitydialog;
    String firstScreenId;

    /**
     * Builds a custom AlertDialog showing the text and picture. Confirming marks the message read
     * through setMessageRead. The cancel button, a back press or any other cancel goes on to the
     * hongbao dialog, but only once activity ad data has set entity.
     */
    private void showDialog(String conString, final String firstScreenId, final String picUrl) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        AlertDialog dialog = builder.create();

        View view = View.inflate(TabActivity.this, R.layout.dialog_activity_home, null);

        // !!!!这样设置，则在dialog的四个角就没有多余的空隙
        dialog.setView(view, 0, 0, 0, 0);

        ImageView imageView = (ImageView) view.findViewById(R.id.image_home);

        ImageLoader.getInstance().displayImage(picUrl, imageView, options);

        TextView comTv = (TextView) view.findViewById(R.id.con_home);
        comTv.setText(conString);
        //点击确定
        TextView btnOk = (TextView) view.findViewById(R.id.ok_home);
        //点击取消
        TextView btnCancel = (TextView) view.findViewById(R.id.cancel_home);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();


                // Only the token depends on login; active_msg_id is always the id passed in.
                if (UserLogicNew.isLogin(aty)) {
                    params.put("token", UserLogicNew.getLoginUserInfo(aty).getToken());
                    params.put("active_msg_id", firstScreenId);
                } else {
                    params.put("token", "");
                    params.put("active_msg_id", firstScreenId);
                }
                // entity stays null until a GET_ACTIVITY_AD_DATA result arrives, so without that
                // data no hongbao dialog follows.
                if (entity != null) {
                    showHongbaoDialog(entity.getPicture(), entity.getFirstScreenId());
                }
                splashLogic.setMessageRead(params);

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (entity != null) {
                    showHongbaoDialog(entity.getPicture(), entity.getFirstScreenId());
                }
            }
        });
        //监听onCancel事件，该事件中处理取消操作
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.e("dialog", "提示框消失事件");
                if (entity != null) {
                    showHongbaoDialog(entity.getPicture(), entity.getFirstScreenId());
                }
            }
        });

        dialog.show();
    }


    @Override
    public void registerBroadcast() {
        super.registerBroadcast();

        final IntentFilter filter = new IntentFilter(Constant.ACTION_GOTO_CHOUJIANG);
        // The receiver only posts an empty message. The handler decides later whether it can
        // switch tabs, because the broadcast may arrive while the activity is stopped.
        mGotoCjReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                handler.sendMessage(new Message());
            }
        };
        registerReceiver(mGotoCjReceiver, filter);
        IntentFilter loginSuccessFilter = new IntentFilter(Constant.ACTION_LOGIN_SUCCESS);
        loginSuccessReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String newsid = intent.getStringExtra("newsid");

                if (StringUtils.isNotEmpty(newsid)) {
                }
            }
        };
        registerReceiver(loginSuccessReceiver, loginSuccessFilter);

        // DOWNLOAD_COMPLETE is sent for every DownloadManager download in the system, so the id
        // check below limits this receiver to the update queued by updateVersion.
        IntentFilter updateFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        updateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as 0, which never equals the initial -1, so nothing is
                // offered before a download has been queued.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (downloadId == id) {
                    sADialog = new SweetAlertDialog(aty, SweetAlertDialog.TEXT_TYPE);
                    sADialog.setTitleText(aty.getResources().getString(R.string.install_title))
                            .setContentText("示例商城\n")
                            .setConfirmText("安装")
                            .setCancelText("取消")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    if (StringUtils.isNotEmpty(pathstr)) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        File file = new File(pathstr);
                                        // A missing, non-regular or empty file returns at once,
                                        // skipping sADialog.cancel(), so the install dialog stays
                                        // open.
                                        if (!file.exists() || !file.isFile() || file.length() <= 0) {
                                            return;
                                        }
                                        // Stops the installer from being opened for an archive
                                        // whose package name or signer set differs from the
                                        // running app's; the user sees update_error and the dialog
                                        // stays open.
                                        if (!isSignedLikeInstalledPackage(file)) {
                                            String msg = TabActivity.this.getResources().getString(R.string.update_error);
                                            Toast.makeText(aty, msg, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            //判断版本是否在7.0以上
                                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            //provider authorities
                                            Uri apkUri = FileProvider.getUriForFile(self, "com.neusoft.oyahui.fileProvider", file);
                                            //Granting Temporary Permissions to a URI
                                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

                                        } else {
                                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                        }
                                        startActivity(intent);

                                    } else {
                                        String msg = TabActivity.this.getResources().getString(R.string.update_error);
                                        Toast.makeText(aty, msg, Toast.LENGTH_SHORT).show();
                                    }
                                    // Reached after the installer starts or after the empty-path
                                    // error; both close the dialog.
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
        // Each check skips a receiver that was never created. All three are created and registered
        // together in registerBroadcast, and unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        if (loginSuccessReceiver != null) {
            unregisterReceiver(loginSuccessReceiver);
        }
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }

        if (mGotoCjReceiver != null) {
            unregisterReceiver(mGotoCjReceiver);
        }
        super.unRegisterBroadcast();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Every clicked view id goes to changeTab. An id that matches no case still reaches
        // setTabSelectStyle, which then unselects every tab in tabList.
        changeTab(v.getId());

    }

    @Override
    protected void changeFragment(BaseFragment targetFragment) {
        // The boolean is true when moving to a higher tab number and false when moving to a lower
        // one. For example, from saoma (8) back to home (1) it is false. Choosing the current tab
        // again (equal numbers) calls neither branch, so only currentFragment is set.
        if (nowIndex > preIndex) {
            changeFragment(R.id.content, targetFragment, true);
        } else if (nowIndex < preIndex) {
            changeFragment(R.id.content, targetFragment, false);
        }
        currentFragment = targetFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Constant.Indexflag is a static request to show a given tab when this activity resumes: 1
        // maichang, 2 home, 3 saoma. It is set back to 0 so each request is applied only once.
        if (Constant.Indexflag == 1) {
            changeTab(R.id.tab_layout_maichang);
        } else if (Constant.Indexflag == 2) {
            changeTab(R.id.tab_layout_header);
        } else if (Constant.Indexflag == 3) {
            changeTab(R.id.tab_layout_saoma);
        }
        Constant.Indexflag = 0;
        mStateEnable = true;
        // The account name is "USER" plus the user id when logged in, or "USER" plus the machine
        // id when not, so the name changes when the login state changes.
        if (UserLogicNew.isLogin(aty)) {
            String realSightUserName = "USER" + UserLogicNew.getLoginUserInfo(aty).getUserId();
            NeuService.setAccount(realSightUserName, false);
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aty);
            boolean firstUnRegist = prefs.getBoolean("first_unregist", true);
            // The first_unregist preference, written with a synchronous commit, makes
            // doRealsightRegister go out only on the first logged-out resume, even across app
            // restarts.
            if (firstUnRegist) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
                splashLogic.doRealsightRegister(params);
                SharedPreferences.Editor pEdit = prefs.edit();
                pEdit.putBoolean("first_unregist", false);
                pEdit.commit();
            }
            String realSightUserName = "USER" + CommonUtil.getMachineId(aty);
            NeuService.setAccount(realSightUserName, false);
        }
	}

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Maps a tab id to its order number and fragment. preIndex is updated after changeFragment so
     * the next switch is compared with this one. Saoma and jinbi need a login: without one,
     * LoginActivity opens and the method returns before the fragment or the tab style changes.
     * Note that saoma uses number 8 but shows content10.
     */
    private void changeTab(int tabId) {
        switch (tabId) {
            case R.id.tab_layout_header:
                nowIndex = 1;
                changeFragment(content1);
                preIndex = nowIndex;
                break;
            case R.id.tab_layout_maichang:
                nowIndex = 7;
                changeFragment(content7);
                preIndex = nowIndex;
                break;
            case R.id.tab_layout_saoma:

                boolean isLogin1 = UserLogicNew.isLogin(aty);
                if (!isLogin1) {
                    ActivityUtils.skipActivity(aty, LoginActivity.class);
                    return;
                }
                nowIndex = 8;
                changeFragment(content10);
                preIndex = nowIndex;
                break;
            case R.id.tab_layout_jinbi:

                boolean isLogin = UserLogicNew.isLogin(aty);
                if (!isLogin) {
                    ActivityUtils.skipActivity(aty, LoginActivity.class);
                    return;
                }
                nowIndex = 6;
                changeFragment(content6);
                preIndex = nowIndex;
                break;
            case R.id.tab_layout_wendajia:
                nowIndex = 2;
                changeFragment(content2);
                preIndex = nowIndex;
                break;
            case R.id.tab_layout_huodong:
                nowIndex = 3;
                changeFragment(content3);
                preIndex = nowIndex;
                break;
            case R.id.tab_layout_task:
                nowIndex = 9;
                changeFragment(content9);
                preIndex = nowIndex;
                break;
            case R.id.tab_layout_wo:
                nowIndex = 4;
                changeFragment(content4);
                preIndex = nowIndex;
                break;
        }
        setTabSelectStyle(tabId);
    }

    /**
     * Selects the tab whose id matches and unselects every other tab in tabList. Null entries, for
     * views that were not bound, are skipped.
     */
    private void setTabSelectStyle(int tabId) {
        for (FrameLayout tab : tabList) {
            if (tab != null) {
                if (tab.getId() == tabId) {
                    tab.setSelected(true);
                } else {
                    tab.setSelected(false);
                }
            }
        }
    }

    /**
     * 检测是否有需要升级的版本
     */
    private void needUpdate() {
        // Needs a result, a result body and a version code; otherwise nothing happens. The codes
        // are compared as strings, and any difference starts the update. For example, server "12"
        // against installed 12 gives no dialog, while server "11" against installed 12 does. If
        // the package lookup fails, the installed version counts as "0".
        if (mVersion != null && mVersion.getResult() != null
                && mVersion.getResult().getVersionCode() != null) {
            PackageManager pm = getPackageManager();
            PackageInfo pinfo = null;
            String str_oldVersion = "0";
            try {
                pinfo = pm.getPackageInfo(getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                str_oldVersion = String.valueOf(pinfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (!mVersion.getResult().getVersionCode().equals(str_oldVersion + "")) {
                // 需要更新
                this.downLoadUrl = mVersion.getResult().getDownloadUrl();
                updateVersion();
            }
        }
    }

    /**
     * 校验下载的apk包名及签名与当前安装的应用一致
     */
    private boolean isSignedLikeInstalledPackage(File file) {
        // Rejects an archive that cannot be parsed, has no signatures, or has a package name other
        // than the app's. Both signature arrays are turned into sets, so order and duplicates
        // don't matter, but an extra or missing signer fails the match. A failed lookup of the
        // installed package also returns false.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 更新新版apk
     */
    private void updateVersion() {
        // Shows the update prompt. Confirming queues the download only when external storage is
        // mounted and otherwise shows sd_not_exist; either way the dialog closes.
        sADialog = new SweetAlertDialog(aty, SweetAlertDialog.TEXT_TYPE);
        sADialog.setTitleText(aty.getResources().getString(R.string.update_title))
                .setContentText("\n")
                .setConfirmText("更新")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        String exitSD = Environment.getExternalStorageState();
                        if (StringUtils.equals(exitSD, Environment.MEDIA_MOUNTED)) {
                            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(downLoadUrl);
                            DownloadManager.Request request = new DownloadManager.Request(uri);//创建下载任务
                            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                            request.setVisibleInDownloadsUi(false);
                            // The file name is samplemall_ plus CommonUtil.getTodayDate() plus
                            // .apk, so two downloads with the same date value get the same target
                            // name.
                            StringBuffer sf = new StringBuffer();
                            sf.append("samplemall_");
                            sf.append(CommonUtil.getTodayDate());
                            sf.append(".apk");

                            // 设置下载后文件存放的位置
                            File file = new File(self.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), sf.toString());
                            //在上面创建的路径下创建要下载到的文件
                            request.setDestinationUri(Uri.fromFile(file));
                            // pathstr is set before enqueue so the completion receiver can find
                            // the file; downloadId takes the id that enqueue returns, which the
                            // receiver compares against.
                            pathstr = file.getAbsolutePath();

                            //获取唯一id，可以利用该id获取该下载的相关内容,不再使用时调用downloadManager.remove(),清除队列
                            downloadId = downloadManager.enqueue(request);
                        } else {
                            String msg = TabActivity.this.getResources().getString(R.string.sd_not_exist);
                            Toast.makeText(aty, msg, Toast.LENGTH_SHORT).show();
                        }
                        sADialog.cancel();
                    }
                })
                .show();
        sADialog.setCanceledOnTouchOutside(true);
    }


    @SuppressWarnings("unchecked")
    @Override
    public void launchData(Object result, Object external, Object serverRecord) {
        // Each branch matches external against a request constant by reference. The welfare check
        // is sent only after a successful version answer, never after a version error.
        if (external == SplashLogicNew.FLASH_LOGIC_ACTION.CHECK_VERSION) {//版本升级
            mVersion = (VersionResDtoNew) result;
            needUpdate();

            splashLogic.checkWelfare(self);
        } else if (external == "isSendMsg") {
            IsSendMsgResultEntity isSendMsg = (IsSendMsgResultEntity) result;
            // On code "0", only entries whose codeMsg is "1" are kept. An empty kept list, with
            // pos still 0, goes straight to the activity ad request inside showActivityDialog. If
            // the list itself is null, nothing more is requested.
            if (isSendMsg.getCode().equals("0")) {
                if (isSendMsg.getIsSendMsg() != null) {
                    List<IsSendMsgEntity> _isSendMsg = new ArrayList<IsSendMsgEntity>();
                    for (int i = 0; i < isSendMsg.getIsSendMsg().size(); i++) {
                        if (isSendMsg.getIsSendMsg().get(i).getCodeMsg().equals("1")) {
                            _isSendMsg.add((isSendMsg.getIsSendMsg().get(i)));
                        }
                    }

                    showActivityDialog(_isSendMsg);
                }

            } else {
                // Any other code skips the message popups and asks for activity ad data directly,
                // so the ad popup still gets its turn.
                Map<String, String> params2 = new HashMap<String, String>();
                params2.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
                if (UserLogicNew.isLogin(aty)) {
                    params2.put("token", UserLogicNew.getLoginUserInfo(aty).getToken());
                    params2.put("phoneNumber", UserLogicNew.getLoginUserInfo(aty).getTelephone());
                } else {
                    params2.put("token", "");
                    params2.put("phoneNumber", "");
                }
                splashLogic.getActivityAdData(params2);
            }

        } else if (external == SplashLogicNew.FLASH_LOGIC_ACTION.GET_WELFARE_INFO) {// 获取福利开关状态
            VersionResDto version = (VersionResDto) result;
            // The welfare switch arrives in the version name field of a VersionResDto.
            String value = version.getVersionName();
            if (value != null && value.equals("1")) {
                welfareSwitch = "1";
            }
        } else if (external == SplashLogicNew.SHOW_ACTION.LOAD_DATA) {// 启屏页面的数据加载到本地
            if (result != null) {
                poster = (List<AdEntity>) result;
                // Only the first poster is used. If its news URL or poster id is null or empty,
                // nothing is stored or shown and the stored values are left as they were.
                if (poster != null && poster.size() > 0) {
                    // 点击后连接到新闻
                    AdEntity entity = poster.get(0);
                    String newsUrl;
                    String posterId;
                    String ad_title;
                    String picUrl;
                    if (entity.getNewsUrl() != null && !entity.getNewsUrl().isEmpty() && entity.getPosterId() != null && !entity.getPosterId().isEmpty()) {
                        newsUrl = entity.getNewsUrl();
                        posterId = entity.getPosterId();
                        ad_title = entity.getTitle();
                        picUrl = entity.getPicUrl();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aty);
                        SharedPreferences.Editor pEdit = prefs.edit();
                        pEdit.putString("NewUrl", newsUrl);
                        pEdit.putString("posterId", posterId);
                        pEdit.putString("ad_title", ad_title);
                        pEdit.putString("picUrl", picUrl);
                        pEdit.commit();
                        // 显示图片
                        if (entity.getPicUrl() != null && !entity.getPicUrl().isEmpty()) {
                            ImageLoader.getInstance().displayImage(
                                    entity.getPicUrl(), imageview_splash, options);
                        } else {
                            // With no picture URL, the built-in start_page image is shown instead.
                            imageview_splash
                                    .setImageResource(R.drawable.start_page);
                        }
                    }
                } else {
                    // An empty poster list clears all four stored splash values to "". A null
                    // result changes nothing.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aty);
                    SharedPreferences.Editor pEdit = prefs.edit();
                    pEdit.putString("NewUrl", "");
                    pEdit.putString("posterId", "");
                    pEdit.putString("ad_title", "");
                    pEdit.putString("picUrl", "");
                    pEdit.commit();
                }
            }
        } else if (external == SplashLogicNew.SHOW_REALSIGHT.LOADDATA) {

        } else if (external == SplashLogicNew.SHOW_ACTIVITY_AD_ACTION.GET_ACTIVITY_AD_DATA) {// 活动弹窗数据
            if (result != null) {

                // entity is stored even when disabled, but the hongbao dialog opens here only when
                // enabled is "1"; "1".equals also handles a null value.
                entity = (ActivityAdEntity) result;
                if ("1".equals(entity.getEnabled())) {//判断是否需要显示活动

                    showHongbaoDialog(entity.getPicture(), entity.getFirstScreenId());
                }
            }
        }
    }

    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        // Runs for every failed request, whatever external is.
        mVersion = null;
        Log.w(TAG, StringUtils.trimToEmpty(error.getErrorMsg()));
        if (external == SplashLogicNew.SHOW_ACTION.LOAD_DATA) {
            // Only this error code clears the stored splash values; other LOAD_DATA errors keep
            // them.
            if (41002 == error.getErrorCode()) {
                // 接口返回为空删除本地图片
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aty);
                SharedPreferences.Editor pEdit = prefs.edit();
                pEdit.putString("NewUrl", "");
                pEdit.putString("posterId", "");
                pEdit.putString("ad_title", "");
                pEdit.putString("picUrl", "");
                pEdit.commit();
            }
        } else if (external != SplashLogicNew.SHOW_REALSIGHT.LOADDATA && "isSendMsg".equals(external)) {
            Map<String, String> params2 = new HashMap<String, String>();
            params2.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
            if (UserLogicNew.isLogin(aty)) {
                params2.put("token", UserLogicNew.getLoginUserInfo(aty).getToken());
                params2.put("phoneNumber", UserLogicNew.getLoginUserInfo(aty).getTelephone());
            } else {
                params2.put("token", "");
                params2.put("phoneNumber", "");
            }
            splashLogic.getActivityAdData(params2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Back presses go to SaleFragment or NoticeFragment when one is current, and are consumed.
        // Otherwise two presses within 2000 ms exit. For example, a press at 10000 ms with
        // mExitTime 0 shows the hint and stores 10000. A press at 11500 (a gap of 1500) exits,
        // while one at 12500 (a gap of 2500) shows the hint again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentFragment instanceof SaleFragment) {
                ((SaleFragment) currentFragment).onKeyDown(keyCode, event);
                res = true;
            } else if (currentFragment instanceof NoticeFragment) {
                ((NoticeFragment) currentFragment).onKeyDown(keyCode, event);
                res = true;
            } else {
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    mExitTime = System.currentTimeMillis();
                    String message = getResources().getString(R.string.exit_app);
                    CommonUtil.showAppMsg(aty, message);
                } else {
                    KJActivityManager.create().AppExit(self);
                }
                res = true;
            }
        } else {
            // Other keys, and back key-up events, get the default handling.
            res = super.onKeyDown(keyCode, event);
        }
        return res;

    }

    /**
     * 三星手势数据回调，仅打印日志
     */
    public static void displayData(long timestamp, String location) {
        // Only the location is logged; timestamp is ignored.
        Log.i("samsung", location);
    }

    /**
     * Returns true only if initialize throws neither caught exception; those are printed and give
     * false, and any other exception goes to the caller.
     */
    private boolean initSgesture() {
        boolean Isfeature = false;
        mGesture = new Sgesture();
        try {
            mGesture.initialize(this);
            Isfeature = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SsdkUnsupportedException e) {
            e.printStackTrace();
        }
        return Isfeature;
    }

    /**
     * 信息提示
     *
     * @param msg
     */
    private void showMsg(String msg) {
        // Long toast, unlike the short one in ToastShow.
        Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Overwritten on every showHongbaoDialog call; the dialog's listeners read these fields
     * instead of capturing locals.
     */
    Dialog dialog;
    Button cancle;
    ImageView img;
    TextView notShow;

    /**
     * Stores id in firstScreenId for the not-show request. Width is three fifths of the screen
     * plus 2 × 25 dp, and height is 4/3 of that. For example, a 720 px screen at 2× density gives
     * 432 + 100 = 532 wide and 532 × 4 / 3 = 709 high (integer division).
     */
    private void showHongbaoDialog(String pathId, String id) {
        this.firstScreenId = id;
        dialog = new Dialog(this);
        // Android requires window features to be requested before setContentView adds content, so
        // this order must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.hongbao_layout);
        // Touches outside are ignored so the dialog closes only through its own controls or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.selector_dialog_bg);
        int width = CommonUtil.getScreenWidth(aty) * 3 / 5 + CommonUtil.Dp2Px(aty, 25) * 2;
        int height = width * 4 / 3;
        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.rl_subscribe);
        layout.setLayoutParams(new FrameLayout.LayoutParams(width,
                height));
        cancle = (Button) dialog.findViewById(R.id.cancle_btn);
        img = (ImageView) dialog.findViewById(R.id.open_img);
        notShow = (TextView) dialog.findViewById(R.id.not_show);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Tapping the picture area always closes the dialog. Logged-in users then get
        // H5WebActivity with flag webH5zplxj and a slide-in animation; others go to LoginActivity.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (UserLogicNew.isLogin(aty)) {
                    Intent intent = new Intent();
                    intent.setClass(TabActivity.this, H5WebActivity.class);
                    intent.putExtra("webH5Flag", "webH5zplxj");
                    startActivity(intent);
                    aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    ActivityUtils.skipActivity(aty, LoginActivity.class);
                }
            }
        });
        notShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and reports firstScreenId, machine id, token and phone to
                // setActivityAdNotHsow, with empty token and phone when logged out.
                dialog.dismiss();
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
                params.put("firstScreenId", firstScreenId);

                if (UserLogicNew.isLogin(aty)) {
                    params.put("token", UserLogicNew.getLoginUserInfo(aty).getToken());
                    params.put("phoneNumber", UserLogicNew.getLoginUserInfo(aty).getTelephone());
                } else {
                    params.put("token", "");
                    params.put("phoneNumber", "");
                }
                splashLogic.setActivityAdNotHsow(params);
            }
        });

        // Builds options equal to those from initWidget and replaces the shared field with them.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();
        ImageLoader.getInstance().displayImage(pathId, img, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The not-show and close controls become visible only once the picture has loaded.
                // A failed or cancelled load leaves them as the layout sets them.
                notShow.setVisibility(View.VISIBLE);
                cancle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        dialog.show();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Clearing the flag after state is saved makes the handler wait instead of switching
        // fragments.
        mStateEnable = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStateEnable = true;
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop so a message handled during stop is postponed.
        mStateEnable = false;
        super.onStop();
    }

    /**
     * Created on the main thread with no looper given, so it runs on the main looper. While
     * mStateEnable is false it posts itself again every 100 ms. Once enabled, a logged-in user
     * gets HomeFragment.scrollTo = 2, the home tab and scrollToRaffle; otherwise LoginActivity
     * opens.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mStateEnable) {
                if (content1 == null) {
                    handler.sendMessageDelayed(new Message(), 100);
                } else {
                    if (UserLogicNew.isLogin(aty)) {
                        HomeFragment.scrollTo = 2;
                        changeTab(R.id.tab_layout_header);

                        if (content1 != null) {
                            ((HomeFragment) content1).scrollToRaffle();
                        }
                    } else {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    }
                }
            } else {
                handler.sendMessageDelayed(new Message(), 100);
            }
        }
    };

    /**
     * Index of the next message to show. It is a field, so its value carries over between calls
     * and lists.
     */
    int pos = 0;

    /**
     * Shows the message at pos. Close and not-show each add one and call the method again, until
     * pos equals the list size and the activity ad request goes out. For example, with two
     * messages: close the first (pos 1), then not-show the second, which marks it read and sets
     * pos to 2, which sends the ad request.
     */
    private void showActivityDialog(final List<IsSendMsgEntity> isSendMsg) {

        if (pos == isSendMsg.size()) {//如果已经全部走完
            Map<String, String> params2 = new HashMap<String, String>();
            params2.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
            if (UserLogicNew.isLogin(aty)) {
                params2.put("token", UserLogicNew.getLoginUserInfo(aty).getToken());
                params2.put("phoneNumber", UserLogicNew.getLoginUserInfo(aty).getTelephone());
            } else {
                params2.put("token", "");
                params2.put("phoneNumber", "");
            }
            splashLogic.getActivityAdData(params2);
        } else {
            // Kept final so the listeners below use this entry even after pos moves on.
            final IsSendMsgEntity sendMsgEntity = isSendMsg.get(pos);
            activityfirstScreenId = sendMsgEntity.getActiveMsgId();

            activitydialog = new Dialog(this);

            activitydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activitydialog.setContentView(R.layout.hongbao_layout);
            activitydialog.setCanceledOnTouchOutside(false);
            activitydialog.getWindow().setBackgroundDrawableResource(R.drawable.selector_dialog_bg);
            int _width = CommonUtil.getScreenWidth(aty) * 3 / 5 + CommonUtil.Dp2Px(aty, 25) * 2;
            // Height keeps the picture's aspect ratio at the dialog width. Without a picture width
            // the 4:3 height of the hongbao dialog is used. Multiplying before dividing keeps integer
            // precision. Example: width 798 and a 750×1000 picture give 1000 * 798 / 750 = 1064.
            int _picWidth = sendMsgEntity.getSendMsgPictureWidth();
            int _height = _picWidth > 0 ? sendMsgEntity.getSendMsgPictureHeight() * _width / _picWidth : _width * 4 / 3;
            RelativeLayout layout = (RelativeLayout) activitydialog.findViewById(R.id.rl_subscribe);
            layout.setLayoutParams(new FrameLayout.LayoutParams(_width, _height));
            activitycancle = (Button) activitydialog.findViewById(R.id.cancle_btn);
            activityimg = (ImageView) activitydialog.findViewById(R.id.open_img);
            activitynotShow = (TextView) activitydialog.findViewById(R.id.not_show);
            // Closing moves to the next message without marking this one read.
            activitycancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activitydialog.dismiss();
                    pos = pos + 1;
                    showActivityDialog(isSendMsg);
                }
            });

            // Opening the page does not close the dialog or move pos, so the same message is still
            // shown on return.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(TabActivity.this, H5WebActivity.class);
                    intent.putExtra("webH5Flag", "webH5HDTC");
                    intent.putExtra("url", sendMsgEntity.getSendMsgUrl());
                    intent.putExtra("title", sendMsgEntity.getSendMsg());
                    startActivity(intent);
                    aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
            // Marks this message read through setMessageRead before moving on, with an empty token
            // when logged out.
            activitynotShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activitydialog.dismiss();
                    pos = pos + 1;
                    Map<String, String> params = new HashMap<String, String>();
                    if (UserLogicNew.isLogin(aty)) {
                        params.put("token", UserLogicNew.getLoginUserInfo(aty).getToken());
                        params.put("active_msg_id", sendMsgEntity.getActiveMsgId());
                    } else {
                        params.put("token", "");
                        params.put("active_msg_id", sendMsgEntity.getActiveMsgId());
                    }
                    splashLogic.setMessageRead(params);
                    showActivityDialog(isSendMsg);
                }
            });

            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true).build();
            // Loads the message picture with options equal to the shared ones, which are rebuilt
            // just above.
            ImageLoader.getInstance().displayImage(sendMsgEntity.getSendMsgPicture(), activityimg, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // As in the hongbao dialog, the controls are shown only after the picture
                    // loads.
                    activitynotShow.setVisibility(View.VISIBLE);
                    activitycancle.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

            activitydialog.show();
        }

    }
}
