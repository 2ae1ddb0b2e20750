/*
 * Shows news entries as list rows with one of two layouts, chosen by each entry's style value.
 * getItemViewType turns the style into a row type, and getView inflates a layout and its
 * ViewHolder only when no recycled view is given, then binds the title and first picture. Type 9
 * rows get a full-width picture; all other types use the standard row through setConvertView,
 * which adds a like count and may skip loading pictures on mobile data. Non-type-9 titles are
 * greyed when NewsLogic reports a read record for the entry.
 */
package com.ixleRen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.common.utils.SettingsState;
import com.neusoft.oyahui.R;
import com.news.entity.NewsEntity;
import com.news.logic.NewsLogic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class ServiceListAdapter extends BaseAdapter {

    /**
     * Used to inflate layouts, read resources and settings, and check the network type.
     */
    private Context aty;

    /**
     * The same list object the caller passed in, not a copy, so changes the caller makes appear
     * after notifyDataSetChanged.
     */
    private List<NewsEntity> newsList = null;

    private LayoutInflater mInflater;

    /**
     * Sizes in pixels, computed once in the constructor from the screen width.
     */
    private int width, height;

    private int width2, height1, height2;

    private int width3, height3;

    /**
     * Held only for callers through the getter and setter; no row binding here reads it.
     */
    private int wordSize = 1;

    private NewsLogic mLogic;

    private DisplayImageOptions options;

    public ServiceListAdapter(Context aty, List<NewsEntity> newsList) {
        this.aty = aty;
        this.newsList = newsList;
        mInflater = LayoutInflater.from(aty);
        this.mLogic = new NewsLogic(aty);

        // For example, if 20dp converts to 60px on a 1080px-wide screen, width2 is 1020, height1
        // is 510 and height2 is 340.
        width = CommonUtil.Dp2Px(aty, 90);
        height = CommonUtil.Dp2Px(aty, 70);

        width2 = CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty, 20);
        height1 = width2 / 2;
        height2 = width2 / 3;

        // With the same example, width3 is (1080 - 120) / 3 = 320 and height3 is 320 * 3 / 4 =
        // 240.
        width3 = (CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty, 20) * 2) / 3;
        height3 = width3 * 3 / 4;

        // Pictures are cached on disk but not in memory, decoded as RGB_565, and the view is
        // cleared before each load so a recycled row does not show its old picture meanwhile.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .build();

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
        // The position is used as the id, so ids are not stable when the list changes.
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

        int type = 0;
        if (news.getStyle() != null && !"0".equals(news.getStyle())) {
            type = Integer.parseInt(news.getStyle());
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        // The list only passes back a recycled view of the same type, so a holder built for one
        // layout is never bound with another.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();

            switch (type) {
                case 9:
                    convertView = mInflater.inflate(R.layout.service_list_item9, null);
                    holder.title = (TextView) convertView.findViewById(R.id.service_list_item_title);
                    holder.image = (ImageView) convertView.findViewById(R.id.service_list_item_image);
                    // Sets the picture to full width and half of width2 high.
                    holder.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height1));
                    break;

                default://普通新闻 0
                    convertView = mInflater.inflate(R.layout.service_list_item, null);
                    holder.title = (TextView) convertView.findViewById(R.id.service_list_item_title);
                    holder.image = (ImageView) convertView.findViewById(R.id.service_list_item_image);
                    holder.commentCount = (TextView) convertView.findViewById(R.id.service_list_item_comment_count);
                    holder.commentImage = (ImageView) convertView.findViewById(R.id.comment_image);
                    holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
                    break;
            }
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        NewsEntity entity = newsList.get(position);

        switch (type) {
            case 9:
                holder.title.setText(entity.getNewsTitle());

                if (entity.getNewsPicUrl() != null
                        && entity.getNewsPicUrl().size() > 0) {
                    ImageLoader.getInstance().displayImage(entity.getNewsPicUrl().get(0), holder.image,
                            options);
                } else {
                    // Cancels any pending load for this reused view and clears it, so an entry
                    // with no picture does not show the previous entry's image.
                    ImageLoader.getInstance().cancelDisplayTask(holder.image);
                    holder.image.setImageDrawable(null);
                }
                break;
            default:
                setConvertView(holder, entity);
                break;
        }

        // Type 9 rows keep the text colour from their layout; other rows are greyed once read.
        if (type != 9) {
            boolean isRecordExist = mLogic.getReadRecord(entity);
            if (isRecordExist) {
                holder.title.setTextColor(aty.getResources().getColor(R.color.title_gray));
            } else {
                holder.title.setTextColor(aty.getResources().getColor(R.color.list_item_title_font));
            }
        }

        return convertView;
    }

    private void setConvertView(ViewHolder holder, NewsEntity entity) {
        holder.title.setText(entity.getNewsTitle().toString());
        // The like count and its icon are hidden when the count is zero or negative.
        if (entity.getZanNum() > 0) {
            holder.commentCount.setText("" + entity.getZanNum());
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.commentImage.setVisibility(View.VISIBLE);
        } else {
            holder.commentCount.setVisibility(View.GONE);
            holder.commentImage.setVisibility(View.GONE);
        }
        // Cleared before the no-picture check, so a recycled row never keeps an image it does not
        // own.
        ImageLoader.getInstance().cancelDisplayTask(holder.image);
        holder.image.setImageDrawable(null);
        // no picture to show
        if (entity.getNewsPicUrl() == null || entity.getNewsPicUrl().size() == 0) {
            return;
        }
        // When this setting is on and the device is on mobile data, a picture is shown only if it
        // is already in the disk cache, so no download starts.
        boolean wifiSwitch = SettingsState.getStateByKeyDefault(aty,
                "wifioadimage", false);

        if (wifiSwitch) {
            // 打开则 判断是否是wifi
            boolean mobile = NetworkUtils.isMobileType(aty);
            if (mobile) {// 移动网络, 打开的时候
                File file = ImageLoader.getInstance().getDiskCache().get(entity.getNewsPicUrl().get(0));

                if (!file.exists()) {
                    return;
                }
            }
        }

        ImageLoader.getInstance().displayImage(entity.getNewsPicUrl().get(0), holder.image,
                options);

    }


    /**
     * Holds the views found once when a row is inflated, so binding does not repeat findViewById.
     */
    private class ViewHolder {
        private TextView title;
        private ImageView image, image2, image3;
        private TextView commentCount;
        private ImageView commentImage, styleImage;
    }
}
