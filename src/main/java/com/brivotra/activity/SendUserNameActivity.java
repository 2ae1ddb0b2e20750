/*
 * Shows a fullscreen, dialog-sized screen where the logged-in user edits a user name of at most
 * ten characters and submits it to the server. onCreate builds the view, then initData fills the
 * field from the stored login user and wires the send and exit buttons. A text watcher trims input
 * to the limit and refreshes the remaining-count label. Sending shows a blocking progress dialog
 * and calls UserLogicNew.changeUserInfo. The reply arrives through the IListLaunchNew callbacks
 * launchData or launchDataError; both dismiss that dialog, and a handled success finishes with
 * RESULT_OK.
 */
package com.brivotra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.IsSendMsgEntity;
import com.common.entity.IsSendMsgResultEntity;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户名
 *
 */
public class SendUserNameActivity extends Activity implements IListLaunchNew {
	private TextView tv_send_comment;
	private EditText et_comment;
	/**
	 * Limit on the name as counted by calculateLength; the watcher deletes characters until the
	 * count is at most this value, and the counter label shows the difference.
	 */
	private int MAX_COUNT = 10;
	private TextView tv_num;
	private Context context = this;
    /**
     * Launch intent, handed back unchanged as the result data on both success and cancel.
     */
    private Intent intent;
    private Dialog progressDialog = null;
    private UserEntity user;
    /**
     * Created in initView with this activity as delegate, so server replies land in launchData or
     * launchDataError.
     */
    private UserLogicNew userLogicNew = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, which is why these window
		// calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.popup_username_edit);
		// Keeps the dialog-styled window from closing on an outside tap, so the user leaves only
		// through the exit button or a successful save.
		setFinishOnTouchOutside(false);
		initView();
		initData();
	}
	
	private void initView(){
        userLogicNew = new UserLogicNew();
        userLogicNew.setDelegate(this);
        // Non-cancelable, so the Back key cannot dismiss it while a request is pending; only the
        // two callbacks close it.
        progressDialog = new Dialog(this,R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);
		
		ViewGroup.LayoutParams params = findViewById(R.id.linear_store_bg)
		.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Container width is half the screen width plus 200 pixels, e.g. a 1080-pixel-wide display
		// gives 740; height is a fixed 320 pixels.
		int width = dm.widthPixels / 2 +200;
		int height = 320;
		params.width = width;
		params.height = height;
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_send_comment = (TextView) findViewById(R.id.tv_send_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		// The watcher is attached before initData fills in the stored name, so that prefilled name
		// also passes through the length trimming and sets the counter.
		et_comment.addTextChangedListener(mTextWatcher);
		et_comment.setSelection(et_comment.length());
	}

	private void initData() {
		
        intent = getIntent();
        // When no user is stored the field stays empty and the send button does nothing for
        // non-empty input.
        user = UserLogicNew.getLoginUserInfo(this);
		if(user != null){
			et_comment.setText(user.getUserName());
		}
		tv_send_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty and only shows the hint toast.
				if (et_comment.getText().toString().trim().length() == 0) {
					showMsg(getResources().getString(R.string.book_mark_edit_hint));
				} else if (user != null){
		        	startProgressDialog();
					Map<String, String> params = new HashMap<String, String>();
					params.put(Constant.KEY_UDID, CommonUtil.getMachineId(SendUserNameActivity.this));
					params.put("phone_number", user.getTelephone());
					params.put("token", user.getToken());
					// The name is sent trimmed, though the field itself keeps any surrounding
					// spaces.
					params.put(Constant.KEY_USERNAME, et_comment.getText().toString().trim());
					userLogicNew.changeUserInfo(params);
				}
			}
		});
		TextView btn_exit_01 = (TextView) findViewById(R.id.btn_exit_01);
		if(btn_exit_01 != null){
			btn_exit_01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the keyboard first so it does not linger after the window closes, then
					// reports cancellation.
					hidSoftInput(v);
					setResult(Activity.RESULT_CANCELED, intent);
					finish();
				}
			});
		}
		
		
	}

	public void hidSoftInput(View viewId) {
		if (viewId != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(viewId.getWindowToken(), 0);
		}
	}
	/**
	 * Counts one per char in both branches, so the result equals the string length in UTF-16
	 * units; e.g. "abc" gives 3 and an emoji stored as a surrogate pair gives 2.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 1;
			} else {
				len += 1;
			}
		}
		return Math.round(len);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		};

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		};

		public void afterTextChanged(Editable s) {
			editStart = et_comment.getSelectionStart();
			editEnd = et_comment.getSelectionEnd();
			// Detached while deleting, because each delete edits the same Editable and would
			// otherwise call this method again from inside itself.
			et_comment.removeTextChangedListener(mTextWatcher);
			// Removes the char before the cursor until the text fits; with 12 chars and the cursor
			// at 12, it deletes index 11 then 10, leaving 10 chars and the cursor at 10. If the
			// cursor reaches the start, deletion moves to the end of the text.
			while (calculateLength(s.toString()) > MAX_COUNT) {
				if (editStart <= 0) {
					editStart = editEnd = s.length();
				}
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			et_comment.setSelection(editStart);
			et_comment.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}
	};

	private void setLeftCount() {
		// The count is derived from the current field text each time, e.g. 7 characters entered
		// shows 3.
		tv_num.setText(String.valueOf(MAX_COUNT - getInputCount()));
	}

	private long getInputCount() {
		return calculateLength(et_comment.getText().toString());
	}
	
    /**
     * 开始进度条
     */
    private void startProgressDialog()
    {
            progressDialog.show();
    }

    /**
     * 停止进度条
     */
    private void stopProgressDialog()
    {
            progressDialog.dismiss();
    }


    /**
     * 显示msg
     * @param msg
     */
    private void showMsg(String msg){
        Toast.makeText(this, msg,Toast.LENGTH_LONG).show();
    }
    
    private void showDialog (String message ){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);

		builder.setTitle("示例商城");
		builder.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	@Override
	public void launchData(Object result, Object external, Object record) {
		// 关闭进度条
		stopProgressDialog();
        // Only replies tagged CHANGE_ICON are handled, compared by reference; a null result shows
        // the failure message and leaves the screen open for another try.
        if(external == UserLogicNew.USER_EDIT_ACTION.CHANGE_ICON ){
            if(result == null){
                String msg = getResources().getString(R.string.login_msg_userinfo_fail);
                showMsg(msg);
            }else{
            	IsSendMsgResultEntity dto = (IsSendMsgResultEntity)result;
				if (dto != null && dto.getIsSendMsg() != null) {
						// Each server message is toasted in order before the activity closes.
						for (int i = 0; i < dto.getIsSendMsg().size(); i++) {
							showMsg(((IsSendMsgEntity) dto.getIsSendMsg().get(i)).getSendMsg());
						}
				}
                
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
	}
	
	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		// 关闭进度条
		stopProgressDialog();
		String msg = "";
        // -2：网络连接失败
        if(Integer.parseInt(error.getErrorCode()+"") == -2){
            msg = getResources().getString(R.string.common_msg_network_fail);
        }else{
            msg = error.getErrorMsg()+"";
        }
		showMsg(msg);
	}
}
