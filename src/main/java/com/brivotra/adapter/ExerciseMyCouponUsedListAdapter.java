/*
 * Binds MyCouponEntity records to rows of the exercise_mycoupon_used_item layout, following the
 * same recycle-and-bind path as the invalid-coupon adapter. The display strings are read once in
 * the constructor. getView inflates a row or reuses one by its ViewHolderCoupon tag, then applies
 * a fixed look: the already-used icon and hidden progress circles. Instead of per-field else
 * branches, it first clears all five text fields and then writes only the values the entity has.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.view.circleprogress.CircleProgress;
import com.brivotra.entity.MyCouponEntity;
import com.neusoft.oyahui.R;

import java.util.List;

import org.kymjs.aframe.utils.StringUtils;

/**
 * 我的优惠券中 使用过了的列表adapter
 *
 */
public class ExerciseMyCouponUsedListAdapter extends BaseAdapter {

	/**
	 * Kept by reference and read directly by every adapter method; it must be non-null, and
	 * changes need notifyDataSetChanged to show.
	 */
	private List<MyCouponEntity> dataList = null;
    private Context context;
    private LayoutInflater mInflater;
    private AgreeCallback agreeCallback;
    
    /**
     * Loaded from resources in the constructor; s1 is the prefix placed before the end time in
     * each row.
     */
    private String s1 = "";
    private String syear = "";
    private String smonth = "";
    private String sday = "";
    private String s_get_now = "";
    private String s_get_already = "";
    private String s_get_used = "";

    /**
     * Every resource string and the inflater come from this Context, so it must be usable when the
     * adapter is built.
     */
    public ExerciseMyCouponUsedListAdapter(Context context, List<MyCouponEntity> msgList) {
        this.context = context;
        this.dataList = msgList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        s1 = context.getResources().getString(R.string.exercise_get_coupon_show_yusiaoqizhi_hint);
        syear = context.getResources().getString(R.string.exercise_get_coupon_show_yusiaoyear_hint);
        smonth = context.getResources().getString(R.string.exercise_get_coupon_show_yusiaomonth_hint);
        sday = context.getResources().getString(R.string.exercise_get_coupon_show_yusiaoday_hint);
        s_get_now = context.getResources().getString(R.string.grid_exercise_get_used);
        s_get_already = context.getResources().getString(R.string.grid_exercise_get_used);
        s_get_used = context.getResources().getString(R.string.grid_exercise_get_used);
    }
    
    

	public AgreeCallback getAgreeCallback() {
		return agreeCallback;
	}



	public void setAgreeCallback(AgreeCallback agreeCallback) {
		this.agreeCallback = agreeCallback;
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
        // Uses the position as the id, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolderCoupon holder = null;
        // A newly inflated row has its child views found once and stored as a tag; a recycled row
        // reuses that holder.
        if (view == null) {
            holder = new ViewHolderCoupon();
            view = mInflater.inflate(R.layout.exercise_mycoupon_used_item, null);          
            holder.linearLayout_left = (LinearLayout) view.findViewById(R.id.linearLayout_left);
            holder.title_actBigUp = (TextView) view.findViewById(R.id.title_actBigUp);
            holder.title_actSmallDown = (TextView) view.findViewById(R.id.title_actSmallDown);
            holder.linearLayout_middle = (LinearLayout) view.findViewById(R.id.linearLayout_middle);
            holder.title_activityName = (TextView) view.findViewById(R.id.title_activityName);
            holder.title_description = (TextView) view.findViewById(R.id.title_description);
            holder.title_beginTime = (TextView) view.findViewById(R.id.title_beginTime);
            holder.textView_getcoupon = (TextView) view.findViewById(R.id.textView_getcoupon);
            holder.linearLayout_right = (LinearLayout) view.findViewById(R.id.linearLayout_right);
            holder.circle_progress_bar1 = (CircleProgress) view.findViewById(R.id.circle_progress_bar1);
            holder.circle_progress_bar2 = (CircleProgress) view.findViewById(R.id.circle_progress_bar2);
            holder.imageView_bar = (ImageView) view.findViewById(R.id.imageView_bar);
            view.setTag(holder);
        } else {
            holder = (ViewHolderCoupon) view.getTag();
        }
        MyCouponEntity entity = dataList.get(position);
        
        // Reapplied on every bind so recycled rows keep the fixed used-coupon look.
        holder.linearLayout_left.setBackgroundResource(R.drawable.bg_left_already_activity);
    	holder.circle_progress_bar1.setVisibility(View.INVISIBLE);
		holder.circle_progress_bar2.setVisibility(View.INVISIBLE);
		holder.imageView_bar.setVisibility(View.VISIBLE);
		holder.imageView_bar.setBackgroundResource(R.drawable.icon_alreadyuse_activity);
		holder.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
		holder.textView_getcoupon.setText(s_get_now);
      
    	// Colours and texts are reset before the checks below because those checks only ever set
    	// values. A recycled row would otherwise keep the previous entity's text or its
    	// circle_text_color1 colour when the new entity's field is empty.
    	holder.title_activityName.setTextColor(context.getResources().getColor(R.color.circle_red_title1));
        holder.title_description.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
        holder.title_beginTime.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
        holder.title_activityName.setText("");
        holder.title_description.setText("");
        holder.title_beginTime.setText("");
        holder.title_actBigUp.setText("");
        holder.title_actSmallDown.setText("");
       
        if(!StringUtils.isEmpty(entity.getActivityName())){
        	holder.title_activityName.setText(entity.getActivityName());
        }
        
        if(!StringUtils.isEmpty(entity.getCouponDetail())){
        	holder.title_description.setText(entity.getCouponDetail());
        	holder.title_description.setTextColor(context.getResources().getColor(R.color.circle_text_color1));
        }
        
        if(!StringUtils.isEmpty(entity.getEndTime())){
        	// The end time is shown exactly as stored, after the s1 prefix.
        	String msg_hint = s1+entity.getEndTime();
        	holder.title_beginTime.setText(msg_hint);
        	holder.title_beginTime.setTextColor(context.getResources().getColor(R.color.circle_text_color1));
        }
        
        // A discount other than empty or "0" wins. For example, discount "0" with actBigUp "30"
        // shows "30", and if both are empty the "" set above remains.
        if(!StringUtils.isEmpty(entity.getCouponDiscount()) && !"0".equals(entity.getCouponDiscount())){
        	holder.title_actBigUp.setText(entity.getCouponDiscount());
        }else if(!StringUtils.isEmpty(entity.getActBigUp())){
        	holder.title_actBigUp.setText(entity.getActBigUp());
        }
        if(!StringUtils.isEmpty(entity.getActSmallDown())){
        	holder.title_actSmallDown.setText(entity.getActSmallDown());
        }
      
      return view;
    }
    
    /**
     * Holds one row's child views so rebinding a recycled row needs no lookups.
     */
    class ViewHolderCoupon {
    	public LinearLayout linearLayout_left;
        public TextView title_actBigUp;
        public TextView title_actSmallDown;
        public LinearLayout linearLayout_middle;
        public TextView title_activityName;
        public TextView title_description;
        public TextView title_beginTime;
        public TextView textView_getcoupon;
        public LinearLayout linearLayout_right;
        public ImageView imageView_bar;
        public CircleProgress circle_progress_bar1;
        public CircleProgress circle_progress_bar2;
    }
    
    
    public interface AgreeCallback{
    	public void agreeClick(MyCouponEntity entity);
    }


}
