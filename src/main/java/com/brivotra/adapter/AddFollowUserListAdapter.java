/*
 * Lists user search results, one row each with avatar, name and a visible follow button. getView
 * builds each row and binds a click listener that sends a follow request. The request uses the
 * static userEntity and userFriendLogic of UserAddFriendListActivity, so that screen must have set
 * both before any row is tapped.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.utils.CircleImageViewLayout;
import com.brivotra.activity.UserAddFriendListActivity;
import com.brivotra.entity.FollowUser;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 好友搜索结果列表. Tapping a row's user_state view follows that user through
 * UserAddFriendListActivity.userFriendLogic; the activity shows the server's reply.
 */
public class AddFollowUserListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null; getCount then reports 0 rows.
	 */
	private List<FollowUser> list;
	private LayoutInflater inflater;

	public AddFollowUserListAdapter(Context context, List<FollowUser> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 头像、用户名、加关注按钮
		ViewHolder vh = new ViewHolder();
		View view = inflater.inflate(R.layout.user_friend_list_item, parent, false);
		vh.user_image = (CircleImageViewLayout) view.findViewById(R.id.user_image);
		vh.user_name = (TextView) view.findViewById(R.id.user_name);
		vh.user_state = (TextView) view.findViewById(R.id.user_state);
		// The row layout is shared with FollowUserListAdapter, which hides this view, so it is
		// shown explicitly here.
		vh.user_state.setVisibility(View.VISIBLE);
		vh.user_name.setText(list.get(position).getUsername());

		// A blank avatar falls back to the anonymous drawable.
		if (StringUtils.isNotBlank(list.get(position).getAvatar())) {
			ImageLoader.getInstance().displayImage(
					list.get(position).getAvatar(), vh.user_image);
		} else {
			vh.user_image.setImageResource(R.drawable.anonymous_user);
		}
		// The listener captures the final position, so a tap follows the user shown in that row.
		vh.user_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The static userEntity and userFriendLogic belong to the search screen showing
				// this list.
				Map<String, String> params = new HashMap<String, String>();
				// The phone number and token identify the logged-in user; memberId is the user to
				// follow.
				params.put("phone_number", UserAddFriendListActivity.userEntity.getTelephone());
				params.put("memberId", list.get(position).getUserid());
				params.put("token", UserAddFriendListActivity.userEntity.getToken());
				// The adapter does not change the row afterwards; the reply goes to the activity's
				// logic.
				UserAddFriendListActivity.userFriendLogic.getFollowUser(params);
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
