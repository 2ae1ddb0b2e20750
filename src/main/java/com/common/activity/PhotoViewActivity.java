/*
 * Displays a full-screen pager of image URLs taken from the launching intent, opening at a given
 * position, with buttons to share, save or delete the current image. onCreate reads the intent
 * extras before creating the adapter, because the adapter sizes itself from mImgs. Share and save
 * both pass the current page's URL to ImageFileDecryptUitl. Sharing writes a temporary JPEG, which
 * is removed before the next share, when CheckToActivity closes the viewer, and in onDestroy.
 */
package com.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.CrashApplication;
import com.common.utils.CommonUtil;
import com.common.utils.ImageFileDecryptUitl;
import com.common.utils.LocalCacheUtil;
import com.common.view.HackyViewPager;
import com.common.view.sweetalert.OptAnimationLoader;
import com.common.view.sweetalert.SweetAlertDialog;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.kymjs.aframe.bitmap.KJBitmap;
import org.kymjs.aframe.ui.activity.KJFrameActivity;
import org.kymjs.aframe.utils.StringUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * activity of photoview.
 * 
 * Intent Data: type, imageArray (图片地址列表), position (当前图片的位置),
 * isShowDeleteFileBtn, toActivityCode
 */
public class PhotoViewActivity extends KJFrameActivity {

	public static final int DEFAULT = 0;
	/**
	 * Values of the type extra: 0 (the same value as DEFAULT) loads imageArray and hides the title
	 * bar; 1 keeps the current list and leaves the title bar shown.
	 */
	public static final int NORMAL_TYPE = 0;
	public static final int ADAPTER_STATIC_TYPE = 1;

	// 所需传递的Intent 常量
	public static final int CLUE_CIRCLE_SEND_ACTIVITY = 1;
	public static final int FRIEND_CIRCLE_SEND_ACTIVITY = 2;

	private static Bitmap imageCurrent;

	private ImageFileDecryptUitl iFDUHelper;
	private KJBitmap kjb;

	private int isShowDeleteFileBtn;

	private LinearLayout actionBarLinear;

	private String tempImageUrl;

	private RelativeLayout deleteBtnContainer;

	private int position;

	private SamplePagerAdapter mAdapter;

	/**
	 * URLs shown by the pager; for type 0 it is replaced by the intent's imageArray.
	 */
	private List<String> mImgs = new LinkedList<String>();

	private HackyViewPager mViewPager;

	private RelativeLayout titleContainer;

	// 从哪一处Activity进入PhotoViewActivity
	private int toActivityCode;

	// 进入PhotoViewActivity的类型
	private int type;

	// 弹出动画

	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;

