/*
 * Lists city names as rows and marks the city whose link equals the current column's id by giving
 * it white text on a red background and disabling it. Each row is inflated anew per call, so the
 * marking never carries over to other rows. A null list gives zero rows, and getItem returns null
 * for a null or empty list.
 */
package com.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.oyahui.R;
import com.news.entity.CityEntity;
import com.news.entity.ColumnEntity;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	private Context context;
	private ColumnEntity currentColumn;
	/**
	 * Public, so callers can replace the list; getCount and getItem read it on every call.
	 */
	public List<CityEntity> cityList;

	public CityAdapter(Context context, List<CityEntity> cityList,
			ColumnEntity currentColumn) {
		super();
		this.context = context;
		this.cityList = cityList;
		this.currentColumn = currentColumn;
	}

	@Override
	public int getCount() {
		return cityList == null ? 0 : cityList.size();
	}

	@Override
	public CityEntity getItem(int position) {
		return cityList == null || cityList.isEmpty() ? null : cityList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.channel_item,
				null);
		TextView item_text = (TextView) view.findViewById(R.id.text_item);
		CityEntity cityEntity = getItem(position);
		String column = cityEntity.getName();

		try {
			item_text.setText(column);
		} catch (Exception e) {
			item_text.setText("");
		}
		if (null != currentColumn) {
			// getLink must be non-null, since equals is called on it; no highlight is applied when
			// currentColumn is null.
			if (cityEntity.getLink().equals(currentColumn.getColumnId())) {
				item_text.setTextColor(context.getResources().getColor(
						R.color.white));
				item_text.setEnabled(false);
				item_text.setBackgroundColor(context.getResources().getColor(
						R.color.guiyang_red));
			}
		}
		return view;
	}

}
