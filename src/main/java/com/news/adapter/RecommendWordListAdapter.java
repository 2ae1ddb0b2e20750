/*
 * Shows each HotWordEntity's word as one row using the recommend_word_list_item layout, with the
 * item id equal to its position. Each getView call inflates a fresh row, ignoring convertView, and
 * sets only the title text, leaving the row's background as the layout defines it.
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

public class RecommendWordListAdapter extends BaseAdapter{
	private List<HotWordEntity> hotwordList = null;
	private Context aty;
	private LayoutInflater mInflater;
	
	public RecommendWordListAdapter(Context context, List<HotWordEntity> hotwordEntities){
		aty = context;
		hotwordList = hotwordEntities;
		mInflater = LayoutInflater.from(aty);
	}
	
	@Override
	public int getCount() {
		// Reads the caller's own list, so changes to it show up after notifyDataSetChanged.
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
		view = mInflater.inflate(R.layout.recommend_word_list_item, null);
		TextView hotword = (TextView) view.findViewById(R.id.report_list_item_title);
		hotword.setText(hotwordList.get(position).getWord());
		return view;
	}

}
