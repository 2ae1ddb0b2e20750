/*
 * Sets up the app process when it starts: crash reporting and push SDKs, the stored version code,
 * a reset of the realSight preference, the shared ImageLoader, Umeng push according to the saved
 * newsPush choice, share-platform keys, and the emoji SDK keys read from manifest meta-data. The
 * instance keeps itself in a static field for getInstance, which returns null until onCreate has
 * assigned it. It also holds a last known Location for callers to share. goToLogin drops the
 * stored user and returns to the login screen.
 */
package com.common;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.common.entity.UserEntity;
import com.common.exception.CrashHandler;
import com.common.utils.CommonUtil;
import com.common.utils.LocalCacheUtil;
import com.common.utils.SettingsState;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.brivotra.activity.LoginActivity;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuSdkApplication;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import net.tsz.afinal.FinalDb;

public class CrashApplication extends Application{	

	private static CrashApplication instance;
	
	/**
	 * Shared display options: pictures_no shows both while loading and on failure, and images are
	 * cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888
	 * and drops transparency.
	 */
	public static final DisplayImageOptions	photoViewCallOptions	= new DisplayImageOptions.Builder().showImageOnFail(R.drawable.pictures_no).showImageOnLoading(R.drawable.pictures_no).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	
	/**
	 * Plain holder with no synchronization; it stays null until a caller uses setLastLocation.
	 */
	private Location lastLocation = null;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	public void setLastLocation(Location lastLocation) {
		this.lastLocation = lastLocation;
	}

	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
		CrashHandler.getInstance().init(this);
		CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID_PLACEHOLDER", false);
		NeuSdkApplication.onRegister(getApplicationContext());
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		instance = this;
		checkVersion();
		resetRealSightFlag();

		// Must run before any ImageLoader display call, including calls that use
		// photoViewCallOptions, because ImageLoader throws if it is used before init.
		initImageLoaderConfiguration();

        //注册用户更新推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // newsPush defaults to true, so push stays enabled unless false has been saved for it.
        boolean pushChecked = SettingsState.getStateByKeyDefault(this, "newsPush", true);
        if (pushChecked) {
            mPushAgent.enable();
        } else {
            mPushAgent.disable();
        }
        mPushAgent.setMessageHandler(messageHandler);

        PlatformConfig.setWeixin("WEIXIN_APP_ID_PLACEHOLDER", "WEIXIN_APP_SECRET_PLACEHOLDER");
        PlatformConfig.setQQZone("QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER");
        PlatformConfig.setSinaWeibo("WEIBO_APP_KEY_PLACEHOLDER","WEIBO_APP_SECRET_PLACEHOLDER", "https://api.weibo.com/oauth2/default.html");
        try {
            Bundle bundle = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA).metaData;

            BQMM.getInstance().initConfig(CrashApplication.this,
                    bundle.getString("bqmm_app_id"),
                    bundle.getString("bqmm_app_secret"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	}

	/** 用于app版本更新检测 */
	private void checkVersion() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A missing key reads as 0.
		int oldVersion = prefs.getInt("version_code", 0);

		// Stays 1 if the package lookup throws, so a failed lookup stores 1.
		int newVersion = 1;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 16384);
			newVersion = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}

		// Writes only on a change: stored 3 and installed 4 writes 4, while stored 4 and installed
		// 4 writes nothing; commit writes synchronously.
		if (newVersion != oldVersion) {
			SharedPreferences.Editor pEdit = prefs.edit();
			pEdit.putInt("version_code", newVersion);
			pEdit.commit();
		}
	}
	
	/**
	 * Runs on every process start, so realSight reads 0 after startup whatever the previous run
	 * left.
	 */
	private void resetRealSightFlag(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor pEdit = prefs.edit();
		pEdit.putInt("realSight", 0);
		pEdit.commit();
	}

	private void initImageLoaderConfiguration() {
		// The memory cache is a 2 MB LRU with decoded images capped near 480x800. LIFO is set
		// after FIFO and is the order the builder keeps, so the newest request loads first. Disk
		// files go under the app's own cache directory named by LocalCacheUtil, with MD5 file
		// names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(3)
				.tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LRULimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13).diskCacheSize(50 * 1024 * 1024).diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
				.diskCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(this,
                        LocalCacheUtil.getCacheImgPath(this)),null, new Md5FileNameGenerator()))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new AuthImageDownloader(this, 5000, 30000))
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	public static CrashApplication getInstance(){
		return instance;
	}

	/**
	 * Deletes every stored UserEntity row, broadcasts ACTION_LOGIN_OUT for any registered
	 * receivers, then opens LoginActivity. FLAG_ACTIVITY_NEW_TASK is required because a
	 * non-Activity context starts it.
	 */
	public void goToLogin() {
		FinalDb db = CommonUtil.getLocalDb(instance);
		db.deleteAll(UserEntity.class);
		Intent intent = new Intent(Constant.ACTION_LOGIN_OUT);
		sendBroadcast(intent);
		Intent intent1 = new Intent(instance, LoginActivity.class);
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instance.startActivity(intent1);
	}

    /**
     * Builds each Umeng message's notification from the notification_item layout, with msg.text
     * placed in service_list_item_des. setAutoCancel removes the notification once tapped, and
     * contentView is set on the built Notification as well as through the builder.
     */
    UmengMessageHandler messageHandler = new UmengMessageHandler() {
        public Notification getNotification(Context context, UMessage msg) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);  //用户自定义样式通知
            RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_item);
            myNotificationView.setTextViewText(R.id.service_list_item_des, msg.text);
            builder.setContent(myNotificationView);
            builder.setAutoCancel(true);
            Notification mNotification = builder.build();

            mNotification.contentView = myNotificationView;
            return mNotification;
        }
    };

}
