/*
 * Adapts a list of comment entities for a sticky-header list. Each entry becomes either a full
 * comment row or a placeholder row, chosen by its comment type. Likes made in this session are
 * tracked on the adapter side. A tapped like is submitted through CommentLogicNew and its position
 * added to remPositionList; this class does not change the entities' like counts. Any row whose
 * position is in that list is drawn as liked, showing its stored count plus one. Section data
 * splits the list at the hot comment count, while every row shares one header id.
 */
package com.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.common.utils.DateUtil;
import com.common.utils.NetworkUtils;
import com.common.utils.SettingsState;
import com.common.view.roundedimageview.SelectableRoundedImageView;
import com.neusoft.oyahui.R;
import com.news.logic.CommentLogicNew;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class WeiboCommentAdapterOld extends BaseAdapter implements StickyListHeadersAdapter,
                SectionIndexer {

        // UI显示类型枚举 0代表无评论，1代表显示评论
        private static final int LAYOUT_NULL = 0;
        private static final int LAYOUT_NORMAL = 1;
        // 子view显示类型数目
        private static final int TYPE_MAX_COUNT = LAYOUT_NORMAL + 1;

        private final Context mContext;
        /**
         * Kept by reference and read both on every bind and at tap time.
         */
        private ArrayList<CommentEntity> mCommentList;
        /**
         * Holds the number of leading hot comments. It is only copied into mSectionIndices.
         */
        private int mHotCommentNum;
        private CommentLogicNew mCommentLogic;

        private String[] mSectionLetters;
        private LayoutInflater mInflater;
        /**
         * Holds the start positions of the two sections: 0, then the hot comment count. With 5 hot
         * comments, positions 0 to 4 form section 0 and positions 5 onward form section 1.
         */
        private int[] mSectionIndices;
        /**
         * Loaded once from resources and started on a like button when that button is tapped.
         */
        private Animation mZanAnimation;
        
        /**
         * Holds the adapter positions liked since this adapter was created. Entries are positions,
         * not comment identities. They stay meaningful only while the list keeps the same order.
         */
        private List<Integer> remPositionList = new ArrayList<Integer>();

        public WeiboCommentAdapterOld(Context context, ArrayList<CommentEntity> commentEntities,
                int hotComnentNum, CommentLogicNew commentLogic) {
                mContext = context;
                mCommentList = commentEntities;
                mHotCommentNum = hotComnentNum;
                mCommentLogic = commentLogic;
                mInflater = LayoutInflater.from(context);
                mZanAnimation = AnimationUtils.loadAnimation(context, R.anim.zan_animation);
                mSectionIndices = new int[2];
                mSectionIndices[0] = 0;
                mSectionIndices[1] = mHotCommentNum;
        }

        /**
         * Keeps the section split in step with a new hot comment count. It does not refresh the
         * list.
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
                Integer type = commnet.getCommentType();
                // A null or zero comment type marks the placeholder entry. Any other value is a
                // real comment.
                if (type == null || type == 0) {
                        return LAYOUT_NULL;
                } else {
                        return LAYOUT_NORMAL;
                }
        }

        @Override
        public int getViewTypeCount() {
                return TYPE_MAX_COUNT;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                int type = getItemViewType(position);
                // 初始化holder
                ViewHolder holder;
                // The list reuses a view only for rows of the same type, so the holder taken from
                // the tag matches the layout. A placeholder holder fills only commentDetail.
                if (convertView == null) {
                        // holder创建
                        switch (type) {
                                case LAYOUT_NORMAL:
                                        holder = new ViewHolder();
                                        convertView = mInflater.inflate(R.layout.service_comment_item, parent,
                                                false);
                                        holder.userName = (TextView) convertView
                                                .findViewById(R.id.comment_username);
                                        holder.commentDate = (TextView) convertView.findViewById(R.id.comment_time);
                                        holder.commentDetail = (TextView) convertView
                                                .findViewById(R.id.comment_detail);
                                        holder.commentZan = (TextView) convertView.findViewById(R.id.comment_zan);
                                        holder.commentImage = (ImageView) convertView.findViewById(R.id.comment_image);
                                        holder.iconImage = (SelectableRoundedImageView) convertView
                                                .findViewById(R.id.service_user_logo);
                                        break;
                                case LAYOUT_NULL:
                                        holder = new ViewHolder();
                                        convertView = mInflater.inflate(R.layout.service_comment_null_item, parent,
                                                false);
                                        holder.commentDetail = (TextView) convertView
                                                .findViewById(R.id.comment_null);
                                	break;
                                default:
                                        holder = new ViewHolder();
                                	break;
                        }
                        convertView.setTag(holder);
                } else {
                        holder = (ViewHolder) convertView.getTag();
                }
                // View赋值
                CommentEntity comment = mCommentList.get(position);
                switch (type) {
                        case LAYOUT_NORMAL:
                                holder.userName.setText(comment.getUserName());
                                holder.commentDetail.setText(comment.getCommentDescription());
                                holder.commentZan.setText(String.valueOf(comment.getZanNum()));
                                try {
                                        // Times are parsed from this text pattern and shown
                                        // through DateUtil.getDateString2. If parsing fails, the
                                        // raw text is shown.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date date = sdf.parse(comment.getCommentTime());
                                        holder.commentDate.setText(DateUtil.getDateString2(date.getTime()));
                                } catch (ParseException e) {
                                        e.printStackTrace();
                                        holder.commentDate.setText(comment.getCommentTime());
                                }
                                final ViewHolder finalHolder = holder;
                                holder.commentImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        	// contains boxes the position and compares by value,
                                        	// so each position is submitted at most once per
                                        	// adapter. After a tap, the count text becomes the
                                        	// stored count plus one, matching what later binds
                                        	// show for remembered positions. The position is then
                                        	// logged under the tag "position".
                                        	if (!remPositionList.contains(position)) {
                                        		finalHolder.commentImage.startAnimation(mZanAnimation);
                                        		UserEntity user = UserLogicNew.getLoginUserInfo(mContext);
                                        		mCommentLogic.commitZanNum(mCommentList.get(position), user);
                                        		finalHolder.commentZan.setText(String.valueOf(mCommentList.get(position)
                                        		                    .getZanNum()
                                        		                    + 1));
                                        		finalHolder.commentImage
                                        		                .setBackgroundResource(R.drawable.support_after);
                                        		remPositionList.add(position);
                                        		Log.e("position", String.valueOf(position));
											}
                                        }
                                });
                                boolean bakFlag = false;
                                // Comparing an int with an Integer unboxes the list entry, so this
                                // is a value comparison. A remembered position gets the liked
                                // drawable and the count plus one. Other rows get the plain
                                // drawable and keep the stored count set above.
                                for (int s = 0; s < remPositionList.size(); s++) {
                                	if (position == remPositionList.get(s)) {
                                		bakFlag = true;
									}
								}
                                if (bakFlag) {
                                        holder.commentImage.setBackgroundResource(R.drawable.support_after);
                                        holder.commentZan.setText(String.valueOf(mCommentList.get(position)
                                                            .getZanNum()
                                                            + 1));
                                } else {
                                        holder.commentImage.setBackgroundResource(R.drawable.support_before);
                                }
                                // 设置头像
                                holder.iconImage.setOval(true);
                                // Every bind first cancels any pending avatar load for this
                                // recycled view and clears it, so the row does not keep the
                                // previous row's avatar. The branches below then load the avatar
                                // only when allowed; otherwise the view stays empty.
                                ImageLoader.getInstance().cancelDisplayTask(holder.iconImage);
                                holder.iconImage.setImageDrawable(null);
                                if (!StringUtils.isEmpty(mCommentList.get(position).getAvatar())) {
                                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                                        .cacheInMemory(true).cacheOnDisk(true)
                                                        .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                                                        .build();
                                        // 根据网络情况选项参数设置确定是否加载图片
                                        boolean wifiSwitch = SettingsState.getStateByKeyDefault(mContext,
                                                        "wifioadimage", false);
                                        // When the setting under this key is on (it defaults to
                                        // off) and the connection is mobile, only an avatar
                                        // already in the disk cache is shown. Otherwise nothing is
                                        // loaded and the view stays cleared.
                                        if (wifiSwitch) {
                                                // wifi下载开关是开状态
                                                boolean mobile = NetworkUtils.isMobileType(mContext);
                                                if (mobile) {
                                                        // 移动网络,如果已经加载加载图片
                                                        File file = ImageLoader.getInstance().getDiskCache()
                                                                        .get(mCommentList.get(position).getAvatar());
                                                        if (file.exists()) {
                                                                // 如果缓存存在加载图片
                                                                ImageLoader.getInstance().displayImage(
                                                                                mCommentList.get(position).getAvatar(),
                                                                                holder.iconImage, options);
                                                        }
                                                } else {
                                                        // 非移动网络,加载图片
                                                        ImageLoader.getInstance().displayImage(
                                                                        mCommentList.get(position).getAvatar(),
                                                                        holder.iconImage, options);
                                                }
                                        } else {
                                                // 加载图片
                                                ImageLoader.getInstance().displayImage(
                                                                mCommentList.get(position).getAvatar(), holder.iconImage,
                                                                options);
                                        }
                                }
                                break;
                        case LAYOUT_NULL:
                                // The placeholder row shows a fixed no-comments text.
                                holder.commentDetail.setText("暂无评论");
                        	break;
                        default:
                        	break;
                }
                return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
                HeaderViewHolder holder;
                if (convertView == null) {
                        holder = new HeaderViewHolder();
                        convertView = mInflater.inflate(R.layout.weibo_comment_header, parent, false);
                        holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
                        holder.zanCount = (TextView) convertView.findViewById(R.id.zan_count);

                        convertView.setTag(holder);
                } else {
                        holder = (HeaderViewHolder) convertView.getTag();
                }
                // The header shows the same fixed texts for every position.
                holder.commentCount.setText("评论 3");
                holder.zanCount.setText("6 赞");
                return convertView;
        }

        @Override
        public long getHeaderId(int position) {
                // Index 0 stays 0, so every row gets header id 0 and a single header covers the
                // list.
                return mSectionIndices[0];
        }

        @Override
        public int getPositionForSection(int section) {
                // Out-of-range sections are clamped. With a hot count of 5, section 2 gives
                // position 5 and section -3 gives position 0.
                if (section >= mSectionIndices.length) {
                        section = mSectionIndices.length - 1;
                } else if (section < 0) {
                        section = 0;
                }
                return mSectionIndices[section];
        }

        @Override
        public int getSectionForPosition(int position) {
                // Scans the starts in order and returns the section before the first start beyond
                // the position. With 5 hot comments, position 4 returns 0 at i = 1 and position 5
                // falls through to 1. With no hot comments, every non-negative position is section
                // 1.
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

        /**
         * One holder class serves both layouts. Placeholder rows set only commentDetail.
         */
        class ViewHolder {
                TextView userName;
                TextView commentDate;
                TextView commentDetail;
                TextView commentZan;
                ImageView commentImage;
                SelectableRoundedImageView iconImage;
        }

        /**
         * Holds the two text views of the sticky header, filled in getHeaderView.
         */
        class HeaderViewHolder {
                TextView commentCount;
                TextView zanCount;
        }
}
