/*
 * Feeds a sticky-header comment list in which the first mHotCommentNum positions form the hot
 * section and the rest form the latest section. Each comment renders either as a placeholder row
 * with fixed text, when its comment type is null or 0, or as a full row with a like button. Likes
 * are tracked by position in remPositionList: the first tap at a position sends the like through
 * CommentLogicNew and shows the count plus one, and later binds of that position keep that
 * display. The SectionIndexer methods use mSectionIndices, the start position of each section.
 */
package com.news.adapter;

import android.content.Context;
import android.util.Log;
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
import com.neusoft.oyahui.R;
import com.news.logic.CommentLogicNew;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ServiceCommentAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	private String[] mSectionLetters;
	private static final int LAYOUT_NORMAL = 1;
	private static final int LAYOUT_NULL = 0;
	private static final int TYPE_MAX_COUNT = 2;
	private final Context mContext;

	private ArrayList<CommentEntity> mCommentList;
	private int mHotCommentNum;
	private Animation mZanAnimation;
	private LayoutInflater mInflater;
	/**
	 * Start position of each section: index 0 is always 0 and index 1 equals mHotCommentNum;
	 * setSection keeps the two in step.
	 */
	private int[] mSectionIndices;
	private CommentLogicNew mCommentLogic;
	/**
	 * Positions liked while this adapter lives; it blocks repeat likes and restores the liked look
	 * when a row is rebound.
	 */
	private List<Integer> remPositionList = new ArrayList<Integer>();
	class ViewHolder {
		TextView userName;
		TextView commentDate;
		TextView commentDetail;
		TextView commentZan;
		ImageView commentImage;
	}
	class HeaderViewHolder {
		ImageView image;
	}

	public ServiceCommentAdapter(Context context, ArrayList<CommentEntity> commentEntities, int hotComnentNum,
			CommentLogicNew commentLogic) {
		mContext = context;
		mCommentList = commentEntities;
		mHotCommentNum = hotComnentNum;
		mCommentLogic = commentLogic;
		mInflater = LayoutInflater.from(context);
		mZanAnimation = AnimationUtils.loadAnimation(context, R.anim.zan_animation);
		// 初始化section标记
		mSectionIndices = new int[TYPE_MAX_COUNT];
		mSectionIndices[0] = 0;
		mSectionIndices[1] = mHotCommentNum;
	}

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
		Integer type = commnet.getCommentType();
		// Only a type of null or 0 yields the placeholder layout; any other value, even a negative
		// one, yields the normal row.
		return type == null || type == 0 ? LAYOUT_NULL : LAYOUT_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		final ViewHolder holder;
		// ListView recycles rows per view type, so a reused convertView carries the holder fields
		// its own layout set.
		if (convertView == null) {
			switch (type) {
			case LAYOUT_NULL:
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.service_comment_null_item, parent, false);
				holder.commentDetail = (TextView) convertView.findViewById(R.id.comment_null);
				break;
			case LAYOUT_NORMAL:
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.service_comment_item, parent, false);
				holder.userName = (TextView) convertView.findViewById(R.id.comment_username);
				holder.commentDate = (TextView) convertView.findViewById(R.id.comment_time);
				holder.commentDetail = (TextView) convertView.findViewById(R.id.comment_detail);
				holder.commentZan = (TextView) convertView.findViewById(R.id.comment_zan);
				holder.commentImage = (ImageView) convertView.findViewById(R.id.comment_image);
				break;
			default:
				holder = new ViewHolder();
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentEntity comment = mCommentList.get(position);
		switch (type) {
		case LAYOUT_NULL:
			holder.commentDetail.setText("暂无评论");
			break;
		case LAYOUT_NORMAL:
			holder.userName.setText(comment.getUserName());
			holder.commentDate.setText(comment.getCommentTime());
			holder.commentDetail.setText(comment.getCommentDescription());
			holder.commentZan.setText(String.valueOf(comment.getZanNum()));
			final ViewHolder holder1 = holder;
			// A new listener is set on every bind, so a recycled row's button acts on the position
			// the row now shows.
			holder.commentImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!remPositionList.contains(position)) {
						holder1.commentImage.startAnimation(mZanAnimation);
						UserEntity user = UserLogicNew.getLoginUserInfo(mContext);
						mCommentLogic.commitZanNum(mCommentList.get(position), user);
						// Shows the entity's count plus one locally instead of reading the count
						// back.
						holder1.commentZan.setText(String.valueOf(mCommentList.get(position).getZanNum() + 1));
						holder1.commentImage.setBackgroundResource(R.drawable.support_after);
						remPositionList.add(position);
						Log.e("position", String.valueOf(position));
					}
				}
			});

			// Checked again on every bind because a recycled row may carry another position's
			// liked drawable and count; the else branch resets the drawable.
			boolean bakFlag = false;
			for (int s = 0; s < remPositionList.size(); s++) {
				if (position == remPositionList.get(s).intValue()) {
					bakFlag = true;
				}
			}
			if (bakFlag == true) {
				holder.commentImage.setBackgroundResource(R.drawable.support_after);
				holder.commentZan.setText(String.valueOf(mCommentList.get(position).getZanNum() + 1));
			} else {
				holder.commentImage.setBackgroundResource(R.drawable.support_before);
			}
			break;
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.service_comment_header, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.comment_image);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// Positions inside the hot range get one header drawable, and all other positions get the
		// second.
		if (position < mHotCommentNum) {
			holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.redu));
		} else {
			holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuixin));
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with the same id share one header: with 3 hot comments, positions 0 to 2 get id 0
		// and position 3 onward get id 3; with 0 hot comments, every position gets id 0.
		return position < mHotCommentNum ? mSectionIndices[0] : mSectionIndices[1];
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped to 0 or 1, so section 5 returns mHotCommentNum.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section before the first start greater than the position: with 3 hot
		// comments, position 1 gives 0, and position 4 falls through to 1.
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
