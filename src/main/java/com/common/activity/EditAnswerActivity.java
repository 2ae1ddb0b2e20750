/*
 * Lets the user edit an existing answer to a question. The title, questionId and answer text
 * arrive in the launching Intent and are filled into the form. The user attaches up to
 * MAX_PHOTO_COUNT images in a grid, and submitting sends the fields and files through
 * QuestionLogic.doEdit. mImgs holds the image paths plus an "isAddBtn" marker that, when present,
 * is always last and renders as the add button. Results return through launchData and
 * launchDataError, and the screen closes when the server replies with code "0".
 */
package com.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.BaseEntity;
import com.common.entity.UserEntity;
import com.common.logic.QuestionLogic;
import com.common.logic.UserLogicNew;
import com.common.view.UnScrollGridView;
import com.common.view.imagefloderloader.imageloader.ImageSelectorActivity;
import com.common.view.imagefloderloader.imageloader.MyAdapter;
import com.brivotra.adapter.ClueCircleSendGridAdapter;
import com.neusoft.oyahui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 编辑答主回答
 */
public class EditAnswerActivity extends KJFragmentActivity implements IListLaunchNew {

	private String TAG = EditAnswerActivity.class.getName();

	@BindView(id = R.id.picWrapGrid)
	private UnScrollGridView picWrapGrid;

	@BindView(id = R.id.cancel)
	private TextView cancel;

	@BindView(id = R.id.release)
	private TextView release;

	@BindView(id = R.id.title_bar_textview)
	private TextView title_bar_textview;

	@BindView(id = R.id.title)
	private TextView title;

	@BindView(id = R.id.question_content)
	private EditText question_content;

	private QuestionLogic questionLogic;

	private static final int MAX_PHOTO_COUNT = 5;

	/**
	 * 当前选中的图片列表（包括＋号按钮）
	 */
	private List<String> mImgs;

	private ClueCircleSendGridAdapter mAdapter;
	private String title_content = "";
	private String questionId;

	private String content;
	private UserEntity userEntity;

	public EditAnswerActivity() {
		mImgs = new LinkedList<String>();
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.put_answer_layout);
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	protected void initWidget() {
		super.initWidget();
		title_content = getIntent().getStringExtra("title");
		questionId = getIntent().getStringExtra("questionId");
		content = getIntent().getStringExtra("content");
		
		questionLogic = new QuestionLogic();
		questionLogic.setDelegate(this);
		// The login user's token is read later when the edit is submitted.
		userEntity = UserLogicNew.getLoginUserInfo(this);
	}

	@Override
	protected void initData() {
		super.initData();
		question_content.setText(content);
		title.setText(title_content);
		title_bar_textview.setText("编辑回答");
		release.setText("提交");
		
		// Previously attached images are not reloaded, so the grid starts with only the add button
		// and the toast asks for images again.
		if (!mImgs.isEmpty()) {
			mImgs.clear();
		}
		
		Toast.makeText(this, "请重新添加图片", Toast.LENGTH_SHORT).show();
		
		picWrapGrid = (UnScrollGridView) findViewById(R.id.picWrapGrid);
		picWrapGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				ImageView mImageView = (ImageView) v.findViewById(R.id.gridItemImage);
				if (mImageView.getTag().equals("isAddBtn")) {
					int maxcount = MAX_PHOTO_COUNT;
					if (mImgs != null) {
						// mImgs includes the add-button marker, hence the + 1: with 2 photos the
						// size is 3, so 5 - 3 + 1 = 3 more may be picked.
						maxcount = MAX_PHOTO_COUNT - mImgs.size() + 1;
					}
					sendPicture(EditAnswerActivity.this, maxcount);
				} else {

					ArrayList<String> mImgs_temp = new ArrayList<String>();
					for (int i = 0; i < mImgs.size(); i++) {
						if (!"isAddBtn".equals(mImgs.get(i))) {
							mImgs_temp.add("file://" + mImgs.get(i));
						}
					}

					Intent intent = new Intent();
					intent.setClass(EditAnswerActivity.this, PhotoViewActivity.class);
					intent.putStringArrayListExtra("imageArray", mImgs_temp);
					intent.putExtra("position", pos);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});

		mImgs.add("isAddBtn");
		mAdapter = new ClueCircleSendGridAdapter(EditAnswerActivity.this, mImgs,
				R.layout.circle_clue_send_grid_item_gallery);
		mAdapter.setDeleteMode(true); // 可删除模式
		picWrapGrid.setAdapter(mAdapter);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		release.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("question_id", questionId);
				params.put("title", title_content);
				params.put("token", userEntity.getToken());
				
				params.put("content", question_content.getText().toString());
				Map<String, File> fileMap = new HashMap<String, File>();
				// Keys use each path's index in mImgs; the marker is last, so three photos become
				// imgs[0], imgs[1] and imgs[2].
				for (int i = 0; i < mImgs.size(); i++) {
					if (!mImgs.get(i).equals("isAddBtn")) {
						File[] fileList = new File[mImgs.size()];
						fileList[i] = new File(mImgs.get(i));
						fileMap.put("imgs[" + i + "]", fileList[i]);
					}
				}
				questionLogic.doEdit(fileMap, "image/*", params);
			}
		});
	}

	/**
	 * Request code 14 is the one onActivityResult checks for.
	 */
	public static void sendPicture(Activity activity, int maxCount) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra("btnTextType", 0);
		intent.putExtra("maxImageCount", maxCount);
		activity.startActivityForResult(intent, 14);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picked paths are read from the shared static MyAdapter.mSelectedImage rather than the
		// result Intent. That list is cleared afterwards so the next pick starts empty.
		if (requestCode == 14 && MyAdapter.mSelectedImage != null
				&& MyAdapter.mSelectedImage.size() > 0) {
			mImgs.remove("isAddBtn");
			mImgs.addAll(MyAdapter.mSelectedImage);
			// The marker is re-appended only while below the limit: 3 photos plus 2 picked gives
			// 5, so the add button disappears.
			if (mImgs.size() < MAX_PHOTO_COUNT) {
				mImgs.add("isAddBtn");
			}
			mAdapter.notifyDataSetChanged();
			MyAdapter.mSelectedImage.clear();
		}
	}

	@Override
	public void launchData(Object t, Object external, Object record) {
		if (external == QuestionLogic.EDIT.EDIT) {
			BaseEntity getAllAnswerEntity = (BaseEntity) t;
			// Only a "0" code closes the screen; any other code leaves the form open with no
			// message.
			if (getAllAnswerEntity.getCode().equals("0")) {
				onBackPressed();
			} 
		}

	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		if (external == QuestionLogic.EDIT.EDIT) {
			String msg;
			// Error code -2 is shown as the network-failure string; any other error shows the
			// server's message.
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) { // 网络异常
				msg = aty.getResources().getString(R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		}

	}

	private void showMsg(String msg) {
		Log.w(TAG, msg);
		Toast.makeText(EditAnswerActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

}
