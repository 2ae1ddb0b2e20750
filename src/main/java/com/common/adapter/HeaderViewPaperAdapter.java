package com.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 首页应用宫格分页: each page of the pager is one of the given GridViews.
 */
public class HeaderViewPaperAdapter extends PagerAdapter {

	private List<GridView> mPageList = null;

	public HeaderViewPaperAdapter(List<GridView> pageList) {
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
		GridView page = mPageList.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
