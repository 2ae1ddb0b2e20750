/*
 * Feeds a grid of picture strings plus a sentinel "isAddBtn" entry that draws the add cell. In
 * delete mode each picture cell shows a delete button. That button removes its string from mDatas,
 * and RefreshData then puts the sentinel back at the end if it is missing and fewer than six
 * entries remain.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.utils.CommonUtil;
import com.common.view.imagefloderloader.utils.ViewHolder;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClueCircleSendGridAdapter  extends CommonAdapter<String>{

	private int height;
	private int width;
	private int top;
	private int height2;
	private int width2;
	private boolean isDeleteMode = false;

	public ClueCircleSendGridAdapter(Context context,
                                     List<String> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		top = CommonUtil.Dp2Px(context, 5);
		width2 = CommonUtil.getScreenWidth(context) / 3;
		height2 = width * 3 / 4;
		// Cell width is a third of the screen minus top on each side; with a 1080 px screen and
		// top at 15 px, width2 is 360 and width is 330.
		width = width2 - 2 * top;
		height = height2 - 2 * top;
	}

	@Override
	public void convert(ViewHolder helper, final String item) {
		// 处理自己的逻辑
		ImageView mImage = (ImageView) helper.getView(R.id.gridItemImage);
		FrameLayout view = (FrameLayout) helper.getView(R.id.gridLayout);
		final ImageView mDeleteBtn = (ImageView) helper
				.getView(R.id.gridItemDelete);

		// The sentinel cell shows a fixed drawable, is tagged "isAddBtn" and never shows a delete
		// button.
		if (item.equals("isAddBtn")) {
			ImageLoader.getInstance().displayImage(
					"drawable://2130838014",
					(ImageView) helper.getView(R.id.gridItemImage));
			helper.setTagByUrl(R.id.gridItemImage, "isAddBtn");
			helper.setVisibilityGone(R.id.gridItemDelete);// 隐藏删除按钮
		} else {
			// Strings containing "http" load through ImageLoader with memory and disk caching,
			// RGB_565 bitmaps and a reset of the view before loading; other strings go through
			// helper.setImageByUrl.
			if (item.contains("http")) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.resetViewBeforeLoading(true).build();
				ImageLoader.getInstance().displayImage(item, mImage, options);

			} else {
				helper.setImageByUrl(R.id.gridItemImage, item);
			}
			helper.setTagByUrl(R.id.gridItemImage, item);
			helper.setVisibilityVisible(R.id.gridItemImage);// 显示图标
			if(isDeleteMode)
			{
				helper.setVisibilityVisible(R.id.gridItemDelete);
				mDeleteBtn.setTag(item);
				mDeleteBtn.setOnClickListener(new View.OnClickListener() { 
	                    @Override 
	                    public void onClick(View v) { 
	                    	 // Checked again at tap time because delete mode may have been turned
	                    	 // off or the string already removed; remove drops only the first
	                    	 // equal string.
	                    	 if(isDeleteMode && mDatas.contains(item))
	     					 {
	                    		 mDatas.remove(item);
	     						 RefreshData();
	     					 }
	                    } 
	                });
			}else{
				// 隐藏删除按钮
				helper.setVisibilityGone(R.id.gridItemDelete);
				
			} 
			
		}
	
	}
	public void  setDeleteMode(boolean isDeleteMode)
	{
		// Only stores the flag; cells show or hide their delete buttons the next time they are
		// bound.
		this.isDeleteMode = isDeleteMode;
	}
	private  void RefreshData()
	{
		if (mDatas != null && mDatas.size() > 0) {
			// Example: six pictures and no sentinel, one deleted, leaves five; the last is a
			// picture and 5 < 6, so the sentinel is appended. A list already ending in the
			// sentinel is left as is.
			String str_text = mDatas.get((mDatas.size() - 1));
			if (!"isAddBtn".equals(str_text) && mDatas.size() < 6) {
				mDatas.add("isAddBtn");
			}
		} else if (mDatas.size() == 0) {
			// An emptied list gets the sentinel alone, so the add cell is still shown.
			mDatas.add("isAddBtn");
		}
		notifyDataSetChanged();
	}

}
