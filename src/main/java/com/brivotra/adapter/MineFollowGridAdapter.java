package com.brivotra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivotra.entity.StoreFollowEntity;
import com.neusoft.oyahui.R;

import java.util.List;

/**
 * 我的-关注的店铺: one logo cell per followed store, laid out in one row by the caller.
 */
public class MineFollowGridAdapter extends WatchListAdapter {

	public MineFollowGridAdapter(Context context, List<StoreFollowEntity> storeList) {
		super(context, storeList, R.layout.store_grid_item, R.id.logo);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = super.getView(position, convertView, parent);
		// The "more" cell belongs to the store page grid only.
		cell.findViewById(R.id.more).setVisibility(View.GONE);
		return cell;
	}
}
