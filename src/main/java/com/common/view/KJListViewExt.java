/*
 * Subclasses KJListView, passes each constructor's arguments straight through and stores the
 * context. The distance, position and gesture fields are not set by any constructor shown here.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;

import org.kymjs.aframe.ui.widget.KJListView;

public class KJListViewExt extends KJListView 
{
	private Context mContext;
    private float xDistance, yDistance, xLast, yLast;
    private GestureDetector mGestureDetector;
	public KJListViewExt(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		mContext = context;
	}

	public KJListViewExt(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
	}

	public KJListViewExt(Context context) 
	{
		super(context);
		mContext = context;
	}

}
