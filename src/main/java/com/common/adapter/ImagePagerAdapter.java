/*
 * Supplies one ImagePagerFragment per image entity to a pager. FragmentStatePagerAdapter lets
 * pages that are off screen be destroyed with their state saved, so memory use stays low for long
 * lists.
 */
package com.common.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.common.entity.ImageEntity;
import com.common.fragments.ImagePagerFragment;

import java.util.List;

/**
 * 首页图片新闻以fragment作为基类的adapter
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

	private List<ImageEntity> mImageNewsList = null;

	private Context aty;

	public ImagePagerAdapter(Context context,List<ImageEntity> list, FragmentManager fm) {
		super(fm);
		this.aty = context;
		mImageNewsList=list;
	}

	@Override
	public Fragment getItem(int position) {
		// Each call builds a new fragment from the entity at that position, and the list must be
		// non-null.
		return ImagePagerFragment.newInstance(mImageNewsList.get(position));
	}

	@Override
	public int getCount() {
		return mImageNewsList.size();
	}
	
	// 数据刷新时重建所有页面
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every existing page as removed after
		// notifyDataSetChanged.
		return POSITION_NONE;
	}
	
}
