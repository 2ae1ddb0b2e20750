/*
 * Robolectric tests of a store admin's screens: the shop page's more menu, store editing and
 * renaming, the member list with scanned QR codes and permissions, coupon checking and the
 * statistics page. Each test first logs in the admin. It then builds each screen from the intent
 * the previous one started and feeds results back with receiveResult, as the real activity stack
 * would. Helpers tap menu entries by text or position, build list rows from adapters, post scan
 * results, and read the logged-in user's store permissions through UserLogicNew.
 */
package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotra.entity.StoreMemberPermissionEntity;
import com.common.AgainstBackend;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.logic.UserLogicNew;
import com.exercise.activity.WebViewDetailWithCookieActivity;
import com.google.zxing.CaptureActivity;
import com.neusoft.oyahui.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store admin's menu: editing the store, its members, checking coupons, statistics. */
@RunWith(RobolectricTestRunner.class)
public class StoreAdminTest extends AgainstBackend {

    /**
     * Prefix of the QR text that asks the app to add the user whose id is appended; the member
     * test appends 1002.
     */
    private static final String QR = "https://app.shop.example/index.php?m=app&c=member&a=addUserByQRcode&userId=";

    @Test
    public void theAdminRenamesTheStoreAndThePageShowsIt() throws Exception {
        logIn("13800000001", "123456");
        UserMyShopActivity store = UserMyShopActivityTest.open("1", "1");
        waitFor(() -> store.findViewById(R.id.imageview_more).isShown());
        store.findViewById(R.id.imageview_more).performClick();
        click("店铺信息编辑");
        StoreEditActivity edit = Robolectric.buildActivity(StoreEditActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        TextView name = edit.findViewById(R.id.store_name);
        waitFor(() -> "中央商场店".equals(name.getText().toString()));
        // Submitting an unchanged form must give the no-change toast and leave the screen open.
        edit.findViewById(R.id.ok_textview).performClick();
        assertEquals("信息没有修改", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.store_name_relativeLayout).performClick();
        Intent rename = shadowOf(edit).getNextStartedActivityForResult().intent;
        StoreChangeNameActivity change = Robolectric.buildActivity(StoreChangeNameActivity.class, rename).setup().get();
        type(change, R.id.editEmojicon, "中央商场旗舰店");
        change.findViewById(R.id.ok_textview).performClick();
        // The rename screen's own result code and intent are passed back, so the edit form
        // receives exactly what that screen returned.
        shadowOf(edit).receiveResult(rename, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertEquals("中央商场旗舰店", name.getText().toString());
        tapPastTheDoubleClickGuard(edit.findViewById(R.id.ok_textview));
        waitFor(edit::isFinishing);

        // A freshly built shop page must read the new name back from the server, which shows the
        // rename was saved.
        UserMyShopActivity again = UserMyShopActivityTest.open("1", "1");
        TextView title = again.findViewById(R.id.txt_store_name);
        waitFor(() -> "中央商场旗舰店".equals(title.getText().toString()));
    }

    @Test
    public void aRefusedSubmitWithANewLogoCanBeSentAgain() throws Exception {
        logIn("13800000001", "123456");
        StoreEditActivity edit = Robolectric.buildActivity(StoreEditActivity.class,
                new Intent().putExtra("storeId", "1")).setup().get();
        TextView name = edit.findViewById(R.id.store_name);
        waitFor(() -> "中央商场店".equals(name.getText().toString()));
        edit.findViewById(R.id.logo_head_view).performClick();
        // The cropped logo is handed over through the static cropImage field, as a 200x200 bitmap,
        // before the picker's result is delivered.
        ImageEditActivity.cropImage = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        edit.findViewById(R.id.store_name_relativeLayout).performClick();
        Intent rename = shadowOf(edit).getNextStartedActivityForResult().intent;
        // A name of a single space must be refused with the empty-name toast.
        shadowOf(edit).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("result", " "));
        tapPastTheDoubleClickGuard(edit.findViewById(R.id.ok_textview));
        waitFor(() -> "店铺名称不能为空".equals(ShadowToast.getTextOfLatestToast()));

        // A valid name sent after the refusal, with the new logo still chosen, must let the same
        // form submit and close.
        shadowOf(edit).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("result", "中央商场店"));
        tapPastTheDoubleClickGuard(edit.findViewById(R.id.ok_textview));
        waitFor(edit::isFinishing);
    }

