/*
 * Feeds a list of NavigatePoint steps into a list view, one row per point, each row inflated from
 * the user_rmap_item layout. Each row pairs an icon chosen from the point's action with a text
 * label built from the walking distance, the nearby place name and the action wording, both looked
 * up through static methods on UserRMapActivity.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivotra.activity.UserRMapActivity;
import com.neusoft.oyahui.R;
import com.jalbemex.frm.model.NavigatePoint;

import java.util.ArrayList;

public class UserRMapAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	ArrayList<NavigatePoint> pointlist;
	/**
	 * The list is kept by reference, not copied, so it must be non-null, and later edits to it
	 * change what getCount and getView return.
	 */
	public UserRMapAdapter(Context context,ArrayList<NavigatePoint> pointlist) 
	{
		inflater=LayoutInflater.from(context);
		this.context=context;
		this.pointlist=pointlist;
	}

	@Override
	public int getCount() {
		return pointlist.size();
	}

	@Override
	public Object getItem(int position) {
		return pointlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder vh=new ViewHolder();
		convertView=LayoutInflater.from(context).inflate(R.layout.user_rmap_item, parent, false);
		vh.info_image=(TextView)convertView.findViewById(R.id.rmap_info_image);
		vh.info_text=(TextView)convertView.findViewById(R.id.rmap_info_text);
		vh.info_image.setBackgroundResource(UserRMapActivity.actionImage(pointlist.get(position).getAction()));
		// The distance is divided by 1000 before display, and a CRLF pair splits the label into a
		// distance line and a place-and-action line.
		vh.info_text.setText("步行"+pointlist.get(position).getDistance()/1000+"米后\r\n" +
				"在 "+pointlist.get(position).getAroundPoiName()+ " 处" +UserRMapActivity.action(pointlist.get(position).getAction()));
		return convertView;
	}
	
	private static class ViewHolder 
	{
		TextView info_image;
		TextView info_text;
	}
}
