/*
 * Binds a list of coupon entities to rows of the exercise_mycoupon_valid_item layout, reusing
 * recycled rows through a ViewHolderCoupon kept in each row's tag. For each row, getView uses two
 * codes on the entity, the color code and the coupon status, to choose the left background, which
 * circular progress ring or status icon is shown, and the status label and its color. It then
 * fills the text fields and wires the right-hand area to the AgreeCallback. Label strings are read
 * from resources once in the constructor and shared by all rows. setAgreeCallback must be called
 * before a row's right area can be tapped, because the click handler calls the callback directly.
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

public class ExerciseMyCouponValidListAdapter extends BaseAdapter {
    /**
     * Held by reference rather than copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged. It must not be null, because getCount calls size on it.
     */
    private List<MyCouponEntity> dataList = null;
    private LayoutInflater mInflater; // 动态布局

    private Context context;// 运行上下文
    /**
     * Prefix placed directly in front of the coupon's end time in the validity line; no separator
     * is added between the prefix and the time.
     */
    private String s1 = "";
    private String syear = "";
    private String smonth = "";
    private String sday = "";
    /**
     * Status labels: s_get_now is used for coupon status "0", s_get_already for "1", and
     * s_get_used for every other status value.
     */
    private String s_get_now = "";
    private String s_get_already = "";
    private String s_get_used = "";
    /**
     * Receives the coupon whose right-hand area was tapped; it stays null until setAgreeCallback
     * is called.
     */
    private AgreeCallback agreeCallback;

    public AgreeCallback getAgreeCallback() {
        return agreeCallback;
    }

    public void setAgreeCallback(AgreeCallback agreeCallback) {
        this.agreeCallback = agreeCallback;
    }

    // 构造器
    public ExerciseMyCouponValidListAdapter(Context context, List<MyCouponEntity> msgList) {
        this.context = context;
        dataList = msgList;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        s1 = context.getResources().getString(R.string.exercise_get_coupon_show_yusiaoqizhi_hint);
        syear = context.getResources().getString(R.string.exercise_get_coupon_show_yusiaoyear_hint);
        smonth = context.getResources().getString(R.string.exercise_get_coupon_show_yusiaomonth_hint);
        sday = context.getResources().getString(R.string.exercise_get_coupon_show_yusiaoday_hint);
        s_get_now = context.getResources().getString(R.string.grid_exercise_get_now);
        s_get_already = context.getResources().getString(R.string.grid_exercise_get_already);
        s_get_used = context.getResources().getString(R.string.grid_exercise_get_used);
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
        // The position doubles as the id, so an id follows the slot, not the coupon, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolderCoupon holderCoupon;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are cached in the holder. Otherwise the holder is reused, which is why every
        // branch below sets each indicator's visibility and every text field; skipping one would
        // leave the previous coupon's state showing.
        if (convertView == null) {
            holderCoupon = new ViewHolderCoupon();
            convertView = mInflater.inflate(R.layout.exercise_mycoupon_valid_item, null);
            holderCoupon.linearLayout_left = (LinearLayout)convertView.findViewById(R.id.linearLayout_left);
            holderCoupon.title_actBigUp = (TextView)convertView.findViewById(R.id.title_actBigUp);
            holderCoupon.title_actSmallDown = (TextView)convertView.findViewById(R.id.title_actSmallDown);
            holderCoupon.linearLayout_middle = (LinearLayout)convertView.findViewById(R.id.linearLayout_middle);
            holderCoupon.title_activityName = (TextView)convertView.findViewById(R.id.title_activityName);
            holderCoupon.title_description = (TextView)convertView.findViewById(R.id.title_description);
            holderCoupon.title_beginTime = (TextView)convertView.findViewById(R.id.title_beginTime);
            holderCoupon.textView_getcoupon = (TextView)convertView.findViewById(R.id.textView_getcoupon);
            holderCoupon.linearLayout_right = (LinearLayout)convertView.findViewById(R.id.linearLayout_right);
            holderCoupon.circle_progress_bar1 = (CircleProgress)convertView.findViewById(R.id.circle_progress_bar1);
            holderCoupon.circle_progress_bar2 = (CircleProgress)convertView.findViewById(R.id.circle_progress_bar2);
            holderCoupon.imageView_bar = (ImageView)convertView.findViewById(R.id.imageView_bar);
            convertView.setTag(holderCoupon);
        } else {
            holderCoupon = (ViewHolderCoupon)convertView.getTag();
        }

        // The entity is final so that the click listener created below captures this row's coupon,
        // not whatever a recycled view shows later.
        final MyCouponEntity myCouponEntity = dataList.get(position);
        //颜色1为左红色，颜色2为左黄色，其他为左灰色
        float mPercent;
        float mPercent2;
        // Color code "1" uses progress ring 1 with circle_value_color1 and red title and button
        // colors. Code "2" and any other code use ring 2 with circle_value_color2 and the yellow
        // button color for claimable coupons; the two differ in left background and title colors.
        if ("1".equals(myCouponEntity.getActColor())) { //当前返回的状态为1，则为红色状态，得到背景页面
            holderCoupon.linearLayout_left.setBackgroundResource(R.drawable.bg_activity_left_per);
            // Status "0" (claimable) shows a ring for the remaining stock and hides the icon. "1"
            // shows the claimed icon, and any other status, including null, is treated as used.
            if ("0".equals(myCouponEntity.getCouponStatus())) {
                holderCoupon.circle_progress_bar1.setVisibility(View.VISIBLE);
                holderCoupon.circle_progress_bar2.setVisibility(View.INVISIBLE);
                holderCoupon.imageView_bar.setVisibility(View.INVISIBLE);
                // The stock percent is a fraction string parsed as a float and scaled to 0–100;
                // for example "0.35" becomes 35.0 on a ring whose maximum is 100. A non-numeric
                // string makes Float.parseFloat throw NumberFormatException, and an empty one sets
                // the ring to 0.
                if (!StringUtils.isEmpty(myCouponEntity.getCouponStockPercent())) {
                    mPercent = Float.parseFloat(myCouponEntity.getCouponStockPercent());
                    mPercent2 = mPercent * 100;
                    // All three gradient stops use the same color, so the ring is drawn in one
                    // solid color.
                    int[] mGradientColors = { context.getResources().getColor(R.color
                            .circle_value_color1), context.getResources().getColor(R.color
                            .circle_value_color1), context.getResources().getColor(R.color
                            .circle_value_color1) };
                    holderCoupon.circle_progress_bar1.setGradientColors(mGradientColors);
                    holderCoupon.circle_progress_bar1.setMaxValue((float)100.00);
                    holderCoupon.circle_progress_bar1.setValue(mPercent2);
                } else {
                    holderCoupon.circle_progress_bar1.setValue(0f);
                }
                holderCoupon.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_red_button));
                holderCoupon.textView_getcoupon.setText(s_get_now);
            } else if ("1".equals(myCouponEntity.getCouponStatus())) { //已领
                holderCoupon.circle_progress_bar1.setVisibility(View.INVISIBLE);
                holderCoupon.circle_progress_bar2.setVisibility(View.INVISIBLE);
                holderCoupon.imageView_bar.setVisibility(View.VISIBLE);
                holderCoupon.imageView_bar.setBackgroundResource(R.drawable.icon_alreadypick_activity);
                holderCoupon.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_gray_button));
                holderCoupon.textView_getcoupon.setText(s_get_already);
            } else { //已使用
                holderCoupon.circle_progress_bar1.setVisibility(View.INVISIBLE);
                holderCoupon.circle_progress_bar2.setVisibility(View.INVISIBLE);
                holderCoupon.imageView_bar.setVisibility(View.VISIBLE);
                holderCoupon.imageView_bar.setBackgroundResource(R.drawable.icon_alreadyuse_activity);
                holderCoupon.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_gray_button));
                holderCoupon.textView_getcoupon.setText(s_get_used);
            }
            // These title colors apply to every status. Description and validity colors are
            // overridden further down whenever those fields have text.
            holderCoupon.title_activityName.setTextColor(context.getResources().getColor(R.color.circle_red_title1));
            holderCoupon.title_description.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
            holderCoupon.title_beginTime.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
        } else if ("2".equals(myCouponEntity.getActColor())) { //当前返回的状态为2
            holderCoupon.linearLayout_left.setBackgroundResource(R.drawable.bg_left_vip_activity);
            if ("0".equals(myCouponEntity.getCouponStatus())) { //可领
                holderCoupon.circle_progress_bar1.setVisibility(View.INVISIBLE);
                holderCoupon.circle_progress_bar2.setVisibility(View.VISIBLE);
                holderCoupon.imageView_bar.setVisibility(View.INVISIBLE);
                if (!StringUtils.isEmpty(myCouponEntity.getCouponStockPercent())) { //如果库存不为空，得到库存百分比
                    mPercent = Float.parseFloat(myCouponEntity.getCouponStockPercent());
                    mPercent2 = mPercent * 100;
                    int[] mGradientColors = { context.getResources().getColor(R.color
                            .circle_value_color2), context.getResources().getColor(R.color
                            .circle_value_color2), context.getResources().getColor(R.color
                            .circle_value_color2) };
                    holderCoupon.circle_progress_bar2.setGradientColors(mGradientColors);
                    holderCoupon.circle_progress_bar2.setMaxValue((float)100.00);
                    holderCoupon.circle_progress_bar2.setValue(mPercent2);
                } else {
                    holderCoupon.circle_progress_bar2.setValue(0f);
                }
                holderCoupon.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_yellow_button));
                holderCoupon.textView_getcoupon.setText(s_get_now);
            } else if ("1".equals(myCouponEntity.getCouponStatus())) { //已领
                holderCoupon.circle_progress_bar1.setVisibility(View.INVISIBLE);
                holderCoupon.circle_progress_bar2.setVisibility(View.INVISIBLE);
                holderCoupon.imageView_bar.setVisibility(View.VISIBLE);
                holderCoupon.imageView_bar.setBackgroundResource(R.drawable.icon_alreadypick_activity);
                holderCoupon.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_gray_button));
                holderCoupon.textView_getcoupon.setText(s_get_already);
            } else { //已使用
                holderCoupon.circle_progress_bar1.setVisibility(View.INVISIBLE);
                holderCoupon.circle_progress_bar2.setVisibility(View.INVISIBLE);
                holderCoupon.imageView_bar.setVisibility(View.VISIBLE);
                holderCoupon.imageView_bar.setBackgroundResource(R.drawable.icon_alreadyuse_activity);
                holderCoupon.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_gray_button));
                holderCoupon.textView_getcoupon.setText(s_get_used);
            }
            holderCoupon.title_activityName.setTextColor(context.getResources().getColor(R.color.circle_yellow_title1));
            holderCoupon.title_description.setTextColor(context.getResources().getColor(R.color.circle_yellow_title2));
            holderCoupon.title_beginTime.setTextColor(context.getResources().getColor(R.color.circle_yellow_title2));
        } else { //其他颜色为灰色
            holderCoupon.linearLayout_left.setBackgroundResource(R.drawable.bg_left_already_activity);
            if ("0".equals(myCouponEntity.getCouponStatus())) { // 可领（优惠券未领取）
                holderCoupon.circle_progress_bar1.setVisibility(View.INVISIBLE);
                // Unlike the red branch, the default color code shows the second ring, the same
                // one used by color code "2".
                holderCoupon.circle_progress_bar2.setVisibility(View.VISIBLE);
                holderCoupon.imageView_bar.setVisibility(View.INVISIBLE);
                if (!StringUtils.isEmpty(myCouponEntity.getCouponStockPercent())) { //如果库存不为空，得到库存百分比
                    mPercent = Float.parseFloat(myCouponEntity.getCouponStockPercent());
                    mPercent2 = mPercent * 100;
                    int[] mGradientColors = { context.getResources().getColor(R.color
                            .circle_value_color2), context.getResources().getColor(R.color
                            .circle_value_color2), context.getResources().getColor(R.color
                            .circle_value_color2) };
                    holderCoupon.circle_progress_bar2.setGradientColors(mGradientColors);
                    holderCoupon.circle_progress_bar2.setMaxValue((float)100.00);
                    holderCoupon.circle_progress_bar2.setValue(mPercent2);
                } else {
                    holderCoupon.circle_progress_bar2.setValue(0f);
                }
                holderCoupon.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_yellow_button));
                holderCoupon.textView_getcoupon.setText(s_get_now);
            } else if ("1".equals(myCouponEntity.getCouponStatus())) { //已领（优惠券已领取）
                holderCoupon.circle_progress_bar1.setVisibility(View.INVISIBLE);
                holderCoupon.circle_progress_bar2.setVisibility(View.INVISIBLE);
                holderCoupon.imageView_bar.setVisibility(View.VISIBLE);
                holderCoupon.imageView_bar.setBackgroundResource(R.drawable.icon_alreadypick_activity);
                // In this branch, the claimed and used labels take circle_red_title2 instead of
                // the circle_gray_button color used by the other two branches.
                holderCoupon.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
                holderCoupon.textView_getcoupon.setText(s_get_already);
            } else { //已使用（优惠券已领取并使用）
                holderCoupon.circle_progress_bar1.setVisibility(View.INVISIBLE);
                holderCoupon.circle_progress_bar2.setVisibility(View.INVISIBLE);
                holderCoupon.imageView_bar.setVisibility(View.VISIBLE);
                holderCoupon.imageView_bar.setBackgroundResource(R.drawable.icon_alreadyuse_activity);
                holderCoupon.textView_getcoupon.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
                holderCoupon.textView_getcoupon.setText(s_get_used);
            }
            holderCoupon.title_activityName.setTextColor(context.getResources().getColor(R.color.circle_red_title1));
            holderCoupon.title_description.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
            holderCoupon.title_beginTime.setTextColor(context.getResources().getColor(R.color.circle_red_title2));
        }

        // Empty fields are cleared explicitly so a recycled row does not keep the previous
        // coupon's text.
        if (!StringUtils.isEmpty(myCouponEntity.getActivityName())) {
            holderCoupon.title_activityName.setText(myCouponEntity.getActivityName());
        } else {
            holderCoupon.title_activityName.setText("");
        }
        // When the detail has text, its color is replaced with circle_text_color1, overriding the
        // branch color chosen above; an empty detail keeps the branch color on blank text. The end
        // time below follows the same rule.
        if (!StringUtils.isEmpty(myCouponEntity.getCouponDetail())) {
            holderCoupon.title_description.setText(myCouponEntity.getCouponDetail());
            holderCoupon.title_description.setTextColor(context.getResources().getColor(R.color.circle_text_color1));
        } else {
            holderCoupon.title_description.setText("");
        }
        if (!StringUtils.isEmpty(myCouponEntity.getEndTime())) {
            // The validity line is the s1 prefix immediately followed by the end time string
            // exactly as the entity returns it.
            String msg_hint = s1 + myCouponEntity.getEndTime();
            holderCoupon.title_beginTime.setText(msg_hint);
            holderCoupon.title_beginTime.setTextColor(context.getResources().getColor(R.color.circle_text_color1));
        } else {
            holderCoupon.title_beginTime.setText("");
        }
        // A discount of "0" counts as absent, so the big text falls back to getActBigUp. When both
        // are empty, the text view is cleared.
        if (!StringUtils.isEmpty(myCouponEntity.getCouponDiscount()) && !"0".equals(myCouponEntity.getCouponDiscount())) {
            holderCoupon.title_actBigUp.setText(myCouponEntity.getCouponDiscount());
        } else if (!StringUtils.isEmpty(myCouponEntity.getActBigUp())) {
            holderCoupon.title_actBigUp.setText(myCouponEntity.getActBigUp());
        } else {
            holderCoupon.title_actBigUp.setText("");
        }

        if (!StringUtils.isEmpty(myCouponEntity.getActSmallDown())) {
            holderCoupon.title_actSmallDown.setText(myCouponEntity.getActSmallDown());
        } else {
            holderCoupon.title_actSmallDown.setText("");
        }

        // A new listener is attached on every bind, replacing the one from the row's previous
        // item, so a tap always reports the coupon currently shown.
        holderCoupon.linearLayout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeCallback.agreeClick(myCouponEntity);
            }
        });

        return convertView;
    }

    /**
     * Child views found once when a row is inflated and reused on every later bind of that row.
     */
    class ViewHolderCoupon {
        LinearLayout linearLayout_left;
        TextView title_actBigUp; //大字
        TextView title_actSmallDown; //小字
        LinearLayout linearLayout_middle;
        TextView title_activityName; //活动标题
        TextView title_description; //活动说明
        TextView title_beginTime; //有效期
        TextView textView_getcoupon; //领取状态
        LinearLayout linearLayout_right;
        CircleProgress circle_progress_bar1;
        CircleProgress circle_progress_bar2;
        ImageView imageView_bar; //已领/已使用图标
    }


    /**
     * The caller implements this interface; agreeClick receives the entity bound to the tapped
     * row's right-hand area.
     */
    public interface AgreeCallback {
        void agreeClick(MyCouponEntity myCouponEntity);
    }
}