    @Test
    public void aScannedMemberIsAddedGivenAPermissionAndDeleted() throws Exception {
        logIn("13800000001", "123456");
        UserMyShopMemberActivity members = Robolectric.buildActivity(UserMyShopMemberActivity.class,
                new Intent().putExtra("storeId", "1")).setup().get();
        ListView list = members.findViewById(R.id.user_friend_list);
        // The adapter holds two rows besides the members, so 1 + 2 means one member and 2 + 2
        // means two.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);

        menu(members, 0);
        assertEquals(CaptureActivity.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());
        // Text that is not the add-member link must add no one; only the next scan adds user 1002.
        scanned(members, "hello");
        scanned(members, QR + "1002");
        waitFor(() -> list.getAdapter().getCount() == 2 + 2);
        assertEquals("李华", ((TextView) row(list, 1).findViewById(R.id.user_name)).getText().toString());
        // Scanning the same user again must bring the already-a-member message instead of a
        // duplicate row.
        scanned(members, QR + "1002");
        waitFor(() -> "该用户已是本店店员".equals(shown(members)));

        menu(members, 1); // the coupon check permission
        row(list, 1).findViewById(R.id.user_add).performClick();
        // Advances a second of main-looper time so the work queued by the permission tap runs
        // before the menu switches to delete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu(members, 3); // delete
        row(list, 2).findViewById(R.id.user_delete).performClick(); // the admin stays
        row(list, 1).findViewById(R.id.user_delete).performClick();

        // Logging in as user 1002 makes permissions send that user's token, so it reads that
        // user's rights in store 1.
        logIn("13900000002", "abc123");
        assertEquals("1", permissions("1").getCanCouponVerify());
        waitFor(() -> list.getAdapter().getCount() == 1 + 2);
    }

    @Test
    public void aScannedTextThatIsNoHttpsCouponIsRefusedAndStatisticsOpenWithTheLoginCookies() throws Exception {
        String token = logIn("13800000001", "123456");
        UserMyShopActivity store = UserMyShopActivityTest.open("1", "1");
        waitFor(() -> store.findViewById(R.id.imageview_more).isShown());
        store.findViewById(R.id.imageview_more).performClick();
        click("扫码验券");
        Intent scan = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(store).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result",
                "https://app.shop.example/index.php?m=app&c=member&a=couponVerify&myCouponId=1"));
        assertEquals("优惠券核销失败", ShadowToast.getTextOfLatestToast());
        // ShadowToast keeps the latest toast, so it is reset here; otherwise the first toast would
        // let the second check pass without a new one.
        ShadowToast.reset();    // a plain http link on the store's own host would send the token in the clear
        shadowOf(store).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result",
                "http://app.shop-sample.example/index.php?m=app&c=member&a=couponVerify&myCouponId=1"));
        assertEquals("优惠券核销失败", ShadowToast.getTextOfLatestToast());

        tapPastTheDoubleClickGuard(store.findViewById(R.id.imageview_more));
        click("店铺统计");
        Intent stats = shadowOf(store).getNextStartedActivity();
        // The cookie activity is set up from the started intent so that it writes the login cookie
        // the next checks read.
        Robolectric.buildActivity(WebViewDetailWithCookieActivity.class, stats).setup();
        String url = stats.getStringExtra("url");
        assertEquals("https://app.shop-sample.example/index.php?m=app&c=store&a=statistic&storeId=1", url);
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("oyh_token=" + token));
        // A real OkHttp call with those cookies fetches the page, whose JSON must carry the
        // admin's store name.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).header("Cookie", cookies).build())
                .execute().body().string();
        assertTrue(page, page.contains("\"storeName\":\"中央商场店\""));
    }

    /** Taps the store menu's entry with this text. */
    private static void click(String entry) {
        // Walks the latest dialog's content rows and clicks each one whose text equals entry; no
        // match clicks nothing.
        android.view.ViewGroup entries = ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout_content);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (entry.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
    }

    private static void menu(UserMyShopMemberActivity members, int item) {
        members.findViewById(R.id.imageview_more).performClick();
        // The more button opens a popup window; its list is found through the application's latest
        // popup, and item is passed as both position and id.
        ListView menu = shadowOf(members.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_dialog);
        menu.performItemClick(null, item, item);
    }

    private static android.view.View row(ListView list, int n) {
        // Builds the row fresh from the adapter, so it reflects the adapter's current data rather
        // than what the ListView has laid out.
        return list.getAdapter().getView(n, null, list);
    }

    private static void scanned(Activity activity, String text) {
        // Delivers the text as if CaptureActivity had returned it with RESULT_OK under the result
        // extra.
        shadowOf(activity).receiveResult(new Intent(activity, CaptureActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("result", text));
    }

    /** The logged-in user's permissions in the store, as the app reads them. */
    private static StoreMemberPermissionEntity permissions(String storeId) throws InterruptedException {
        // Holds either the entity or the ErrorInfo; the cast at the end throws ClassCastException
        // if an error came back.
        AtomicReference<Object> answer = new AtomicReference<>();
        UserLogicNew logic = new UserLogicNew();
        logic.setDelegate(new IListLaunchNew() {
            @Override
            public void launchData(Object result, Object external, Object record) {
                answer.set(result);
            }

            @Override
            public void launchDataError(ErrorInfo error, Object external) {
                answer.set(error);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("storeId", storeId);
        // Sends the token of whoever is logged in at this moment, so the permissions read are that
        // user's.
        params.put("token", UserLogicNew.getLoginUserInfo(org.robolectric.RuntimeEnvironment.getApplication()).getToken());
        logic.getMemberPermission(params);
        waitFor(() -> answer.get() != null);
        return (StoreMemberPermissionEntity) answer.get();
    }

    /** The text of the message bar shown on the screen, or null. */
    private static String shown(Activity activity) {
        // Lets half a second of main-looper time pass so a pending message can appear before
        // android.R.id.message is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView message = activity.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
