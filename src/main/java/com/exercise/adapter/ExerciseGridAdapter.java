/*
 * Binds a list of activity coupon entities to grid cells for a BaseAdapter-backed grid. Each
 * cell's look comes from two string codes: actColor ("1", "2" or anything else) picks the left
 * background, which progress ring is used and the title colours, and couponStatus ("0" claimable,
 * "1" claimed or full, anything else used) picks between a stock ring and a status image and sets
 * the button label. Text fields are then filled from the entity, with empty values clearing the
 * cell. A click on a cell's right area hands that cell's entity to the registered AgreeCallback,
 * so setAgreeCallback must be called before cells can be clicked.
 */
package com.exercise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.view.circleprogress.CircleProgress;
import com.exercise.entity.ActivityListEntity;
import com.neusoft.oyahui.R;

import java.util.List;

import org.kymjs.aframe.utils.StringUtils;

public class ExerciseGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Resource prefix placed directly before the entity's end time, with no separator added.
	 */
	private String endTimeHint = "";
	/**
	 * Labels for the status button, resolved once in the constructor for "0", "1" and other
	 * statuses.
	 */
	private String s_get_now = "";
	private String s_get_already = "";
	private String s_get_used = "";
	/**
	 * Held by reference, not copied; getCount, getItem and getView read it directly, so it must
	 * not be null.
	 */
	private List<ActivityListEntity> dataList = null;
	private AgreeCallback agreeCallback;

	public ExerciseGridAdapter(Context context,
			List<ActivityListEntity> msgList) {
		this.context = context;
		dataList = msgList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		endTimeHint = context.getResources().getString(
				R.string.exercise_get_coupon_show_yusiaoqizhi_hint);
		s_get_now = context.getResources().getString(R.string.grid_exercise_get_now);
		s_get_already = context.getResources().getString(R.string.grid_exercise_get_already);
		s_get_used = context.getResources().getString(R.string.grid_exercise_get_used);
	}

	/**
	 * 选择确认后的回调
	 * 
	 * @param agreeCallback
	 */
	public void setAgreeCallback(AgreeCallback agreeCallback) {
		this.agreeCallback = agreeCallback;
	}

	public AgreeCallback getAgreeCallback() {
		return agreeCallback;
	}

	@Override
	public int getCount() {

		return dataList.size();
	}

	@Override
	public Object getItem(int position) {

		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the item ID, so IDs are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses the holder stored in a recycled view's tag, so findViewById runs only when a cell
		// is first inflated.
		final ViewHolderCoupon holder;
		if (convertView == null) {
			holder = new ViewHolderCoupon();
			// Inflated with no parent, so the cell's root layout params are not taken from the
			// grid.
			convertView = mInflater.inflate(R.layout.grid_exercise_gridcell,
					null);
			holder.linearLayout_left = (LinearLayout) convertView.findViewById(R.id.linearLayout_left);
			holder.title_actBigUp = (TextView) convertView.findViewById(R.id.title_actBigUp);
			holder.title_actSmallDown = (TextView) convertView.findViewById(R.id.title_actSmallDown);
			holder.linearLayout_middle = (LinearLayout) convertView.findViewById(R.id.linearLayout_middle);
			holder.title_activityName = (TextView) convertView.findViewById(R.id.title_activityName);
			holder.title_description = (TextView) convertView.findViewById(R.id.title_description);
			holder.title_beginTime = (TextView) convertView.findViewById(R.id.title_beginTime);
			holder.textView_getcoupon = (TextView) convertView.findViewById(R.id.textView_getcoupon);
			holder.linearLayout_right = (LinearLayout) convertView.findViewById(R.id.linearLayout_right);
			holder.circle_progress_bar1 = (CircleProgress) convertView.findViewById(R.id.circle_progress_bar1);
			holder.circle_progress_bar2 = (CircleProgress) convertView.findViewById(R.id.circle_progress_bar2);
			holder.imageView_bar = (ImageView) convertView.findViewById(R.id.imageView_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCoupon) convertView.getTag();
		}
		final ActivityListEntity myActivityListEntity = dataList.get(position);
		// actColor "1" uses the per background, ring 1 and red titles; "2" uses the VIP
		// background, ring 2 and yellow titles; any other value uses the already background with
		// ring 2 but red titles.
		if("1".equals(myActivityListEntity.getActColor())){
			holder.linearLayout_left.setBackgroundResource(R.drawable.bg_activity_left_per);
			// 0--可领取，1--已领取或数量已满，其他--已使用
			if("0".equals(myActivityListEntity.getCouponStatus())){
				// Every branch sets the visibility of both rings and the image, since a recycled
				// cell may still show another status's state.
				holder.circle_progress_bar1.setVisibility(View.VISIBLE);
				holder.circle_progress_bar2.setVisibility(View.INVISIBLE);
				holder.imageView_bar.setVisibility(View.INVISIBLE);
				if(!StringUtils.isEmpty(myActivityListEntity.getCouponStockPercent())){
					// The stock fraction is scaled to the ring's 0–100 range, e.g. "0.35" becomes
					// 35; a non-numeric string makes parseFloat throw NumberFormatException.
					float mPercent = Float.parseFloat(myActivityListEntity.getCouponStockPercent());
					mPercent = mPercent * 100 ;
					// Three identical colours make the ring's gradient a single solid colour.
					int[] mGradientColors = {
							context.getResources().getColor(R.color.circle_value_color1),
							context.getResources().getColor(R.color.circle_value_color1),
							context.getResources().getColor(R.color.circle_value_color1)};
					holder.circle_progress_bar1.setGradientColors(mGradientColors);
					holder.circle_progress_bar1.setMaxValue(100);
					holder.circle_progress_bar1.setValue(mPercent);
				} else {
					// With no stock percent the ring shows 0, and its gradient and maximum stay as
					// the view already had them.
					holder.circle_progress_bar1.setValue(0f);
				}
				holder.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_red_button));
				holder.textView_getcoupon.setText(s_get_now);
			}else if("1".equals(myActivityListEntity.getCouponStatus())){
				holder.circle_progress_bar1.setVisibility(View.INVISIBLE);
				holder.circle_progress_bar2.setVisibility(View.INVISIBLE);
				// Claimed or full coupons hide both rings and show the picked icon with a grey
				// label.
				holder.imageView_bar.setVisibility(View.VISIBLE);
				holder.imageView_bar.setBackgroundResource(R.drawable.icon_alreadypick_activity);
				holder.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_gray_button));
				holder.textView_getcoupon.setText(s_get_already);
			}else{
				holder.circle_progress_bar1.setVisibility(View.INVISIBLE);
				holder.circle_progress_bar2.setVisibility(View.INVISIBLE);
				holder.imageView_bar.setVisibility(View.VISIBLE);
				holder.imageView_bar.setBackgroundResource(R.drawable.icon_alreadyuse_activity);
				holder.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_gray_button));
				holder.textView_getcoupon.setText(s_get_used);
			}
			holder.title_activityName.setTextColor(context.getResources().getColor(R.color.circle_red_title1));
			holder.title_description.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
			holder.title_beginTime.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
		}else if("2".equals(myActivityListEntity.getActColor())){
			holder.linearLayout_left.setBackgroundResource(R.drawable.bg_left_vip_activity);
			// 0--可领取，1--已领取或数量已满，其他--已使用
			if("0".equals(myActivityListEntity.getCouponStatus())){
				holder.circle_progress_bar1.setVisibility(View.INVISIBLE);
				holder.circle_progress_bar2.setVisibility(View.VISIBLE);
				holder.imageView_bar.setVisibility(View.INVISIBLE);
				if(!StringUtils.isEmpty(myActivityListEntity.getCouponStockPercent())){
					float mPercent = Float.parseFloat(myActivityListEntity.getCouponStockPercent());
					mPercent = mPercent * 100 ;
					int[] mGradientColors = {
							context.getResources().getColor(R.color.circle_value_color2),
							context.getResources().getColor(R.color.circle_value_color2),
							context.getResources().getColor(R.color.circle_value_color2)};
					holder.circle_progress_bar2.setGradientColors(mGradientColors);
					holder.circle_progress_bar2.setMaxValue(100);
					holder.circle_progress_bar2.setValue(mPercent);
				} else {
					holder.circle_progress_bar2.setValue(0f);
				}
				holder.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_yellow_button));
				holder.textView_getcoupon.setText(s_get_now);
			}else if("1".equals(myActivityListEntity.getCouponStatus())){
				holder.circle_progress_bar1.setVisibility(View.INVISIBLE);
				holder.circle_progress_bar2.setVisibility(View.INVISIBLE);
				holder.imageView_bar.setVisibility(View.VISIBLE);
				holder.imageView_bar.setBackgroundResource(R.drawable.icon_alreadypick_activity);
				holder.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_gray_button));
				holder.textView_getcoupon.setText(s_get_already);
			}else{
				holder.circle_progress_bar1.setVisibility(View.INVISIBLE);
				holder.circle_progress_bar2.setVisibility(View.INVISIBLE);
				holder.imageView_bar.setVisibility(View.VISIBLE);
				holder.imageView_bar.setBackgroundResource(R.drawable.icon_alreadyuse_activity);
				holder.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_gray_button));
				holder.textView_getcoupon.setText(s_get_used);
			}
			holder.title_activityName.setTextColor(context.getResources().getColor(R.color.circle_yellow_title1));
			holder.title_description.setTextColor(context.getResources().getColor(R.color.circle_yellow_title2));
			holder.title_beginTime.setTextColor(context.getResources().getColor(R.color.circle_yellow_title2));
		}else{
			// The fallback colour draws claimable stock on ring 2 in yellow like "2", while its
			// claimed and used labels are red rather than grey.
			holder.linearLayout_left.setBackgroundResource(R.drawable.bg_left_already_activity);
			// 0--可领取，1--已领取或数量已满，其他--已使用
			if("0".equals(myActivityListEntity.getCouponStatus())){
				holder.circle_progress_bar1.setVisibility(View.INVISIBLE);
				holder.circle_progress_bar2.setVisibility(View.VISIBLE);
				holder.imageView_bar.setVisibility(View.INVISIBLE);
				if(!StringUtils.isEmpty(myActivityListEntity.getCouponStockPercent())){
					float mPercent = Float.parseFloat(myActivityListEntity.getCouponStockPercent());
					mPercent = mPercent * 100 ;
					int[] mGradientColors = {
							context.getResources().getColor(R.color.circle_value_color2),
							context.getResources().getColor(R.color.circle_value_color2),
							context.getResources().getColor(R.color.circle_value_color2)};
					holder.circle_progress_bar2.setGradientColors(mGradientColors);
					holder.circle_progress_bar2.setMaxValue(100);
					holder.circle_progress_bar2.setValue(mPercent);
				} else {
					holder.circle_progress_bar2.setValue(0f);
				}
				holder.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_yellow_button));
				holder.textView_getcoupon.setText(s_get_now);
			}else if("1".equals(myActivityListEntity.getCouponStatus())){
				holder.circle_progress_bar1.setVisibility(View.INVISIBLE);
				holder.circle_progress_bar2.setVisibility(View.INVISIBLE);
				holder.imageView_bar.setVisibility(View.VISIBLE);
				holder.imageView_bar.setBackgroundResource(R.drawable.icon_alreadypick_activity);
				// Unlike "1" and "2", claimed and used labels here take circle_red_title2 instead
				// of the grey button colour.
				holder.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
				holder.textView_getcoupon.setText(s_get_already);
			}else{
				holder.circle_progress_bar1.setVisibility(View.INVISIBLE);
				holder.circle_progress_bar2.setVisibility(View.INVISIBLE);
				holder.imageView_bar.setVisibility(View.VISIBLE);
				holder.imageView_bar.setBackgroundResource(R.drawable.icon_alreadyuse_activity);
				holder.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
				holder.textView_getcoupon.setText(s_get_used);
			}
			holder.title_activityName.setTextColor(context.getResources().getColor(R.color.circle_red_title1));
			holder.title_description.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
			holder.title_beginTime.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
		}
		
		// Empty fields clear the cell's current text.
		if (!StringUtils.isEmpty(myActivityListEntity.getActivityName())) {
			holder.title_activityName.setText(myActivityListEntity.getActivityName());
		} else {
			holder.title_activityName.setText("");
		}
		if (!StringUtils.isEmpty(myActivityListEntity.getDescription())) {
			holder.title_description.setText(myActivityListEntity.getDescription());
			// A non-empty description switches to circle_text_color1, overriding the branch
			// colour; an empty one keeps the branch's title colour.
			holder.title_description.setTextColor(context.getResources().getColor(R.color.circle_text_color1));
		} else {
			holder.title_description.setText("");
		}
		if (!StringUtils.isEmpty(myActivityListEntity.getEndTime())) {
			// Shown as the hint text immediately followed by the end-time string, in
			// circle_text_color1.
			String msg_hint = endTimeHint + myActivityListEntity.getEndTime();
			holder.title_beginTime.setText(msg_hint);
			holder.title_beginTime.setTextColor(context.getResources().getColor(R.color.circle_text_color1));
		} else {
			holder.title_beginTime.setText("");
		}
		// The coupon discount wins unless it is empty or "0"; e.g. discount "0" with actBigUp "50"
		// shows "50", and both empty shows nothing.
		if(!StringUtils.isEmpty(myActivityListEntity.getCouponDiscount()) && !"0".equals(myActivityListEntity.getCouponDiscount())){
			holder.title_actBigUp.setText(myActivityListEntity.getCouponDiscount());
		}else if(!StringUtils.isEmpty(myActivityListEntity.getActBigUp())){
			holder.title_actBigUp.setText(myActivityListEntity.getActBigUp());
		} else {
			holder.title_actBigUp.setText("");
		}
		if(!StringUtils.isEmpty(myActivityListEntity.getActSmallDown())){
			holder.title_actSmallDown.setText(myActivityListEntity.getActSmallDown());
		} else {
			holder.title_actSmallDown.setText("");
		}
		// A new listener per bind captures this position's entity, so a recycled cell reports the
		// entity it now shows.
		holder.linearLayout_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Throws NullPointerException if no callback has been set.
				agreeCallback.agreeClick(myActivityListEntity);
			}
		});

		return convertView;
	}

	/**
	 * Caches one cell's child views in the cell's tag to avoid repeated lookups.
	 */
	class ViewHolderCoupon {
		LinearLayout linearLayout_left,linearLayout_middle,linearLayout_right;
		TextView title_actBigUp,title_actSmallDown,title_activityName,title_description,title_beginTime,textView_getcoupon;
		CircleProgress circle_progress_bar1,circle_progress_bar2;
		ImageView imageView_bar;
	}

	/**
	 * Receives the entity whose right area was tapped.
	 */
	public interface AgreeCallback {
		void agreeClick(ActivityListEntity myCouponEntity);
	}

}
