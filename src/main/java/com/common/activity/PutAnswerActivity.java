/*
 * Takes one text answer for a question and posts it through QuestionLogic.doAddAnswer. The reply
 * comes back to launchData or launchDataError, both matched on the ADD_ANSWER tag, so other tags
 * are ignored. On success the screen closes with RESULT_OK. On failure a toast appears and the
 * typed answer stays for another attempt.
 */
package com.common.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.BaseEntity;
import com.common.entity.UserEntity;
import com.common.logic.QuestionLogic;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.UnScrollGridView;
import com.neusoft.oyahui.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 店铺答主回答问题: the question's title, questionId and the answering store's currentStoreId come
 * as extras. A successful answer returns RESULT_OK with the server's "msg".
 */
public class PutAnswerActivity extends KJFragmentActivity implements IListLaunchNew {

	private String TAG = PutAnswerActivity.class.getName();

	@BindView(id = R.id.picWrapGrid)
	private UnScrollGridView picWrapGrid;

	@BindView(id = R.id.cancel, click = true)
	private TextView cancel;

	@BindView(id = R.id.release, click = true)
	private TextView release;

	@BindView(id = R.id.title_bar_textview)
	private TextView title_bar_textview;

	@BindView(id = R.id.title)
	private TextView title;

	@BindView(id = R.id.question_content)
	private EditText question_content;

	private QuestionLogic questionLogic;
	private UserEntity userEntity;
	/**
	 * Replaced by the "title" extra in initWidget, which is null when that extra is missing.
	 */
	private String title_content = "";
	private String questionId;
	private String currentStoreId;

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
		currentStoreId = getIntent().getStringExtra("currentStoreId");

		questionLogic = new QuestionLogic();
		// Without the delegate, the answer's result never reaches launchData or launchDataError.
		questionLogic.setDelegate(this);
		// Read once when the screen opens, so the token sent is the one saved at that moment.
		userEntity = UserLogicNew.getLoginUserInfo(this);
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText(title_content);
		title_bar_textview.setText(R.string.put_answer_title);
		release.setText(R.string.put_answer_submit);
		// The answer is text only.
		picWrapGrid.setVisibility(View.GONE);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.cancel:
			onBackPressed();
			break;
		case R.id.release:
			String content = question_content.getText().toString();
			// Trimming only decides emptiness: "   " is rejected, but a non-blank answer is sent
			// as typed, with its spaces.
			if (TextUtils.isEmpty(content.trim())) {
				showMsg(getString(R.string.put_answer_empty_hint));
				return;
			}
			// 间隔时间内防重复点击
			if (CommonUtil.isDoubleClick(aty)) {
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("question_id", questionId);
			params.put("storeId", currentStoreId);
			params.put("content", content);
			params.put("token", userEntity.getToken());
			questionLogic.doAddAnswer(new HashMap<String, File>(), "image/*", params);
			break;
		default:
			break;
		}
	}

	@Override
	public void launchData(Object result, Object external, Object record) {
		if (external == QuestionLogic.ADD_ANSWER.ADD_ANSWER) {
			BaseEntity entity = (BaseEntity) result;
			// The question screen shows "msg" once this screen has closed.
			getIntent().putExtra("msg", entity.getMsg());
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		if (external == QuestionLogic.ADD_ANSWER.ADD_ANSWER) {
			String msg;
			// -2 marks a failed request and gets the generic network message; any other code shows
			// the server's message.
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) { // 网络异常
				msg = aty.getResources().getString(R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			// The screen stays open, so the answer can be submitted again.
			showMsg(msg);
		}
	}

	private void showMsg(String msg) {
		// Logged as a warning as well as shown, so validation and error messages also appear in
		// the log.
		Log.w(TAG, msg);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
