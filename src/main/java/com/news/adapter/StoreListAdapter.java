/*
 * Fills a grid of store logo cells from a list of StoreFollowEntity, with each cell sized at
 * construction from the screen width so four cells span the screen minus a 14 dp margin on each
 * side. When setIsShowMore has been turned on, the cell at position 11 shows a "more" text in
 * place of a logo; every other cell loads its logo through ImageLoader or clears it when the URL
 * is empty.
 */
package com.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.CommonUtil;
import com.brivotra.entity.StoreFollowEntity;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StoreListAdapter extends BaseAdapter {
	private Context aty;
	private List<StoreFollowEntity> storeList = null;
	private LayoutInflater mInflater;
	private int wordSize = 1;// 字体大小区分值
	/**
	 * Shared by every cell: memory and disk caching, RGB_565 decoding, and clearing the view
	 * before each load.
	 */
	private DisplayImageOptions options;
	private int height;
	private int width;
	
	/**
	 * When true, the twelfth cell (position 11) becomes the "more" cell.
	 */
	boolean isShowMore = false;//是否需要显示 标记

	public StoreListAdapter(Context aty, List<StoreFollowEntity> storeList) {
		this.aty = aty;
		this.storeList = storeList;
		mInflater = LayoutInflater.from(aty);

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();

		// For example, on a 1080 px wide screen where Dp2Px(14) gives 42 px, width is (1080 - 84)
		// / 4 = 249 and height is 249 * 9 / 10 = 224 after integer division.
		width = (CommonUtil.getScreenWidth(aty) - CommonUtil
				.Dp2Px(aty, 14.0F) * 2) / 4;
		height = ((width) * 9 / 10);
	}

	@Override
	public int getCount() {
		return storeList.size();
	}

	@Override
	public Object getItem(int position) {
		return storeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getWordSize() {
		return wordSize;
	}

	public void setWordSize(int wordSize) {
		this.wordSize = wordSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.store_grid_item,null);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.more = (TextView) convertView.findViewById(R.id.more);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.grid_layout);//图片外层体
			// Sizes are applied only when a cell is first inflated, so recycled cells keep the
			// size computed in the constructor. The logo is 10 dp smaller than its container in
			// each dimension.
			holder.layout.setLayoutParams(new LinearLayout.LayoutParams(width,height));//设置layout的大小
			holder.logo.setLayoutParams(new LinearLayout.LayoutParams(width
					- CommonUtil.Dp2Px(aty, 10.0F), height
					- CommonUtil.Dp2Px(aty, 10.0F)));
			convertView.setTag(holder);
		} else {// 有convertView，按顺序加载数据；
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set the visibility of logo and more, so a recycled "more" cell turns back
		// into a logo cell at any other position.
		if(isShowMore&&position==11){
			holder.logo.setVisibility(View.GONE);
			holder.more.setVisibility(View.VISIBLE);//显示 更多按钮
		}else{
			holder.logo.setVisibility(View.VISIBLE);
			holder.more.setVisibility(View.GONE);
			// An empty logo URL skips loading and clears the recycled cell's image.
			if (!StringUtils.isEmpty(storeList.get(position).getLogo())) {
				ImageLoader.getInstance().displayImage(
						storeList.get(position).getLogo(), holder.logo, options);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.logo);
				holder.logo.setImageDrawable(null);
			}
		}

		return convertView;
	}
	
	/**
	 * 设置是否显示更多
	 * @param isShow
	 */
	public void setIsShowMore(boolean isShow){
		this.isShowMore = isShow;
	}

	private class ViewHolder {

		ImageView logo;// 店铺logo图片
		TextView more;// 更多按钮
		LinearLayout layout;

	}
}
