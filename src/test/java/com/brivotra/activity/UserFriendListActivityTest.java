/*
 * Covers the friend list: the first test searches an account from the list's search box, adds it,
 * sees a second add refused and reloads the list to find one friend. The second test opens the
 * scanner from the more menu and feeds scan results back as CaptureActivity replies. It checks
 * that only a QR for an existing user adds a friend and opens the messages screen. Message-bar
 * texts are read through shown, which advances the main looper before looking.
 */
package com.brivotra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AgainstBackend;
import com.google.zxing.CaptureActivity;
import com.neusoft.oyahui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** My friends, searching and adding one, adding one by scanning their QR code. */
@RunWith(RobolectricTestRunner.class)
public class UserFriendListActivityTest extends AgainstBackend {

    /**
     * The scanned text treated as a user's QR is this prefix followed by a numeric user id.
     */
    private static final String QR = "https://app.shop.example/index.php?m=app&c=member&a=addUserByQRcode&userId=";

    @Test
    public void aFriendFoundAndAddedShowsInTheList() throws Exception {
        logIn("13800000001", "123456");
        UserFriendListActivity friends = Robolectric.buildActivity(UserFriendListActivity.class).setup().get();
        ListView list = friends.findViewById(R.id.user_friend_list);
        // The adapter is set only once loading ends, so the count is checked after that; this
        // account starts with no friends.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getCount());

        // Clicking the search box opens the add-friend screen rather than typing in place.
        friends.findViewById(R.id.search_et_input_text).performClick();
        Intent opened = shadowOf(friends).getNextStartedActivity();
        UserAddFriendListActivity add = Robolectric.buildActivity(UserAddFriendListActivity.class, opened).setup().get();
        // An empty key gets a prompt in the message bar instead of a result list.
        search(add, "");
        waitFor(() -> "请输入要搜索的用户名或手机号".equals(shown(add)));
        ListView found = add.findViewById(R.id.user_friend_list);
        search(add, "李");
        // The search "李" yields exactly one matching account.
        waitFor(() -> found.getAdapter() != null && found.getCount() == 1);
        // getView with a null convertView inflates a fresh row, so its views can be read or
        // clicked without the list being laid out.
        TextView name = found.getAdapter().getView(0, null, found).findViewById(R.id.user_name);
        assertEquals("李华", name.getText().toString());
        // The row's state view acts as the add button.
        found.getAdapter().getView(0, null, found).findViewById(R.id.user_state).performClick();
        waitFor(() -> "添加好友成功".equals(shown(add)));
        // a second tap: the server refuses and the screen says so
        found.getAdapter().getView(0, null, found).findViewById(R.id.user_state).performClick();
        // Adding an existing friend again is refused by the server, and its message is shown.
        waitFor(() -> "已经是好友了".equals(shown(add)));

        // A freshly built friend list loads from the server, proving the add was stored.
        ListView reopened = Robolectric.buildActivity(UserFriendListActivity.class).setup().get()
                .findViewById(R.id.user_friend_list);
        waitFor(() -> reopened.getAdapter() != null && reopened.getCount() == 1);
    }

    @Test
    public void scanningAFriendsQrAddsThemAndOpensTheMessages() throws Exception {
        logIn("13800000001", "123456");
        UserFriendListActivity friends = Robolectric.buildActivity(UserFriendListActivity.class).setup().get();
        friends.findViewById(R.id.imageview_more).performClick();
        // The menu lives in a popup window, reached through the application's latest popup; its
        // first item starts the scanner.
        ListView menu = shadowOf(friends.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_dialog);
        menu.performItemClick(null, 0, 0);
        Intent scan = shadowOf(friends).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // texts that are no user's QR: nothing is added and nothing opens
        scanned(friends, "hello");
        scanned(friends, QR + "9999");
        // Two seconds of main-looper time give any asynchronous answer to the two bad scans its
        // chance before asserting nothing started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(friends).getNextStartedActivity());

        scanned(friends, QR + "1002");
        // peek is used while waiting so the intent stays for the assertion that follows.
        waitFor(() -> shadowOf(friends).peekNextStartedActivity() != null);
        assertEquals(UserMessageActivity.class.getName(),
                shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
        ListView reopened = Robolectric.buildActivity(UserFriendListActivity.class).setup().get()
                .findViewById(R.id.user_friend_list);
        // The reloaded list holds one entry, the scanned user.
        waitFor(() -> reopened.getAdapter() != null && reopened.getCount() == 1);
    }

    private static void search(UserAddFriendListActivity add, String key) {
        // Sending IME_ACTION_SEARCH to the field triggers the search as the keyboard's search key
        // would.
        type(add, R.id.search_et_input, key);
        ((EditText) add.findViewById(R.id.search_et_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void scanned(UserFriendListActivity friends, String text) {
        // The request intent is built here because the screen only needs a CaptureActivity request
        // and the scan text in the "result" extra.
        shadowOf(friends).receiveResult(new Intent(friends, CaptureActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("result", text));
    }

    /** The text of the message bar shown on the screen, or null; the next one waits until it has gone. */
    private static String shown(Activity activity) {
        // Half a second of main-looper time runs pending posts before the bar is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A null view means no message bar is on the screen.
        TextView message = activity.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
