package com.common.view.expandabletextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开/收起的文字：默认最多显示3行，点击文字展开全部，再点击收起。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	/** 收起时的最大行数 */
	private static final int COLLAPSED_MAX_LINES = 3;

	private TextView mTextView;
	private boolean mCollapsed = true;

	public ExpandableTextView(Context context) {
		super(context);
		init(context);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTextView = new TextView(context);
		mTextView.setMaxLines(COLLAPSED_MAX_LINES);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		mTextView.setOnClickListener(this);
		addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置文字，显示为收起状态
	 */
	public void setText(CharSequence text) {
		mCollapsed = true;
		mTextView.setMaxLines(COLLAPSED_MAX_LINES);
		mTextView.setText(text);
	}

	@Override
	public void onClick(View v) {
		mCollapsed = !mCollapsed;
		mTextView.setMaxLines(mCollapsed ? COLLAPSED_MAX_LINES : Integer.MAX_VALUE);
	}
}
