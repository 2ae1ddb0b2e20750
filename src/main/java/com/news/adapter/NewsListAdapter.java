/*
 * Turns a list of NewsEntity items into rows for an Android list view, picking a layout from each
 * item's numeric style and binding title, store name, update time, hit count and pictures into it.
 * getItemViewType maps the style to a view type. getView inflates that type's layout once, caches
 * its child views in a ViewHolder tag, and rebinds the holder on every call; setConvertView covers
 * types without a dedicated case. Pictures go through the shared ImageLoader singleton, and when
 * the "wifioadimage" setting is on and NetworkUtils reports a mobile network, only pictures
 * already in the disk cache are shown. After binding, NewsLogic's read record decides the title
 * colour.
 */
package com.news.adapter;

import android.app.AlertDialog;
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
import com.brivotra.adapter.ClueCircleSendGridAdapter;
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

/**
 * 新闻Adapter
 * 
 */
public class NewsListAdapter extends BaseAdapter {

    /** 上下文 */
    private Context aty;

    /** 新闻列表信息 */
    private List<NewsEntity> newsList = null;

    private LayoutInflater mInflater;
    private int width;
    private int height;
    /**
     * Asked once per bound row, after the binding switch in getView, whether the entity has a read
     * record; the answer picks the title colour.
     */
    private NewsLogic mLogic;

    /**
     * width2 is the screen width less a 5dp margin; height1, height2 and height5 are fractions of
     * it. All are fixed at construction time from the screen width read then.
     */
    private int width2;
    private int height1;
    private int height2;
    /**
     * width3 and height3 size each thumbnail in the one-picture and three-picture layouts (types
     * 1, 2 and default); height4 sizes the square single picture of type 4.
     */
    private int width3;
    private int height3;
    private int height4;
    private int height5;

    /** 文字大小 */
    private int wordSize = 1;

    /** 是否检查阅读记录 */
    private boolean checkReadRecord = true;

    /**
     * Shared by every displayImage call in this adapter; built once in each constructor.
     */
    private DisplayImageOptions options;
    /**
     * Only compared with "健康": when it matches, a type 5 row at position 0 gets the header layout
     * instead of the plain one. Null with the two-argument constructor.
     */
    private String from;

    /**
     * Leaves from null, so type 5 rows built by this adapter never use the header layout.
     */
    public NewsListAdapter(Context aty, List<NewsEntity> list) {
        this.aty = aty;
        this.newsList = list;
        mInflater = LayoutInflater.from(aty);
        mLogic = new NewsLogic(aty);

        width = CommonUtil.Dp2Px(aty, 90f);
        height = CommonUtil.Dp2Px(aty, 70f);

        // Example: on a 1080px-wide screen where Dp2Px(aty, 5f) returns 15, width2 = 1065, so
        // height1 = height2 = 1065 / 2 = 532 after integer division.
        width2 = CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty, 5f);
        height1 = width2 / 2;
        height2 = width2 / 2;

