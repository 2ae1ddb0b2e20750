/*
 * Draws the image normally unless oval mode is on. In oval mode each draw is clipped to an ellipse
 * fitted inside the padding, and the path and rect fields are reused between draws instead of
 * being reallocated.
 */
package com.common.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可显示为圆形的ImageView（头像、店铺logo）。setOval(true)后按内容区域裁成椭圆/圆形。
 */
public class SelectableRoundedImageView extends ImageView {

	private boolean isOval = false;
	private final Path clipPath = new Path();
	private final RectF clipRect = new RectF();

	public SelectableRoundedImageView(Context context) {
		super(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置是否裁成圆形
	 */
	public void setOval(boolean oval) {
		if (isOval != oval) {
			isOval = oval;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isOval) {
			super.onDraw(canvas);
			return;
		}
		// The ellipse spans the content box, e.g. a 100x100 view with 10 px padding on every side
		// is clipped to a centred circle of diameter 80.
		clipRect.set(getPaddingLeft(), getPaddingTop(),
				getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		clipPath.reset();
		clipPath.addOval(clipRect, Path.Direction.CW);
		// Saving first and restoring to that count keeps the clip from lasting past this view's
		// own drawing.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
