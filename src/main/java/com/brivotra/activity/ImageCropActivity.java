/*
 * Lets the user take a photo or pick one from the gallery and crops it to a set output size and
 * aspect ratio. Intent extras can override the defaults of 768×460 output and a 10:6 ratio. The
 * base crop activity reads the settings through getCropParams and reports back through
 * onPhotoCropped, onCropCancel and onCropFailed. On success the cropped image is decoded into the
 * static cropImage field and RESULT_OK is returned with the original intent, so the caller reads
 * the bitmap from that field. At start the activity also checks whether the camera can be used
 * and, if not, offers to open the system settings.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.ComUtil;
import com.common.utils.SettingsState;
import com.common.view.imageCrop.BasePhotoCropActivity;
import com.common.view.imageCrop.CropHelper;
import com.common.view.imageCrop.CropParams;
import com.common.view.sweetalert.SweetAlertDialog;
import com.neusoft.oyahui.R;

public class ImageCropActivity extends BasePhotoCropActivity
		implements View.OnClickListener {

	public static final String TAG = "debug.out";
	private static final int OUTPUTSIZE_WIDTH = 768;
	private static final int OUTPUTSIZE_HEIGHT = 460;
	private static final int ASPECTX = 10;
	private static final int ASPECTY = 6;
	/**
	 * Static and shared with the caller; it holds the last cropped bitmap until the next
	 * successful crop replaces it.
	 */
	public static Bitmap cropImage;

	private int outputSize;
	private int outputSize_height;
	private int aspectX;
	private int aspectY;

	/**
	 * Its uri is both where a captured photo is written and where onPhotoCropped decodes the
	 * result from.
	 */
	CropParams mCropParams = new CropParams();

	private boolean isSuccessed;

	private ImageCropActivity self;
	private View paddingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_image_crop);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}

		paddingView = findViewById(R.id.paddingView);
		self = this;
		Intent intent = getIntent();

		// 初始图片大小
		outputSize = intent.getIntExtra("outputSize", OUTPUTSIZE_WIDTH);
		outputSize_height = intent.getIntExtra("outputSizeHeight", OUTPUTSIZE_HEIGHT);

		// 裁切宽高
		aspectX = intent.getIntExtra("aspectX", ASPECTX);
		aspectY = intent.getIntExtra("aspectY", ASPECTY);

		// These must be copied before either button is pressed. With no extras the crop is outputX
		// 768, outputY 460 at 10:6.
		mCropParams.outputX = outputSize;
		mCropParams.outputY = outputSize_height;
		mCropParams.aspectX = aspectX;
		mCropParams.aspectY = aspectY;

		findViewById(R.id.bt_capture).setOnClickListener(this);
		findViewById(R.id.bt_gallery).setOnClickListener(this);

		isSuccessed = false;
		
		setTextSize();
		initStatusBar();
		//检测摄像头是否可用
		boolean canUse = ComUtil.isCameraUseable();
		
		// The prompt is only advisory: confirming opens the general settings screen, and either
		// way the gallery button stays usable.
		if(!canUse){
			SweetAlertDialog sADialog = new SweetAlertDialog(this, SweetAlertDialog.TEXT_TYPE);
			String s_title = getResources().getString(R.string.camera_unuse);
			String ok_text = getResources().getString(R.string.camera_unuse_setting);
			String ok_cancel =  getResources().getString(R.string.update_cancel);
			sADialog
			.setTitleText(s_title)
			.setContentText("\n")
			.setConfirmText(ok_text)
			.setCancelText(ok_cancel)
			.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			    @Override
			    public void onClick(SweetAlertDialog sADialog) {
			    	Intent intent = new Intent("android.settings.SETTINGS");
			    	startActivity(intent);
			    	sADialog.cancel();
			    }
			}).show();
			sADialog.setCanceledOnTouchOutside(true);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if(on){
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}else{
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		win.setAttributes(winParams);
	}
	
	private void initStatusBar(){
		if(Build.VERSION.SDK_INT >= 19){
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}
	
	/**
	 * 获取状态栏高度
	 * @return
	 */
	public int getStatusBarHeight(){
		int result = 0;
		int resourceId = self.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if(resourceId > 0){
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_capture: {
			Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
			startActivityForResult(intent, 128);
			break;
		}
		case R.id.bt_gallery: {
			// Removes any earlier file at the crop uri before the gallery crop writes its output
			// there.
			CropHelper.clearCachedCropFile(mCropParams.uri);
			Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
			startActivityForResult(intent, 127);
			break;
		}
		}
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		isSuccessed = true;
		if (isSuccessed) {
			Log.d(TAG, "Crop Uri in path: " + uri.getPath());
			// Decodes from mCropParams.uri rather than the uri passed in, which is only logged.
			cropImage = CropHelper.decodeUriAsBitmap(this, mCropParams.uri);
			setResult(RESULT_OK, getIntent());
		}
		finish();
	}

	@Override
	public void onCropCancel() {
		// Cancel and failure only show a toast and keep the activity open, so the user can try
		// again.
		Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
		isSuccessed = false;
	}

	@Override
	public void onCropFailed(String message) {
		Toast.makeText(this, "失败:" + message, Toast.LENGTH_LONG).show();
		isSuccessed = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			flag = true;
		}

		return flag;
	}

	/**
	 * The View parameter matches the signature a layout onClick handler needs, and the slide-out
	 * animation is applied after the back press.
	 */
	public void onBackClick(View v) {
		onBackPressed();
		self.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}
	
	private void setTextSize(){
		int[] largeCintentSizeArr = getResources().getIntArray(R.array.text_size_large_content);
		// The saved "wordSize" index, default 1, picks a size from the large-content array. With a
		// three-entry array, index 1 uses the second value, while an index past the end leaves
		// both buttons at their layout sizes.
		int sizeIndex = SettingsState.getIntValueByKeyDefault(this, "wordSize", 1);
		if(largeCintentSizeArr != null && largeCintentSizeArr.length > sizeIndex){
			((TextView)findViewById(R.id.bt_capture)).setTextSize(largeCintentSizeArr[sizeIndex]);
			((TextView)findViewById(R.id.bt_gallery)).setTextSize(largeCintentSizeArr[sizeIndex]);
		}
	}

}
