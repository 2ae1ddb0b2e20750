/*
 * Supports list adapters that recycle rows. get either inflates a new row and stores the holder in
 * the row's tag, or takes the holder back out of a recycled row's tag. Child views are found by id
 * once and kept in a SparseArray, so later lookups skip findViewById. Each setter resolves its
 * view through getView, changes it and returns the holder, so calls can be chained.
 */
package com.common.view.imagefloderloader.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通用的 ViewHolder：item 布局只加载一次，子 View 按 id 缓存，holder 存在 convertView 的 tag 里
 */
public class ViewHolder {

    private final SparseArray<View> mViews;
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mViews = new SparseArray<View>();
        this.mPosition = position;
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is the only link from a recycled row back to its holder, and get relies on it.
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个 ViewHolder 对象：convertView 为空时新建，否则复用它的 holder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
                                 int position) {
        // A row whose tag is not a ViewHolder is treated like no row, and a new one is inflated.
        // On reuse layoutId is not looked at, so a recycled row is assumed to come from the same
        // layout.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Only the position changes on reuse; cached child views stay valid because the row itself
        // is the same.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 通过控件的 id 获取控件，没有则加入 views
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // findViewById gives null for a missing id. That null is stored but still reads as a miss,
        // so the id is searched again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = (TextView) getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 显示图片：url 可以是网络地址、带 scheme 的地址（file://、drawable:// ...）或本地文件路径
     */
    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageView view = (ImageView) getView(viewId);
        String uri = url;
        if (url != null && !url.contains("://")) {
            uri = "file://" + url;
        }
        ImageLoader.getInstance().displayImage(uri, view);
        return this;
    }

    /**
     * 给控件设置 tag（一般为图片地址，点击时据此取回）
     */
    public ViewHolder setTagByUrl(int viewId, String tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolder setVisibilityVisible(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

    public ViewHolder setVisibilityGone(int viewId) {
        getView(viewId).setVisibility(View.GONE);
        return this;
    }
}
