/*
 * Measures to the full height of all its rows and draws 1 px grey dividers between cells after the
 * children are drawn.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 带分割线的GridView：按全部内容测量高度，并在单元格之间画细线
 */
public class LineGridView extends GridView {

	/** 分割线颜色 */
	private static final int LINE_COLOR = 0xFFE5E5E5;

	private Paint linePaint;

	public LineGridView(Context context) {
		super(context);
		init();
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size makes GridView measure every row, so the view
		// reports its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the dividers sit on top of cell content.
		super.dispatchDraw(canvas);
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}
		int column = getNumColumns();
		if (column <= 0) {
			column = 1;
		}
		// The last row gets no bottom line and the last column no right line.
		int rowCount = (childCount + column - 1) / column;
		for (int i = 0; i < childCount; i++) {
			View cell = getChildAt(i);
			// Rows come from ceiling division: 7 cells in 3 columns give 3 rows, so cell 6 is in
			// the last row and gets no bottom line.
			int row = i / column;
			boolean lastColumn = (i + 1) % column == 0;
			// The final cell also gets no right line, so a partly filled last row ends without a
			// trailing divider.
			if (!lastColumn && i + 1 < childCount) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(),
						cell.getBottom(), linePaint);
			}
			if (row < rowCount - 1) {
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(),
						cell.getBottom(), linePaint);
			}
		}
	}
}
