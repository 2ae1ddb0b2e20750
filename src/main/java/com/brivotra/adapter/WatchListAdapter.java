/*
 * Shows one logo per followed store, with the row layout and logo view id chosen by the
 * constructor. The public constructor uses the list layout, and the protected one lets
 * MineFollowGridAdapter use its grid cell instead. getView recycles cells through a tagged
 * ViewHolder. It loads each logo with shared display options, or shows the default shop picture
 * when there is no logo.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivotra.entity.StoreFollowEntity;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 关注的店铺列表: one row per followed store, showing its logo.
 */
public class WatchListAdapter extends BaseAdapter {
	/**
	 * getCount calls size() on this list directly, so it must not be null.
	 */
	private List<StoreFollowEntity> storeList = null;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private final int itemLayout;
	/**
	 * Looked up in whichever itemLayout is used, so that layout must contain an ImageView with
	 * this id.
	 */
	private final int logoId;

	public WatchListAdapter(Context context, List<StoreFollowEntity> storeList) {
		this(context, storeList, R.layout.watch_list_item, R.id.watch_store_logo);
	}

	/** itemLayout: the cell's layout, logoId: its logo ImageView */
	protected WatchListAdapter(Context context, List<StoreFollowEntity> storeList, int itemLayout, int logoId) {
		this.storeList = storeList;
		this.itemLayout = itemLayout;
		this.logoId = logoId;
		mInflater = LayoutInflater.from(context);
		// Logos are cached in memory and on disk. RGB_565 stores 2 bytes per pixel, not 4.
		// resetViewBeforeLoading clears a recycled cell before the new logo arrives.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(itemLayout, parent, false);
			holder.logo = (ImageView) convertView.findViewById(logoId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String logo = storeList.get(position).getLogo();
		// isNotEmpty lets a whitespace-only string through to the loader; only null or "" gets the
		// default picture.
		if (StringUtils.isNotEmpty(logo)) {
			ImageLoader.getInstance().displayImage(logo, holder.logo, options);
		} else {
			holder.logo.setImageResource(R.drawable.default_shop_headpicture);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView logo;// 店铺logo图片
	}
}
