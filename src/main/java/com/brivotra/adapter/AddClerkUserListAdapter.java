/*
 * Lists FollowUser entries as rows, each with an avatar, a user name and a visible state view.
 * Tapping the state view asks the store-member logic held statically on UserAddClerkListActivity
 * to add that user as a member of storeId. Each getView call inflates a fresh row, so convertView
 * is never reused and no holder is kept on the view.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.utils.CircleImageViewLayout;
import com.brivotra.activity.UserAddClerkListActivity;
import com.brivotra.entity.FollowUser;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class AddClerkUserListAdapter extends BaseAdapter {
	private Context context;
	private List<FollowUser> list;
	private LayoutInflater inflater;
	/**
	 * Store the tapped users are added to; sent as the storeId parameter.
	 */
	private String storeId;

	public AddClerkUserListAdapter(Context context, List<FollowUser> list, String storeId) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.storeId = storeId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// 头像、用户名、添加按钮
		ViewHolder vh = new ViewHolder();

		View view = LayoutInflater.from(context).inflate(
				R.layout.user_friend_list_item, parent, false);

		vh.user_image = (CircleImageViewLayout) view
				.findViewById(R.id.user_image);
		vh.user_name = (TextView) view.findViewById(R.id.user_name);
		vh.user_state = (TextView) view.findViewById(R.id.user_state);
		vh.user_state.setVisibility(View.VISIBLE);
		vh.user_name.setText(list.get(position).getUsername());

		// A blank or missing avatar URL falls back to the bundled anonymous picture instead of
		// starting an image load.
		if (StringUtils.isNotBlank(list.get(position).getAvatar())) {
			ImageLoader.getInstance().displayImage(
					list.get(position).getAvatar(), vh.user_image);
		} else {
			vh.user_image.setImageResource(R.drawable.anonymous_user);
		}
		vh.user_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Phone number and token are read from the static userEntity on
				// UserAddClerkListActivity at tap time, so it must be set before any row is
				// tapped; memberId is the tapped row's user id.
				Map<String, String> params = new HashMap<String, String>();
				params.put("storeId", storeId);
				params.put("phone_number", UserAddClerkListActivity.userEntity.getTelephone());
				params.put("memberId", list.get(position).getUserid());
				params.put("token", UserAddClerkListActivity.userEntity.getToken());
				UserAddClerkListActivity.storeMemberLogic.doStoreAddMember(params);
			}
		});
		return view;
	}

	private static class ViewHolder {
		CircleImageViewLayout user_image;
		TextView user_name;
		TextView user_state;
	}

}
