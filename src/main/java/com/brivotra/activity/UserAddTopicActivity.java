/*
 * Collects a title, a body, a column, a style and up to six images, then submits them as a new
 * post in two network steps. Image paths live in mImgs, which ends with the "isAddBtn" entry while
 * fewer than six real paths are held. The grid adapter renders that same list, and the camera,
 * gallery and preview paths all change or read it. Send runs local checks and then a
 * sensitive-word request; launchData takes the reply, and on code "0" or after the user confirms,
 * newsCommit uploads compressed copies of the images with the form fields. Column and style are
 * picked in child screens whose results arrive in onActivityResult, and the progress animation
 * field doubles as a busy flag that makes widgetClick ignore clicks until stopProgressDialog
 * clears it.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.activity.PhotoViewActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.IsSendMsgEntity;
import com.common.entity.IsSendMsgResultEntity;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.ComUtil;
import com.common.utils.CommonUtil;
import com.common.utils.FileUploadHelper;
import com.common.utils.LocalCacheUtil;
import com.common.view.UnScrollGridView;
import com.common.view.imagefloderloader.imageloader.ImageSelectorActivity;
import com.common.view.imagefloderloader.imageloader.MyAdapter;
import com.common.view.sweetalert.SweetAlertDialog;
import com.brivotra.adapter.ClueCircleSendGridAdapter;
import com.neusoft.oyahui.R;
import com.news.dto.CheckSensitiveWordsDto;
import com.news.entity.ColumnEntity;
import com.news.entity.ColumnTagEntity;
import com.news.logic.NewsLogicNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class UserAddTopicActivity extends KJFragmentActivity implements IListLaunchNew{
	/**
	 * Used by showMsg to log every toast at warning level.
	 */
	private String TAG = UserAddTopicActivity.class.getName();

	/**
	 * Fields bound with click = true include the four ids widgetClick switches on: back, send,
	 * column and style.
	 */
	@BindView(click = false, id = R.id.titleText)
	private TextView titleText;// 标题

	@BindView(click = true, id = R.id.backBtn)
	private ImageView backBtn;

	@BindView(click = true, id = R.id.sendBtn)
	private TextView sendBtn;

	@BindView(click = true, id = R.id.select_column)
	private RelativeLayout select_column;

	@BindView(click = true, id = R.id.select_style)
	private RelativeLayout select_style;

	/**
	 * Rebound by findViewById in initData before the adapter and item listener are attached.
	 */
	@BindView(click = true, id = R.id.picWrapGrid)
	private UnScrollGridView grid_picWrapGrid;

	/**
	 * Shown and given the status bar height by initStatusBar, so content sits below the
	 * translucent bar.
	 */
	@BindView(click = false, id = R.id.paddingView)
	private View paddingView;

	@BindView(click = false, id = R.id.column_name)
	private TextView column_name;

	@BindView(click = false, id = R.id.style_name)
	private TextView style_name;

	@BindView(click = true, id = R.id.title_edit)
	private EditText titleEditView;

	@BindView(click = true, id = R.id.content_edit)
	private EditText contentEditView;

	private ClueCircleSendGridAdapter mAdapter;

	/**
	 * Real image paths in pick order, followed by the "isAddBtn" entry while there is room. For
	 * example, two photos give [a, b, "isAddBtn"], and six photos give six paths with no add
	 * entry.
	 */
	private List<String> mImgs = new LinkedList<String>();// 装载所有图片的路径

	/**
	 * Set just before the camera starts and read back when request 11 returns.
	 */
	private String mTakePhotoPath = null;// 拍照保存的路径

	/**
	 * Assigned in initWidget; initData and getStatusBarHeight read it, so they need initWidget to
	 * have run first.
	 */
	private UserAddTopicActivity self = null;// 确保activity内部调用时强制类型转换过来

	/**
	 * Caps real images at six: the add entry is appended only while the list holds fewer than six
	 * entries.
	 */
	private final static int MAX_PHOTO_COUNT = 6;// 最多上传的图片

	private NewsLogicNew newsLogic = null;

	private Dialog progressDialog = null;

	// 动画
	private AnimationDrawable animationDrawable;
	/**
	 * Its background is the AnimationDrawable that startProgressDialog starts.
	 */
	private ImageView img_progress;

	private SweetAlertDialog pDialog;

	// 所选栏目
	private ColumnEntity selectedColumnEntity;

	// 所选店铺
	private String storeId = "";

	// 所选样式ID
	private String selectedStyleId = "";

	// 尚未关闭的提示对话框数量
	private int openMsgDialogs = 0;

	@Override
	protected void setContent() {
		setContentView(R.layout.user_add_topic_layout);

		// 使状态栏透明
		if (Build.VERSION.SDK_INT >= 19)
		{
			// The translucent-status flag exists only from API 19, so older devices keep the
			// normal bar.
			setTranslucentStatus(true);
		}
	}
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent bit and leaves the other window flags as they were.
			winParams.flags |= bits;
		} else {
			// AND with the complement clears only that bit.
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		self = this;

	}

	/**
	 * 初始化状态栏
	 */
	private void initStatusBar()
	{
		// 设置paddingView为状态栏高度
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
			// 状态栏透明的实现
			paddingView.setVisibility(View.VISIBLE);
			// The height comes from getStatusBarHeight, which is 0 when the platform dimension is
			// not found.
			ViewGroup.LayoutParams p = paddingView.getLayoutParams();
			p.height = getStatusBarHeight();
		}
	}

	// 获取状态栏高度
	public int getStatusBarHeight()
	{
		int result = 0;
		// Looks up the platform's own status bar dimension by name; getIdentifier returns 0 when
		// it is absent, and result then stays 0.
		int resourceId = self.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void initData() {
		super.initData();
		// 网络请求对象
		newsLogic = new NewsLogicNew(self);
		// Makes launchData and launchDataError receive every response from this logic object.
		newsLogic.setDelegate(this);

		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		// Not cancelable, so stopProgressDialog is the only thing that closes it.
		progressDialog.setCancelable(false);
		img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);

		// May be null when the caller passed no extra; it is forwarded unchanged to the column
		// picker and the submit fields.
		storeId = getIntent().getStringExtra("storeId");

		// The list starts empty, so the add entry appended below is the only tile the grid shows
		// at first.
		if(!mImgs.isEmpty()){
			mImgs.clear();
		}
		mAdapter = new ClueCircleSendGridAdapter(getApplicationContext(), mImgs, R.layout.circle_clue_send_grid_item_gallery);
		grid_picWrapGrid = (UnScrollGridView) this.findViewById(R.id.picWrapGrid);
		grid_picWrapGrid.setAdapter(mAdapter);
		grid_picWrapGrid.setOnItemClickListener(new ItemClickListener());
		if (mImgs.size() < MAX_PHOTO_COUNT){
			mImgs.add("isAddBtn");
		}
		mAdapter.setDeleteMode(true);

		initStatusBar();


		// ===== 摄像头不可用设置 start =====
		// 摄像机可用标志位
		boolean canUse = ComUtil.isCameraUseable();
		// When the camera cannot be used, a dialog offers to open the system settings screen; the
		// confirm button launches it and closes the dialog.
		if(!canUse)
		{
			SweetAlertDialog sADialog = new SweetAlertDialog(this, SweetAlertDialog.TEXT_TYPE);
			String s_title = getResources().getString(R.string.camera_unuse);
			String ok_text = getResources().getString(R.string.camera_unuse_setting);
			String ok_cancel = getResources().getString(R.string.update_cancel);
			sADialog.setTitleText(s_title).setContentText("\n")
					.setConfirmText(ok_text)
					.setCancelText(ok_cancel)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sADialog) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							startActivity(intent);
							sADialog.cancel();
						}
					}).show();

			//设置点击返回和外围消失//
			sADialog.setCanceledOnTouchOutside(true);
		}
		// ===== 摄像头不可用设置 end =====
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// A non-null animation means a request is in flight, so every click is ignored until
		// stopProgressDialog runs.
		if (!CommonUtil.isDoubleClick(aty)) {
			if(animationDrawable != null){
				return;
			}
			switch (v.getId()) {
				case R.id.backBtn:
					onBackPressed();
					break;
				case R.id.sendBtn:{
					String title = titleEditView.getText().toString();
					// Validation order is title, content, column, style, image count, then login.
					// The first failure shows its message and stops.
					if(title == null || "".equals(title.trim())){
						showMsg( "标题不能为空。");
						return;
					}

					String content = contentEditView.getText().toString();
					if(content == null || "".equals(content.trim())){
						showMsg("内容不能为空。");
						return;
					}

					if(selectedColumnEntity == null){
						showMsg("请选择栏目。");
						return;
					}

					if(selectedStyleId == null || "".equals(selectedStyleId)){
						showMsg("请选择样式。");
						return;
					}

					// Counts real images only. For example, [a, b, "isAddBtn"] gives 2, and six
					// paths with no add entry give 6.
					int imgCount = mImgs.contains("isAddBtn") ? mImgs.size() - 1 : mImgs.size();
					if(!checkImageCount(imgCount)){
						return;
					}

					// 用户登录验证
					UserEntity user = UserLogicNew.getLoginUserInfo(self);
					if (user == null) {
						showMsg("请先登录");
						return;
					} else {
						// The progress dialog started here is stopped in launchData or
						// launchDataError when the reply arrives.
						startProgressDialog();

						Map<String, String> params = new HashMap<String, String>();
						// The sensitive-word check receives title and body under indexed keys; its
						// reply returns as StatusCheckSensitiveWord.
						params.put("content[1]", title);
						params.put("content[2]", content);

						// 进行敏感词判断的请求
						newsLogic.checkSensitiveWords(params);

					}
				}
				break;
				case R.id.select_column:{
					Intent intent = new Intent(this, ColumnSelectActivity.class);
					intent.putExtra("storeId", storeId);
					intent.putExtra("selectedColumnEntity",selectedColumnEntity);
					// Passes the current column so the picker can show it; request code 0x33
					// matches the column branch of onActivityResult.
					startActivityForResult(intent, 0x33);
				}
				break;
				case R.id.select_style:
					Intent intent = new Intent(this,StyleSelectActivity.class);
					intent.putExtra("selectedStyleId",selectedStyleId);
					// Request code 0x0F matches the style branch of onActivityResult.
					startActivityForResult(intent, 0x0F);
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and reports the key as consumed; any other key returns
		// false without calling the base class.
		boolean backFlg = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				backFlg = true;
				break;
			default:
				backFlg = false;
				break;
		}
		return backFlg;
	}

	/**
	 * Each dialog raises openMsgDialogs and lowers it on dismiss, and the screen finishes when the
	 * last one closes. For example, with two entries the count goes 2, then 1, then 0, and the
	 * screen finishes.
	 */
	private void showDialog(String c){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(c);
		builder.setTitle("示例商城");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.show();
		openMsgDialogs++;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				openMsgDialogs--;
				if(openMsgDialogs == 0) {
					finish();
				}
			}
		});
	}
	
	@Override
	public void launchData(Object result, Object external, Object record) {
		// Step two of sending: shows the server message, then one dialog per returned entry, then
		// closes this screen once those dialogs are dismissed.
		if(NewsLogicNew.NewsAction.StatusMakeNews == external) {
			stopProgressDialog();
			IsSendMsgResultEntity data = (IsSendMsgResultEntity) result;
			showMsg(data.getMsg());

			// With no entries no dialog opens, the count stays 0, and the check below finishes the
			// screen at once.
			if(data != null && data.getIsSendMsg() != null) {
				for(int i = 0; i < data.getIsSendMsg().size(); i++) {
					showDialog(((IsSendMsgEntity) data.getIsSendMsg().get(i)).getSendMsg());
				}
			}

			if(openMsgDialogs == 0) {
				finish();
			}
		} else if(NewsLogicNew.NewsAction.StatusCheckSensitiveWord == external) {
			stopProgressDialog();

			CheckSensitiveWordsDto data = (CheckSensitiveWordsDto)result;
			// Code "0" submits directly. Code "1" lists each flagged word on its own line and asks
			// before submitting. Any other code only stops the progress dialog.
			if("0".equals(data.getCode())) {
				newsCommit();
			}
			else if("1".equals(data.getCode())) {
				StringBuffer sb = new StringBuffer();
				for(String msg : data.getResult()) {
					sb.append(msg).append("\n");
				}

				SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
				dialog.setTitleText("提交内容中包含敏感词，\n是否继续提交？");
				dialog.showCancelButton(true);
				dialog.setContentText(sb.toString());

				dialog.setCancelText("取消");
				dialog.setConfirmText("确定");
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {

						// 此处开始提交新闻
						newsCommit();

						sweetAlertDialog.dismiss();
					}
				});
				dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});
				dialog.show();
			}
		} else {
			stopProgressDialog();
		}
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		Log.d("debug.out", "进入失败进程");
		stopProgressDialog();
		String msg = null;
		//当error error_code=-2时，这个是自定义网络故障错误码
		if(Integer.parseInt(String.valueOf(error.getErrorCode())) == -2){
			msg = aty.getResources().getString(R.string.common_msg_network_fail);
		} else {
			msg = String.valueOf(error.getErrorMsg());
		}
		showMsg(msg);
	}


	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	private void showMsg(String msg) {
		Log.w(TAG, msg);
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 弹出拍照 or 从相册获取图片的弹出框
	 */
	@SuppressWarnings("deprecation")
	private void showSheet() {
		// A bottom sheet offering camera, album or cancel.
		final Dialog dlg = new Dialog(this, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.picture_menu, null);
		// A minimum width far beyond any screen makes the sheet stretch to the dialog's full
		// width.
		final int cFullFillWidth = 10000;
		layout.setMinimumWidth(cFullFillWidth);
		// 照相
		TextView takePhoto = (TextView) layout.findViewById(R.id.takephoto);
		// 相册选择
		TextView selectPhoto = (TextView) layout.findViewById(R.id.album);
		// 取消
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);

		takePhoto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 得到当前的系统时间
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
						Locale.getDefault()).format(new Date());

				// 照片路径
				mTakePhotoPath = LocalCacheUtil.getCameraImgDir(UserAddTopicActivity.this)
						+ File.separator + "CAPTURE_" + timeStamp + ".jpg";

				// The capture name includes the time to the second, so each shot gets its own file
				// in the camera cache directory.
				takePicture(UserAddTopicActivity.this, mTakePhotoPath);
				dlg.dismiss();
			}
		});

		selectPhoto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int maxcount = MAX_PHOTO_COUNT;
				if(mImgs != null){
					// Open slots count the add entry as free. For example, [a, b, "isAddBtn"]
					// gives 6 - 3 + 1 = 4, and 2 + 4 fills the cap of six.
					maxcount = MAX_PHOTO_COUNT - mImgs.size() + 1;
				}

				sendPicture(UserAddTopicActivity.this, maxcount);
				dlg.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		cancel.getPaint().setFakeBoldText(true);

		final int cMakeBottomMargin = -1000;
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = cMakeBottomMargin;
		// Pins the sheet to the bottom edge at x 0.
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		// Tapping outside does nothing; only an action or cancel closes the sheet.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(layout);
		dlg.show();
	}

	/**
	 * 拍照
	 */
	public void takePicture(Activity activity, String filePath) {
		Intent intent = new Intent();
		// 制定Action为拍照
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// 设置拍照后的图片保存的路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
		// Request code 11 matches the camera branch of onActivityResult.
		activity.startActivityForResult(intent, 11);

	}

	public static void sendPicture(Activity activity, int maxCount) {
		Intent intent = new Intent(activity,
				ImageSelectorActivity.class);
		// 设置按钮类型
		intent.putExtra("btnTextType", 0);
		// 设置可选图片数量
		intent.putExtra("maxImageCount", maxCount);

		// The selected paths come back through the static MyAdapter.mSelectedImage list rather
		// than the result intent; request 14 reads them.
		activity.startActivityForResult(intent, 14);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 摄像机
		if (requestCode == 11) {
			File file = new File(mTakePhotoPath);
			if (file.exists()) {
				// A nonzero EXIF rotation rewrites the same file upright, under the same name and
				// directory.
				int degrees = getBitmapDegrees(mTakePhotoPath);
				if (degrees != 0) {
					rotateCreateBitmap(mTakePhotoPath, degrees,
							Bitmap.CompressFormat.JPEG, new File(mTakePhotoPath).getParent(),
							new File(mTakePhotoPath).getName());
				}

				// Drops the last entry, which is the add entry whenever this sheet could be
				// opened, then appends the photo and adds the entry back if there is room.
				if(!mImgs.isEmpty()){
					mImgs.remove(mImgs.size() - 1);
				}
				mImgs.add(mTakePhotoPath);
				if (mImgs.size() < MAX_PHOTO_COUNT){
					mImgs.add("isAddBtn");
				}
				mAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 14) {
			// The shared selection is cleared after it is copied, so the next gallery pick starts
			// empty.
			if (MyAdapter.mSelectedImage != null && MyAdapter.mSelectedImage.size() > 0) {
				if(!mImgs.isEmpty()){
					mImgs.remove(mImgs.size() - 1);
				}
				mImgs.addAll(MyAdapter.mSelectedImage);
				if (mImgs.size() < MAX_PHOTO_COUNT){
					mImgs.add("isAddBtn");
				}
				mAdapter.notifyDataSetChanged();
				MyAdapter.mSelectedImage.clear();
			}

		} else if (requestCode == 0x33){
			// A cancelled picker keeps the previous column and label.
			if(resultCode == Activity.RESULT_OK){
				selectedColumnEntity = (ColumnEntity) data.getSerializableExtra("selectedColumnEntity");
				column_name.setText(getString(R.string.select_column) + ": " + selectedColumnEntity.getColumnName());
			}
		} else if(requestCode == 0x0F){
			if(resultCode == Activity.RESULT_OK){
				selectedStyleId=(String)data.getStringExtra("selectedStyleId");
				style_name.setText(getString(R.string.select_style)+": "+data.getStringExtra("StyleName"));
			}
		}
	}

	/**
	 * 获取图片角度
	 */
	public static int getBitmapDegrees(String path) {
		// Maps EXIF orientation to 0, 90, 180 or 270. A missing file, an unreadable header or any
		// other orientation value, mirrored ones included, gives 0.
		int degree = 0;
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return degree;
		}
		try {
			// ExifInterface needs API 5, so older systems always get 0.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
				ExifInterface exifInterface = new ExifInterface(path);
				int orientation = exifInterface != null ? exifInterface
						.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)
						: -1;
				if (orientation != -1) {
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							degree = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							degree = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							degree = 270;
							break;
						default:
							break;
					}
				}
			}
		} catch (IOException e) {
		}
		return degree;
	}

	/**
	 * 将图片按照某个角度进行旋转
	 */
	public static boolean rotateCreateBitmap(String srcPath, int degrees,
											 Bitmap.CompressFormat format, String root, String fileName) {
		boolean result = false;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// The decoder rounds 5 down to the power of two 4, so a 4000×3000 photo decodes at
		// 1000×750 before rotation.
		options.inSampleSize = 5;

		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return result;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Rotates about the centre. createBitmap sizes the output to the rotated bounds, so 90 or
		// 270 degrees swaps width and height.
		matrix.setRotate(degrees, (float) w / 2, (float) h / 2);

		Bitmap result_bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
				true);

		// The source is no longer needed once the rotated copy exists.
		bitmap.recycle();
		try {
			// Written at JPEG quality 60 over the original path. Any exception leaves the result
			// false.
			saveImageFile(result_bitmap, 60, format, root, fileName);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将图片写入本地目录
	 */
	public static void saveImageFile(Bitmap bm, int quality,
									 Bitmap.CompressFormat format, String authorityDir, String outPath)
			throws IOException {
		// An empty directory or file name writes nothing. An IOException from createNewFile
		// or from writing the image reaches the caller.
		if (TextUtils.isEmpty(authorityDir) || TextUtils.isEmpty(outPath)) {
			return;
		}
		File dir = new File(authorityDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File outfile = new File(dir, outPath);
		// When the file already exists this returns false, and the stream below then truncates it,
		// so the new image replaces the old one.
		outfile.createNewFile();
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(outfile);
			// A failed encode is turned into an IOException so the caller sees it; the finally
			// block still closes the stream.
			if (!bm.compress(format, quality, outputStream)) {
				throw new IOException("compress failed");
			}
			outputStream.flush();
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}

	/* 自定义动画 */
	private void startProgressDialog() {
		progressDialog.show();
			if (img_progress != null) {
				// Assigning this field marks the screen busy for widgetClick.
				animationDrawable = (AnimationDrawable) img_progress.getBackground();
				animationDrawable.start();
			}
	}

	private void stopProgressDialog() {
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		// Cleared even when the animation was not running, so clicks are always accepted again
		// after any reply.
		animationDrawable = null;
		progressDialog.dismiss();
	}

	private boolean checkImageCount(int count){
		// Styles "1", "3", "5" and "6" need at least one image and style "2" needs at least three;
		// any other style has no minimum.
		if("1".equals(selectedStyleId) || "3".equals(selectedStyleId) || "5".equals(selectedStyleId) || "6".equals(selectedStyleId)){
			if(count < 1) {
				showMsg("您选择的样式，图片不可少于一张。");
				return false;
			}
		} else if("2".equals(selectedStyleId)){
			if(count < 3){
				showMsg("您选择的样式，图片不可少于三张。");
				return false;
			}
		}
		return true;
	}

	private void newsCommit() {
		String title = titleEditView.getText().toString();
		String content = contentEditView.getText().toString();

		Map<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("content", content);

		// 用户登录验证
		UserEntity user = UserLogicNew.getLoginUserInfo(self);
		if (user != null) {
			// The login token goes with the post; when no user is logged in, the method shows a
			// message and sends nothing.
			params.put("token", user.getToken());
			startProgressDialog();
			StringBuffer sb = new StringBuffer();
			// Joins the ids of tags marked "1", each followed by a comma. For example, selected
			// tags 3 and 7 give "3,7,".
			for(ColumnTagEntity entity : selectedColumnEntity.getTags()) {
				if("1".equals(entity.getIsSelect())) {
					sb.append(entity.getTagId()).append(",");
				}
			}
			String tags = sb.toString();
			params.put("tags", tags.substring(0, tags.length()));
			params.put("catid", selectedColumnEntity.getColumnId());
			params.put("style", selectedStyleId);
			params.put("storeId", storeId);
			/***************************** 上传文件 ****************************/
			Map<String, File> fileMap = new HashMap<String, File>();
			for (int i = 0; i < mImgs.size(); i++) {
				// Each real image is decoded, compressed and saved to a new file that is uploaded
				// under its list index. Because the add entry is always last, the keys run
				// imgs[0], imgs[1] and so on without gaps. The response arrives in launchData as
				// StatusMakeNews.
				if (!mImgs.get(i).equals("isAddBtn")) {
					Bitmap bt = BitmapFactory.decodeFile(mImgs.get(i));
					bt = FileUploadHelper.compressBitmap(bt);
					String filePath = FileUploadHelper.saveMyBitmap(this, bt);
					File[] files = new File[mImgs.size()];
					files[i] = new File(filePath);
					fileMap.put("imgs[" + i + "]", files[i]);
				}

			}

			// 提交数据到服务器 上传图片
			newsLogic.makeNews(fileMap,"image/*",params);
		} else {
			showMsg("请先登录");
			return;
		}
	}

	/** 图片点击监听器 */
	private class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			ImageView mImageView = (ImageView) view.findViewById(R.id.gridItemImage);
			// The add tile is recognised by the "isAddBtn" tag on the item's image view.
			if (mImageView.getTag().equals("isAddBtn")) {
				// 弹出拍照或相册选择
				showSheet();
			} else {
				// 图片预览
				ArrayList<String> mImgs_temp = new ArrayList<String>();
				for (int i = 0; i < mImgs.size(); i++) {
					if(!"isAddBtn".equals(mImgs.get(i))){
						mImgs_temp.add( "file://" + mImgs.get(i));
					}
				}

				Intent intent = new Intent();
				intent.setClass(UserAddTopicActivity.this, PhotoViewActivity.class);
				intent.putStringArrayListExtra("imageArray", mImgs_temp);
				intent.putExtra("position",position);
				// Starts the viewer in a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
			}
		}

	}
}
