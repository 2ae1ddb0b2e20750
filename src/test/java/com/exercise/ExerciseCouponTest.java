/*
 * Drives the activity tab and the activity detail screen against the base class's backend. The
 * first test checks each row's claim label, that a claim opens My Coupons and closes the detail
 * screen, and that a repeat claim is refused. The second checks that a logged-out claim goes to
 * login and a sold-out claim is refused. Screens fill from network replies, so each check waits
 * with waitFor. rowText and shows read what is on screen, and both can be polled before the
 * content exists.
 */
package com.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotra.activity.LoginActivity;
import com.brivotra.activity.UserMyCouponMainActivity;
import com.common.AgainstBackend;
import com.common.activity.TabActivity;
import com.common.logic.UserLogicNew;
import com.exercise.activity.ExerciseDetailActivity;
import com.neusoft.oyahui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The huodong tab lists the activities of the first column; an activity's detail claims its coupon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExerciseCouponTest extends AgainstBackend {

    @Test
    public void anActivityFromTheHuodongTabClaimsItsCouponOnceThenLeadsToMyCoupons() throws Exception {
        // Logging in first makes the rows show which coupons this user already holds.
        logIn("13900000002", "abc123");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_layout_huodong).performClick();
        // The row at position 3 appears only once the list has loaded, so this wait covers every
        // row checked below.
        waitFor(() -> rowText(tabs.findViewById(R.id.listview_mycoupon), 3, R.id.textView_getcoupon) != null);
        ListView list = tabs.findViewById(R.id.listview_mycoupon);
        // first column "精彩活动" only; the sold-out coupon can't be claimed, the one already held shows so
        assertEquals("立即领取", rowText(list, 1, R.id.textView_getcoupon));
        assertEquals("已领取", rowText(list, 2, R.id.textView_getcoupon));
        assertEquals("已领取", rowText(list, 3, R.id.textView_getcoupon));

        // Position 1 is the claimable row checked above, and its intent carries activity id 101.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals("101", detail.getStringExtra("activityId"));
        // Robolectric records started activities without launching them, so the detail screen is
        // built from the captured intent.
        ExerciseDetailActivity screen = Robolectric.buildActivity(ExerciseDetailActivity.class, detail).setup().get();
        waitFor(() -> "周年庆30元券".equals(text(screen, R.id.textview_couponTitle)));
        screen.findViewById(R.id.btn_getcoupon).performClick();
        // A successful claim finishes the detail screen after starting My Coupons.
        waitFor(() -> screen.isFinishing());
        assertEquals(UserMyCouponMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // claimed once: a second claim is refused with the server's message
        ExerciseDetailActivity again = Robolectric.buildActivity(ExerciseDetailActivity.class, detail).setup().get();
        waitFor(() -> "周年庆30元券".equals(text(again, R.id.textview_couponTitle)));
        again.findViewById(R.id.btn_getcoupon).performClick();
        waitFor(() -> shows(again.getWindow().getDecorView(), "您已领取过该优惠券"));
        // A refused claim starts no activity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void claimingLoggedOutGoesToLoginAndASoldOutCouponIsRefused() throws Exception {
        // The intent is built by hand with activity 103 and coupon 203, skipping the list, and no
        // one is logged in yet.
        Intent soldOut = new Intent().putExtra("activityId", "103").putExtra("couponId", "203");
        ExerciseDetailActivity screen = Robolectric.buildActivity(ExerciseDetailActivity.class, soldOut).setup().get();
        waitFor(() -> "面包5元券".equals(text(screen, R.id.textview_couponTitle)));
        screen.findViewById(R.id.btn_getcoupon).performClick();
        // While logged out, the claim button starts LoginActivity instead of claiming.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // After logging in, the same screen instance is clicked again, and the server answers that
        // the coupon is sold out.
        logIn("13900000002", "abc123");
        screen.findViewById(R.id.btn_getcoupon).performClick();
        waitFor(() -> shows(screen.getWindow().getDecorView(), "优惠券已领完"));
    }

    public static String rowText(ListView list, int position, int id) {
        // Running queued main-looper work first lets posted adapter updates reach the rows.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only on-screen children, so the adapter position is shifted by the
        // first visible position. A missing list, row or view gives null, which lets waitFor poll
        // this before the list has loaded.
        View row = list == null ? null : list.getChildAt(position - list.getFirstVisiblePosition());
        TextView text = row == null ? null : row.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a view under root shows this text (an AppMsg sits in the activity's window). */
    public static boolean shows(View root, String text) {
        // The search is depth-first and matches only a text view whose whole text equals the given
        // string.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
