/*
 * Supplies one fragment per news column to a ViewPager, picking the fragment class from the
 * column's name.
 */
package com.news.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.news.entity.ColumnEntity;
import com.news.fragments.NewsPagerFragment;
import com.news.fragments.NewsRaffleFragment;
import com.news.fragments.NewsRecommendPagerFragment;

import java.util.List;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {
	private List<ColumnEntity> mColumnList = null;
	private Context aty;

	public NewsPagerAdapter(Context context, List<ColumnEntity> columnList, FragmentManager fm) {
		super(fm);
		aty = context;
		mColumnList = columnList;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Fragment getItem(int position) {
		// The exact name "抽奖" gets a NewsRaffleFragment built without the column, "推荐" gets a
		// NewsRecommendPagerFragment for the column, and every other name gets a
		// NewsPagerFragment; with the literal on the left, a null name falls to the last case.
		return "抽奖".equals(mColumnList.get(position).getColumnName()) ? NewsRaffleFragment.newInstance()
				: "推荐".equals(mColumnList.get(position).getColumnName()) ? NewsRecommendPagerFragment
						.newInstance(mColumnList.get(position)) : NewsPagerFragment.newInstance(mColumnList
						.get(position));
	}

	@Override
	public int getCount() {
		return mColumnList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
