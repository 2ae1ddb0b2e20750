/*
 * Shows a bottom-anchored comment input dialog that reports to a NewsCommentActivity handler on
 * every dismiss, passing whether the user committed and the current text. Commit sets the flag and
 * cancel clears it before dismissing; the back key dismisses with the flag as last set. The commit
 * button is enabled only while the trimmed text is non-empty. setCommentHandler must be called
 * before the dialog is dismissed.
 */
package com.news.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.oyahui.R;
import com.news.activity.NewsCommentActivity;

public class ServiceCommentDialog extends AlertDialog {
	
	private TextView mBtnCommit = null;
	private TextView mBtnCancel = null;
	
	private EditText mCommentText = null;
	
	private boolean mBolComment;
	
	private NewsCommentActivity.CommentDialogHandler mCommentHandler;
	
	private Context mContext = null; 
	
	private String mLastComment;

	public ServiceCommentDialog(Context context, String str) {
		super(context);
		mContext = context;
		mLastComment = str;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_comment_dialog);
		// 显示在屏幕底部  
		Window window = this.getWindow();  
		window.setGravity(Gravity.BOTTOM);  
		// AlertDialog can keep its window from taking input-method focus, so this flag is cleared
		// to let the EditText raise the soft keyboard, which the next line shows on open.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 		
		// 初始化控件
		initView();
	}

	/**
	 * 初始化控件。
	 */
	private void initView() {
		mBtnCommit = (TextView) findViewById(R.id.comment_commit);
		mBtnCancel = (TextView) findViewById(R.id.comment_cancel);
		mCommentText = (EditText) findViewById(R.id.comment_editText);
		
		mCommentText.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				String str = mCommentText.getText().toString().trim();
				// Whitespace-only text counts as empty because of the trim above.
				if (str != null && !str.equals("")) {
					mBtnCommit.setClickable(true);
					mBtnCommit.setSelected(true);
				} else {
					mBtnCommit.setClickable(false);
					mBtnCommit.setSelected(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		mBtnCommit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mBolComment = true;
				dismiss();
			}
		});
		
		// This check comes after setOnClickListener, which makes a view clickable, so the commit
		// button starts disabled for an empty field.
		if (mCommentText.getText().toString() == null
				|| mCommentText.getText().toString().equals("")) {
			mBtnCommit.setClickable(false);

		}
		
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mBolComment = false;
				dismiss();
			}
		});
	}
	

	@Override
	public void dismiss() {

		// The text is read whichever button or key closed the dialog; mBolComment tells the
		// handler whether it was committed.
		String string = mCommentText.getText().toString();
		mCommentHandler.onDialogDismissListener(mBolComment, string);
		super.dismiss();

	}

	public void setCommentHandler(NewsCommentActivity.CommentDialogHandler handler) {
		mCommentHandler = handler;
	}

	/*
	 * 使用返回健时使用
	 * 
	 * @see android.app.Dialog#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent key) {
		// Back dismisses without changing mBolComment, so it reports false unless commit was
		// pressed earlier, and the event still goes on to the default handling.
		if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return super.dispatchKeyEvent(key);
	}
}
