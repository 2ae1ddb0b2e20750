package com.exercise.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 栏目分页的adapter: one page per fragment of the given list, hosted by the activity's fragment
 * manager. The list is read on each call, so the caller fills it before setting the adapter.
 */
public class BaseViewPagerAdapter extends FragmentStatePagerAdapter {

	private List<BaseFragment> mFragments = null;

	public BaseViewPagerAdapter(FragmentActivity activity, List<BaseFragment> fragments) {
		super(activity.getSupportFragmentManager());
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

}
