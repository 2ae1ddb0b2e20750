/*
 * Grid adapter that shows one cell per life-service column, with the column name as its label.
 * Count, items and cell text all read the list passed to the constructor, so changes to that list
 * appear after the adapter is notified.
 */
package com.ixleRen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleRen.entity.ServiceEntity;
import com.neusoft.oyahui.R;

import java.util.List;

/**
 * 生活服务栏目宫格: one cell per life-service column.
 */
public class ServiceGridAdapter extends BaseAdapter {

	/**
	 * The caller's list is held as given, not copied, and a null list makes getCount throw.
	 */
	private List<ServiceEntity> serviceList = null;

	private LayoutInflater mInflater;

	public ServiceGridAdapter(Context aty, List<ServiceEntity> serviceList) {
		this.serviceList = serviceList;
		mInflater = LayoutInflater.from(aty);
	}

	@Override
	public int getCount() {
		return serviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate only when no recycled view is offered; passing parent with false takes its
		// layout params without attaching the view, since the grid adds it itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.service_grid_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.service_grid_name);
		// The text is set on every call, so a recycled cell never keeps the previous column's
		// name.
		name.setText(serviceList.get(position).getColumnName());
		return convertView;
	}
}
