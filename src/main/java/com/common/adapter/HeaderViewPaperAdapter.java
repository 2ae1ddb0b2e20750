/*
 * Shows a fixed list of prebuilt views as ViewPager pages; each view is its own page key object,
 * so instantiateItem, isViewFromObject and destroyItem match pages by identity.
 */
package com.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页应用宫格分页 (and the guide pages): each page of the pager is one of the given views.
 */
public class HeaderViewPaperAdapter extends PagerAdapter {

	/**
	 * The caller's list is kept by reference, not copied, and getCount reads its size on every
	 * call.
	 */
	private List<? extends View> mPageList = null;

	public HeaderViewPaperAdapter(List<? extends View> pageList) {
		this.mPageList = pageList;
	}

	@Override
	public int getCount() {
		return mPageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPageList.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view must be removed from the container here, because instantiateItem adds the same
		// instance again when the page comes back, and a view can have only one parent.
		container.removeView((View) object);
	}

}
