/*
 * Binds a list of NewsEntity items to list rows, choosing one of ten row layouts from each item's
 * style string. getView inflates the layout for a style once, keeps that layout's child views in a
 * ViewHolder stored as the row's tag, and on every call fills those views from the entity at that
 * position, so every view a style uses is set again on each bind. Images go through the shared
 * ImageLoader with one set of display options; when the stored "wifioadimage" setting is on and
 * the device is on mobile data, only images already in the loader's disk cache are shown. Rows can
 * carry an action icon whose tap is handed to an AgreeCallback, and titles of items that NewsLogic
 * reports as read are drawn gray.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.CommonUtil;
import com.common.utils.DateUtil;
import com.common.utils.NetworkUtils;
import com.common.utils.SettingsState;
import com.common.view.UnScrollGridView;
import com.common.view.roundedimageview.SelectableRoundedImageView;
import com.neusoft.oyahui.R;
import com.news.entity.NewsEntity;
import com.news.logic.NewsLogic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StoreNewsListAdapter extends BaseAdapter {
	/**
	 * Context used for inflation, resources, settings lookups and network checks for the whole
	 * life of the adapter.
	 */
	private Context aty;
	/**
	 * The constructor stores the caller's list reference as is, so getCount, getItem and getView
	 * read whatever the caller's list holds at that moment.
	 */
	private List<NewsEntity> newsList = null;
	private LayoutInflater mInflater;
	/**
	 * Pixel sizes fixed once in the constructor from the screen width at that time; getView
	 * applies them as layout params only when it inflates a new row.
	 */
	private int width, height, width2, height1, height2, width3, height3,
			height4;// 图片尺寸
	private NewsLogic mLogic;
	private int wordSize = 1;
	/**
	 * Receives taps on a row's action icon; the click listeners call it directly, so it must be
	 * set through setAgreeCallback before such a tap.
	 */
	private AgreeCallback agreeCallback;
	private DisplayImageOptions options;
	/**
	 * These four strings are only compared against "1" and "0": flag together with canDeleteNews
	 * or canPassNews decides whether the action icon shows, and doAction picks its image.
	 */
	private String flag = "";
	private String canPassNews = "";
	private String canDeleteNews = "";
	private String doAction = "";

	public AgreeCallback getAgreeCallback() {
		return agreeCallback;
	}

	public void setAgreeCallback(AgreeCallback agreeCallback) {
		this.agreeCallback = agreeCallback;
	}

	/**
	 * Called with the entity bound to the row whose action icon was tapped.
	 */
	public interface AgreeCallback {
		public void agreeClick(NewsEntity news);
	}

	/**
	 * Computes all image sizes up front. Worked numbers, assuming getScreenWidth returns 1080 and
	 * Dp2Px(aty, 16) returns 48: width3 = (1080 - 96) / 3 = 328 and height3 = 328 * 2 / 3 = 218
	 * with integer division, giving three thumbnails across at a 3:2 ratio.
	 */
	public StoreNewsListAdapter(Context aty, List<NewsEntity> newsList, String p_flag,String p_canPassNews, String p_canDeleteNews,String p_doAction) {
		super();
		this.aty = aty;
		this.newsList = newsList;
		mInflater = LayoutInflater.from(aty);
		mLogic = new NewsLogic(aty);
		width = CommonUtil.Dp2Px(aty, 90);
		height = CommonUtil.Dp2Px(aty, 70);
		width2 = CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty, 5);
		// height1 and height2 are both half of width2, a 2:1 banner across nearly the full width;
		// height4 is half the screen width and is used for both sides of the square picture in
		// style 4.
		height1 = width2 / 2;
		height2 = width2 / 2;
		width3 = (CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty, 16) * 2) / 3;
		height3 = width3 * 2 / 3;
		height4 = (CommonUtil.getScreenWidth(aty) + CommonUtil.Dp2Px(aty, 0)) / 2;
		// Memory and disk caching are both on, which the disk-cache lookups in getView depend on
		// to find files; RGB_565 uses two bytes per pixel instead of four; resetViewBeforeLoading
		// clears the target view when a load starts, so a recycled row does not keep showing its
		// previous picture.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();

		this.flag = p_flag;
		this.canPassNews = p_canPassNews;
		this.canDeleteNews = p_canDeleteNews;
		this.doAction = p_doAction;
	}

	/**
	 * Requires a non-null list; an empty list yields no rows.
	 */
	public int getCount() {
		return newsList.size();
	}

	public Object getItem(int position) {
		return newsList.get(position);
	}

	/**
	 * The id is the position itself, so an item's id changes when items before it are inserted or
	 * removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public int getWordSize() {
		return wordSize;
	}

	public void setWordSize(int wordSize) {
		this.wordSize = wordSize;
	}

	/**
	 * Maps the style string to a view type: null, "" or "0" give 0, and any other value is parsed,
	 * so "3" gives 3 while a non-numeric string throws NumberFormatException. The adapter contract
	 * requires the result to lie between 0 and getViewTypeCount() - 1, here 0 to 9; style 7 has no
	 * case of its own and takes the default layout.
	 */
	@Override
	public int getItemViewType(int position) {
		NewsEntity news = newsList.get(position);
		return news.getStyle() != null && !"".equals(news.getStyle())
				&& !"0".equals(news.getStyle()) ? Integer.parseInt(news
				.getStyle()) : 0;
	}

	/**
	 * Ten types give the list view separate recycle pools for 0 through 9; styles 3 and 5 share
	 * one layout but still use separate pools.
	 */
	@Override
	public int getViewTypeCount() {
		return 10;
	}

	/**
	 * Works in two stages: with no recycled view it inflates the layout for the type, looks up
	 * only the child views that layout has and stores them in a new ViewHolder tag; then it fills
	 * the holder from the entity. The list view only hands back a convertView of the same type, so
	 * the holder always has the fields the second switch reads for that type.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:
				// Inflating with a null parent ignores the root's layout_ attributes from XML, and
				// image sizes are set in code below instead.
				convertView = mInflater.inflate(R.layout.service_list_item0,
						null);
				holder.title = (TextView) convertView
						.findViewById(R.id.service_list_item_title);
				holder.publisher = (TextView) convertView
						.findViewById(R.id.service_list_item_publisher);
				holder.updateDate = (TextView) convertView
						.findViewById(R.id.service_list_item_update_date);
				holder.commentCount = (TextView) convertView
						.findViewById(R.id.service_list_item_comment_count);
				holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
				holder.serviceItemLayout = (ViewGroup) convertView
						.findViewById(R.id.service_item_layout);
				holder.news_action_image = (ImageView) convertView.findViewById(R.id.news_action_image);
				break;
			case 1:
				convertView = mInflater.inflate(R.layout.service_list_item1,
						null);
				holder.title = (TextView) convertView
						.findViewById(R.id.service_list_item_title);
				holder.publisher = (TextView) convertView
						.findViewById(R.id.service_list_item_publisher);
				holder.updateDate = (TextView) convertView
						.findViewById(R.id.service_list_item_update_date);
				holder.image = (ImageView) convertView
						.findViewById(R.id.service_list_item_image);
				// The thumbnail size is forced to width3 by height3, replacing the XML size; the
				// params class has to match the image's parent, RelativeLayout here and
				// LinearLayout in style 2.
				holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
						width3, height3));
				holder.commentCount = (TextView) convertView
						.findViewById(R.id.service_list_item_comment_count);
				holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
				holder.serviceItemLayout = (ViewGroup) convertView
						.findViewById(R.id.service_item_layout);
				holder.news_action_image = (ImageView) convertView.findViewById(R.id.news_action_image);
				break;
			case 2:
				convertView = mInflater.inflate(R.layout.service_list_item2,
						null);
				holder.title = (TextView) convertView
						.findViewById(R.id.service_list_item_title);
				holder.publisher = (TextView) convertView
						.findViewById(R.id.service_list_item_publisher);
				holder.updateDate = (TextView) convertView
						.findViewById(R.id.service_list_item_update_date);
				holder.image = (ImageView) convertView
						.findViewById(R.id.news_image_left);
				holder.image.setLayoutParams(new LinearLayout.LayoutParams(
						width3, height3));
				holder.image2 = (ImageView) convertView
						.findViewById(R.id.news_image_center);
				holder.image2.setLayoutParams(new LinearLayout.LayoutParams(
						width3, height3));
				holder.image3 = (ImageView) convertView
						.findViewById(R.id.news_image_right);
				holder.image3.setLayoutParams(new LinearLayout.LayoutParams(
						width3, height3));
				holder.commentCount = (TextView) convertView
						.findViewById(R.id.service_list_item_comment_count);
				holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
				holder.serviceItemLayout = (ViewGroup) convertView
						.findViewById(R.id.service_item_layout);
				holder.news_action_image = (ImageView) convertView.findViewById(R.id.news_action_image);
				break;
			case 3:
			case 5:
				convertView = mInflater.inflate(R.layout.service_list_item3,
						null);
				holder.title = (TextView) convertView
						.findViewById(R.id.service_list_item_title);
				holder.publisher = (TextView) convertView
						.findViewById(R.id.service_list_item_publisher);
				holder.updateDate = (TextView) convertView
						.findViewById(R.id.service_list_item_update_date);
				holder.image = (ImageView) convertView
						.findViewById(R.id.service_list_item_image);
				// -1 is MATCH_PARENT, so the picture spans the row's width with a height of
				// height2.
				holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
						-1, height2));
				holder.commentCount = (TextView) convertView
						.findViewById(R.id.service_list_item_comment_count);
				holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
				holder.serviceItemLayout = (ViewGroup) convertView
						.findViewById(R.id.service_item_layout);
				holder.news_action_image = (ImageView) convertView.findViewById(R.id.news_action_image);
				break;
			case 4:
				convertView = mInflater.inflate(R.layout.service_list_item4,
						null);
				holder.title = (TextView) convertView
						.findViewById(R.id.service_list_item_title);
				holder.publisher = (TextView) convertView
						.findViewById(R.id.service_list_item_publisher);
				holder.updateDate = (TextView) convertView
						.findViewById(R.id.service_list_item_update_date);
				holder.weiboStoreName = (TextView) convertView
						.findViewById(R.id.service_list_item_store_name);
				holder.weiboLocation = (TextView) convertView
						.findViewById(R.id.service_list_item_location);
				holder.weiboReadCount = (TextView) convertView
						.findViewById(R.id.service_list_item_read_count);
				holder.weiboStoreLogo = (SelectableRoundedImageView) convertView
						.findViewById(R.id.service_store_logo);
				// Draws the store logo as a circle.
				holder.weiboStoreLogo.setOval(true);
				holder.image = (ImageView) convertView
						.findViewById(R.id.service_list_item_image);
				// A square with height4 on both sides, half the screen width.
				holder.image.setLayoutParams(new LinearLayout.LayoutParams(
						height4, height4));
				holder.images = (UnScrollGridView) convertView
						.findViewById(R.id.picWrapGrid);
				holder.serviceItemLayout = (ViewGroup) convertView
						.findViewById(R.id.service_item_layout);
				break;
			case 6:
				convertView = mInflater.inflate(R.layout.service_list_item6,
						null);
				holder.title = (TextView) convertView
						.findViewById(R.id.service_list_item_title);
				holder.publisher = (TextView) convertView
						.findViewById(R.id.service_list_item_publisher);
				holder.updateDate = (TextView) convertView
						.findViewById(R.id.service_list_item_update_date);
				holder.image = (ImageView) convertView
						.findViewById(R.id.service_list_item_image);
				holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
						-1, height2));
				holder.commentCount = (TextView) convertView
						.findViewById(R.id.service_list_item_comment_count);
				holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
				holder.serviceItemLayout = (ViewGroup) convertView
						.findViewById(R.id.service_item_layout);
				break;
			case 8:
				// Style 8 is a section header: only its title view is looked up, and the binding
				// stage writes a fixed heading into it.
				convertView = mInflater.inflate(
						R.layout.topic_subfield_item, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.topic_subfield_title);
				break;
			case 9:
				convertView = mInflater.inflate(R.layout.service_list_item9,
						null);
				holder.title = (TextView) convertView
						.findViewById(R.id.service_list_item_title);
				holder.image = (ImageView) convertView
						.findViewById(R.id.service_list_item_image);
				holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
						-1, height1));
				holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
				holder.serviceItemLayout = (ViewGroup) convertView
						.findViewById(R.id.service_item_layout);
				break;
			default:
				convertView = mInflater.inflate(R.layout.service_list_item,
						null);
				holder.title = (TextView) convertView
						.findViewById(R.id.service_list_item_title);
				holder.publisher = (TextView) convertView
						.findViewById(R.id.service_list_item_publisher);
				holder.updateDate = (TextView) convertView
						.findViewById(R.id.service_list_item_update_date);
				holder.image = (ImageView) convertView
						.findViewById(R.id.service_list_item_image);
				holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
						width3, height3));
				holder.commentCount = (TextView) convertView
						.findViewById(R.id.service_list_item_comment_count);
				holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
				holder.serviceItemLayout = (ViewGroup) convertView
						.findViewById(R.id.service_item_layout);
				break;
			}
			// The tag is how the else branch recovers this holder when the view comes back
			// recycled.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Final so the click listeners created below can capture it for this bind.
		final NewsEntity entity = newsList.get(position);
		// 0：文本型新闻；1：文本图片型新闻； 2：多图新闻（三张）；3：单图新闻；4：微系统
		switch (type) {
		case 0:
			holder.title.setText(entity.getNewsTitle());
			// Only an exactly empty store name hides the publisher; null counts as non-empty and
			// is passed to setText.
			if (!"".equals(entity.getStoreName())) {
				holder.publisher.setVisibility(View.VISIBLE);
				holder.publisher.setText(entity.getStoreName());
			} else {
				holder.publisher.setVisibility(View.GONE);
			}
			SimpleDateFormat sdf = null;
			Date date = null;
			try {
				// The update time must match yyyy-MM-dd HH:mm:ss; on ParseException the stack
				// trace is printed and updateDate keeps whatever text the recycled row had. Only
				// ParseException is caught, so a null time throws out of getView.
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = sdf.parse(entity.getUpdateTime());
				holder.updateDate.setText(DateUtil.getDateString2(date
						.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The count is getZanNum with the comment_list_title string appended.
			holder.commentCount.setText(entity.getZanNum()
					+ aty.getString(R.string.comment_list_title));
			holder.commentCount.setVisibility(View.VISIBLE);

			// The label lets the cache check leave early: break styleIcon0 skips both the
			// setVisibility call and the load, so on a cache miss the style icon keeps its earlier
			// visibility and picture.
			styleIcon0: if (!StringUtils.isEmpty(entity.getAngel())) {
				// The setting is read on every bind, so a change applies to rows bound afterwards
				// without rebuilding the adapter.
				boolean wifiSwitch = SettingsState.getStateByKeyDefault(this.aty, "wifioadimage", false);
				// on mobile data with the image switch on, only cached images are shown
				if (wifiSwitch && NetworkUtils.isMobileType(aty)) {
					// Looks up the file the loader's disk cache uses for this URL; if it exists
					// the picture can be shown without network traffic.
					File file = ImageLoader.getInstance().getDiskCache().get(entity.getAngel());
					if (!file.exists()) {
						break styleIcon0;
					}
				}
				holder.styleImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(entity.getAngel(),
						holder.styleImage,options);
			}else{
				holder.styleImage.setVisibility(View.GONE);
			}
			
			
			// The icon shows only when flag is "1" and at least one permission is "1". doAction
			// "0" with delete permission picks the delete image, doAction "1" with pass permission
			// picks the menu image, and any other mix leaves the image already in the view.
			// Example: flag "1", canDeleteNews "0", canPassNews "1", doAction "0" shows the icon
			// without setting its image.
			if ("1".equals(flag)
					&& ("1".equals(canDeleteNews) || "1".equals(canPassNews))) {
				holder.news_action_image.setVisibility(View.VISIBLE);
				if ("0".equals(doAction) && "1".equals(canDeleteNews)) {
					holder.news_action_image
							.setImageResource(R.drawable.icon_myshop_topic_delete);
				} else if ("1".equals(doAction) && "1".equals(canPassNews)) {
					holder.news_action_image
							.setImageResource(R.drawable.icon_myshop_topic_menu);
				}
				// A new listener is set on every bind so a tap reports this row's entity rather
				// than the one the recycled view showed before.
				holder.news_action_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						agreeCallback.agreeClick(entity);
					}
				});
			} else{
				holder.news_action_image.setVisibility(View.GONE);
			}
			break;
		case 1:
			holder.title.setText(entity.getNewsTitle());
			if (!"".equals(entity.getStoreName())) {
				holder.publisher.setVisibility(View.VISIBLE);
				holder.publisher.setText(entity.getStoreName());
			} else {
				holder.publisher.setVisibility(View.GONE);
			}
			sdf = null;
			date = null;
			try {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = sdf.parse(entity.getUpdateTime());
				holder.updateDate.setText(DateUtil.getDateString2(date
						.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.commentCount.setText(entity.getZanNum()
					+ aty.getString(R.string.comment_list_title));
			holder.commentCount.setVisibility(View.VISIBLE);
			// Only the first URL is used. When the list is null or empty, holder.image is not
			// touched and keeps what was last drawn in it.
			mainPic1: if (entity.getNewsPicUrl() != null
					&& entity.getNewsPicUrl().size() > 0) {

				boolean wifiSwitch = SettingsState.getStateByKeyDefault(this.aty, "wifioadimage", false);
				if (wifiSwitch && NetworkUtils.isMobileType(aty)) {
					File file = ImageLoader.getInstance()
							.getDiskCache()
							.get(entity.getNewsPicUrl().get(0));
					if (!file.exists()) {
						break mainPic1;
					}
				}
				ImageLoader.getInstance().displayImage(
						entity.getNewsPicUrl().get(0), holder.image,options);
			}

			styleIcon1: if (!StringUtils.isEmpty(entity.getAngel())) {
				boolean wifiSwitch = SettingsState.getStateByKeyDefault(this.aty, "wifioadimage", false);
				if (wifiSwitch && NetworkUtils.isMobileType(aty)) {
					File file = ImageLoader.getInstance().getDiskCache().get(entity.getAngel());
					if (!file.exists()) {
						break styleIcon1;
					}
				}
				holder.styleImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(entity.getAngel(),
						holder.styleImage,options);
			}else{
				holder.styleImage.setVisibility(View.GONE);
			}
			
			
			if ("1".equals(flag)
					&& ("1".equals(canDeleteNews) || "1".equals(canPassNews))) {
				holder.news_action_image.setVisibility(View.VISIBLE);
				if ("0".equals(doAction) && "1".equals(canDeleteNews)) {
					holder.news_action_image
							.setImageResource(R.drawable.icon_myshop_topic_delete);
				} else if ("1".equals(doAction) && "1".equals(canPassNews)) {
					holder.news_action_image
							.setImageResource(R.drawable.icon_myshop_topic_menu);
				}
				holder.news_action_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						agreeCallback.agreeClick(entity);
					}
				});
			} else{
				holder.news_action_image.setVisibility(View.GONE);
			}
			
			break;
		case 2:
			holder.title.setText(entity.getNewsTitle());
			if (!"".equals(entity.getStoreName())) {
				holder.publisher.setVisibility(View.VISIBLE);
				holder.publisher.setText(entity.getStoreName());
			} else {
				holder.publisher.setVisibility(View.GONE);
			}
			sdf = null;
			date = null;
			try {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = sdf.parse(entity.getUpdateTime());
				holder.updateDate.setText(DateUtil.getDateString2(date
						.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.commentCount.setText(entity.getZanNum()
					+ aty.getString(R.string.comment_list_title));
			holder.commentCount.setVisibility(View.VISIBLE);
			// The three pictures load only when at least three URLs exist; URLs past the third are
			// ignored.
			List<String> urls = entity.getNewsPicUrl();
			ImageView[] images = { holder.image, holder.image2, holder.image3 };
			if (urls != null && urls.size() >= 3) {
				for (int i = 0; i < 3; i++) {
					final String url = (String) urls.get(i);
					ImageView image = images[i];

					boolean wifiSwitchs = SettingsState.getStateByKeyDefault(this.aty, "wifioadimage", false);
					if (wifiSwitchs && NetworkUtils.isMobileType(aty)) {
						File file = ImageLoader.getInstance().getDiskCache().get(url);
						if (!file.exists()) {
							// Cancelling the pending task and clearing the drawable keeps a
							// picture requested for this view's earlier row from landing here.
							ImageLoader.getInstance().cancelDisplayTask(image);
							image.setImageDrawable(null);
							continue;
						}
					}

					ImageLoader.getInstance().displayImage(url, image,options);
				}
			} else {
				// With fewer than three URLs all three slots are cleared, so two URLs show no
				// pictures at all.
				for (ImageView image : images) {
					ImageLoader.getInstance().cancelDisplayTask(image);
					image.setImageDrawable(null);
				}
			}
			
			styleIcon2: if (!StringUtils.isEmpty(entity.getAngel())){
				boolean wifiSwitch = SettingsState.getStateByKeyDefault(this.aty, "wifioadimage", false);
				if (wifiSwitch && NetworkUtils.isMobileType(aty)) {
					File file = ImageLoader.getInstance().getDiskCache().get(entity.getAngel());
					if (!file.exists()) {
						break styleIcon2;
					}
				}
				holder.styleImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(entity.getAngel(),
						holder.styleImage,options);
			}else{
				holder.styleImage.setVisibility(View.GONE);
			}
			
			
			if ("1".equals(flag)
					&& ("1".equals(canDeleteNews) || "1".equals(canPassNews))) {
				holder.news_action_image.setVisibility(View.VISIBLE);
				if ("0".equals(doAction) && "1".equals(canDeleteNews)) {
					holder.news_action_image
							.setImageResource(R.drawable.icon_myshop_topic_delete);
				} else if ("1".equals(doAction) && "1".equals(canPassNews)) {
					holder.news_action_image
							.setImageResource(R.drawable.icon_myshop_topic_menu);
				}
				holder.news_action_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						agreeCallback.agreeClick(entity);
					}
				});
			} else{
				holder.news_action_image.setVisibility(View.GONE);
			}
			
			break;
		case 3:
		case 5:
			holder.title.setText(entity.getNewsTitle());
			if (!"".equals(entity.getStoreName())) {
				holder.publisher.setVisibility(View.VISIBLE);
				holder.publisher.setText(entity.getStoreName());
			} else {
				holder.publisher.setVisibility(View.GONE);
			}
			sdf = null;
			date = null;
			try {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = sdf.parse(entity.getUpdateTime());
				holder.updateDate.setText(DateUtil.getDateString2(date
						.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.commentCount.setText(entity.getZanNum()
					+ aty.getString(R.string.comment_list_title));
			holder.commentCount.setVisibility(View.VISIBLE);

			mainPic3: if (entity.getNewsPicUrl() != null
					&& entity.getNewsPicUrl().size() > 0) {
				boolean wifiSwitch = SettingsState.getStateByKeyDefault(this.aty, "wifioadimage", false);
				if (wifiSwitch && NetworkUtils.isMobileType(aty)) {
					File file = ImageLoader.getInstance()
							.getDiskCache()
							.get(entity.getNewsPicUrl().get(0));
					if (!file.exists()) {
						break mainPic3;
					}
				}

				ImageLoader.getInstance().displayImage(entity.getNewsPicUrl().get(0), holder.image,options);
			}
			
			
			styleIcon3: if (!StringUtils.isEmpty(entity.getAngel())){
				boolean wifiSwitch = SettingsState.getStateByKeyDefault(this.aty, "wifioadimage", false);
				if (wifiSwitch && NetworkUtils.isMobileType(aty)) {
					File file = ImageLoader.getInstance().getDiskCache().get(entity.getAngel());
					if (!file.exists()) {
						break styleIcon3;
					}
				}
				holder.styleImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(entity.getAngel(),
						holder.styleImage,options);
			}else{
				holder.styleImage.setVisibility(View.GONE);
			}
			
			
			if ("1".equals(flag)
					&& ("1".equals(canDeleteNews) || "1".equals(canPassNews))) {
				holder.news_action_image.setVisibility(View.VISIBLE);
				if ("0".equals(doAction) && "1".equals(canDeleteNews)) {
					holder.news_action_image
							.setImageResource(R.drawable.icon_myshop_topic_delete);
				} else if ("1".equals(doAction) && "1".equals(canPassNews)) {
					holder.news_action_image
							.setImageResource(R.drawable.icon_myshop_topic_menu);
				}
				holder.news_action_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						agreeCallback.agreeClick(entity);
					}
				});
			} else{
				holder.news_action_image.setVisibility(View.GONE);
			}
			
			break;
		case 4:
			// Style 4 writes the store name into both publisher and weiboStoreName and hides
			// neither when the name is empty.
			holder.publisher.setText(entity.getStoreName());
			holder.weiboStoreName.setText(entity.getStoreName());
			holder.title.setText(entity.getNewsTitle());
			sdf = null;
			date = null;
			try {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = sdf.parse(entity.getUpdateTime());
				holder.updateDate.setText(DateUtil.getDateString2(date
						.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// One URL shows the square image and hides the grid; two or more show the grid and
			// hide the single image; a null or empty list leaves both views as they were.
			List<String> weiboUrls = entity.getNewsPicUrl();
			if (weiboUrls != null) {
				if (weiboUrls.size() > 0) {
					// break mainPic4 comes after the visibility switch, so on a cache miss the
					// single image view is visible but gets no load.
					mainPic4: if (weiboUrls.size() == 1) {
						holder.image.setVisibility(View.VISIBLE);
						holder.images.setVisibility(View.GONE);

						boolean wifiSwitch = SettingsState.getStateByKeyDefault(this.aty, "wifioadimage", false);
						if (wifiSwitch && NetworkUtils.isMobileType(aty)) {
							File file = ImageLoader.getInstance()
									.getDiskCache()
									.get(weiboUrls.get(0));
							if (!file.exists()) {
								break mainPic4;
							}
						}
						ImageLoader.getInstance().displayImage(
								weiboUrls.get(0), holder.image,options);
					} else {
						holder.image.setVisibility(View.GONE);
						holder.images.setVisibility(View.VISIBLE);
						// A new grid adapter is built on every bind from the entity's URL list.
						ClueCircleSendGridAdapter adapter = new ClueCircleSendGridAdapter(
								aty, weiboUrls,
								R.layout.circle_clue_send_grid_item_gallery2);
						holder.images.setAdapter(adapter);
						// The grid is made non-clickable, unpressed and disabled so it does not
						// act on touches itself.
						holder.images.setClickable(false);
						holder.images.setPressed(false);
						holder.images.setEnabled(false);
					}
				}
			}
			// The store logo passes through the same mobile-data cache check; when it is skipped,
			// or the logo is empty, the round logo view keeps its previous picture.
			storeLogo4: if (!StringUtils.isEmpty(entity.getStoreLogo())) {
				boolean wifiSwitch = SettingsState.getStateByKeyDefault(this.aty, "wifioadimage", false);
				if (wifiSwitch && NetworkUtils.isMobileType(aty)) {
					File file = ImageLoader.getInstance()
							.getDiskCache()
							.get(entity.getStoreLogo());
					if (!file.exists()) {
						break storeLogo4;
					}
				}
				
				ImageLoader.getInstance().displayImage(entity.getStoreLogo(), holder.weiboStoreLogo,options);
			}
			// The read count is getHit with the new_hit_count string appended.
			holder.weiboReadCount.setText(entity.getHit()
					+ aty.getString(R.string.new_hit_count));
			holder.weiboReadCount.setVisibility(View.VISIBLE);
			break;
		case 6:
			holder.title.setText(entity.getNewsTitle());
			if (!"".equals(entity.getStoreName())) {
				holder.publisher.setVisibility(View.VISIBLE);
				holder.publisher.setText(entity.getStoreName());
			} else {
				holder.publisher.setVisibility(View.GONE);
			}
			sdf = null;
			date = null;
			try {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = sdf.parse(entity.getUpdateTime());
				holder.updateDate.setText(DateUtil.getDateString2(date
						.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.commentCount.setText(entity.getZanNum()
					+ aty.getString(R.string.comment_list_title));
			holder.commentCount.setVisibility(View.VISIBLE);
			mainPic6: if (entity.getNewsPicUrl() != null
					&& entity.getNewsPicUrl().size() > 0) {
				final String url = entity.getNewsPicUrl().get(0);
				boolean wifiSwitch = SettingsState.getStateByKeyDefault(this.aty, "wifioadimage", false);
				if (wifiSwitch && NetworkUtils.isMobileType(aty)) {
					File file = ImageLoader.getInstance()
							.getDiskCache()
							.get(url);
					if (!file.exists()) {
						break mainPic6;
					}
				}
				ImageLoader.getInstance().displayImage(url, holder.image,
						options);
			}
			
			// The plain break below leaves the whole switch, not just this if, so on a cache miss
			// styleImage keeps its earlier visibility; the read-state coloring after the switch
			// still runs.
			if (!StringUtils.isEmpty(entity.getAngel())) {
				boolean wifiSwitch = SettingsState.getStateByKeyDefault(this.aty, "wifioadimage", false);
				if (wifiSwitch && NetworkUtils.isMobileType(aty)) {
					File file = ImageLoader.getInstance().getDiskCache().get(entity.getAngel());
					if (!file.exists()) {
						break;
					}
				}
				holder.styleImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(entity.getAngel(),
						holder.styleImage,options);
			}else{
				holder.styleImage.setVisibility(View.GONE);
			}
			
			break;
		case 8:
			// Header rows always show this fixed heading, whatever the entity holds.
			holder.title.setText("焦点新闻");
			break;
		case 9:
			holder.title.setText(entity.getNewsTitle());
			// Style 9 loads the first picture with no mobile-data cache check, unlike the other
			// styles.
			if (entity.getNewsPicUrl() != null
					&& entity.getNewsPicUrl().size() > 0) {
				ImageLoader.getInstance().displayImage(
						entity.getNewsPicUrl().get(0), holder.image,options);
			}
			break;
		default:
			// Style 7 and any other type without its own case are bound here.
			setConvertView(holder, entity);
			break;
		}

		// Header (8) and style 9 rows skip the read check, so their title color stays as the
		// layout set it, since those views are only recycled among rows of their own type.
		if (type != 8 && type != 9) {
			// getReadRecord is called on every bind of the other types; true draws the title gray,
			// false black.
			boolean isRecordExist = mLogic.getReadRecord(entity);
			if (isRecordExist)
				holder.title.setTextColor(aty.getResources().getColor(
						R.color.oyahui_gray_read));
			else
				holder.title.setTextColor(aty.getResources().getColor(
						R.color.oyahui_black));
		}

		return convertView;
	}

	/**
	 * Binds the default layout in the same order as styles 1, 3 and 5 but without the action icon:
	 * title, publisher, date, comment count, first picture, then the style icon.
	 */
	private void setConvertView(ViewHolder holder, NewsEntity entity) {
		holder.title.setText(entity.getNewsTitle());
		if (!"".equals(entity.getStoreName())) {
			holder.publisher.setVisibility(View.VISIBLE);
			holder.publisher.setText(entity.getStoreName());
		} else {
			holder.publisher.setVisibility(View.GONE);
		}
		SimpleDateFormat sdf = null;
		Date date = null;
		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = sdf.parse(entity.getUpdateTime());
			holder.updateDate.setText(DateUtil.getDateString2(date
					.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.commentCount.setText(entity.getZanNum()
				+ aty.getString(R.string.comment_list_title));
		holder.commentCount.setVisibility(View.VISIBLE);

		mainPic: if (entity.getNewsPicUrl() != null
				&& entity.getNewsPicUrl().size() > 0) {
			boolean wifiSwitch = SettingsState.getStateByKeyDefault(this.aty, "wifioadimage", false);
			if (wifiSwitch && NetworkUtils.isMobileType(aty)) {
				File file = ImageLoader.getInstance()
						.getDiskCache()
						.get(entity.getNewsPicUrl().get(0));
				if (!file.exists()) {
					// break leaves only this picture; the style icon below is still bound.
					break mainPic;
				}
			}
			
			ImageLoader.getInstance().displayImage(
					entity.getNewsPicUrl().get(0), holder.image,options);
		}
		
		if (!StringUtils.isEmpty(entity.getAngel())){
			boolean wifiSwitch = SettingsState.getStateByKeyDefault(this.aty, "wifioadimage", false);
			if (wifiSwitch && NetworkUtils.isMobileType(aty)) {
				File file = ImageLoader.getInstance().getDiskCache().get(entity.getAngel());
				if (!file.exists()) {
					// This return ends the method early, so styleImage keeps the visibility an
					// earlier bind left on it.
					return;
				}
			}
			holder.styleImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(entity.getAngel(),
					holder.styleImage,options);
		}else{
			holder.styleImage.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Holds view lookups for every layout; each layout fills only the fields it has and the rest
	 * stay null, so a field may only be read for the types that assign it in getView.
	 */
	private class ViewHolder {
		TextView title;// 新闻主题
		TextView publisher;
		TextView updateDate;// 更新时间
		ImageView image;
		ImageView image2;
		ImageView image3;
		ImageView styleImage;
		ImageView commentImage;// 评论图片
		ImageView news_action_image;
		TextView commentCount;// 多少评论
		TextView weiboStoreName;
		TextView weiboReadCount;
		TextView weiboLocation;
		SelectableRoundedImageView weiboStoreLogo;
		UnScrollGridView images;
		ViewGroup serviceItemLayout;
	}

}
