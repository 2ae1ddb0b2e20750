/*
 * Horizontal tag list adapter that shows each tag string in a reused text cell. All counts and
 * text come from the list passed in, which is kept by reference rather than copied.
 */
package com.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.oyahui.R;

import java.util.List;

/**
 * 文章标签横向列表: one text cell per tag name.
 */
public class TagListAdapter extends BaseAdapter {
	private List<String> tagList = null;
	private LayoutInflater mInflater;

	public TagListAdapter(Context context, List<String> tagList) {
		this.tagList = tagList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return tagList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when tags are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflate only without a recycled view; attachToRoot is false because the list
			// attaches the view itself.
			convertView = mInflater.inflate(R.layout.tag_list_item, parent, false);
		}
		TextView tagName = (TextView) convertView.findViewById(R.id.tag_name);
		// The text is set on every call, so a reused cell never shows a stale tag.
		tagName.setText(tagList.get(position));
		return convertView;
	}
}
