/*
 * Second step of asking a question: it shows the title passed in the "title" extra, takes a
 * description and at most one picture, and submits them through QuestionLogic, which reports back
 * via launchData or launchDataError. The picture grid is backed by mImgs, whose last entry is the
 * "isAddBtn" placeholder while fewer than MAX_PHOTO_COUNT images are chosen. Tapping that cell
 * opens ImageSelectorActivity with request 14, and onActivityResult reads the picks from the
 * static MyAdapter.mSelectedImage. On release the first entry is decoded, compressed and written
 * to a cache file before upload. A success broadcasts the server message and returns it to the
 * caller.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.BaseEntity;
import com.common.entity.UserEntity;
import com.common.logic.QuestionLogic;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.FileUploadHelper;
import com.common.view.UnScrollGridView;
import com.common.view.imagefloderloader.imageloader.ImageSelectorActivity;
import com.common.view.imagefloderloader.imageloader.MyAdapter;
import com.brivotra.adapter.ClueCircleSendGridAdapter;
import com.neusoft.oyahui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class PutQuestionDetailActivity extends KJFragmentActivity implements IListLaunchNew{
	private String TAG = PutQuestionDetailActivity.class.getName();

	@BindView(id = R.id.paddingView,click = false)
	private View paddingView;

	@BindView(id = R.id.release)
	private TextView release;

	@BindView(id = R.id.cancel)
	private TextView cancel;

	@BindView(id = R.id.question_content)
	private EditText question_content;

	@BindView(id = R.id.title_bar_textview)
	private TextView title_bar_textview;

	@BindView(id = R.id.title)
	private TextView title;

	@BindView(id = R.id.picWrapGrid)
	private UnScrollGridView picWrapGrid;

	private ClueCircleSendGridAdapter mAdapter;

	private QuestionLogic questionLogic;
	private UserEntity userEntity;
	private String title_content = "";

	/**
	 * With a limit of 1, the list holds either the placeholder alone or a single image path.
	 */
	private static final int MAX_PHOTO_COUNT = 1;
	/**
	 * Passed to the grid adapter; after it changes, notifyDataSetChanged refreshes the grid.
	 */
	private List<String> mImgs = new LinkedList<String>();

	@Override
	protected void setContent() {
		setContentView(R.layout.put_answer_layout);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
	}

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

	private void initStatusBar() {
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = aty.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		// Null when the caller gave no "title" extra; this value is shown in the title view and
		// sent as the "title" parameter on release.
		title_content = getIntent().getStringExtra("title");
		questionLogic = new QuestionLogic();
		// Registers this activity so the logic's results arrive in launchData and launchDataError.
		questionLogic.setDelegate(this);
		userEntity = UserLogicNew.getLoginUserInfo(PutQuestionDetailActivity.this);
	}

	@Override
	protected void initData() {
		super.initData();
		initStatusBar();
		title_bar_textview.setText("问题描述");
		title.setText(title_content);
		// Clearing first means a repeated initData does not append a second placeholder below.
		if (!mImgs.isEmpty()) {
			mImgs.clear();
		}
		mAdapter = new ClueCircleSendGridAdapter(getApplicationContext(),
				mImgs, R.layout.circle_clue_send_grid_item_gallery);
		picWrapGrid = (UnScrollGridView) this.findViewById(R.id.picWrapGrid);
		picWrapGrid.setAdapter(mAdapter);
		picWrapGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView mImageView = (ImageView) view.findViewById(R.id.gridItemImage);
				// The cell's image tag "isAddBtn" tells the add cell apart from a picture cell.
				if (mImageView.getTag().equals("isAddBtn")) {
					int maxcount = MAX_PHOTO_COUNT;
					if (mImgs != null) {
						// The +1 counts the placeholder entry itself: with only the placeholder,
						// size is 1, so 1 - 1 + 1 = 1 image may be picked.
						maxcount = MAX_PHOTO_COUNT - mImgs.size() + 1;
					}
					sendPicture(PutQuestionDetailActivity.this,maxcount);
				} else {
					ArrayList<String> mImgs_temp = new ArrayList<String>();
					for (int i = 0; i < mImgs.size(); i++) {
						if (!"isAddBtn".equals(mImgs.get(i))) {
							mImgs_temp.add("file://" + mImgs.get(i));
						}
					}
					Intent intent = new Intent();
					intent.setClass(PutQuestionDetailActivity.this,PhotoViewActivity.class);
					intent.putStringArrayListExtra("imageArray", mImgs_temp);
					intent.putExtra("position", position);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});

		// 默认最后一个为添加图片按钮
		if (mImgs.size() < MAX_PHOTO_COUNT) {
			mImgs.add("isAddBtn");
		}
		mAdapter.setDeleteMode(true);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		release.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mImgs.size() == 0) {
					return;
				}
				// 间隔时间内防重复点击,正常点击不能屏蔽
				if (CommonUtil.isDoubleClick(aty))
					return;
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("title", title_content);
				params.put("content", question_content.getText().toString());
				params.put("token", userEntity.getToken());
				// With no picture chosen, the first entry is the "isAddBtn" placeholder, not a
				// file path, so decodeFile returns null and the question is sent without an image
				// in the else branch.
				Bitmap bitmap = BitmapFactory.decodeFile(mImgs.get(0));
				if (bitmap != null) {
					Bitmap bitmapS = FileUploadHelper.compressBitmap(bitmap);
					File file = null;
					// The compressed image is written to a copy in the cache directory. The chosen
					// file is left untouched; an earlier copy is deleted first.
					file = new File(getCacheDir(), "question_upload.png");
					if (file.exists())
						file.delete();
					FileOutputStream out;
					try {
						out = new FileOutputStream(file);
						// The quality argument has no effect for PNG, which is lossless.
						if (bitmapS.compress(Bitmap.CompressFormat.PNG, 100,out)) {
							out.flush();
							out.close();
						}

						File[] fileList = new File[1];
						fileList[0] = file;

						questionLogic.doAddQuestion(fileList[0], "imgs",
								"image/*", params);
					} catch (IOException e) {
						e.printStackTrace();
						showMsg(String.valueOf(e.getLocalizedMessage()));
					}
				} else {
					questionLogic.doAddQuestion(null, "imgs", "image/*", params);
				}
			}
		});

	}

	/**
	 * 发送图片
	 */
	public static void sendPicture(Activity activity,int maxCount) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra("btnTextType", 0);
		intent.putExtra("maxImageCount", maxCount);
		// Request code 14 is the value onActivityResult matches on.
		activity.startActivityForResult(intent, 14);
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picks are read from the static selection list rather than from data, so a non-empty
		// list, not resultCode, decides whether to update.
		if (requestCode == 14 && MyAdapter.mSelectedImage != null && MyAdapter.mSelectedImage.size() > 0) {
			if (!mImgs.isEmpty()) {
				// Drops the last entry, which is the placeholder when present. Example:
				// ["isAddBtn"] plus one pick becomes [path], and since 1 is not below the limit no
				// placeholder is re-added, so the add cell disappears.
				mImgs.remove(mImgs.size() - 1);
			}

			mImgs.addAll(MyAdapter.mSelectedImage);

			if (mImgs.size() < MAX_PHOTO_COUNT) {
				mImgs.add("isAddBtn");
			}
			mAdapter.notifyDataSetChanged();
			// Clearing the static list keeps the same picks from being added again on a later
			// result.
			MyAdapter.mSelectedImage.clear();
		}
	}

	@Override
	public void launchData(Object result, Object external, Object record) {
		// The request tag is compared by reference with the value the logic echoes back in
		// external.
		if (external == QuestionLogic.ADD_QUESTION.ADD_QUESTION) {
			BaseEntity getAllAnswerEntity = (BaseEntity) result;
			// Only code "0" counts as success; any other code leaves the screen open without a
			// message.
			if (getAllAnswerEntity.getCode().equals("0")) {
				// The server message goes both to broadcast listeners of ACTION_QMSG_SUCCESS and,
				// through the result intent, to the starting activity.
				Intent intent = new Intent(Constant.ACTION_QMSG_SUCCESS);
				intent.putExtra("msg", getAllAnswerEntity.getMsg());
				sendBroadcast(intent);
				getIntent().putExtra("msg", getAllAnswerEntity.getMsg());
				setResult(RESULT_OK,getIntent());
				HideSoftKeyboard();
				finish();
			}
		}

	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		if (external == QuestionLogic.ADD_QUESTION.ADD_QUESTION) {
			String msg;
			// Error code -2 shows the localized network-failure string; any other code shows the
			// error's own message.
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				msg = aty.getResources().getString(
						R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		}
	}

	private void showMsg(String msg) {
		// Each message is both logged as a warning and shown as a short toast.
		Log.w(TAG, msg);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void HideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) aty
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager == null)
			return;
		// The keyboard is hidden from the focused view's window; with no focused view or no window
		// token nothing happens.
		if (aty.getCurrentFocus() != null
				&& aty.getCurrentFocus().getWindowToken() != null) {
			IBinder windowToken = aty.getCurrentFocus().getWindowToken();
			inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
		}

	}
}
