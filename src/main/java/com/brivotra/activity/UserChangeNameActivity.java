/*
 * Edits one text value for the user's profile (a name, an introduction or a region) and returns it
 * to the caller as the "result" extra. initData reads the launching intent, prefills the editor,
 * then picks a title and a character limit from the "type" extra. A text watcher keeps the
 * remaining-characters counter and the OK button's enabled state in step with the text through the
 * shared restLength and isContentEmpty fields. On OK, toEditSignature puts the text into the
 * launching intent, sets it as the result and leaves the screen.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.neusoft.oyahui.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class UserChangeNameActivity extends KJFragmentActivity {

	@BindView(id = R.id.titleText, click = false)
	private TextView titleText;

	@BindView(id = R.id.back_image, click = true)
	private ImageButton backBtn;

	@BindView(id = R.id.ok_textview, click = true)
	private TextView ok_textview;

	@BindView(id = R.id.paddingView, click = false)
	private View paddingView;

	@BindView(id = R.id.text_watcher, click = false)
	private TextView textWatcher;

	@BindView(id = R.id.clearBtn, click = true)
	private ImageButton clearBtn;

	@BindView(id = R.id.editEmojicon, click = false)
	private EditText editEmojicon;

	@BindView(id = R.id.relativeLayout_input, click = false)
	private RelativeLayout relativeLayout_input;

	private UserEntity userEntity;

	/**
	 * Characters left before maxLength. Only onTextChanged updates it, so it stays 0 until the
	 * first edit, and it goes negative once the text passes the limit.
	 */
	private int restLength;
	private UserChangeNameActivity self;
	private String TAG = UserChangeNameActivity.class.getName();

	/**
	 * True when the text is empty or over the limit. checkContentEmpty sets it, and
	 * toEditSignature reads it.
	 */
	private boolean isContentEmpty = true;

	/**
	 * The launching intent, kept so toEditSignature can hand it back as the result with the edited
	 * text added.
	 */
	private Intent intent;
	/**
	 * initData replaces this default with 10, 30 or 100 according to type. The default stays only
	 * for an unknown type, and that type also gets no counter.
	 */
	private int maxLength = 20;

	private String oldUserName = "";
	private String oldIntroduce;
	private String oldRegion;
	private String type = "";

	/**
	 * 自定义toast提示
	 * 
	 */
	class ToastShow {
		private Context context;
		private Toast toast = null;

		public ToastShow(Context context) {
			this.context = context;
		}

		/***
		 * 显示提示文本
		 * 
		 * @param text
		 */
		public void toastShow(String text) {
			// Reuses one Toast, so a second call replaces the visible text instead of queuing
			// another toast.
			if (toast == null) {
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}

	private ToastShow toast;

	@Override
	protected void setContent() {
		setContentView(R.layout.user_change_name_activity);
		// Android 4.4 及以上使用透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit and leaves the other window flags
		// unchanged.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		self = this;
		toast = new ToastShow(self);
	}

	private void initStatusBar() {
		// Android 4.4 及以上用占位视图撑开状态栏高度
		if (Build.VERSION.SDK_INT >= 19) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams Params = paddingView.getLayoutParams();
			// Sizes the placeholder to the status bar height so content starts below the
			// translucent status bar. On older versions the view keeps its visibility from the
			// layout.
			Params.height = getStatusBarHeight();
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name, and the height is 0 if it
		// is not found. Because it uses self, it must run after initWidget.
		int resourceId = self.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void initGetIntent() {
		intent = getIntent();
		// type is null when the extra is absent. Every comparison puts the literal first, so a
		// null type simply matches no branch.
		type = intent.getStringExtra("type");
		if (intent.hasExtra("userNameOld")) {
			oldUserName = intent.getStringExtra("userNameOld");
			if (!"".equals(oldUserName)) {
				editEmojicon.setText(oldUserName);
				Editable etext01 = editEmojicon.getEditableText();
				Selection.setSelection(etext01, etext01.length());
			}
		}
		// Each non-empty extra overwrites the editor text in turn, so when several are present the
		// region value is what shows. Setting the selection puts the cursor at the end of the
		// prefilled text.
		if (intent.hasExtra("introduceOld")) {
			oldIntroduce = intent.getStringExtra("introduceOld");
			if (!"".equals(oldIntroduce)) {
				editEmojicon.setText(oldIntroduce);
				Editable etext02 = editEmojicon.getEditableText();
				Selection.setSelection(etext02, etext02.length());
			}
		}
		if (intent.hasExtra("regionOld")) {
			oldRegion = intent.getStringExtra("regionOld");
			if (!"".equals(oldRegion)) {
				editEmojicon.setText(oldRegion);
				Editable etext03 = editEmojicon.getEditableText();
				Selection.setSelection(etext03, etext03.length());
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// The intent is read before the watcher is attached, so the prefilled text counts toward
		// the first remaining count shown.
		initGetIntent();
		userEntity = UserLogicNew.getLoginUserInfo(self);
		if ("userName".equals(type)) {
			titleText.setText(self.getResources().getString(
					R.string.userinfo_edit_username));
			// For example, with type userName and a 12-character prefilled name, the counter
			// starts at 10 − 12 = −2.
			maxLength = 10;
			initTextWatcher();
		} else if ("introduce".equals(type)) {
			titleText.setText(self.getResources().getString(
					R.string.userinfo_edit_introduce));
			maxLength = 30;
			initTextWatcher();
		} else if ("region".equals(type)) {
			titleText.setText(self.getResources().getString(
					R.string.userinfo_edit_region));
			maxLength = 100;
			initTextWatcher();
		}
		titleText.setVisibility(View.VISIBLE);
		ok_textview.setVisibility(View.VISIBLE);
		initStatusBar();
	}

	/**
	 * 初始化文本监听，显示剩余可输入字数
	 */
	private void initTextWatcher() {
		textWatcher.setVisibility(View.VISIBLE);
		// onTextChanged works out restLength from the whole current text and re-evaluates the OK
		// button. The other two callbacks only repaint the counter.
		editEmojicon.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				restLength = maxLength - editEmojicon.getText().length();
				checkContentEmpty();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// This runs before onTextChanged, so it shows the count left by the previous
				// change. afterTextChanged then shows the new value.
				textWatcher.setText("" + restLength);
				// A negative count uses the first colour, and zero or more uses the second.
				if (restLength < 0) {
					textWatcher.setTextColor(Color.parseColor("#e63030"));
				} else {
					textWatcher.setTextColor(Color.parseColor("#bdbdbd"));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				textWatcher.setText("" + restLength);
				if (restLength < 0) {
					textWatcher.setTextColor(Color.parseColor("#e63030"));
				} else {
					textWatcher.setTextColor(Color.parseColor("#bdbdbd"));
				}
			}
		});
		// restLength is still 0 here because onTextChanged has not run yet. So this first check
		// decides on emptiness alone, and the counter text is computed directly on the next line.
		checkContentEmpty();
		textWatcher.setText("" + (maxLength - editEmojicon.getText().length()));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back_image:
			onBackPressed();
			break;
		case R.id.ok_textview:
			toEditSignature();
			break;
		case R.id.clearBtn:
			// When a watcher is attached, setText also fires it. The explicit check also covers an
			// unknown type, which has no watcher.
			editEmojicon.setText("");
			checkContentEmpty();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly. Other keys return false without going to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	private void checkContentEmpty() {
		// OK is enabled only for non-empty text within the limit. The clear button shows whenever
		// there is any text, even past the limit.
		if (restLength < 0 || "".equals(editEmojicon.getText().toString())) {
			isContentEmpty = true;
			ok_textview.setEnabled(false);
		} else {
			isContentEmpty = false;
			ok_textview.setEnabled(true);
		}
		if (editEmojicon.getText().toString().length() == 0) {
			clearBtn.setVisibility(View.GONE);
		} else {
			clearBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 编辑提交
	 */
	public void toEditSignature() {
		// Only the userName type is blocked here when isContentEmpty is set. The introduce and
		// region branches return the text without this method rechecking it, and an unknown type
		// does nothing.
		if ("userName".equals(type) && isContentEmpty) {
			Toast.makeText(this, R.string.user_name_max_size_text,
					Toast.LENGTH_SHORT).show();
		} else if ("userName".equals(type)) {
			intent.putExtra("result", editEmojicon.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			onBackPressed();
		} else if ("introduce".equals(type)) {
			intent.putExtra("result", editEmojicon.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			onBackPressed();
		} else if ("region".equals(type)) {
			intent.putExtra("result", editEmojicon.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			onBackPressed();
		}
	}

	private void showMsg(String msg) {
		Log.w(TAG, msg);
		Toast.makeText(self, msg, Toast.LENGTH_LONG).show();
	}
}
