package com.brivotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.oyahui.R;
import com.jalbemex.common.model.POI;

import java.util.List;

/**
 * 室内地图搜索提示: one row per POI with its name and floor.
 */
public class SearchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<POI> poiList;

	public SearchAdapter(Context context, List<POI> poiList) {
		inflater = LayoutInflater.from(context);
		this.poiList = poiList;
	}

	@Override
	public int getCount() {
		// A search without hits may hand over a null list.
		return poiList != null ? poiList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.rmap_search_list_item, parent, false);
			vh.poi_name = (TextView) convertView.findViewById(R.id.poi_name);
			vh.poi_floor = (TextView) convertView.findViewById(R.id.poi_floor);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		POI poi = poiList.get(position);
		vh.poi_name.setText(poi.getName());
		vh.poi_floor.setText(poi.getFloor());
		return convertView;
	}

	private static class ViewHolder {
		TextView poi_name;
		TextView poi_floor;
	}
}
