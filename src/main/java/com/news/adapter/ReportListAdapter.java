/*
 * Binds a list of NewsEntity rows to the report_list_item layout, reusing rows through a
 * ViewHolder stored in each row's tag. On every bind, setConvertView fills the image, title, like
 * count and time, and getView then colours the title by whether NewsLogic holds a read record for
 * the entity. Images load through the Universal Image Loader singleton with the options built in
 * the constructor.
 */
package com.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;
import com.news.entity.NewsEntity;
import com.news.logic.NewsLogic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReportListAdapter extends BaseAdapter {
	private List<NewsEntity> newsList = null;
	private Context aty;
	private LayoutInflater mInflater;
	private int width;
	private int height;
	private int width2;
	private int height2;
	private int width3;
	private int height3;
	private int wordSize = 1;
	private DisplayImageOptions options;
	private NewsLogic mLogic;

	public ReportListAdapter(Context context, List<NewsEntity> newsEntities) {
		aty = context;
		newsList = newsEntities;
		mInflater = LayoutInflater.from(aty);
		mLogic = new NewsLogic(context);
		// Pixel sizes for three image shapes; for example, if 20 dp comes to 60 px on a 1080 px
		// screen, width2 is 1020 and height2 is 340, while width3 is (1080 - 120) / 3 = 320 and
		// height3 is 240.
		width = CommonUtil.Dp2Px(aty, 90.0F);
		height = CommonUtil.Dp2Px(aty, 70.0F);
		width2 = CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty, 20.0F);
		height2 = width2 / 3;
		width3 = (CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty, 20.0F) * 2) / 3;
		height3 = width3 * 3 / 4;

		// Images go to the disk cache but not the memory cache and decode at two bytes per pixel
		// with RGB_565. The target view is cleared before loading, so a recycled row never shows
		// its previous image.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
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
		return wordSize;
	}

	public void setWordSize(int wordSize) {
		this.wordSize = wordSize;
	}

	@Override
	public int getItemViewType(int position) {
		NewsEntity news = newsList.get(position);
		// A null or non-numeric style makes parseInt throw NumberFormatException; the result must
		// stay within 0..9 to match getViewTypeCount.
		Integer type = Integer.parseInt(news.getStyle());
		return type == null || type == 0 ? 0 : type;
	}

	@Override
	public int getViewTypeCount() {
		return 10;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.report_list_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.report_list_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.report_list_item_title);
			holder.readCount = (TextView) convertView.findViewById(R.id.report_list_item_read_count);
			holder.readTip = (TextView) convertView.findViewById(R.id.report_list_item_read_tips);
			holder.time = (TextView) convertView.findViewById(R.id.report_list_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsEntity entity = newsList.get(position);
		setConvertView(holder, entity);
		boolean isRecordExist = mLogic.getReadRecord(entity);
		if (isRecordExist) {
			holder.title.setTextColor(aty.getResources().getColor(R.color.title_gray));
		} else {
			holder.title.setTextColor(aty.getResources().getColor(R.color.list_item_title_font));
		}

		return convertView;
	}

	private void setConvertView(ViewHolder holder, NewsEntity entity) {
		if (entity.getNewsPicUrl() != null && entity.getNewsPicUrl().size() > 0) {
			ImageLoader.getInstance().displayImage(entity.getNewsPicUrl().get(0), holder.image, options);
		} else {
			// Cancels any load still pending for this recycled ImageView, so that load cannot fill
			// the image after it has been cleared.
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageDrawable(null);
		}
		holder.title.setText(entity.getNewsTitle());
		// The count and its tip label appear only for a positive count; otherwise both are GONE
		// and take no space.
		if (entity.getZanNum() > 0) {
			holder.readCount.setText(entity.getZanNum() + "");
			holder.readCount.setVisibility(View.VISIBLE);
			holder.readTip.setVisibility(View.VISIBLE);
		} else {
			holder.readCount.setVisibility(View.GONE);
			holder.readTip.setVisibility(View.GONE);
		}
		holder.time.setText(entity.getUpdateTime());
	}

	private class ViewHolder {
		ImageView image;
		TextView title;
		TextView readCount;
		TextView readTip;
		TextView time;

	}
}
