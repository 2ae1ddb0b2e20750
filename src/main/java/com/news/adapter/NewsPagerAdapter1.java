/*
 * Pager adapter over a column list whose page count is the list size; it saves no fragment state
 * and reports every item as changed, so the pager rebuilds its pages on each data change.
 */
package com.news.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.news.entity.ColumnEntity;

import java.util.List;

public class NewsPagerAdapter1 extends FragmentStatePagerAdapter {
	private List<ColumnEntity> mColumnList = null;
	private Context aty;

	public NewsPagerAdapter1(Context context, List<ColumnEntity> columnList, FragmentManager fm) {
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
		return null;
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
