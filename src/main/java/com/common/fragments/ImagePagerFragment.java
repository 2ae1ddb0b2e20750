/*
 * Shows one image from an ImageEntity on a pager page, with a looping animation while Universal
 * Image Loader fetches it. newInstance stores the entity in the fragment arguments and initWidget
 * reads it back from there. When the "wifioadimage" setting is on and the device is on a mobile
 * network, only images already in the disk cache are loaded.
 */
package com.common.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.entity.ImageEntity;
import com.common.utils.NetworkUtils;
import com.common.utils.SettingsState;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class ImagePagerFragment extends BaseFragment {
	
	@BindView(id = R.id.image_news)
	private ImageView imageNewsImage;
	
	/**异步加载参数**/
	private DisplayImageOptions options;
	
	@BindView(id = R.id.img)
	private ImageView img;
	
	@BindView(id=R.id.loading_Layout)
	private RelativeLayout loadingLayout;
	private AnimationDrawable animationDrawable;
	
	private ImageEntity mImageNews;
	
	private Activity aty;
	
	private static String TAG = ImagePagerFragment.class.getName();
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {
		View view = inflater.inflate(R.layout.image_pager_item_layout,null);
		return view;
	}
	
	/**
	 * Storing the entity in the arguments bundle lets the fragment read it again after the system
	 * recreates it.
	 */
	public static ImagePagerFragment newInstance(ImageEntity imageNews) {
		ImagePagerFragment f = new ImagePagerFragment();
		Bundle args = new Bundle();
		args.putSerializable("imageNews",imageNews);
		f.setArguments(args);
		return f;
	}
	
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		 
		aty = getActivity();
		// The cast requires the loading image in the layout to have an AnimationDrawable
		// background.
		animationDrawable = (AnimationDrawable) img.getBackground();
		/**显示图片的配置**/
        options = new DisplayImageOptions.Builder()  
            .cacheInMemory(true)  
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .build();
		
		mImageNews = (ImageEntity) getArguments().getSerializable("imageNews");
		if(mImageNews != null){
			// The setting defaults to false, so images load on any network until the user turns it
			// on.
			boolean wifiSwitch = SettingsState.getStateByKeyDefault(aty, "wifioadimage", false);
			if(wifiSwitch){
				// 移动网络下只显示已缓存的图片
				if(NetworkUtils.isMobileType(aty)){					
					File file = ImageLoader.getInstance().getDiskCache().get(mImageNews.getImageUrl());
					// An image that is not yet cached returns before displayImage, so the page
					// keeps whatever the layout shows.
					if(!file.exists()){
						return;
					}
				}
			}
			
			// The listener shows the loading layout on start and hides it on both completion and
			// failure; a failure also puts the default icon in place.
			ImageLoader.getInstance().displayImage(mImageNews.getImageUrl(),imageNewsImage,options, new SimpleImageLoadingListener() {
                @Override  
                public void onLoadingStarted(String imageUri, View view) {
                	loadingLayout.setVisibility(View.VISIBLE);
        			animationDrawable.start();
                }  
                @Override  
                public void onLoadingFailed(String imageUri, View view,
                        FailReason failReason) {
                	imageNewsImage.setImageDrawable(getResources().getDrawable(R.drawable.icondefault));
                	loadingLayout.setVisibility(View.GONE);
                	animationDrawable.stop();
                }  
                @Override  
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
                	loadingLayout.setVisibility(View.GONE);
                	animationDrawable.stop();
                }  
            });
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