        // Three equal columns after taking off two 16dp gaps. With a 1080px screen and Dp2Px(aty,
        // 16f) = 48: (1080 - 96) / 3 = 328, then height3 = 328 * 2 / 3 = 656 / 3 = 218, a roughly
        // 3:2 thumbnail. Multiplying before dividing keeps more precision; for width3 = 329 it
        // gives 219 where dividing first would give 218.
        width3 = (CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty, 16f) * 2) / 3;
        height3 = width3 * 2 / 3;
        // Half the screen width; used as both width and height of type 4's single picture, so that
        // picture is square (540 x 540 on a 1080px screen).
        height4 = (CommonUtil.getScreenWidth(aty) + CommonUtil.Dp2Px(aty, 0f)) / 2;
        // The cast truncates: with width2 = 1065, 1065 / 2.5 = 426.0 gives 426, the banner height
        // of the type 5 header layout.
        height5 = (int) (width2 / 2.5);

        // Images are cached in memory and on disk and decoded as RGB_565 (two bytes per pixel, no
        // alpha). The target view is cleared before each load starts, so a recycled row doesn't
        // show the previous item's picture while the new one loads.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
    }

    /**
     * Same setup as the two-argument constructor, plus the from value that enables the type 5
     * header at position 0. Both constructors repeat the same sizing, so a change to one has to be
     * made in the other too.
     */
    public NewsListAdapter(Context aty, List<NewsEntity> list, String from) {
        this.from = from;
        this.aty = aty;
        this.newsList = list;
        mInflater = LayoutInflater.from(aty);
        mLogic = new NewsLogic(aty);

        width = CommonUtil.Dp2Px(aty, 90f);
        height = CommonUtil.Dp2Px(aty, 70f);

        width2 = CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty, 5f);
        height1 = width2 / 2;
        height2 = width2 / 2;

        width3 = (CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty, 16f) * 2) / 3;
        height3 = width3 * 2 / 3;
        height4 = (CommonUtil.getScreenWidth(aty) + CommonUtil.Dp2Px(aty, 0f)) / 2;
        height5 = (int) (width2 / 2.5);

        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
    }

    /**
     * The list passed to the constructor is held by reference, so the size reported is that list's
     * current size.
     */
    public int getCount() {
        return newsList.size();
    }

    public Object getItem(int position) {
        return newsList.get(position);
    }

    /**
     * Ids are plain positions, so they change meaning whenever items are inserted or removed.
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

    @Override
    public int getItemViewType(int position) {
        NewsEntity en = newsList.get(position);

        // A null, empty or "0" style gives type 0; any other value is parsed as a decimal int, so
        // "3" gives 3 and a non-numeric style makes Integer.parseInt throw NumberFormatException.
        // The list view requires the result to lie between 0 and getViewTypeCount() - 1, i.e. 0 to
        // 9.
        return (en.getStyle() == null || "".equals(en.getStyle()) || "0".equals(en.getStyle())) ? 0 : Integer.parseInt(en.getStyle());
    }

    @Override
    public int getViewTypeCount() {
        // Ten recycler pools, one per type 0 to 9. Type 5's header and plain layouts share one
        // pool, which is why getView checks a recycled type 5 view before reusing it.
        return 10;
    }

    /**
     * Inflates a layout only when no suitable recycled view exists, then binds the entity at this
     * position into the ViewHolder found on the view's tag. The two switches must agree: every
     * holder field the second switch reads for a type has to be filled by the first switch for
     * that same type.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ViewHolder holder;

        // True only for a type 5 item at position 0 when from is "健康"; that row uses
        // service_list_item5 instead of service_list_item3.
        boolean header = type == 5 && from != null && "健康".equals(from) && position == 0;
        // A header view's holder has no title, so title == null tells which of the two type 5
        // layouts a recycled view holds. Example: position 0 is a header (header = true) and the
        // list offers a view recycled from a plain type 5 row (title set, so false); false != true
        // forces a fresh inflate. For every other type a non-null convertView is reused as it is.
        if (convertView == null || (type == 5 && (((ViewHolder) convertView.getTag()).title == null) != header)) {
            holder = new ViewHolder();
            switch (type) {
            // Type 8 is a section heading: only the title is looked up.
            case 8:
                convertView = mInflater.inflate(R.layout.topic_subfield_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.topic_subfield_title);
                break;
            // Type 0 looks up no picture view; styleImage is its only image.
            case 0:
                convertView = mInflater.inflate(R.layout.service_list_item0, null);
                holder.title = (TextView) convertView.findViewById(R.id.service_list_item_title);
                holder.publisher = (TextView) convertView.findViewById(R.id.service_list_item_publisher);
                holder.updateDate = (TextView) convertView.findViewById(R.id.service_list_item_update_date);
                holder.commentCount = (TextView) convertView.findViewById(R.id.service_list_item_comment_count);
                holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
                holder.serviceItemLayout = (ViewGroup) convertView.findViewById(R.id.service_item_layout);
                break;
            case 1:
                convertView = mInflater.inflate(R.layout.service_list_item1, null);
                holder.title = (TextView) convertView.findViewById(R.id.service_list_item_title);
                holder.publisher = (TextView) convertView.findViewById(R.id.service_list_item_publisher);
                holder.updateDate = (TextView) convertView.findViewById(R.id.service_list_item_update_date);
                holder.image = (ImageView) convertView.findViewById(R.id.service_list_item_image);
                // RelativeLayout.LayoutParams here and LinearLayout.LayoutParams in types 2 and 4:
                // the params class has to match the parent layout in each XML file, or the parent
                // may fail with a ClassCastException when it lays out the child.
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams(this.width3, this.height3));
                holder.commentCount = (TextView) convertView.findViewById(R.id.service_list_item_comment_count);
                holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
                holder.serviceItemLayout = (ViewGroup) convertView.findViewById(R.id.service_item_layout);
                break;
            case 2:
                convertView = mInflater.inflate(R.layout.service_list_item2, null);
                holder.title = (TextView) convertView.findViewById(R.id.service_list_item_title);
                holder.publisher = (TextView) convertView.findViewById(R.id.service_list_item_publisher);
                holder.updateDate = (TextView) convertView.findViewById(R.id.service_list_item_update_date);
                // 3张图片，代码中持有
                holder.image = (ImageView) convertView.findViewById(R.id.news_image_left);
                // The three thumbnails share width3 x height3, e.g. 328 x 218 on a 1080px screen,
                // so all three fit side by side.
                holder.image.setLayoutParams(new LinearLayout.LayoutParams(this.width3, this.height3));
                holder.image2 = (ImageView) convertView.findViewById(R.id.news_image_center);
                holder.image2.setLayoutParams(new LinearLayout.LayoutParams(this.width3, this.height3));
                holder.image3 = (ImageView) convertView.findViewById(R.id.news_image_right);
                holder.image3.setLayoutParams(new LinearLayout.LayoutParams(this.width3, this.height3));

                holder.commentCount = (TextView) convertView.findViewById(R.id.service_list_item_comment_count);
                holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
                holder.serviceItemLayout = (ViewGroup) convertView.findViewById(R.id.service_item_layout);
                break;
            // Type 3 shows one full-width picture height2 tall; type 6 and plain type 5 rows use
            // the same sizing.
            case 3:
                convertView = mInflater.inflate(R.layout.service_list_item3, null);
                holder.title = (TextView) convertView.findViewById(R.id.service_list_item_title);
                holder.publisher = (TextView) convertView.findViewById(R.id.service_list_item_publisher);
                holder.updateDate = (TextView) convertView.findViewById(R.id.service_list_item_update_date);
                holder.image = (ImageView) convertView.findViewById(R.id.service_list_item_image);
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.height2));
                holder.commentCount = (TextView) convertView.findViewById(R.id.service_list_item_comment_count);
                holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
                holder.serviceItemLayout = (ViewGroup) convertView.findViewById(R.id.service_item_layout);
                break;
            // Type 4 has store name, read count and logo fields besides a single picture view and
            // a grid; commentCount and styleImage stay null for this type, so the binding below
            // must not touch them.
            case 4:
                convertView = mInflater.inflate(R.layout.service_list_item4, null);
                holder.title = (TextView) convertView.findViewById(R.id.service_list_item_title);
                holder.publisher = (TextView) convertView.findViewById(R.id.service_list_item_publisher);
                holder.updateDate = (TextView) convertView.findViewById(R.id.service_list_item_update_date);
                holder.weiboStoreName = (TextView) convertView.findViewById(R.id.service_list_item_store_name);
                holder.weiboLocation = (TextView) convertView.findViewById(R.id.service_list_item_location);
                holder.weiboReadCount = (TextView) convertView.findViewById(R.id.service_list_item_read_count);
                holder.weiboStoreLogo = (SelectableRoundedImageView) convertView.findViewById(R.id.service_store_logo);
                // Draws the store logo as an oval.
                holder.weiboStoreLogo.setOval(true);
                holder.image = (ImageView) convertView.findViewById(R.id.service_list_item_image);
                holder.image.setLayoutParams(new LinearLayout.LayoutParams(this.height4, this.height4));
                
                // Grid for two or more pictures; the binding switches between it and the single
                // image view.
                holder.images = (UnScrollGridView) convertView.findViewById(R.id.picWrapGrid);
                holder.serviceItemLayout = (ViewGroup) convertView.findViewById(R.id.service_item_layout);
                break;
            case 5:
                // Header layout: only the banner and the two tappable images are found. title
                // stays null, which is the marker the recycling check above relies on and which
                // also skips the title colouring at the end of getView.
                if (from != null && "健康".equals(from) && position == 0) {
                    convertView = mInflater.inflate(R.layout.service_list_item5, null);
                    holder.image = (ImageView) convertView.findViewById(R.id.service_list_item_image);
                    // The banner spans the width at height5 pixels, e.g. 426 on a 1080px screen.
                    holder.image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.height5));
                    holder.image2 = (ImageView) convertView.findViewById(R.id.service_list_item_left);
                    holder.image3 = (ImageView) convertView.findViewById(R.id.service_list_item_right);
                } else {
                    // Non-header type 5 rows reuse type 3's layout and sizing.
                    convertView = mInflater.inflate(R.layout.service_list_item3, null);
                    holder.title = (TextView) convertView.findViewById(R.id.service_list_item_title);
                    holder.publisher = (TextView) convertView.findViewById(R.id.service_list_item_publisher);
                    holder.updateDate = (TextView) convertView.findViewById(R.id.service_list_item_update_date);
                    holder.image = (ImageView) convertView.findViewById(R.id.service_list_item_image);
                    holder.image.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.height2));
                    holder.commentCount = (TextView) convertView.findViewById(R.id.service_list_item_comment_count);
                    holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
                    holder.serviceItemLayout = (ViewGroup) convertView.findViewById(R.id.service_item_layout);
                }
                break;
            case 6:
                convertView = mInflater.inflate(R.layout.service_list_item6, null);
                holder.title = (TextView) convertView.findViewById(R.id.service_list_item_title);
                holder.publisher = (TextView) convertView.findViewById(R.id.service_list_item_publisher);
                holder.updateDate = (TextView) convertView.findViewById(R.id.service_list_item_update_date);
                holder.image = (ImageView) convertView.findViewById(R.id.service_list_item_image);
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.height2));
                holder.commentCount = (TextView) convertView.findViewById(R.id.service_list_item_comment_count);
                holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
                holder.serviceItemLayout = (ViewGroup) convertView.findViewById(R.id.service_item_layout);
                break;
            // Type 9 has title, picture and badge but no publisher, date or count views; its
            // picture is height1 tall.
            case 9:
                convertView = mInflater.inflate(R.layout.service_list_item9, null);
                holder.title = (TextView) convertView.findViewById(R.id.service_list_item_title);
                holder.image = (ImageView) convertView.findViewById(R.id.service_list_item_image);
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.height1));
                holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
                holder.serviceItemLayout = (ViewGroup) convertView.findViewById(R.id.service_item_layout);
                break;
            // Covers type 7 and any other style without its own case; bound later by
            // setConvertView.
            default:
                convertView = mInflater.inflate(R.layout.service_list_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.service_list_item_title);
                holder.publisher = (TextView) convertView.findViewById(R.id.service_list_item_publisher);
                holder.updateDate = (TextView) convertView.findViewById(R.id.service_list_item_update_date);
                holder.image = (ImageView) convertView.findViewById(R.id.service_list_item_image);
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams(this.width3, this.height3));
                holder.commentCount = (TextView) convertView.findViewById(R.id.service_list_item_comment_count);
                holder.styleImage = (ImageView) convertView.findViewById(R.id.news_style_image);
                holder.serviceItemLayout = (ViewGroup) convertView.findViewById(R.id.service_item_layout);
                break;
            }
            // Stored so that a later call with this view as convertView can skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding starts here for both new and recycled views, so each case must set or clear
        // every view it owns, or values from the previously bound item stay visible.
        final NewsEntity entity = newsList.get(position);
        switch (type) {
        case 8:
            // 栏目名称
            holder.title.setText("焦点新闻");
            break;
        case 0:
            // Type 0 binding: title, store name, date, hit count and badge.
            holder.title.setText(entity.getNewsTitle());

            // 电厂名称可能为空
            if (!"".equals(entity.getStoreName())) {
                // A null store name is not equal to "" and so also takes this visible branch.
                holder.publisher.setVisibility(View.VISIBLE);
                holder.publisher.setText(entity.getStoreName());
            } else {
                holder.publisher.setVisibility(View.GONE);
            }

            SimpleDateFormat sdf0;
            try {
                // Expects a string matching "yyyy-MM-dd HH:mm:ss"; the parsed milliseconds go to
                // DateUtil.getDateString2 for the displayed text.
                sdf0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf0.parse(entity.getUpdateTime());
                holder.updateDate.setText(DateUtil.getDateString2(date.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // 阅读数量
            holder.commentCount.setText(entity.getHit() + aty.getString(R.string.new_hit_count));
            // The hit count text is getHit() concatenated with the R.string.new_hit_count string.
            holder.commentCount.setVisibility(View.VISIBLE);

            // StringUtils.isEmpty is true for null or "", so either one hides the badge.
            if (!StringUtils.isEmpty(entity.getAngel())) {
                holder.styleImage.setVisibility(View.VISIBLE);
                // Read from settings on every bind with default false, so unless the setting is
                // stored as true, pictures load on any network.
                boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                if (wifiOnly)// 非WIFI情况下，不加载图片
                {
                    // With the setting on and a mobile connection, a picture is shown only if the
                    // loader's disk cache already holds a file for that URL; nothing new is
                    // downloaded.
                    if (NetworkUtils.isMobileType(aty)) {
                        // 检查本地Cache是否存在
                        File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getAngel());
                        if (!cachePath.exists())// Cache不存在,不加载新图片
                        {
                            // This break leaves the whole switch and skips displayImage; the
                            // read-record colouring after the switch still runs.
                            break;
                        }
                    }
                }
                // 本地缓存存在或者WIFI环境，加载图片
                ImageLoader.getInstance().displayImage(entity.getAngel(), holder.styleImage, options);
            } else {
                holder.styleImage.setVisibility(View.GONE);
            }
            break;
        case 1:
            holder.title.setText(entity.getNewsTitle());

            // 电厂名称可能为空
            if (!"".equals(entity.getStoreName())) {
                holder.publisher.setVisibility(View.VISIBLE);
                holder.publisher.setText(entity.getStoreName());
            } else {
                holder.publisher.setVisibility(View.GONE);
            }

            SimpleDateFormat sdf;
            try {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(entity.getUpdateTime());
                holder.updateDate.setText(DateUtil.getDateString2(date.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // 阅读数量
            holder.commentCount.setText(entity.getHit() + aty.getString(R.string.new_hit_count));
            holder.commentCount.setVisibility(View.VISIBLE);

            // The label lets the cache miss below end just this picture block while the badge code
            // still runs.
            pic1: if (entity.getNewsPicUrl() != null && entity.getNewsPicUrl().size() > 0) {
                boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                if (wifiOnly)// 非WIFI情况下，不加载图片
                {
                    if (NetworkUtils.isMobileType(aty)) {
                        // 检查本地Cache是否存在
                        File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getNewsPicUrl().get(0));
                        if (!cachePath.exists())// Cache不存在,不加载新图片
                        {
                            // Cleared so a recycled view doesn't keep the previous row's picture.
                            holder.image.setImageDrawable(null);
                            break pic1;
                        }
                    }
                }
                // 本地缓存存在或者WIFI环境，加载图片
                ImageLoader.getInstance().displayImage(entity.getNewsPicUrl().get(0), holder.image, options);
            }
            // The badge is bound after the picture, under the same cache rule.
            if (!StringUtils.isEmpty(entity.getAngel())) {
                holder.styleImage.setVisibility(View.VISIBLE);
                boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                if (wifiOnly)// 非WIFI情况下，不加载图片
                {
                    if (NetworkUtils.isMobileType(aty)) {
                        // 检查本地Cache是否存在
                        File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getAngel());
                        if (!cachePath.exists())// Cache不存在,不加载新图片
                        {
                            holder.styleImage.setImageDrawable(null);
                            // Here an unlabelled break ends the switch; nothing else in case 1
                            // follows it.
                            break;
                        }
                    }
                }
                // 本地缓存存在或者WIFI环境，加载图片
                ImageLoader.getInstance().displayImage(entity.getAngel(), holder.styleImage, options);
            } else {
                holder.styleImage.setVisibility(View.GONE);
            }

            break;
        case 2:

            // Type 2: the same text binding as type 1, then three pictures.
            holder.title.setText(entity.getNewsTitle());

            // 电厂名称可能为空
            if (!"".equals(entity.getStoreName())) {
                holder.publisher.setVisibility(View.VISIBLE);
                holder.publisher.setText(entity.getStoreName());
            } else {
                holder.publisher.setVisibility(View.GONE);
            }

            SimpleDateFormat sdf2;
            try {
                sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf2.parse(entity.getUpdateTime());
                holder.updateDate.setText(DateUtil.getDateString2(date.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.commentCount.setText(entity.getHit() + aty.getString(R.string.new_hit_count));
            holder.commentCount.setVisibility(View.VISIBLE);

            List<String> newsPis = entity.getNewsPicUrl();
            // The order matches left, centre and right, so URL i goes to view i.
            ImageView[] imageList = { holder.image, holder.image2, holder.image3 };
            // Needs at least three URLs; the first three are used and any more are ignored. With
            // fewer, this block does nothing.
            if (newsPis != null && newsPis.size() >= 3) {
                for (int i = 0; i < 3; i++) {
                    String pic = newsPis.get(i);
                    ImageView imageView = imageList[i];
                    // Setting and network type are re-read for each of the three pictures.
                    boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                    if (wifiOnly)// 非WIFI情况下，不加载图片
                    {
                        if (NetworkUtils.isMobileType(aty)) {
                            // 检查本地Cache是否存在
                            File cachePath = ImageLoader.getInstance().getDiskCache().get(pic);
                            if (!cachePath.exists())// Cache不存在,不加载新图片
                            {
                                imageView.setImageDrawable(null);
                                // continue skips only this picture; the remaining ones are still
                                // tried.
                                continue;
                            }
                        }
                    }
                    // 本地缓存存在或者WIFI环境，加载图片
                    ImageLoader.getInstance().displayImage(pic, imageView, options);
                }
            }

            if (!StringUtils.isEmpty(entity.getAngel())) {
                holder.styleImage.setVisibility(View.VISIBLE);
                boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                if (wifiOnly)// 非WIFI情况下，不加载图片
                {
                    if (NetworkUtils.isMobileType(aty)) {
                        // 检查本地Cache是否存在
                        File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getAngel());
                        if (!cachePath.exists())// Cache不存在,不加载新图片
                        {
                            holder.styleImage.setImageDrawable(null);
                            // Ends case 2 after clearing the badge.
                            break;
                        }
                    }
                }
                // 本地缓存存在或者WIFI环境，加载图片
                ImageLoader.getInstance().displayImage(entity.getAngel(), holder.styleImage, options);
            } else {
                holder.styleImage.setVisibility(View.GONE);
            }
            break;
        case 3:
            // Type 3: one large picture, the first URL of getNewsPicUrl.
            holder.title.setText(entity.getNewsTitle());

            // 电厂名称可能为空
            if (!"".equals(entity.getStoreName())) {
                holder.publisher.setVisibility(View.VISIBLE);
                holder.publisher.setText(entity.getStoreName());
            } else {
                holder.publisher.setVisibility(View.GONE);
            }

            SimpleDateFormat sdf3;
            try {
                sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf3.parse(entity.getUpdateTime());
                holder.updateDate.setText(DateUtil.getDateString2(date.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.commentCount.setText(entity.getHit() + aty.getString(R.string.new_hit_count));
            holder.commentCount.setVisibility(View.VISIBLE);

            // The label lets a cache miss skip only the picture, keeping the badge code reachable.
            pic3: if (entity.getNewsPicUrl() != null && entity.getNewsPicUrl().size() > 0) {
                boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                if (wifiOnly)// 非WIFI情况下，不加载图片
                {
                    if (NetworkUtils.isMobileType(aty)) {
                        // 检查本地Cache是否存在
                        File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getNewsPicUrl().get(0));
                        if (!cachePath.exists())// Cache不存在,不加载新图片
                        {
                            holder.image.setImageDrawable(null);
                            break pic3;
                        }
                    }
                }
                // 本地缓存存在或者WIFI环境，加载图片
                ImageLoader.getInstance().displayImage(entity.getNewsPicUrl().get(0), holder.image, options);
            }

            if (!StringUtils.isEmpty(entity.getAngel())) {
                holder.styleImage.setVisibility(View.VISIBLE);
                boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                if (wifiOnly)// 非WIFI情况下，不加载图片
                {
                    if (NetworkUtils.isMobileType(aty)) {
                        // 检查本地Cache是否存在
                        File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getAngel());
                        if (!cachePath.exists())// Cache不存在,不加载新图片
                        {
                            holder.styleImage.setImageDrawable(null);
                            break;
                        }
                    }
                }
                // 本地缓存存在或者WIFI环境，加载图片
                ImageLoader.getInstance().displayImage(entity.getAngel(), holder.styleImage, options);
            } else {
                holder.styleImage.setVisibility(View.GONE);
            }
            break;

        case 4:
            // Type 4 fills both publisher and weiboStoreName with the store name, without the
            // empty-name check used by the other types.
            holder.publisher.setText(entity.getStoreName());

            holder.weiboStoreName.setText(entity.getStoreName());
            holder.title.setText(entity.getNewsTitle());
            // 时间
            SimpleDateFormat sdf4;
            try {
                sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf4.parse(entity.getUpdateTime());
                holder.updateDate.setText(DateUtil.getDateString2(date.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // 微博图片
            List<String> weiboPictures = entity.getNewsPicUrl();

            // A null or empty picture list leaves both the image and the grid as they were.
            if (weiboPictures != null && weiboPictures.size() > 0) {
                // One picture goes into the square image view; two or more go to the grid.
                pic4: if (weiboPictures.size() == 1) {

                    holder.image.setVisibility(View.VISIBLE);
                    holder.images.setVisibility(View.GONE);

                    boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                    if (wifiOnly) {
                        if (NetworkUtils.isMobileType(aty)) {
                            // 检查本地Cache是否存在
                            File imgPathCacheInLocal = ImageLoader.getInstance().getDiskCache().get(weiboPictures.get(0));
                            if (!imgPathCacheInLocal.exists()) {
                                holder.image.setImageDrawable(null);
                                // Ends only the single-picture block; the logo and read count
                                // below are still bound.
                                break pic4;
                            }
                        }
                    }
                    ImageLoader.getInstance().displayImage(weiboPictures.get(0), holder.image, options);

                } else {

                    holder.image.setVisibility(View.GONE);
                    holder.images.setVisibility(View.VISIBLE);

                    // A new ClueCircleSendGridAdapter is built on every bind with the full URL
                    // list and the circle_clue_send_grid_item_gallery2 item layout.
                    ClueCircleSendGridAdapter sendGridAdapter = new ClueCircleSendGridAdapter(aty, weiboPictures, R.layout.circle_clue_send_grid_item_gallery2);
                    holder.images.setAdapter(sendGridAdapter);
                    // The grid is made non-clickable, unpressed and disabled, so it does not
                    // respond to taps itself.
                    holder.images.setClickable(false);
                    holder.images.setPressed(false);
                    holder.images.setEnabled(false);

                }
            }

            // The store logo follows the same cache rule; a miss clears the logo and jumps past
            // displayImage to the read count.
            logo4: if (!StringUtils.isEmpty(entity.getStoreLogo())) {
                boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                if (wifiOnly)// 非WIFI情况下，不加载图片
                {
                    if (NetworkUtils.isMobileType(aty)) {
                        // 检查本地Cache是否存在
                        File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getStoreLogo());
                        if (!cachePath.exists())// Cache不存在,不加载新图片
                        {
                            holder.weiboStoreLogo.setImageDrawable(null);
                            break logo4;
                        }
                    }
                }
                // 本地缓存存在或者WIFI环境，加载图片
                ImageLoader.getInstance().displayImage(entity.getStoreLogo(), holder.weiboStoreLogo, options);
            }

            // 阅读数量
            holder.weiboReadCount.setText(entity.getHit() + aty.getString(R.string.new_hit_count));
            // Type 4 shows its count in weiboReadCount; commentCount is not looked up for this
            // layout.
            holder.weiboReadCount.setVisibility(View.VISIBLE);

            break;

        case 5:
            // Same condition as header in the creation step, so the holder here is the header
            // layout's.
            if (from != null && "健康".equals(from) && position == 0) {
                // Only null is checked, so an empty thumb string is still passed to the loader.
                if (entity.getThumb() != null) {
                    boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                    if (wifiOnly)// 非WIFI情况下，不加载图片
                    {
                        if (NetworkUtils.isMobileType(aty)) {
                            // 检查本地Cache是否存在
                            File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getThumb());
                            if (!cachePath.exists())// Cache不存在,不加载新图片
                            {
                                // This break leaves the whole switch, so the two click listeners
                                // below are not set on this pass.
                                break;
                            }
                        }
                    }
                    // 本地缓存存在或者WIFI环境，加载图片
                    ImageLoader.getInstance().displayImage(entity.getThumb(), holder.image, options);
                }
                // Listeners are reassigned on every bind; setOnClickListener replaces any earlier
                // one.
                holder.image2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A new dialog is built on each tap, styled with R.style.alert_dialog1 and
                        // showing R.layout.custom_dialog; setCancelable(true) lets the back key
                        // close it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(aty, R.style.alert_dialog1);
                        View customDialog = View.inflate(aty, R.layout.custom_dialog, null);
                        builder.setView(customDialog);
                        builder.setCancelable(true);
                        final AlertDialog dialog = builder.create(); // 创建

                        dialog.show(); // 显示

                        // The dialog is final so this inner listener can cancel it; the button is
                        // looked up on customDialog, the view handed to setView.
                        customDialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });

                    }
                });

                // Same dialog as the left image; the two listeners differ only in the view they
                // are attached to.
                holder.image3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(aty, R.style.alert_dialog1);
                        View customDialog = View.inflate(aty, R.layout.custom_dialog, null);
                        builder.setView(customDialog);
                        builder.setCancelable(true);
                        final AlertDialog dialog = builder.create(); // 创建

                        dialog.show(); // 显示

                        customDialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });

                    }
                });

                // Header rows end here; the plain type 5 binding below is skipped.
                break;
            }

            // Plain type 5 uses the type 3 layout, but no hit count is set here.
            holder.title.setText(entity.getNewsTitle());

            // 电厂名称可能为空
            if (!"".equals(entity.getStoreName())) {
                holder.publisher.setVisibility(View.VISIBLE);
                holder.publisher.setText(entity.getStoreName());
            } else {
                holder.publisher.setVisibility(View.GONE);
            }

            SimpleDateFormat sdf7;
            try {
                sdf7 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf7.parse(entity.getUpdateTime());
                holder.updateDate.setText(DateUtil.getDateString2(date.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The picture comes from getThumb rather than getNewsPicUrl; only null is checked.
            pic5: if (entity.getThumb() != null) {
                boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                if (wifiOnly)// 非WIFI情况下，不加载图片
                {
                    if (NetworkUtils.isMobileType(aty)) {
                        // 检查本地Cache是否存在
                        File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getThumb());
                        if (!cachePath.exists())// Cache不存在,不加载新图片
                        {
                            holder.image.setImageDrawable(null);
                            break pic5;
                        }
                    }
                }
                // 本地缓存存在或者WIFI环境，加载图片
                ImageLoader.getInstance().displayImage(entity.getThumb(), holder.image, options);
            }

            // Same badge rule as the other types; a cache miss clears it and ends the switch.
            if (!StringUtils.isEmpty(entity.getAngel())) {
                holder.styleImage.setVisibility(View.VISIBLE);
                boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                if (wifiOnly)// 非WIFI情况下，不加载图片
                {
                    if (NetworkUtils.isMobileType(aty)) {
                        // 检查本地Cache是否存在
                        File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getAngel());
                        if (!cachePath.exists())// Cache不存在,不加载新图片
                        {
                            holder.styleImage.setImageDrawable(null);
                            break;
                        }
                    }
                }
                // 本地缓存存在或者WIFI环境，加载图片
                ImageLoader.getInstance().displayImage(entity.getAngel(), holder.styleImage, options);
            } else {
                holder.styleImage.setVisibility(View.GONE);
            }
            break;
        // Type 6 binds like type 3; only the inflated layout differs.
        case 6:
            holder.title.setText(entity.getNewsTitle());

            // 电厂名称可能为空
            if (!"".equals(entity.getStoreName())) {
                holder.publisher.setVisibility(View.VISIBLE);
                holder.publisher.setText(entity.getStoreName());
            } else {
                holder.publisher.setVisibility(View.GONE);
            }

            SimpleDateFormat sdf6;
            try {
                sdf6 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf6.parse(entity.getUpdateTime());
                holder.updateDate.setText(DateUtil.getDateString2(date.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.commentCount.setText(entity.getHit() + aty.getString(R.string.new_hit_count));
            holder.commentCount.setVisibility(View.VISIBLE);

            // First URL only; a null or empty list leaves the picture untouched.
            pic6: if (entity.getNewsPicUrl() != null && entity.getNewsPicUrl().size() > 0) {
                boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                if (wifiOnly)// 非WIFI情况下，不加载图片
                {
                    if (NetworkUtils.isMobileType(aty)) {
                        // 检查本地Cache是否存在
                        File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getNewsPicUrl().get(0));
                        if (!cachePath.exists())// Cache不存在,不加载新图片
                        {
                            holder.image.setImageDrawable(null);
                            break pic6;
                        }
                    }
                }
                // 本地缓存存在或者WIFI环境，加载图片
                ImageLoader.getInstance().displayImage(entity.getNewsPicUrl().get(0), holder.image, options);
            }

            if (!StringUtils.isEmpty(entity.getAngel())) {
                holder.styleImage.setVisibility(View.VISIBLE);
                boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
                if (wifiOnly)// 非WIFI情况下，不加载图片
                {
                    if (NetworkUtils.isMobileType(aty)) {
                        // 检查本地Cache是否存在
                        File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getAngel());
                        if (!cachePath.exists())// Cache不存在,不加载新图片
                        {
                            holder.styleImage.setImageDrawable(null);
                            break;
                        }
                    }
                }
                // 本地缓存存在或者WIFI环境，加载图片
                ImageLoader.getInstance().displayImage(entity.getAngel(), holder.styleImage, options);
            } else {
                holder.styleImage.setVisibility(View.GONE);
            }
            break;
        // Type 9 binds the title and first picture only; the picture is requested directly,
        // without the settings and cache check of the other types, and the badge is not bound.
        case 9:
            holder.title.setText(entity.getNewsTitle());
            if (entity.getNewsPicUrl() != null && entity.getNewsPicUrl().size() > 0) {
                ImageLoader.getInstance().displayImage(entity.getNewsPicUrl().get(0), holder.image, options);
            }
            break;

        // Type 7 and any other unhandled type; setConvertView expects the holder made by the
        // default inflate case.
        default:
            setConvertView(holder, entity);
            break;
        }
        // Headings (8) and type 9 keep their layout's title colour.
        if (type != 8 && type != 9) {
            // title is null for the type 5 header, which is skipped here.
            if (checkReadRecord && holder.title != null) {
                // 获取阅读记录
                boolean isRecordExist = mLogic.getReadRecord(entity);
                // Read entities get the gray colour and others black; both branches set a colour,
                // so a recycled row never keeps the previous item's colour.
                if (isRecordExist) {
                    holder.title.setTextColor(aty.getResources().getColor(R.color.oyahui_gray_read));
                } else {
                    holder.title.setTextColor(aty.getResources().getColor(R.color.oyahui_black));
                }
            }
        }
        // The returned view is the new or reused row; its tag holds the holder bound above.
        return convertView;
    }

    /**
     * 设置convertView的值
     * 
     * @param holder
     * @param entity
     */
    private void setConvertView(ViewHolder holder, NewsEntity entity) {

        // Binding for the default layout, in the same order as type 1: title, store name, date,
        // hit count, first picture, then badge. The holder must come from the default case of the
        // inflate switch, which fills every field used here.
        holder.title.setText(entity.getNewsTitle());
        // 电厂名称可能为空

        if (!"".equals(entity.getStoreName())) {
            holder.publisher.setVisibility(View.VISIBLE);
            holder.publisher.setText(entity.getStoreName());
        } else {
            holder.publisher.setVisibility(View.GONE);
        }

        SimpleDateFormat sdf5;
        try {
            sdf5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf5.parse(entity.getUpdateTime());
            holder.updateDate.setText(DateUtil.getDateString2(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.commentCount.setText(entity.getHit() + aty.getString(R.string.new_hit_count));
        holder.commentCount.setVisibility(View.VISIBLE);

        // First URL only; a null or empty list leaves the picture untouched.
        pic: if (entity.getNewsPicUrl() != null && entity.getNewsPicUrl().size() > 0) {
            boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
            if (wifiOnly)// 非WIFI情况下，不加载图片
            {
                if (NetworkUtils.isMobileType(aty)) {
                    // 检查本地Cache是否存在
                    File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getNewsPicUrl().get(0));
                    if (!cachePath.exists())// Cache不存在,不加载新图片
                    {
                        // break leaves only this picture, so the badge below is still bound.
                        holder.image.setImageDrawable(null);
                        break pic;
                    }
                }
            }
            // 本地缓存存在或者WIFI环境，加载图片
            ImageLoader.getInstance().displayImage(entity.getNewsPicUrl().get(0), holder.image, options);
        }

        // Same badge rule as in getView: null or empty hides it.
        if (!StringUtils.isEmpty(entity.getAngel())) {
            holder.styleImage.setVisibility(View.VISIBLE);
            boolean wifiOnly = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
            if (wifiOnly)// 非WIFI情况下，不加载图片
            {
                if (NetworkUtils.isMobileType(aty)) {
                    // 检查本地Cache是否存在
                    File cachePath = ImageLoader.getInstance().getDiskCache().get(entity.getAngel());
                    if (!cachePath.exists())// Cache不存在,不加载新图片
                    {
                        holder.styleImage.setImageDrawable(null);
                        // return here plays the role break plays in getView; the badge is the last
                        // step, so nothing else is skipped.
                        return;
                    }
                }
            }
            // 本地缓存存在或者WIFI环境，加载图片
            ImageLoader.getInstance().displayImage(entity.getAngel(), holder.styleImage, options);
        } else {
            holder.styleImage.setVisibility(View.GONE);
        }

    }

    /**
     * 设置检查阅读记录
     * 
     * @param t
     */
    public void setCheckReadRecord(boolean t) {
        // Takes effect on the next getView call; rows already on screen keep their colour until
        // rebound, e.g. after notifyDataSetChanged.
        checkReadRecord = t;
    }

    /**
     * Child views of one inflated row, kept on its tag. Which fields are set depends on the type
     * that inflated it; the others stay null.
     */
    private class ViewHolder {
        ViewGroup serviceItemLayout;
        /**
         * Main picture: thumbnail, large picture, type 4 single picture or header banner,
         * depending on type.
         */
        ImageView image;
        /**
         * image2 and image3 are the centre and right thumbnails for type 2 and the two tappable
         * images for the type 5 header.
         */
        ImageView image2;
        /**
         * Badge image loaded from getAngel.
         */
        ImageView styleImage;
        ImageView image3;
        /**
         * Null only for the type 5 header, which getView uses to tell the two type 5 layouts
         * apart.
         */
        TextView title;
        TextView publisher;
        TextView updateDate;
        ImageView commentImage;
        TextView commentCount;
        TextView weiboStoreName;
        TextView weiboLocation;
        TextView weiboReadCount;
        SelectableRoundedImageView weiboStoreLogo;
        /**
         * Type 4's picture grid, shown only when an item has two or more pictures.
         */
        UnScrollGridView images;
    }
}
