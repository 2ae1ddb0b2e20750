/*
 * Drives the indoor map through finding a store by tapping the map, by search, by category and by
 * an extra-supplied position, and through routing to it. The route list screen is started for a
 * result; routeScreen builds it from that intent, presses one of its buttons and feeds the result
 * code back to the map. Most steps change the UI through posted work, so text() idles the main
 * looper before every read.
 */
package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AgainstBackend;
import com.common.activity.TabActivity;
import com.neusoft.oyahui.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The indoor map finds a store and routes there from where the device stands; its searches and store link. */
@RunWith(RobolectricTestRunner.class)
public class UserRMapActivityTest extends AgainstBackend {

    /**
     * Idles the looper first so posted UI updates land; returns an empty string when the view is
     * absent, as android.R.id.message is when no dialog is showing.
     */
    private static String text(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The route screen opened by "from here" / "to here", answered with its button. */
    private static void routeScreen(UserRMapActivity map, int button) {
        // Takes the request that the "from here" or "to here" button started for a result.
        IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        UserRMapRouteListActivity list = Robolectric.buildActivity(UserRMapRouteListActivity.class, request.intent).setup().get();
        list.findViewById(button).performClick();
        // The route screen's result code is sent back with no data, so the map acts on the code
        // alone.
        shadowOf(map).receiveResult(request.intent, shadowOf(list).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStoreFoundByNameIsRoutedToFromHere() throws Exception {
        // The map is opened the way a user reaches it, from the row on the wo tab.
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_layout_wo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewById(R.id.layout_my_page_rmap).performClick();
        // The map is built from the intent the tab screen started, so it gets the same extras it
        // would get in the app.
        UserRMapActivity map = Robolectric.buildActivity(UserRMapActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The device's position is taken first, so the tap on the map that follows has a place to
        // start from.
        map.findViewById(R.id.map_location).performClick();
        map.findViewById(R.id.map_view).performClick();
        // The tap on the map selects the place at that point, named 美食广场.
        assertEquals("美食广场", text(map, R.id.shop_name));
        map.findViewById(R.id.here_go_layout).performClick();
        // The end point button on the route screen answers the "from here" request.
        routeScreen(map, R.id.end_point_textview);

        // The search runs as the text changes, so idling the looper after typing is enough to fill
        // the hit list.
        type(map, R.id.search_edit, "中央");
        shadowOf(Looper.getMainLooper()).idle();
        ListView hits = map.findViewById(R.id.search_list);
        // The query 中央 matches a single place.
        assertEquals(1, hits.getCount());
        hits.performItemClick(null, 0, 0);
        assertEquals("中央商场店", text(map, R.id.shop_name));
        // Selecting a hit shows its floor as well as its name.
        assertEquals("F1", text(map, R.id.floor_text));
        map.findViewById(R.id.to_go_layout).performClick();
        // The search route button on the route screen asks the map to route to the selected store.
        routeScreen(map, R.id.search_route);

        assertEquals("前往 中央商场店", text(map, R.id.target_distance));
        ListView steps = map.findViewById(R.id.info_list);
        // The route to the store has two steps.
        assertEquals(2, steps.getCount());
        // The step text holds more than one line separated by CRLF; its second line names the lift
        // taken.
        assertEquals("在 电梯 处下直梯", ((TextView) steps.getAdapter().getView(0, null, steps)
                .findViewById(R.id.rmap_info_text)).getText().toString().split("\r\n")[1]);
    }

    @Test
    public void categoriesWalkTheFloorsAnEmptySearchFindsNothingAndAStoreOpens() throws Exception {
        // Flag 1 with coordinates, a floor and a store name opens the map on that store at F2.
        UserRMapActivity map = Robolectric.buildActivity(UserRMapActivity.class, new Intent()
                .putExtra("flag", "1").putExtra("mapx", "30").putExtra("mapy", "15").putExtra("mapz", "F2")
                .putExtra("storeName", "星光书店")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("星光书店", text(map, R.id.shop_name));

        // the ATM is on F1 only: F2, F3, F4, F5 have none, the walk wraps to F1
        map.findViewById(R.id.atm_layout).performClick();
        assertEquals("F1", text(map, R.id.floor_text));
        // After the ATM walk leaves the map on F1, the food category lands on F3.
        map.findViewById(R.id.canyin_layout).performClick();
        assertEquals("F3", text(map, R.id.floor_text));

        EditText box = map.findViewById(R.id.search_edit);
        // Pressing search with an empty box shows a message that nothing was found.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("没有搜索到相关地点", text(map, android.R.id.message));

        // The earlier message must be gone first, or the next message check could read the old
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the message goes
        type(map, R.id.search_edit, "咖啡");
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) map.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
        map.findViewById(R.id.shop_name).performClick();
        // The coffee hit has no store behind it, so tapping its name shows a message instead of
        // opening a page.
        waitFor(() -> "该地点没有入驻店铺".equals(text(map, android.R.id.message)));

        type(map, R.id.search_edit, "书店");
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) map.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
        map.findViewById(R.id.shop_name).performClick();
        // Tapping the bookstore's name opens its store page and closes the map.
        waitFor(map::isFinishing);
        Intent shop = shadowOf(map).getNextStartedActivity();
        assertEquals(UserMyShopActivity.class.getName(), shop.getComponent().getClassName());
        // The store page gets the bookstore's store id, 2.
        assertEquals("2", shop.getStringExtra("storeId"));
    }
}
