package com.brivotra.activity;

import static com.exercise.ExerciseCouponTest.rowText;
import static com.exercise.ExerciseCouponTest.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AgainstBackend;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.neusoft.oyahui.R;

import backend.BackendServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My coupons by state; a valid one's detail shows the use QR, which a store member verifies
 * (as the store's scanner would post it), and the coupon moves to used; an expired one is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserMyCouponMainActivityTest extends AgainstBackend {

    @Test
    public void aValidCouponsQrIsVerifiedByTheStoreAndMovesToUsed() throws Exception {
        logIn("13900000002", "abc123");
        UserMyCouponMainActivity coupons = Robolectric.buildActivity(UserMyCouponMainActivity.class).setup().get();
        waitFor(() -> "咖啡新品试饮".equals(row(coupons, 0, 1)));
        waitFor(() -> "新品试销".equals(row(coupons, 1, 1)) && "冬季折扣".equals(row(coupons, 2, 1)));

        ListView valid = list(coupons, 0);
        valid.performItemClick(valid.getChildAt(1), 1, 0);
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class,
                shadowOf(coupons).getNextStartedActivity()).setup().get();
        waitFor(() -> "咖啡8折券".equals(((TextView) detail.findViewById(R.id.textview_couponTitle)).getText().toString()));
        detail.findViewById(R.id.btn_useCoupon).performClick();
        Intent use = shadowOf(detail).getNextStartedActivity();
        CouponQrCodeActivity qr = Robolectric.buildActivity(CouponQrCodeActivity.class, use).setup().get();
        waitFor(() -> !scan(qr, "301").isEmpty());
        String first = scan(qr, "301");

        // when its countdown (120 s) runs out the screen asks for a new code, and the old one no longer verifies
        assertEquals(BackendServer.lastCouponQr("301"), first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        waitFor(() -> !first.equals(BackendServer.lastCouponQr("301")));
        String renewed = BackendServer.lastCouponQr("301");
        String admin = token("13800000001", "123456");
        assertEquals("二维码无效", verify(first, admin).getString("msg"));
        // a customer is no store member
        assertEquals("您不是门店店员，不能核销优惠券", verify(renewed, token("13900000002", "abc123")).getString("msg"));

        JSONObject verified = verify(renewed, admin);
        assertEquals("核销成功", verified.getJSONArray("couponOne").getJSONObject(0).getString("result"));
        // the QR screen, asking every 5 s, sees it used and closes; the coupon has left valid for used
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return qr.isFinishing();
        });
        UserMyCouponMainActivity again = Robolectric.buildActivity(UserMyCouponMainActivity.class).setup().get();
        waitFor(() -> "咖啡新品试饮".equals(row(again, 1, 2)));
        assertEquals(null, row(again, 0, 1));
    }

    @Test
    public void anExpiredCouponIsDeletedAndAUsedOneGetsNoQr() throws Exception {
        logIn("13900000002", "abc123");
        UserMyCouponMainActivity coupons = Robolectric.buildActivity(UserMyCouponMainActivity.class).setup().get();
        waitFor(() -> "冬季折扣".equals(row(coupons, 2, 1)));
        ListView invalid = list(coupons, 2);
        invalid.getOnItemLongClickListener().onItemLongClick(invalid, invalid.getChildAt(1), 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor(() -> "删除优惠券成功".equals(ShadowToast.getTextOfLatestToast()));
        // the list empties at once; the reload then finds nothing
        waitFor(() -> row(coupons, 2, 1) == null
                && ((View) list(coupons, 2).getParent()).findViewById(R.id.load_nodata).getVisibility() == View.VISIBLE);

        Intent used = new Intent().putExtra("couponId", "302");
        CouponQrCodeActivity qr = Robolectric.buildActivity(CouponQrCodeActivity.class, used).setup().get();
        waitFor(() -> shows(qr.getWindow().getDecorView(), "优惠券已使用"));
    }

    /** The list of tab page 0 valid, 1 used, 2 expired, or null before the page has its view. */
    private static ListView list(UserMyCouponMainActivity coupons, int page) {
        ViewPager pager = coupons.findViewById(R.id.viewPager01);
        View view = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView();
        return view == null ? null : view.findViewById(R.id.listview_mycoupon);
    }

    private static String row(UserMyCouponMainActivity coupons, int page, int position) {
        return rowText(list(coupons, page), position, R.id.title_activityName);
    }

    /** Logs in as the other device (the store's scanner) does, and gives its token. */
    private static String token(String phone, String password) throws Exception {
        return call("https://app.shop.example/index.php?m=app&c=member&a=login",
                new FormBody.Builder().add("phone_number", phone).add("password", password).build()).getString("token");
    }

    /** Posts the scanned QR's URL as the store's scanner does (member/couponVerify, type 1 verify). */
    private static JSONObject verify(String url, String token) throws Exception {
        return call(url, new FormBody.Builder().add("token", token).add("type", "1").build());
    }

    private static JSONObject call(String url, FormBody form) throws Exception {
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(form).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /** Reads the QR the screen saved for this coupon today (where its getFileRoot put it), as a scanner would. */
    private static String scan(CouponQrCodeActivity qr, String myCouponId) {
        try {
            File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? qr.getExternalFilesDir(null) : qr.getFilesDir();
            File[] files = dir.listFiles((d, name) -> name.startsWith("qr_mycoupon_" + myCouponId + "_"));
            if (files == null || files.length == 0) {
                return "";
            }
            BufferedImage img = ImageIO.read(files[0]);
            int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return "";
        }
    }
}
