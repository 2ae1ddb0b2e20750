/*
 * A TextView that ignores whatever typeface is passed to setTypeface and loads a font file bundled
 * in the app's assets instead.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DefineFontTextView extends TextView {

	public DefineFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DefineFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefineFontTextView(Context context) {
		super(context);
	}

	@Override
	public void setTypeface(Typeface tf) {
		// Each call builds a new Typeface from the asset file.
		super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"fonts/chineseXINWEI.TTF"));
	}
}