	private View headerBorder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.circle_photo_view_activity);
		mViewPager = (HackyViewPager) findViewById(R.id.viewPager);
		titleContainer = (RelativeLayout) findViewById(R.id.titleContainer);
		actionBarLinear = (LinearLayout) findViewById(R.id.actionBarLinear);
		deleteBtnContainer = (RelativeLayout) findViewById(R.id.deleteBtnContainer);
		headerBorder = (View) findViewById(R.id.headerBorder);

		// 加载动画
		mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(this,
				R.anim.modal_in);
		mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(this,
				R.anim.modal_out);

		// 释放内存
		System.gc();

		// 初始化Intents
		initGetIntent();

		// adpater
		mAdapter = new SamplePagerAdapter();
		// Set after initGetIntent so getCount sees the intent's list; setCurrentItem then needs
		// the adapter in place to move to position.
		mViewPager.setAdapter(mAdapter);

		// 图片位置
		mViewPager.setCurrentItem(position);

		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 初始化 kjb & iFDUHelper
		kjb = CommonUtil.makeKJBitmap(this);
		// Created after the pager is set up; only the share and save buttons use these helpers.
		iFDUHelper = new ImageFileDecryptUitl(this, kjb);
	}

	private void initGetIntent() {
		// 从intent获取类型和图片地址url
		Intent intent = getIntent();
		type = intent.getIntExtra("type", DEFAULT);

		switch (type) {
		case NORMAL_TYPE:
			if (!mImgs.isEmpty())
				mImgs.clear();
			mImgs = intent.getStringArrayListExtra("imageArray");
			titleContainer.setVisibility(View.GONE);
			headerBorder.setVisibility(View.GONE);
			break;
		case ADAPTER_STATIC_TYPE:
			break;
		default:
			titleContainer.setVisibility(View.GONE);
			headerBorder.setVisibility(View.GONE);
			break;
		}

		// 是否显示删除按钮
		isShowDeleteFileBtn = intent.getIntExtra("isShowDeleteFileBtn", 0);
		// Only the value 1 shows the delete button; 0 or any other value hides it.
		switch (isShowDeleteFileBtn) {
		case 0:
			deleteBtnContainer.setVisibility(View.GONE);
			break;
		case 1:
			deleteBtnContainer.setVisibility(View.VISIBLE);
			break;
		default:
			deleteBtnContainer.setVisibility(View.GONE);
			break;
		}

		// Index of the image to open first; 0 when the extra is absent.
		position = intent.getIntExtra("position", 0);

		// get toActivityCode .
		toActivityCode = intent.getIntExtra("toActivityCode", DEFAULT);
	}

	/**
	 * Both branches finish the activity, and the temporary share file is then deleted.
	 */
	private void CheckToActivity() {

		switch (toActivityCode) {
		case DEFAULT:
			finish();
			break;
		default:
			finish();
		}

		// 释放空间
		deleteTempFile();

	}

	/**
	 * Consumes only the back key, closing the viewer through CheckToActivity; other keys return
	 * false without reaching the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CheckToActivity();
			flag = true;
		}
		return flag;
	}

	/**
	 * Button
	 * 
	 * @param v
	 */
	public void onBackClick(View v) {
		CheckToActivity();
	}

	/**
	 * Button
	 * 
	 * @param v
	 */
	public void toTrash(View v) {
		CheckToActivity();

		mImgs.remove(mViewPager.getCurrentItem());
	}

	/**
	 * 分享图片
	 * 
	 * @param v
	 */
	public void clickShareBtn(View v) {
		// 删除上一次的临时文件
		deleteTempFile();
		// 临时图片保存的位置以及名字
		String tempUrl = LocalCacheUtil.getResizeImgDir(this) + "/"
				+ StringUtils.md5("" + (new Date().getTime())) + ".jpg";

		// Kept so deleteTempFile can remove this copy later; the name is the MD5 of the current
		// time in milliseconds, so successive shares use different files.
		tempImageUrl = tempUrl;

		int responseCode = iFDUHelper.decryptImageFileAndSave(
				mAdapter.getCurrentUrl(mViewPager.getCurrentItem()), tempUrl);

		// A code of 1 from decryptImageFileAndSave counts as success here and in clickSaveBtn; any
		// other code is only logged.
		if (responseCode == 1) {
			Uri imageUri = Uri.fromFile(new File(tempUrl));
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_STREAM, imageUri);
			i.setType("image/jpeg"); // 设置分享内容的类型
			startActivity(Intent.createChooser(i, "发送图片到"));
		} else
			Log.w("debug.out", "save image err, err code: " + responseCode);
	}

	/**
	 * 保存图片
	 * 
	 * @param v
	 */
	public void clickSaveBtn(View v) {
		// 保存当前图片
		int responseCode = iFDUHelper
				.decryptImageFileAndSave(mAdapter.getCurrentUrl(mViewPager
						.getCurrentItem()));

		if (responseCode == 1) {
			// 创建Dialog
			SweetAlertDialog sAdiglog = new SweetAlertDialog(this, SweetAlertDialog.DONE_TYPE)
					.setTitleText("保存成功").setContentText("图片已被保存到相册!");

			sAdiglog.show();
			// The confirmation closes itself after 1500 ms.
			sAdiglog.delayDismiss(1500);
		} else
			Log.w("debug.out", "save image err, err code: " + responseCode);
	}

	/**
	 * 删除图片
	 */
	public void clickDeleteBtn(View v) {
		SweetAlertDialog sAdiglog;
		// On confirm, the same dialog turns into a success state: the cancel button is hidden, the
		// title and button text change, and the confirm listener is set to null.
		sAdiglog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("是否确认删除？").setContentText("删除后不能恢复本文件")
				.setConfirmText("是的，删除")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.findViewById(R.id.cancel_button).setVisibility(
								View.GONE);
						sDialog.setTitleText("删除成功！").setConfirmText("确认")
								.setConfirmClickListener(null)
								.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					}
				});
		sAdiglog.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// initGetIntent reads the extras from getIntent(), and the pager is then refreshed so its
		// page count follows mImgs.
		initGetIntent();
		mAdapter.notifyDataSetChanged();
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// 释放空间
		deleteTempFile();
		System.gc();
		super.onDestroy();
	}

	/**
	 * 删除临时文件
	 */
	private void deleteTempFile() {
		// tempImageUrl is null until the first share, and new File then throws
		// NullPointerException; that and any other failure are caught and ignored here.
		try {
			File tempFile = new File(tempImageUrl);
			if (tempFile.exists())
				tempFile.delete();
		} catch (Exception e) {
		}
	}

	// ViewPager adapter...
	private class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImgs.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets a new PhotoView tagged with its URL, and a tap on the photo closes
			// the viewer.
			PhotoView photoView = new PhotoView(container.getContext());
			// A null entry gets no image load but still gets a view, so page numbers stay aligned
			// with list indexes.
			if (mImgs != null && mImgs.get(position) != null)
				ImageLoader.getInstance().displayImage(mImgs.get(position),
						photoView, CrashApplication.photoViewCallOptions);
			Log.d("debug.out", "当前显示的图片链接: " + mImgs.get(position));
			photoView.setTag(mImgs.get(position));
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// 退出
					finish();
				}
			});

			return photoView;
		}

		// 返回当前的url地址
		public String getCurrentUrl(int pos) {
			// The pager's current item works as a list index because each page is built from
			// mImgs.get(position).
			return mImgs.get(pos);
		}

		// 继承的方法
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return view == object;
		}
	}

	/**
	 * The layout is set in onCreate, so nothing is done here.
	 */
	@Override
	protected void setContent() {

	}
}
