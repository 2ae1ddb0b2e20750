/*
 * Shows each HotWordEntity's word as one row of a list, with the item id equal to its position.
 * getView inflates a new hot_word_list_item row on every call instead of reusing convertView,
 * fills its title view and gives the row the inset background drawable.
 */
package com.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.oyahui.R;
import com.news.entity.HotWordEntity;

import java.util.List;

public class HotWordListAdapter extends BaseAdapter {
	private List<HotWordEntity> hotwordList = null;
	private Context aty;
	private LayoutInflater mInflater;

	public HotWordListAdapter(Context context, List<HotWordEntity> hotwordEntities) {
		aty = context;
		hotwordList = hotwordEntities;
		mInflater = LayoutInflater.from(aty);
	}

	@Override
	public int getCount() {
		return hotwordList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotwordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// With a null parent, the layout_ attributes on the XML root are not applied to the
		// inflated row.
		view = mInflater.inflate(R.layout.hot_word_list_item, null);
		TextView hotword = (TextView)view.findViewById(R.id.report_list_item_title);
		hotword.setText(hotwordList.get(position).getWord());
		view.setBackgroundResource(R.drawable.word_list_item_inset);
		return view;
	}
}
