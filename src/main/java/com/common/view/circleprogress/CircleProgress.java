package com.common.view.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上从12点方向顺时针画出 value/maxValue 的进度弧，中间显示百分比。
 * 进度弧用setGradientColors给出的颜色做渐变。
 */
public class CircleProgress extends View {

	private static final int BG_RING_COLOR = 0xFFE6E6E6;
	private static final int DEFAULT_VALUE_COLOR = 0xFFFF5A5A;

	private float maxValue = 100f;
	private float value = 0f;
	private int[] gradientColors = { DEFAULT_VALUE_COLOR, DEFAULT_VALUE_COLOR };

	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();

	public CircleProgress(Context context) {
		super(context);
		init();
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setColor(BG_RING_COLOR);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.GRAY);
	}

	/**
	 * 设置进度弧的渐变颜色
	 */
	public void setGradientColors(int[] colors) {
		if (colors == null || colors.length == 0) {
			return;
		}
		if (colors.length == 1) {
			// SweepGradient needs two colours at least.
			gradientColors = new int[] { colors[0], colors[0] };
		} else {
			gradientColors = colors.clone();
		}
		invalidate();
	}

	/**
	 * 设置最大值
	 */
	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	/**
	 * 设置当前值，超出范围时按0或最大值显示
	 */
	public void setValue(float value) {
		this.value = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(w, h);
		if (size <= 0) {
			return;
		}
		float stroke = Math.max(2f, size / 10f);
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = (size - stroke) / 2f;
		arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

		bgPaint.setStrokeWidth(stroke);
		canvas.drawCircle(cx, cy, radius, bgPaint);

		float ratio = maxValue > 0 ? value / maxValue : 0f;
		if (ratio < 0f) {
			ratio = 0f;
		} else if (ratio > 1f) {
			ratio = 1f;
		}
		if (ratio > 0f) {
			SweepGradient shader = new SweepGradient(cx, cy, gradientColors, null);
			// The gradient starts at 3 o'clock; turn it so it starts where the arc does.
			Matrix matrix = new Matrix();
			matrix.setRotate(-90, cx, cy);
			shader.setLocalMatrix(matrix);
			arcPaint.setShader(shader);
			arcPaint.setStrokeWidth(stroke);
			canvas.drawArc(arcRect, -90, 360 * ratio, false, arcPaint);
		}

		textPaint.setTextSize(size / 4f);
		String text = Math.round(ratio * 100) + "%";
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = cy - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(text, cx, baseline, textPaint);
	}
}
