/*
 * Feeds a ViewPager one HotNewsPagerFragment per page over a hot-news list, repeating the list
 * endlessly in both directions. getCount reports Integer.MAX_VALUE pages for any non-empty list,
 * and getItem folds each page number back onto a list index around mStartIndex.
 */
package com.news.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.news.entity.NewsEntity;
import com.news.fragments.HotNewsPagerFragment;

import java.util.List;

public class HotNewsPagerAdapter extends FragmentStatePagerAdapter {
	private List<NewsEntity> mHotNewsList = null;
	private Context aty;
	/**
	 * Page number that shows the list's first item; pages below it count backward from the end of
	 * the list.
	 */
	private int mStartIndex = 500;

	public HotNewsPagerAdapter(Context context, List<NewsEntity> hotNewsList, FragmentManager fm) {
		super(fm);
		aty = context;
		mHotNewsList = hotNewsList;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Fragment getItem(int position) {
		// Maps the page to a list index, wrapping in both directions. With 3 items: 500→0, 502→2,
		// 499→2, 498→1, 497→0. An empty list has no pages.
		return position >= mStartIndex ? HotNewsPagerFragment.newInstance(mHotNewsList.get((position - mStartIndex)
				% mHotNewsList.size())) : (mStartIndex - position) % mHotNewsList.size() == 0 ? HotNewsPagerFragment
				.newInstance(mHotNewsList.get(0)) : HotNewsPagerFragment.newInstance(mHotNewsList.get(mHotNewsList
				.size()
				- ((mStartIndex - position) % mHotNewsList.size())));
	}

	@Override
	public int getCount() {
		return mHotNewsList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so notifyDataSetChanged rebuilds all fragments.
		return POSITION_NONE;
	}
}
