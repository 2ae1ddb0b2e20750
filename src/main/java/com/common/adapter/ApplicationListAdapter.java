/*
 * Shows a list of apps, each row with an icon, title, category, download count and a download
 * button whose enabled state and colour follow the entity's clickable value. Taps on the button
 * are passed to the callback with the row position. Rows are reused through convertView with a
 * tagged ViewHolder, so setConvertView sets every view it touches on each bind, including clearing
 * the icon when there is no URL. Icons are loaded through the Universal Image Loader singleton.
 */
package com.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.entity.ApplicationEntity;
import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ApplicationListAdapter extends BaseAdapter {

	/** 下载按钮点击的回调接口 **/
	public interface ApplicationAdapterCallback {
		/**
		 * Receives the adapter position of the row whose button was tapped, so the receiver can
		 * index its own copy of the list.
		 */
		public void onItemClick(int position);
	}

	private List<ApplicationEntity> newsList = null;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private Context aty;
	/**
	 * Sizes worked out once in the constructor: if getScreenWidth returns 1080 and Dp2Px(context,
	 * 20) returns 60, then width2 = 1020, height1 = 510, height2 = 340, width3 = (1080 - 120) / 3
	 * = 320 and height3 = 240.
	 */
	private int width, height, width2, height1, height2, width3, height3;
	private int wordSize = 1;
	private ApplicationAdapterCallback mCallback; // 下载按钮点击的回调接口

	public ApplicationListAdapter(Context context, List<ApplicationEntity> list, ApplicationAdapterCallback callback) {
		this.aty = context;
		newsList = list;
		mInflater = LayoutInflater.from(context);
		mCallback = callback;

		width = CommonUtil.Dp2Px(context, 90);
		height = CommonUtil.Dp2Px(context, 70);

		width2 = CommonUtil.getScreenWidth(context) - CommonUtil.Dp2Px(context, 20);
		height1 = width2 / 2;

		height2 = width2 / 3;

		width3 = (CommonUtil.getScreenWidth(context) - CommonUtil.Dp2Px(context, 20) * 2) / 3;
		height3 = width3 * 3 / 4;

		// No memory cache, only disk cache; RGB_565 uses two bytes per pixel instead of four, and
		// resetViewBeforeLoading clears a recycled ImageView before the new image arrives so a
		// previous row's icon is not shown meanwhile.
		options = new DisplayImageOptions.Builder()
								  .cacheInMemory(false)
								  .cacheOnDisk(true)
				                  .bitmapConfig(Bitmap.Config.RGB_565)
								  .resetViewBeforeLoading(true)
								  .build();

	}

	@Override
	public int getCount() {
		// The list must be non-null here, since its size is read without a check.
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getWordSize() {
		return this.wordSize;
	}

	public void setWordSize(int wordSize) {
		this.wordSize = wordSize;
	}

	@Override
	public int getViewTypeCount() {
		return 10;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null root means the row's root layout params are not resolved
			// against the list.
			convertView = mInflater.inflate(R.layout.app_list_item, null);

			holder.title = (TextView) convertView.findViewById(R.id.app_item_title);
            holder.image = (ImageView) convertView.findViewById(R.id.app_item_icon);
			holder.button = (TextView) convertView.findViewById(R.id.app_circular_button);// 下载按钮
			holder.kind = (TextView) convertView.findViewById(R.id.app_item_kind);//APP分类
			holder.downLoadNums = (TextView) convertView.findViewById(R.id.app_item_download);//APP下载量

			// The holder is stored on the row so a recycled row can get its views back without
			// calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ApplicationEntity entity = newsList.get(position);

		setConvertView(holder, entity);

		// A new listener is set on each bind so a recycled button reports its current position,
		// not the one it was first bound to.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// mCallback must be non-null, since it is called without a check.
				mCallback.onItemClick(position);
			}
		});

		return convertView;
	}

	/**
	 * 设置convertView上面的控件显示数据
	 * 
	 * @param holder
	 * @param entity
	 */
	private void setConvertView(ViewHolder holder, ApplicationEntity entity) {

		// 加载APP图标
		if ((entity.getNewsPicUrl() != null) && !"".equals(entity.getNewsPicUrl())) {
			// Only a non-null, non-empty URL starts a load.
			ImageLoader.getInstance().displayImage(entity.getNewsPicUrl(), holder.image, options);
		} else {
			// Cancelling the pending task stops an earlier load for this recycled view from
			// finishing later and overwriting the cleared icon.
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageDrawable(null);
		}
		// getNewsTitle must be non-null, since toString is called on it.
		holder.title.setText(entity.getNewsTitle().toString());
		holder.kind.setText(entity.getAppType());
		holder.downLoadNums.setText("下载量: "+entity.getDownloadNum());

		// An empty clickable value enables the button in light green; any other value disables it
		// in grey. Both branches set the state because a recycled button keeps the last row's
		// state, and getClickable must be non-null.
		if(entity.getClickable().equals("")){
            holder.button.setEnabled(true);
            holder.button.setTextColor(aty.getResources().getColor(R.color.light_green));
		}else{
            holder.button.setEnabled(false);
            holder.button.setTextColor(aty.getResources().getColor(R.color.title_gray));
		}
	}

	private class ViewHolder {
		TextView title, downLoadNums, kind, button;
		ImageView image;
	}

}
