/*
 * Binds the picker's image grid: each item is either the camera marker or a file name inside the
 * folder held in the static mDirPath, from which the full path is built. Selection lives in the
 * static mSelectedImage list, which each row reads while binding to choose its mark and tint.
 * Because mDirPath is static, constructing a new adapter switches the folder for every existing
 * instance too.
 */
package com.common.view.imagefloderloader.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.view.imagefloderloader.utils.ViewHolder;
import com.neusoft.oyahui.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 选图页面的图片网格。数据为当前文件夹下的文件名，第 0 项 "isCamera" 为拍照入口。
 * 每张图片的 ImageView 以完整路径为 tag，选择状态由 ImageSelectorActivity 的点击事件切换。
 */
public class MyAdapter extends BaseAdapter {

    /** 拍照入口的占位数据 */
    private static final String CAMERA_ITEM = "isCamera";

    /**
     * 用户选择的图片（完整路径），与选图页面及发布页面共享
     */
    public static List<String> mSelectedImage = new LinkedList<String>();

    /**
     * 当前显示的文件夹路径
     */
    public static String mDirPath;

    /**
     * 发送前是否压缩图片（未勾选“原图”时压缩）
     */
    public static boolean isCompress = true;

    private final Context mContext;
    private final List<String> mDatas;
    private final int mItemLayoutId;

    public MyAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
        mDirPath = dirPath;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public String getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder helper = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        String item = getItem(position);
        ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
        // A recycled row may still carry the tint of a selected image, so the tint is cleared
        // before either branch runs.
        mImageView.setColorFilter(null);

        if (CAMERA_ITEM.equals(item)) {
            helper.setImageResource(R.id.id_item_image, R.drawable.icon_add_picture);
            // The camera cell is tagged with the marker instead of a path, so whatever reads the
            // tag can tell it from an image, and it gets no select mark.
            helper.setTagByUrl(R.id.id_item_image, CAMERA_ITEM);
            helper.setVisibilityGone(R.id.id_item_select);
        } else {
            // E.g. mDirPath /sdcard/DCIM and item a.jpg give /sdcard/DCIM/a.jpg, and the selection
            // check below matches only this exact string.
            final String path = mDirPath + "/" + item;
            // 先显示占位图，复用的 convertView 不会闪现上一张图片
            helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
            helper.setImageByUrl(R.id.id_item_image, path);
            helper.setTagByUrl(R.id.id_item_image, path);
            helper.setVisibilityVisible(R.id.id_item_select);
            // 已经选择过的图片，显示出选择过的效果
            if (mSelectedImage.contains(path)) {
                helper.setImageResource(R.id.id_item_select, R.drawable.pictures_selected);
                mImageView.setColorFilter(Color.parseColor("#77000000"));
            } else {
                helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
            }
        }
        return helper.getConvertView();
    }
}
