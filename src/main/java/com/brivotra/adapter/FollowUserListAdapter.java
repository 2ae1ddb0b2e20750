/*
 * Shows the users already followed, reusing the search row layout with the follow button hidden.
 * getView inflates a row only when no recycled view is given. It keeps the looked-up views in a
 * ViewHolder stored as the row's tag, then rebinds name and avatar on every call.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.utils.CircleImageViewLayout;
import com.brivotra.entity.FollowUser;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 我的好友列表: avatar and name of each followed user.
 */
public class FollowUserListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null; getCount then reports 0 rows.
	 */
	private List<FollowUser> list;
	private LayoutInflater inflater;

	public FollowUserListAdapter(Context context, List<FollowUser> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means no row can be reused, so one is inflated and its holder is
		// attached as the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.user_friend_list_item, parent, false);
			vh.user_image = (CircleImageViewLayout) convertView.findViewById(R.id.user_image);
			vh.user_name = (TextView) convertView.findViewById(R.id.user_name);
			// The add button belongs to the search list; friends are already followed.
			convertView.findViewById(R.id.user_state).setVisibility(View.GONE);
			convertView.setTag(vh);
		} else {
			// A recycled row already has its views looked up and user_state hidden, so only the
			// data is rebound below.
			vh = (ViewHolder) convertView.getTag();
		}
		FollowUser user = list.get(position);
		vh.user_name.setText(user.getUsername());
		// Both branches set an image, so a recycled row never keeps the previous user's avatar; a
		// blank URL such as "  " takes the fallback.
		if (StringUtils.isNotBlank(user.getAvatar())) {
			ImageLoader.getInstance().displayImage(user.getAvatar(), vh.user_image);
		} else {
			vh.user_image.setImageResource(R.drawable.anonymous_user);
		}
		return convertView;
	}

	private static class ViewHolder {
		CircleImageViewLayout user_image;
		TextView user_name;
	}

}
