/*
 * Builds and shows a dialog anchored to the bottom of the screen. It holds one tappable row per
 * non-null entry in the supplied list, plus a bold cancel row. Each row keeps its entry's action
 * id as its tag. A tap reports that id, or "cancel" for the cancel row, to the selection callback
 * and then dismisses the dialog. Once all rows are added, the first and last rows get top and
 * bottom backgrounds, or a lone row gets its own. The class cannot be instantiated, and showSheet
 * returns the dialog already shown.
 */
package com.common.view.actionSheetMenu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.view.actionSheetMenu.entity.ActionSheetEntity;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet 
{
	private ActionSheet() 
	{
	}

	public interface OnActionSheetSelected 
	{
		void onClick(String actionId);
	}

	public static Dialog showSheet(Context context,final OnActionSheetSelected actionSheetSelected,OnCancelListener cancelListener,List<ActionSheetEntity> dataList) 
	{
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.action_sheet_layout, null);
		// A minimum width far larger than any screen makes the sheet span the whole dialog width.
		final int cFullFillWidth = 10000;
		layout.setMinimumWidth(cFullFillWidth);
		List<ActionSheetEntity> list_data = dataList;
		LinearLayout linearLayoutCotent=(LinearLayout) layout.findViewById(R.id.linearLayout_content);
		TextView mCancel = (TextView) layout.findViewById(R.id.cancel);
		//加粗的方法2
		TextPaint tp= mCancel.getPaint();
		tp.setFakeBoldText(true);
		mCancel.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
		{
				// The selection callback is called without a null check, so callers must always
				// pass one.
				actionSheetSelected.onClick("cancel");
				dlg.dismiss();
		}
		});
		
		List<TextView> list_TextView=new ArrayList<TextView>();
		if (list_data!=null&&list_data.size()>0) 
		{
			for (ActionSheetEntity actionSheetEntity : list_data) 
			{

				if (actionSheetEntity!=null) 
				{
					//5 创建view 构建actionSheet中的对象
					TextView textView_oneMenu=new TextView(context);
					//6 设置背景选择器
					textView_oneMenu.setBackgroundResource(R.drawable.actionsheet_middle_selector);
					//7 设置字体颜色
					textView_oneMenu.setTextColor(context.getResources().getColor(R.color.text_blue_color));
					//8 设置文字
					textView_oneMenu.setText(actionSheetEntity.getActionName());
					//9 设置居中
					textView_oneMenu.setGravity(Gravity.CENTER);
					//10 字体大小
					textView_oneMenu.setTextSize(18);
					//11跳转id
					textView_oneMenu.setTag(actionSheetEntity.getActionId());
					//12 跳转监听
					textView_oneMenu.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							// The tag was set from the entry's action id, and this cast requires
							// that id to be a String.
							String actionId=(String)v.getTag();
							actionSheetSelected.onClick(actionId);
							dlg.dismiss();
						}
						
					});
					int heightpx= DensityHelper.dip2px(context, 45);
					//14 布局参数：宽度填满，高度 45dp
					LinearLayout.LayoutParams oneLayoutParams=
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								  heightpx);
					//15添加到父view
					linearLayoutCotent.addView(textView_oneMenu, oneLayoutParams);
					//16记录创建的view数量
					list_TextView.add(textView_oneMenu);
				}
			}
			
			//18重新设置首尾背景样式
			if (list_TextView.size()==1) 
			{
				TextView textView_one=list_TextView.get(0);
				textView_one.setBackgroundResource(R.drawable.actionsheet_single_selector);
			}
			else if (list_TextView.size()>=2) 
			{
				// Styling counts only the rows actually created. For example, entries [a, null, b]
				// give two rows: a gets the top background and b the bottom one. Any rows in
				// between keep the middle selector.
				TextView textView_top=list_TextView.get(0);
				textView_top.setBackgroundResource(R.drawable.actionsheet_top_selector);
				int lastIndex = list_TextView.size()-1;
				TextView textView_bottom=list_TextView.get(lastIndex);
				textView_bottom.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
			}
		}
		
		
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		// Touching outside the dialog does not close it. It closes through a row, through the
		// cancel row, or by cancelling, which runs the optional cancel listener.
		dlg.setCanceledOnTouchOutside(false);
		if (cancelListener!=null) {
			dlg.setOnCancelListener(cancelListener);
		}
		
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
}
