/*
 * Shows store members in rows built from my_clerk_list_item and sends permission changes or
 * deletions through the StoreMemberLogic passed in. Each getView inflates a fresh row and fills in
 * the name, avatar and score. It also attaches add, cancel and delete handlers that build request
 * maps from the user's token, the member id and storeId. The model string fixed at construction
 * decides which controls are visible, while the permission type is read from the static
 * UserMyShopMemberActivity.type only when a button is clicked.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.entity.UserEntity;
import com.common.utils.CircleImageViewLayout;
import com.brivotra.activity.UserMyShopMemberActivity;
import com.brivotra.entity.StoreMember;
import com.brivotra.logic.StoreMemberLogic;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class StoreMembersListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<StoreMember> list;
	/**
	 * Display mode: "0" shows only the score, "1" and "2" show the add/cancel edit controls, and
	 * "3" shows the delete control. It must be non-null because getView calls equals on it.
	 */
	private String model;
	private UserEntity userEntity;
	/**
	 * Rewritten on every getView call; the click listeners do not read it, so it carries no state
	 * between rows.
	 */
	private ViewHolder vh;
	private StoreMemberLogic storeMembersLogic;
	private String storeId;

	public StoreMembersListAdapter(Context context, List<StoreMember> list,
			String model, UserEntity userEntity, String storeId,
			StoreMemberLogic storeMembersLogic) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.model = model;
		this.userEntity = userEntity;
		this.storeId = storeId;
		this.storeMembersLogic = storeMembersLogic;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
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

	private static class ViewHolder {
		CircleImageViewLayout user_image;
		TextView user_name;
		TextView user_score;
		LinearLayout user_edit_layout;
		TextView user_delete;
		TextView user_add;
		TextView user_cancel;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on each call, so nothing from a
		// previous item can linger, at the cost of one inflation per bind.
		vh = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.my_clerk_list_item, parent, false);
		vh.user_image = (CircleImageViewLayout) convertView
				.findViewById(R.id.user_image);
		vh.user_name = (TextView) convertView.findViewById(R.id.user_name);
		vh.user_score = (TextView) convertView.findViewById(R.id.user_score);
		vh.user_edit_layout = (LinearLayout) convertView
				.findViewById(R.id.user_edit_layout);
		vh.user_delete = (TextView) convertView.findViewById(R.id.user_delete);
		vh.user_add = (TextView) convertView.findViewById(R.id.user_add);
		vh.user_cancel = (TextView) convertView.findViewById(R.id.user_cancel);
		vh.user_name.setText(list.get(position).getUserName());
		// A null, empty or whitespace-only URL falls back to the anonymous_user drawable;
		// otherwise ImageLoader loads the URL into the avatar view.
		if (StringUtils.isNotBlank(list.get(position).getMemberPicUrl())) {
			ImageLoader.getInstance().displayImage(
					list.get(position).getMemberPicUrl(), vh.user_image);
		} else {
			vh.user_image.setImageResource(R.drawable.anonymous_user);
		}

		// The score is followed by the 分 suffix; for example, a score of 80 shows as "80分".
		vh.user_score.setText(list.get(position).getScore() + "分");
		// Add and cancel send the same request to doStoreModifyPermission except for value: "1"
		// for add and "2" for cancel. type copies UserMyShopMemberActivity.type when it is "1" or
		// "2"; for any other value the map has no type or value entry, and that field must be
		// non-null at click time. The position is captured here, and the list is read again when
		// the click happens.
		vh.user_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", userEntity.getToken());
				params.put("phone_number", userEntity.getTelephone());
				params.put("memberId", list.get(position).getMemberId());
				params.put("storeId", storeId);
				if (UserMyShopMemberActivity.type.equals("1")) {
					params.put("type", "1");
					params.put("value", "1");
				} else if (UserMyShopMemberActivity.type.equals("2")) {
					params.put("type", "2");
					params.put("value", "1");
				}
				storeMembersLogic.doStoreModifyPermission(params);
			}
		});
		vh.user_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", userEntity.getToken());
				params.put("phone_number", userEntity.getTelephone());
				params.put("memberId", list.get(position).getMemberId());
				params.put("storeId", storeId);
				if (UserMyShopMemberActivity.type.equals("1")) {
					params.put("type", "1");
					params.put("value", "2");
				} else if (UserMyShopMemberActivity.type.equals("2")) {
					params.put("type", "2");
					params.put("value", "2");
				}
				storeMembersLogic.doStoreModifyPermission(params);
			}
		});
		vh.user_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				// Deletion sends the member id under the key userId, together with the token and
				// storeId; unlike the permission requests, it sends no phone_number.
				params.put("userId", list.get(position).getMemberId());
				params.put("token", userEntity.getToken());
				params.put("storeId", storeId);
				storeMembersLogic.doMemberDelete(params);

			}
		});
		// A model outside "0" to "3" leaves the views at the visibilities they have when the
		// layout is inflated.
		if (model.equals("0")) {

			vh.user_edit_layout.setVisibility(View.GONE);
			vh.user_delete.setVisibility(View.GONE);
			vh.user_score.setVisibility(View.VISIBLE);
		} else if (model.equals("1")) {
			vh.user_edit_layout.setVisibility(View.VISIBLE);
			vh.user_delete.setVisibility(View.GONE);
			vh.user_score.setVisibility(View.GONE);
		} else if (model.equals("2")) {
			vh.user_edit_layout.setVisibility(View.VISIBLE);
			vh.user_delete.setVisibility(View.GONE);
			vh.user_score.setVisibility(View.GONE);
		} else if (model.equals("3")) {
			vh.user_edit_layout.setVisibility(View.GONE);
			vh.user_delete.setVisibility(View.VISIBLE);
			vh.user_score.setVisibility(View.GONE);
		}

		return convertView;
	}

}
