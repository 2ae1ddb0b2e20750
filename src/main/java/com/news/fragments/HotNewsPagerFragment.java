/*
 * Shows a single full-width image for one hot news entry, passed in through fragment arguments by
 * newInstance and loaded with Universal Image Loader in initWidget. When the setting to load
 * images only on WiFi is on and the device is on a mobile network, only an image already in the
 * disk cache is displayed.
 */
package com.news.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.common.utils.SettingsState;
import com.neusoft.oyahui.R;
import com.news.entity.NewsEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class HotNewsPagerFragment extends BaseFragment {

    private static String TAG = NewsFragment1.class.getName();

    private Activity aty;
    private NewsEntity mHotNews;
    @BindView(id = R.id.hot_news_image)
    private ImageView hotNewsImage;
    private DisplayImageOptions options;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.hot_news_page_layout, null);
        return view;
    }

    /**
     * Stores the entry under the key hotNews, which initWidget reads back, so instances should be
     * made through this method.
     */
    public static HotNewsPagerFragment  newInstance(NewsEntity hotNews){
        HotNewsPagerFragment f = new HotNewsPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("hotNews", hotNews);
        f.setArguments(args);
        return f;
    }

    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        aty = getActivity();
        // Caches in memory and on disk, decodes at RGB_565 (2 bytes per pixel) and clears the view
        // before each load.
        options = new DisplayImageOptions.Builder().
                cacheInMemory(true).cacheOnDisk(true).
                bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
        mHotNews = (NewsEntity)getArguments().getSerializable("hotNews");
        // Only the first picture URL is used; a missing entry or an empty URL list leaves the
        // image view untouched.
        if(mHotNews!=null&&mHotNews.getNewsPicUrl()!=null&&mHotNews.getNewsPicUrl().size()>0){
            int width = CommonUtil.getScreenWidth(aty);
            int i = width * 9/16;
            // The WiFi-only image setting is off unless stored otherwise.
            boolean wifiSwitch = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
            // 仅WiFi加载图片且当前为移动网络时，只显示已缓存的图片
            if(wifiSwitch&& NetworkUtils.isMobileType(aty)){
                // Looks up the first URL in the disk cache and skips the load when no cached file
                // exists, so no network fetch is made.
                File file = ImageLoader.getInstance().getDiskCache().get(mHotNews.getNewsPicUrl().get(0));
                if (!file.exists()) {
                    return;
                }
            }
            ImageLoader.getInstance().displayImage(mHotNews.getNewsPicUrl().get(0), hotNewsImage, options);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
    }
}
