/*
 * Shows a splash ad, then moves on to TabActivity. initData hides both views, asks AdLogic for an
 * ad and schedules checkFirst on a Handler. When the ad list arrives, onLoadDataFinish loads the
 * first entry's picture and reveals the image and skip label. Either the timer or a tap on skip
 * leads to checkFirst, which updates the first-launch flag and replaces this screen with
 * TabActivity.
 */
package com.common.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.entity.AdEntity;
import com.common.logic.AdLogic;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class AdActivity extends KJFragmentActivity implements
		AdLogic.AdLogicHandler {

	@BindView(id = R.id.ad_image, click = true)
	private ImageView adImage;
	@BindView(id = R.id.ad_skip, click = true)
	private TextView adSkip;

	private AdEntity mAdEntity;
	private AdLogic mLogic;
	private DisplayImageOptions options;
	private Handler mHandler;
	private Runnable mRunnable;

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	protected void setContent() {
		setContentView(R.layout.ad_activity);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
	}

	@Override
	protected void initData() {
		super.initData();

		// Both views start hidden so nothing shows until an ad arrives; if none comes, the timer
		// still moves on after the delay.
		adImage.setVisibility(View.INVISIBLE);
		adSkip.setVisibility(View.INVISIBLE);
		// Caches images in memory and on disk; RGB_565 uses 2 bytes per pixel instead of
		// ARGB_8888's 4.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();

		mLogic = new AdLogic(this);
		// This activity is registered as AdLogic's handler so that the results reach
		// onLoadDataFinish and onLoadDataError.
		mLogic.setmLogicHandler(this);
		mLogic.getAd();

		mHandler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				checkFirst();
			}
		};
		// The ad stays on screen for three seconds, unless skipped, before checkFirst runs.
		mHandler.postDelayed(mRunnable, 3000);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.ad_skip:
			// Cancelling the pending runnable stops checkFirst from running a second time once the
			// timer fires.
			mHandler.removeCallbacks(mRunnable);
			checkFirst();
			break;
		default:
			break;
		}
	}

	@Override
	public <T> void onLoadDataFinish(Object dataList, int mCode, String mMsg) {
		// Only the first entry of a non-empty list is used; a null or empty list leaves both views
		// hidden.
		if (dataList != null && ((List<AdEntity>) dataList).size() > 0) {
			final AdEntity entity = ((List<AdEntity>) dataList).get(0);
			if (entity.getPicUrl() != null && !entity.getPicUrl().equals("")) {
				ImageLoader.getInstance().displayImage(entity.getPicUrl(),
						adImage, options);
			}
			mAdEntity = entity;
			adImage.setVisibility(View.VISIBLE);
			if (StringUtils.equals(mAdEntity.getNewsUrl(), "")) {
			}
			adSkip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadDataError(int mCode, String mMsg) {

	}

	/**
	 * Reads "first_time", which defaults to true, and writes false the first time it is read, so
	 * it returns true only once until the preferences are cleared; commit writes synchronously.
	 */
	protected boolean firstsInstall() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean firstTime = prefs.getBoolean("first_time", true);
		if (firstTime) {

			SharedPreferences.Editor pEdit = prefs.edit();
			pEdit.putBoolean("first_time", false);
			pEdit.commit();
		}
		return firstTime;
	}

	private void checkFirst() {
		firstsInstall();
		ActivityUtils.skipActivity(this, TabActivity.class);
		finish();
	}
}
