package com.brivotra.adapter;

import android.content.Context;

import com.jalbemex.common.model.POI;

import java.util.List;

/**
 * 室内地图搜索提示: one row per POI with its name and floor, as on the map page.
 */
public class SearchAdapter extends SearchListAdapter {

	public SearchAdapter(Context context, List<POI> poiList) {
		super(context, poiList);
	}
}
