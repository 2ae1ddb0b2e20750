/*
 * Shows image folders in a popup list and reports the tapped folder to a listener. The caller
 * supplies the content view, which must hold the list id_list_dir. The constructor binds an
 * adapter over the given list and then installs the click handler, so both read the same list
 * object, which is kept without copying.
 */
package com.common.view.imagefloderloader.imageloader;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.view.imagefloderloader.bean.ImageFloder;
import com.common.view.imagefloderloader.utils.ViewHolder;
import com.neusoft.oyahui.R;

import java.util.List;

/**
 * 图片文件夹列表弹窗，选中文件夹后通过 OnImageDirSelected 回调
 */
public class ListImageDirPopupWindow extends PopupWindow {

    /** 文件夹选中回调 */
    public interface OnImageDirSelected {
        void selected(ImageFloder floder);
    }

    private final Context context;
    private final List<ImageFloder> mDatas;
    private ListView mListDir;
    private OnImageDirSelected mImageDirSelected;

    public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView,
                                   Context context) {
        // The final true makes the popup focusable, so it receives key and touch input while
        // shown.
        super(convertView, width, height, true);
        this.context = context;
        this.mDatas = datas;

        // A background, even a transparent one, is needed for outside touches to dismiss the popup
        // on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0x0));
        setTouchable(true);
        // 点击弹窗外部时关闭
        setOutsideTouchable(true);

        initViews(convertView);
        initEvents();
    }

    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }

    private void initViews(View convertView) {
        mListDir = (ListView) convertView.findViewById(R.id.id_list_dir);
        mListDir.setAdapter(new DirAdapter());
    }

    private void initEvents() {
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before setOnImageDirSelected are ignored, and the position indexes mDatas
                // directly.
                if (mImageDirSelected != null) {
                    mImageDirSelected.selected(mDatas.get(position));
                }
            }
        });
    }

    /**
     * 文件夹列表：封面、名称、图片数量
     */
    private class DirAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public ImageFloder getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder helper = ViewHolder.get(context, convertView, parent,
                    R.layout.circle_image_selector_list_dir_item, position);
            ImageFloder item = getItem(position);
            helper.setText(R.id.id_dir_item_name, item.getName());
            // The count becomes text by concatenation, e.g. 12 gives "12".
            helper.setText(R.id.id_dir_item_count, item.getCount() + "");
            // The placeholder is set before the cover, so a recycled row never keeps the previous
            // folder's cover when firstImagePath is null or empty.
            helper.setImageResource(R.id.id_dir_item_image, R.drawable.pictures_no);
            String firstImagePath = item.getFirstImagePath();
            if (firstImagePath != null && firstImagePath.length() > 0) {
                helper.setImageByUrl(R.id.id_dir_item_image, firstImagePath);
            }
            return helper.getConvertView();
        }
    }
}
