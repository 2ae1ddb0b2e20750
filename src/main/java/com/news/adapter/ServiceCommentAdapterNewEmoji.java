/*
 * Binds an ArrayList of CommentEntity to a sticky-header list split into a hot section, made of
 * the first mHotCommentNum entries, and a latest section for the rest. Entities with a null or 0
 * comment type show a "暂无评论" placeholder; all others show a full row. For full rows the
 * description is parsed with Gson as a JSON Message and rendered by a BQMMMessageText, with the
 * raw text as the fallback. Liking works the same way as in the plain variant: an unliked row
 * animates, hands the entity and logged-in user to CommentLogicNew, and shows the count plus one.
 * Header ids, header drawables and SectionIndexer lookups all come from mSectionIndices, whose
 * second entry follows the hot count through the constructor and setSection.
 */
package com.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.common.entity.CommentEntity;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.NetworkUtils;
import com.common.utils.SettingsState;
import com.common.view.roundedimageview.SelectableRoundedImageView;
import com.emoji.Message;
import com.google.gson.Gson;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.widget.BQMMMessageText;
import com.neusoft.oyahui.R;
import com.news.logic.CommentLogicNew;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 支持表情显示的评论列表适配器，按热门评论和最新评论分组显示
 */
public class ServiceCommentAdapterNewEmoji extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Supplies the inflater, the like animation, colors and drawables, the logged-in user and the
	 * stored image setting.
	 */
	private final Context mContext;

	/** 列表展示数据 */
	private ArrayList<CommentEntity> mCommentList;

	/** 内容布局 */
	private LayoutInflater mInflater;

	/** 没有数据 */
	private static final int LAYOUT_NULL = 0;

	/** 有数据 */
	private static final int LAYOUT_NORMAL = 1;

	/** 分割数据个数 */
	private static final int TYPE_MAX_COUNT = LAYOUT_NORMAL + 1;

	private String[] mSectionLetters;

	/**
	 * Index 0 stays 0 and index 1 tracks mHotCommentNum. Both values are returned directly as
	 * header ids, so a hot count of 2 gives rows 0 and 1 header id 0 and every later row header id
	 * 2.
	 */
	private int[] mSectionIndices;

	/**
	 * Gives the number of hot comments at the head of the list, which the code assumes the caller
	 * has put first.
	 */
	private int mHotCommentNum;

	private CommentLogicNew mCommentLogic;

	/**
	 * A single animation shared by all rows and started on the clicked like button.
	 */
	private Animation mZanAnimation;

	@SuppressWarnings("unused")
	private int zanPosition;

	/**
	 * ServiceCommentAdapterNewEmoji构造函数
	 * 
	 * @param context
	 * @param commentEntities
	 * @param hotComnentNum
	 *            热点评论数量
	 * @param commentLogic
	 */
	public ServiceCommentAdapterNewEmoji(Context context,
			ArrayList<CommentEntity> commentEntities, int hotComnentNum,
			CommentLogicNew commentLogic) {
		mContext = context;
		mCommentList = commentEntities;
		mHotCommentNum = hotComnentNum;
		mCommentLogic = commentLogic;
		mInflater = LayoutInflater.from(context);
		mZanAnimation = AnimationUtils.loadAnimation(context,
				R.anim.zan_animation);
		mSectionIndices = new int[2];
		mSectionIndices[0] = 0;
		mSectionIndices[1] = mHotCommentNum;
	}

	/**
	 * Keeps the count and the section boundary equal. The caller still has to notify the adapter
	 * for headers to change.
	 */
	public void setSection(int hotComnentNum) {
		mHotCommentNum = hotComnentNum;
		mSectionIndices[1] = mHotCommentNum;
	}

	@Override
	public int getCount() {
		return mCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		CommentEntity commnet = mCommentList.get(position);
		// A null or 0 type selects the placeholder layout, which stands for an empty comment list.
		Integer type = commnet.getCommentType();
		if (type == null || type == 0) {
			return LAYOUT_NULL;
		}
		return LAYOUT_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the list keep separate recycle pools. A reused convertView therefore
		// always carries the holder shape matching this position's type.
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case LAYOUT_NULL: {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.service_comment_null_item, parent, false);
				// The placeholder fills commentNull rather than commentDetail, because
				// commentDetail is typed as BQMMMessageText and only exists in the emoji item
				// layout.
				holder.commentNull = (TextView) (convertView
						.findViewById(R.id.comment_null));
				break;
			}
			case LAYOUT_NORMAL: {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.service_comment_item_emoji, parent, false);
				holder.userName = (TextView) (convertView
						.findViewById(R.id.comment_username));
				holder.commentDate = (TextView) (convertView
						.findViewById(R.id.comment_time));
				holder.commentDetail = (BQMMMessageText) (convertView
						.findViewById(R.id.comment_detail));
				holder.commentZan = (TextView) (convertView
						.findViewById(R.id.comment_zan));
				holder.commentImage = (ImageView) (convertView
						.findViewById(R.id.comment_image));
				holder.iconImage = (SelectableRoundedImageView) (convertView
						.findViewById(R.id.service_user_logo));
				break;
			}
			default: {
				holder = new ViewHolder();
			}
			}
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CommentEntity comment = mCommentList.get(position);
		// The anonymous listener below needs a final reference, since holder is reassigned.
		final ViewHolder holderCopy = holder;
		switch (type) {

		case LAYOUT_NULL: {
			holder.commentNull.setText("暂无评论");
			break;
		}

		// 有图有字
		case LAYOUT_NORMAL: {
			holder.userName.setText(comment.getUserName());
			holder.commentDate.setText(comment.getCommentTime());
			holder.commentZan.setText(String.valueOf(comment.getZanNum()));
			// Set on every bind so a recycled row's listener uses the current position.
			holder.commentImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A "1" status means already liked, and the tap is ignored. Otherwise the
					// label shows the stored count plus one, so 0 becomes 1, without the entity's
					// count being reread.
					if(!"1".equals(mCommentList.get(position).getZanStatus()))
					{
						holderCopy.commentImage.startAnimation(mZanAnimation);
						UserEntity user = UserLogicNew
								.getLoginUserInfo(mContext);
						mCommentLogic.commitZanNum(mCommentList.get(position),
								user);
						holderCopy.commentZan.setText(String
								.valueOf(mCommentList.get(position).getZanNum() + 1));
						holderCopy.commentImage
								.setBackgroundResource(R.drawable.support_after);
						holderCopy.commentZan.setTextColor(mContext
								.getResources().getColor(R.color.zan_red));
						zanPosition = position;
					}
				}
			});

			// 解析消息
			try {
				Gson gson = new Gson();
				// The description is expected to be a JSON Message. Gson returns null for a null
				// description, so the following dereference throws and the catch below takes over.
				Message message = gson.fromJson(
						comment.getCommentDescription(), Message.class);
				holder.commentDetail
						.showMessage(
								BQMMMessageHelper.getMsgCodeString(message
										.getContentArray()),
								"emojitype",
								message.getContentArray());
				// Type 1 renders with the "facetype" tag, and any other type renders with
				// "emojitype". Both pass the code string built from the content array together
				// with the array itself.
				if (message.getType() == 1) {
					holder.commentDetail
							.showMessage(
									BQMMMessageHelper.getMsgCodeString(message
											.getContentArray()),
									"facetype",
									message.getContentArray());
				} else {
					holder.commentDetail
							.showMessage(
									BQMMMessageHelper.getMsgCodeString(message
											.getContentArray()),
									"emojitype",
									message.getContentArray());
				}

			} catch (Exception e) {
				// Any parse or render failure, including malformed JSON or a null Message, falls
				// back to showing the description as plain text.
				e.printStackTrace();
				holder.commentDetail.setText(comment.getCommentDescription());
			}

			// Resetting the background and color on both branches stops a recycled row from
			// keeping another comment's liked state.
			if ("1".equals(mCommentList.get(position).getZanStatus())) {
				holder.commentImage
						.setBackgroundResource(R.drawable.support_after);
				holder.commentZan.setTextColor(mContext.getResources().getColor(
						R.color.zan_red));
			} else {
				holder.commentImage
						.setBackgroundResource(R.drawable.support_before);
				holder.commentZan.setTextColor(mContext.getResources().getColor(
						R.color.oyahui_black));
			}
			holder.iconImage.setOval(true);// 设置为圆形
			// Null and "" both count as empty. In that case any pending load for this view is
			// cancelled and the image cleared, so a recycled row shows no stale avatar.
			if (!StringUtils.isEmpty(mCommentList.get(position).getAvatar())) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.resetViewBeforeLoading(true).build();
				// 判断 如果wifi设置开关打开但非wifi状态不显示
				boolean wifiSwitch = SettingsState.getStateByKeyDefault(
						mContext, "wifioadimage", false);

				// With the setting on and NetworkUtils.isMobileType true, only an avatar already
				// in the disk cache, looked up by its URL, is displayed, and an uncached one
				// leaves the view empty. Every other combination loads the avatar normally.
				if (wifiSwitch) {
					boolean mobile = NetworkUtils.isMobileType(mContext);

					if (mobile) {
						String cacheName = mCommentList.get(position)
								.getAvatar();
						File file = ImageLoader.getInstance().getDiskCache()
								.get(cacheName);
						if (file.exists()) {
							ImageLoader.getInstance().displayImage(
									mCommentList.get(position).getAvatar(),
									holder.iconImage, options);
						} else {
							ImageLoader.getInstance().cancelDisplayTask(holder.iconImage);
							holder.iconImage.setImageDrawable(null);
						}
					} else {
						ImageLoader.getInstance().displayImage(
								mCommentList.get(position).getAvatar(),
								holder.iconImage, options);
					}
				} else {
					ImageLoader.getInstance().displayImage(
							mCommentList.get(position).getAvatar(),
							holder.iconImage, options);
				}

			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.iconImage);
				holder.iconImage.setImageDrawable(null);
			}
			break;
		}
		}
		return convertView;
	}

	/**
	 * commentNull is set only for placeholder rows; the remaining fields are set only for comment
	 * rows.
	 */
	class ViewHolder {
		TextView userName;
		TextView commentNull;
		BQMMMessageText commentDetail;
		TextView commentDate;
		TextView commentZan;
		ImageView commentImage;
		SelectableRoundedImageView iconImage;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;

		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.service_comment_header,
					parent, false);

			holder.image = (ImageView) convertView
					.findViewById(R.id.comment_image);

			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// The redu drawable marks headers for positions below mHotCommentNum, and the zuixin
		// drawable marks the rest.
		if (position < mHotCommentNum) {
			holder.image.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.redu));
		} else {
			holder.image.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.zuixin));
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Consecutive rows returning the same id share one header. A hot count of 0 makes both ids
		// 0, so every row falls under a single header.
		return position < mHotCommentNum ? mSectionIndices[0]
				: mSectionIndices[1];
	}

	class HeaderViewHolder {
		ImageView image;
	}

	@Override
	public int getPositionForSection(int section) {
		// Clamps the section to 0 or 1: section 3 maps to mHotCommentNum and section -1 maps to 0.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// With a hot count of 4, position 1 fails 1<0, then passes 1<4 and returns 0, while
		// position 9 fails both tests and returns 1. A negative position returns -1.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}
}
