/*
 * Builds a typed alert dialog whose texts, button labels, cancel flag and listeners can be set
 * before or after it is shown. Each setter stores its value in a field and, once onCreate has
 * found the views, also applies it. onCreate replays every stored value, so setters work the same
 * whether called before or after show. changeAlertType chooses the icon, loading circle and
 * confirm button, while updateCancelButton combines the show-cancel flag with the type. A button
 * without a listener closes the dialog through dismissWithAnimation, which animates the content
 * view out before dismissing.
 */
package com.common.view.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.oyahui.R;

/**
 * 提示对话框：标题、内容、确认/取消按钮，按类型显示图标或加载圈。
 * 按钮没有设置监听时，点击后关闭对话框。
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	/** 普通提示 */
	public static final int NORMAL_TYPE = 0;
	/** 错误（只有确认按钮） */
	public static final int ERROR_TYPE = 1;
	/** 成功（只有确认按钮） */
	public static final int SUCCESS_TYPE = 2;
	/** 警告，默认带取消按钮 */
	public static final int WARNING_TYPE = 3;
	/** 加载中：显示加载圈，没有确认按钮 */
	public static final int PROGRESS_TYPE = 5;
	/** 文字确认框：标题和内容，设置取消文字后显示取消按钮 */
	public static final int TEXT_TYPE = 6;
	/** 完成提示：成功图标，没有按钮，由调用方定时关闭 */
	public static final int DONE_TYPE = 7;

	private static final String DEFAULT_CONFIRM_TEXT = "确定";
	private static final String DEFAULT_CANCEL_TEXT = "取消";

	private int mAlertType;
	private String mTitleText;
	private String mTitleText2;
	private String mContentText;
	private String mConfirmText = DEFAULT_CONFIRM_TEXT;
	private String mCancelText = DEFAULT_CANCEL_TEXT;
	private boolean mShowCancel;
	private boolean mDismissing;

	private ImageView mIconImage;
	private ProgressBar mProgressBar;
	private TextView mTitleTextView;
	private TextView mTitleTextView2;
	private TextView mContentTextView;
	private Button mConfirmButton;
	private Button mCancelButton;

	private OnSweetClickListener mConfirmClickListener;
	private OnSweetClickListener mCancelClickListener;

	private final ProgressHelper mProgressHelper = new ProgressHelper();

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context, R.style.alert_dialog);
		// The back key closes the dialog, but a tap outside it does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		mAlertType = alertType;
		// 警告框是一个询问，默认带取消按钮
		mShowCancel = alertType == WARNING_TYPE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		mIconImage = (ImageView) findViewById(R.id.alert_icon);
		mProgressBar = (ProgressBar) findViewById(R.id.alert_progress);
		mTitleTextView = (TextView) findViewById(R.id.alert_title);
		mTitleTextView2 = (TextView) findViewById(R.id.alert_title2);
		mContentTextView = (TextView) findViewById(R.id.alert_content);
		mConfirmButton = (Button) findViewById(R.id.confirm_button);
		mCancelButton = (Button) findViewById(R.id.cancel_button);
		mConfirmButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mProgressHelper.setProgressBar(mProgressBar);

		setTitleText(mTitleText);
		setTitleText2(mTitleText2);
		setContentText(mContentText);
		mConfirmButton.setText(mConfirmText);
		mCancelButton.setText(mCancelText);
		// Run after the buttons are found, because applying the type also calls
		// updateCancelButton.
		changeAlertType(mAlertType);
	}

	/**
	 * 切换对话框类型，标题和文字保持不变
	 */
	public void changeAlertType(int alertType) {
		mAlertType = alertType;
		if (mConfirmButton == null) {
			// Not created yet: onCreate applies the type.
			return;
		}
		// NORMAL_TYPE, PROGRESS_TYPE, TEXT_TYPE and any value not listed fall to default, which
		// hides the icon.
		switch (alertType) {
		case ERROR_TYPE:
			showIcon(android.R.drawable.ic_delete);
			break;
		case SUCCESS_TYPE:
		case DONE_TYPE:
			showIcon(android.R.drawable.checkbox_on_background);
			break;
		case WARNING_TYPE:
			showIcon(android.R.drawable.ic_dialog_alert);
			break;
		default:
			mIconImage.setVisibility(View.GONE);
			break;
		}
		mProgressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);

		// Only PROGRESS_TYPE and DONE_TYPE hide confirm, e.g. switching a PROGRESS dialog to
		// SUCCESS_TYPE brings confirm back with the check icon.
		boolean showConfirm = alertType != PROGRESS_TYPE && alertType != DONE_TYPE;
		mConfirmButton.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
		updateCancelButton();
	}

	private void showIcon(int resId) {
		mIconImage.setImageResource(resId);
		mIconImage.setVisibility(View.VISIBLE);
	}

	/** 结果类（错误、成功、完成）不显示取消按钮 */
	private void updateCancelButton() {
		if (mCancelButton == null) {
			return;
		}
		boolean resultType = mAlertType == ERROR_TYPE || mAlertType == SUCCESS_TYPE
				|| mAlertType == DONE_TYPE;
		// Example: a WARNING dialog shows cancel by default. Changing it to SUCCESS_TYPE hides
		// cancel while mShowCancel stays true, so switching back to WARNING shows cancel again.
		mCancelButton.setVisibility(mShowCancel && !resultType ? View.VISIBLE : View.GONE);
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitleText = text;
		if (mTitleTextView != null) {
			// null hides the title view entirely; any other text shows it.
			if (text == null) {
				mTitleTextView.setVisibility(View.GONE);
			} else {
				mTitleTextView.setVisibility(View.VISIBLE);
				mTitleTextView.setText(text);
			}
		}
		return this;
	}

	/**
	 * 设置标题下方的第二行标题
	 */
	public SweetAlertDialog setTitleText2(String text) {
		mTitleText2 = text;
		if (mTitleTextView2 != null) {
			if (text == null) {
				mTitleTextView2.setVisibility(View.GONE);
			} else {
				mTitleTextView2.setVisibility(View.VISIBLE);
				mTitleTextView2.setText(text);
			}
		}
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContentText = text;
		if (mContentTextView != null) {
			if (text == null) {
				mContentTextView.setVisibility(View.GONE);
			} else {
				mContentTextView.setVisibility(View.VISIBLE);
				mContentTextView.setText(text);
			}
		}
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		// null is ignored, so the previous label, at first the default confirm text, is kept.
		if (text == null) {
			return this;
		}
		mConfirmText = text;
		if (mConfirmButton != null) {
			mConfirmButton.setText(text);
		}
		return this;
	}

	/**
	 * 设置取消按钮文字，同时显示取消按钮
	 */
	public SweetAlertDialog setCancelText(String text) {
		if (text == null) {
			return this;
		}
		mCancelText = text;
		mShowCancel = true;
		if (mCancelButton != null) {
			mCancelButton.setText(text);
			updateCancelButton();
		}
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		mShowCancel = isShow;
		// Before onCreate this only sets the flag, because updateCancelButton returns early;
		// onCreate applies it through changeAlertType.
		updateCancelButton();
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	public ProgressHelper getProgressHelper() {
		return mProgressHelper;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_button) {
			// A listener replaces the default close, so the dialog stays open unless the listener
			// dismisses it.
			if (mConfirmClickListener != null) {
				mConfirmClickListener.onClick(this);
			} else {
				dismissWithAnimation();
			}
		} else if (v.getId() == R.id.cancel_button) {
			if (mCancelClickListener != null) {
				mCancelClickListener.onClick(this);
			} else {
				dismissWithAnimation();
			}
		}
	}

	/**
	 * 播放退出动画后关闭
	 */
	public void dismissWithAnimation() {
		// Repeated calls while the exit animation plays are ignored until the posted dismiss
		// clears the flag.
		if (mDismissing) {
			return;
		}
		final View content = getWindow() == null ? null
				: getWindow().getDecorView().findViewById(android.R.id.content);
		// Without a shown window or a content view there is nothing to animate, so the dialog
		// closes at once.
		if (!isShowing() || content == null) {
			dismiss();
			return;
		}
		mDismissing = true;
		Animation out = OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Dismissing inside the animation callback can break the draw pass; post it.
				content.post(new Runnable() {
					@Override
					public void run() {
						mDismissing = false;
						// The dialog can already be dismissed by other code while the animation
						// runs; this check avoids a second dismiss.
						if (isShowing()) {
							dismiss();
						}
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		content.startAnimation(out);
	}

	/**
	 * 显示一段时间后自动关闭
	 *
	 * @param delayMillis 毫秒
	 */
	public void delayDismiss(long delayMillis) {
		// Posting on the main looper lets this be called from any thread. The post is not removed
		// if the dialog closes earlier, so isShowing guards the dismiss.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
			}
		}, delayMillis);
	}

	/**
	 * 加载圈的设置
	 */
	public static class ProgressHelper {
		private ProgressBar mProgressBar;
		/**
		 * -1 means no radius has been set; updateSize leaves the bar at its layout size for zero
		 * or any negative value.
		 */
		private int mCircleRadius = -1;

		void setProgressBar(ProgressBar progressBar) {
			mProgressBar = progressBar;
			// A radius set before onCreate is only stored; it is applied here, when onCreate hands
			// over the progress bar.
			updateSize();
		}

		/**
		 * 设置加载圈半径（像素）
		 */
		public void setCircleRadius(int radius) {
			mCircleRadius = radius;
			updateSize();
		}

		private void updateSize() {
			if (mProgressBar == null || mCircleRadius <= 0) {
				return;
			}
			ViewGroup.LayoutParams lp = mProgressBar.getLayoutParams();
			if (lp != null) {
				// The radius becomes a square size, e.g. radius 24 gives a 48 x 48 px bar. A bar
				// without layout params is left unchanged.
				lp.width = mCircleRadius * 2;
				lp.height = mCircleRadius * 2;
				mProgressBar.setLayoutParams(lp);
			}
		}
	}
}
