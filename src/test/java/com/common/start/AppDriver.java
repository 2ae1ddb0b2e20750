/*
 * Runs the app under Robolectric from lines on standard input. It boots the launcher activity,
 * then performs one action per line, lets the app react, prints the visible texts and saves a
 * picture of the screen. Its own back stack of activity controllers stands in for the system.
 * follow() drains the activity starts, service starts and finished activities that Robolectric
 * records. start() handles permission requests, single-task, clear-task and clear-top, and close()
 * hands results back to callers. Views are looked up in the front window, where a dialog comes
 * before a popup and a popup before the activity. Time passes as virtual main-looper time plus
 * short real sleeps.
 */
package com.common.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the app from standard input for ./start (README "Start"); not a test, so surefire skips
 * it by its name. Boots the Application and the launcher activity as Android would, then runs
 * one action a line and after each prints the screen and saves it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppDriver {
    /**
     * The help text printed after every Usage error.
     */
    private static final String USAGE = "actions: wait MS | click ID|\"text\" | type ID text | item ID N | back"
            + " | screen NAME | result CODE [data=URI] key=value... | intent CLASS key=value..."
            + " | broadcast ACTION key=value... | js NAME METHOD args...   (extras: key=v, key:int=1, key:long=1, key:bool=true;"
            + " a typed text ending in \\n presses the keyboard's action key; item ID N long: a long press;"
            + " item ID N touch|left: a finger put down on the row and lifted there or to its left)";
    /**
     * The action and the extras of the runtime-permission request intent: start() matches the
     * action, then reads the names and answers with a results array.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** A mistake in the input line, not in the app. */
    private static class Usage extends RuntimeException {
        Usage(String message) {
            super(message);
        }
    }

    /** One activity of the back stack; caller and request are set when it was started for a result. */
    private static class Screen {
        /**
         * caller is the screen that was on top at a for-result start, or null otherwise; request
         * is the intent that created this screen and is used to address its result.
         */
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final Intent request;

        Screen(ActivityController<? extends Activity> controller, Screen caller, Intent request) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * The front of the deque is the top activity, and push, peek and pop all work on the front.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    private Application app;
    private File screens;
    private int step;
    /**
     * This is compared with ShadowToast.shownToastCount(), so each toast is printed once, in the
     * print that follows the action that showed it.
     */
    private int shownToasts; // a toast shown again (the same object, new text) counts too
    /** The last activity that started something outside the app for a result, and what. */
    private Screen outsideCaller;
    /**
     * It is set together with outsideCaller, and result() uses it only while that caller is still
     * the top screen.
     */
    private Intent outsideRequest;
    /** The services running, until they stop themselves. */
    private final List<Service> services = new ArrayList<>();

    /**
     * JUnit runs this as the only test method, and it lasts until standard input ends.
     */
    @Test
    public void run() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.install();
        // The backend stand-in, once Robolectric's TLS provider is in place (it relies on that).
        try {
            // The backend class is looked up by name, so the driver still runs when that class is
            // not on the class path. Only a missing class is caught; an exception thrown by its
            // start method ends the run.
            Class.forName("backend.BackendServer").getMethod("start").invoke(null);
        } catch (ClassNotFoundException e) {
            System.out.println("(no backend stand-in: screens that need it show their error state)");
        }
        // the phone's default notification sound (the check-in plays it)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage card
        screens = new File("target/screens");
        screens.mkdirs();
        // Pictures from an earlier run are deleted, so the folder holds only this run's steps.
        for (File old : screens.listFiles((dir, name) -> name.endsWith(".png"))) {
            old.delete();
        }
        // The launcher intent is started with request code -1, so the first screen has no caller;
        // follow() then carries out the starts that screen makes.
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class), -1);
        follow();
        show("start");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean any = false;
        // Blank lines and lines starting with # are skipped. Every other line is echoed and acted
        // on, and when the action asks for it, the app's reaction is followed and the screen is
        // printed.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            any = true;
            System.out.println("> " + line);
            try {
                if (act(line)) {
                    follow();
                    show(line);
                }
            } catch (Usage e) {
                System.out.println("?? " + e.getMessage() + "\n" + USAGE);
            }
        }
        // With no actions at all, three seconds pass, so the start-up screens have time to move on
        // before the final print.
        if (!any) {
            act("wait 3000");
            follow();
            show("wait 3000");
        }
    }

    /** Runs one action; false when there is no screen to print after it. */
    private boolean act(String line) throws Throwable {
        // The first token names the action, and each case returns whether run() should print the
        // screen.
        List<String> t = tokens(line);
        switch (t.get(0)) {
            case "wait":
                waitFor(number(arg(t, 1)));
                return true;
            case "click":
                click(arg(t, 1));
                return true;
            case "type": {
                View v = find(arg(t, 1));
                if (!(v instanceof EditText)) {
                    throw new Usage(arg(t, 1) + " is no EditText");
                }
                // A tap on the field first: it takes the focus, the field before it loses it.
                v.requestFocus();
                // The text comes from the raw line rather than the tokens, so its inner spaces
                // survive: split with limit 3 keeps everything after the id together, so `type
                // query two words` gives `two words`.
                String[] parts = line.split("\\s+", 3);
                String text = parts.length > 2 ? unquote(parts[2]) : "";
                // A literal backslash and n at the end (two characters) are cut from the text and
                // make the field fire its editor action.
                boolean enter = text.endsWith("\\n");
                ((EditText) v).setText(enter ? text.substring(0, text.length() - 2) : text);
                if (enter) {
                    // The keyboard's action key (search, go, done...) as the field's imeOptions name it.
                    ((EditText) v).onEditorAction(((EditText) v).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                }
                return true;
            }
            case "item":
                // A fourth token picks the gesture: long gives a long press, touch gives a tap by
                // raw events, left gives the same touch lifted 200 pixels to the left, and none
                // gives an item click.
                if ("long".equals(t.size() > 3 ? t.get(3) : "")) {
                    hold(arg(t, 1), (int) number(arg(t, 2)));
                } else if ("touch".equals(t.size() > 3 ? t.get(3) : "") || "left".equals(t.size() > 3 ? t.get(3) : "")) {
                    touch(arg(t, 1), (int) number(arg(t, 2)), "left".equals(t.get(3)) ? -200 : 0);
                } else {
                    item(arg(t, 1), (int) number(arg(t, 2)));
                }
                return true;
            case "back":
                back();
                return true;
            case "screen":
                // The name keeps letters, digits, underscore, dot and dash; every other run of
                // characters becomes one underscore, so `screen list/2` saves list_2.png. No print
                // and no step number follow.
                save(arg(t, 1).replaceAll("[^\\p{L}\\p{N}_.-]+", "_"));
                return false;
            case "result":
                result(t);
                return true;
            case "intent":
                intent(t);
                return true;
            case "broadcast": {
                // Extras are read from token 2 on. An ssid extra first puts the device on that
                // Wi-Fi network, so a receiver that reads the connection sees it.
                Intent broadcast = extras(new Intent(arg(t, 1)), t, 2);
                if (broadcast.hasExtra("ssid")) {
                    joinWifi(app, broadcast.getStringExtra("ssid"));
                }
                app.sendBroadcast(broadcast);
                return true;
            }
            case "js":
                js(arg(t, 1), arg(t, 2), t.subList(3, t.size()));
                return true;
            default:
                throw new Usage("unknown action");
        }
    }

    // ---- time and the back stack ----

    /** Virtual time for the app's timers, and some real time so answers from other threads arrive. */
    private void waitFor(long ms) throws InterruptedException {
        // Virtual time advances in 100 ms slices with follow() after each, so a screen started by
        // one timer is set up before later timers fire; for example, wait 250 gives slices of 100,
        // 100 and 50.
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            follow();
        }
        // After that, up to 1.5 s of real time passes in 50 ms sleeps, with follow() after each,
        // so that replies posted from other threads are handled.
        long end = System.currentTimeMillis() + Math.min(ms, 1500);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            follow();
        }
    }

    /** Starts the activities the app asked for and closes the finished ones, as Android would. */
    private void follow() {
        // At most 100 rounds. Each round starts the pending activities, or else checks services
        // and closes one finished activity. The loop returns once there is nothing to start and
        // nothing finishing.
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric hands out the latest start first: take them all, oldest first.
            List<IntentForResult> started = new ArrayList<>();
            // Every start is read from the for-result queue, where a plain start carries a
            // negative request code. Inserting at index 0 reverses the queue's order, and the
            // matching entry is dropped from the plain queue so it is not seen twice.
            for (IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(0, next);
                shadowOf(app).getNextStartedActivity();
            }
            // Starting screens can queue more starts, so the round repeats before services and
            // finished screens are looked at.
            if (!started.isEmpty()) {
                started.forEach(next -> start(next.intent, next.requestCode));
                continue;
            }
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                startService(next);
            }
            // A copy is iterated, because stopped services are removed from the list inside the
            // loop.
            for (Service service : new ArrayList<>(services)) {
                if (shadowOf(service).isStoppedBySelf()) {
                    System.out.println("service stopped: " + service.getClass().getName());
                    services.remove(service);
                }
            }
            // One finished activity is closed per round, the one nearest the top; closing can
            // resume another activity that then finishes in its turn.
            Screen done = stack.stream().filter(s -> s.activity().isFinishing()).findFirst().orElse(null);
            if (done == null) {
                return;
            }
            close(done);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        // The top is read before the permission case, which delivers its answer to the front
        // activity.
        Screen top = stack.peek();
        if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // The system permission dialog, answered by a user who allows.
            String[] names = intent.getStringArrayExtra(PERMISSION_NAMES);
            shadowOf(app).grantPermissions(names);
            System.out.println("permission dialog: allowed " + Arrays.toString(names));
            // The results array has one zero entry per name, zero being
            // PackageManager.PERMISSION_GRANTED.
            shadowOf(top.activity()).receiveResult(intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, new int[names.length]));
            return;
        }
        // An intent that resolves to no activity class of this app is printed instead of started.
        // With a request code, the front screen is remembered so that a later result action can
        // answer it.
        Class<?> cls = appActivity(intent);
        if (cls == null) {
            System.out.println("started outside the app: " + intent
                    + (requestCode >= 0 ? "  (answer with `result CODE ...`)" : ""));
            if (requestCode >= 0) {
                outsideCaller = top;
                outsideRequest = intent;
            }
            return;
        }
        // For a single-task class, the first screen of that class from the top of the stack is
        // reused.
        Screen task = singleTask(cls) ? stack.stream().filter(s -> s.activity().getClass() == cls)
                .findFirst().orElse(null) : null;
        if (task != null) {
            // A single-task activity already running: the screens above it close, it gets the intent.
            while (stack.peek() != task) {
                stack.pop().controller.close();
            }
            // The reused activity is restarted, receives the intent through onNewIntent and
            // resumes, as when the system brings a task forward.
            task.controller.restart().newIntent(intent).resume();
            return;
        }
        // CLEAR_TASK pops every screen. CLEAR_TOP pops down to and including the nearest screen of
        // the same class, and a new instance is created in its place. For example, A > B > C with
        // a clear-top start of B closes C and B and pushes a new B on A.
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && stack.stream().anyMatch(s -> s.activity().getClass() == cls);
        while ((clearTask || clearTop) && !stack.isEmpty()) {
            Screen s = stack.pop();
            s.controller.close();
            clearTop = clearTop && s.activity().getClass() != cls;
        }
        top = stack.peek();
        // The screen below is paused before the new one is set up and stopped after it, in the
        // system's order; a screen that is already finishing is left alone.
        boolean below = top != null && !top.activity().isFinishing();
        if (below) {
            top.controller.pause();
        }
        Screen screen = new Screen(Robolectric.buildActivity((Class<? extends Activity>) cls, intent),
                requestCode >= 0 ? top : null, intent);
        stack.push(screen);
        // setup() runs create, start, post-create, resume and visible on the new activity.
        screen.controller.setup();
        if (below) {
            top.controller.stop();
        }
    }

    private boolean singleTask(Class<?> cls) {
        try {
            // The launchMode is read from the manifest known to the package manager, and a class
            // that is not declared there counts as standard.
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The activity of this app that the intent names or resolves to, or null. */
    private Class<?> appActivity(Intent intent) {
        // An explicit component wins. Otherwise the intent is resolved, and the match counts only
        // when it belongs to this app's package.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            name = info.activityInfo.name;
        }
        try {
            Class<?> cls = Class.forName(name);
            // A class that loads but does not extend Activity also gives null.
            return Activity.class.isAssignableFrom(cls) ? cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Destroys a finished activity, hands its result to its caller and resumes the one below. */
    private void close(Screen screen) {
        // Only the top screen is paused here, because a lower screen was already paused and
        // stopped when it was covered.
        boolean wasTop = screen == stack.peek();
        stack.remove(screen);
        if (wasTop) {
            screen.controller.pause();
        }
        // The result, taken from the finished activity's setResult values, goes to the caller only
        // while the caller is still on the stack.
        if (screen.caller != null && stack.contains(screen.caller)) {
            shadowOf(screen.caller.activity()).receiveResult(screen.request,
                    shadowOf(screen.activity()).getResultCode(), shadowOf(screen.activity()).getResultIntent());
        }
        // The new top is restarted and resumed after it has received the result, so
        // onActivityResult runs before onResume, as on a device.
        if (wasTop && !stack.isEmpty()) {
            stack.peek().controller.restart().resume();
        }
        // The finished activity is destroyed last, after its result has been read.
        screen.controller.close();
    }

    // ---- actions ----

    private void click(String target) {
        // A quoted target is found by its text, and anything else by its id name.
        View v = target.startsWith("\"") ? byText(unquote(target)) : find(target);
        View c = v;
        // The search climbs from the found view to the nearest clickable ancestor but stops at a
        // list row, so a row without a click listener of its own goes to the list's item click.
        while (!c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) {
            c = (View) c.getParent();
        }
        if (!c.isEnabled()) {
            System.out.println("(disabled: the tap does nothing)");
        } else if (c.isClickable()) {
            c.performClick();
        } else if (c.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) c.getParent();
            int position = list.getPositionForView(c);
            list.performItemClick(c, position, list.getItemIdAtPosition(position));
        } else {
            System.out.println("(nothing there takes a tap)");
        }
    }

    private void item(String id, int n) {
        View v = find(id);
        if (!(v instanceof AdapterView)) {
            throw new Usage(id + " is no list");
        }
        AdapterView<?> list = (AdapterView<?>) v;
        // n counts header rows too, as getCount() on a list with headers does.
        if (n < 0 || n >= list.getCount()) {
            throw new Usage(id + " has " + list.getCount() + " rows (headers included)");
        }
        // getChildAt takes an index among the laid-out rows, hence the subtraction of the first
        // visible position; for example, row 12 with row 9 first on screen is child 3.
        if (list instanceof AbsListView && list.getChildAt(n - list.getFirstVisiblePosition()) == null) {
            // a finger scrolls the row on screen first (reaching a list's load-more footer loads more)
            ((AbsListView) list).smoothScrollToPosition(n);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        // The click passes the row view, its absolute position and its adapter id.
        list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
    }

    /** A finger on row N of a list that reads touches itself: put down at its middle, lifted dx pixels aside. */
    private void touch(String id, int n, int dx) {
        View v = find(id);
        if (!(v instanceof AbsListView) || n < 0 || n >= ((AbsListView) v).getCount()) {
            throw new Usage(id + " is no list with a row " + n);
        }
        AbsListView list = (AbsListView) v;
        if (list.getChildAt(n - list.getFirstVisiblePosition()) == null) {
            list.smoothScrollToPosition(n);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        // The finger goes down at the row's centre in list coordinates and is lifted 100 ms later,
        // dx pixels aside: 0 for a tap and -200 for a leftward swipe.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** A long press on row N of a list. */
    private void hold(String id, int n) {
        View v = find(id);
        if (!(v instanceof AdapterView) || n < 0 || n >= ((AdapterView<?>) v).getCount()) {
            throw new Usage(id + " is no list with a row " + n);
        }
        AdapterView<?> list = (AdapterView<?>) v;
        // The long-click listener is called directly with the row's view, position and id, without
        // timing a press.
        list.getOnItemLongClickListener().onItemLongClick(list,
                list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
    }

    /** The back key goes to the window in front: a dialog, a popup, else the activity. */
    private void back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // A showing dialog takes the key first; otherwise a showing popup is dismissed; otherwise
        // the top activity gets the key.
        Dialog dialog = dialog();
        PopupWindow popup = popup();
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else if (popup != null) {
            popup.dismiss();
        } else if (!stack.isEmpty()) {
            stack.peek().activity().dispatchKeyEvent(down);
            stack.peek().activity().dispatchKeyEvent(up);
        }
    }

    private void result(List<String> t) throws IOException {
        String code = arg(t, 1);
        // OK and CANCELED are accepted by name in any letter case, and any other code as a number;
        // `result 5` gives 5.
        int resultCode = code.equalsIgnoreCase("OK") ? Activity.RESULT_OK
                : code.equalsIgnoreCase("CANCELED") ? Activity.RESULT_CANCELED : (int) number(code);
        Intent data = extras(new Intent(), t, 2);
        Screen top = stack.peek();
        // An outside request is answered only while its caller is still the top screen.
        if (outsideCaller != null && outsideCaller == top) {
            // For a camera request the photo file is written before the result is delivered, so
            // the app finds it when it handles OK.
            if (resultCode == Activity.RESULT_OK && MediaStore.ACTION_IMAGE_CAPTURE.equals(outsideRequest.getAction())) {
                takePhoto(outsideRequest.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            }
            shadowOf(top.activity()).receiveResult(outsideRequest, resultCode, data);
            // Clearing the caller stops a second result action from answering the same request.
            outsideCaller = null;
        } else if (top != null && top.caller != null) {
            // The current activity stands for the outside one (a scanner): it answers and closes.
            top.activity().setResult(resultCode, data);
            // finish() only marks the activity; follow() after the action closes it and passes the
            // result to its caller.
            top.activity().finish();
        } else {
            throw new Usage("no activity waits for a result");
        }
    }

    /** The camera writes its photo where the app asked it to (a file Uri), as a camera app does. */
    public static void takePhoto(Uri output) throws IOException {
        // Only file Uris are written; with a content Uri or no Uri nothing is written. The photo
        // is a 640x480 single-colour JPEG at quality 90.
        if (output != null && "file".equals(output.getScheme())) {
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(70, 130, 180));
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void intent(List<String> t) throws Exception {
        Class<?> cls;
        try {
            cls = Class.forName(arg(t, 1));
        } catch (ClassNotFoundException e) {
            throw new Usage("no class " + arg(t, 1));
        }
        // The named class decides the route. An activity starts with no caller, and a fragment
        // goes into FragmentHost by its class name. A service is started, and a receiver gets
        // onReceive directly on a new instance.
        Intent intent = extras(new Intent(app, cls), t, 2);
        if (Activity.class.isAssignableFrom(cls)) {
            start(intent, -1);
        } else if (Fragment.class.isAssignableFrom(cls)) {
            start(intent.setClass(app, FragmentHost.class).putExtra(FragmentHost.FRAGMENT, cls.getName()), -1);
        } else if (Service.class.isAssignableFrom(cls)) {
            startService(intent);
        } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, intent);
        } else {
            throw new Usage(arg(t, 1) + " is no activity, fragment, service or receiver");
        }
    }

    /** Creates and starts the service the intent names, as Android would; follow() notes when it stops itself. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            // The service is created and sent one start command with flags 0 and start id 1, then
            // kept in the list that follow() checks for self-stops.
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            System.out.println("service started: " + cls.getName());
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
        } catch (ClassNotFoundException e) {
            throw new Usage("no service " + intent.getComponent().getClassName());
        }
    }

    /** The device joins the Wi-Fi network named ssid, as it does before the system's network-change broadcast. */
    public static void joinWifi(Application app, String ssid) {
        // The active network becomes a connected Wi-Fi network, and the Wi-Fi manager reports the
        // given SSID.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** Calls a JavaScript bridge method as the page would: on the bridge's own thread. */
    private void js(String name, String method, List<String> args) throws Throwable {
        Object bridge = null;
        // The bridge is taken from the first visible WebView on the top screen that has an
        // interface under this name.
        for (View v : all(stack.peek().activity().getWindow().getDecorView(), v -> v instanceof WebView)) {
            bridge = bridge != null ? bridge : shadowOf((WebView) v).getJavascriptInterface(name);
        }
        if (bridge == null) {
            throw new Usage("no JavaScript object " + name + " on this screen");
        }
        for (Method m : bridge.getClass().getMethods()) {
            // Only methods annotated with @JavascriptInterface and taking exactly this many
            // arguments qualify, and the first qualifying method is the one called.
            if (!m.getName().equals(method) || m.getParameterCount() != args.size()
                    || !m.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                // Each argument is unquoted and converted to its parameter's type by jsValue.
                values[i] = jsValue(m.getParameterTypes()[i], unquote(args.get(i)));
            }
            m.setAccessible(true); // the page reaches a bridge whatever its class's Java access, as a WebView does
            Object target = bridge;
            Object[] answer = new Object[1];
            Throwable[] failure = new Throwable[1];
            // The call runs on a new thread named JavaBridge and is joined at once, so code that
            // checks its thread is off the main thread. An exception from the method is rethrown
            // here, unwrapped from InvocationTargetException.
            Thread thread = new Thread(() -> {
                try {
                    answer[0] = m.invoke(target, values);
                } catch (InvocationTargetException e) {
                    failure[0] = e.getCause();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }, "JavaBridge");
            thread.start();
            thread.join();
            if (failure[0] != null) {
                throw failure[0];
            }
            if (m.getReturnType() != void.class) {
                System.out.println("js returned: " + answer[0]);
            }
            return;
        }
        throw new Usage(name + " has no @JavascriptInterface " + method + " with " + args.size() + " arguments");
    }

    private static Object jsValue(Class<?> type, String s) {
        // int and long go through number(), so a malformed value raises Usage. A boolean is true
        // only for "true" in any letter case, and every other type gets the string.
        if (type == int.class || type == Integer.class) {
            return (int) number(s);
        } else if (type == long.class || type == Long.class) {
            return number(s);
        } else if (type == double.class || type == Double.class) {
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new Usage("not a number: " + s);
            }
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(s);
        }
        return s;
    }

    // ---- what is on the screen ----

    /** The dialogs on screen, the front one last. */
    private static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        // Dialogs come in the order ShadowDialog recorded them, so the last one is taken as the
        // front one.
        ShadowDialog.getShownDialogs().stream().filter(AppDriver::onScreen).forEach(showing::add);
        return showing;
    }

    /** Showing, and not left behind by an activity that is gone (Android drops its windows). */
    private static boolean onScreen(Dialog dialog) {
        Context c = dialog.getContext();
        // The context is unwrapped down to its activity, if it has one, to check whether that
        // activity is destroyed.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return dialog.isShowing() && !(c instanceof Activity && ((Activity) c).isDestroyed());
    }

    /** The front dialog, or null. */
    private static Dialog dialog() {
        List<Dialog> showing = dialogs();
        return showing.isEmpty() ? null : showing.get(showing.size() - 1);
    }

    private PopupWindow popup() {
        // Only the latest popup is considered, and only while it shows.
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** The windows that take a touch, the front first: a dialog is modal, else popup and activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // When a dialog shows it is the only root, so nothing behind it can be found.
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
            return roots;
        }
        if (popup() != null) {
            roots.add(popup().getContentView().getRootView());
        }
        if (!stack.isEmpty()) {
            roots.add(stack.peek().activity().getWindow().getDecorView());
        }
        return roots;
    }

    /** The visible views under root that match, in drawing order. */
    private static List<View> all(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        // A hidden or gone view hides its whole subtree, so nothing under it matches.
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (match.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    private View first(Predicate<View> match, String what) {
        // Within the front root, a match that is visible on screen wins, and failing that the
        // first match in drawing order. The next root is searched only when this root has no match
        // at all.
        for (View root : roots()) {
            List<View> found = all(root, match);
            for (View v : found) {
                if (v.getGlobalVisibleRect(new Rect())) {
                    return v; // the one on screen: a pager keeps the pages beside it laid out too
                }
            }
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        throw new Usage("no visible " + what);
    }

    private View find(String idName) {
        Resources res = app.getResources();
        // A name with a colon, such as android:id/list, is looked up as a full resource name; a
        // bare name is looked up among this app's ids.
        int id = idName.contains(":") ? res.getIdentifier(idName, null, null)
                : res.getIdentifier(idName, "id", app.getPackageName());
        // getIdentifier returns 0 for an unknown name.
        if (id == 0) {
            throw new Usage("no id " + idName);
        }
        return first(v -> v.getId() == id, "view " + idName);
    }

    private View byText(String text) {
        try {
            // An exact match of the trimmed text is tried first, and a substring match counts only
            // when no view has the exact text.
            return first(v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text),
                    "text \"" + text + "\"");
        } catch (Usage e) {
            return first(v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text),
                    "text \"" + text + "\"");
        }
    }

    private String idName(View v) {
        // Ids print as bare entry names for this app, with a package prefix for other packages,
        // and in hex when no resource name exists.
        if (v.getId() == View.NO_ID) {
            return "-";
        }
        try {
            Resources res = v.getResources();
            String pkg = res.getResourcePackageName(v.getId());
            return (pkg.equals(app.getPackageName()) ? "" : pkg + ":") + res.getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return "#" + Integer.toHexString(v.getId());
        }
    }

    private void texts(View root) {
        for (View v : all(root, v -> v instanceof TextView)) {
            TextView tv = (TextView) v;
            // A non-empty text prints on one line, with newlines turned into spaces. An empty
            // EditText prints its hint in brackets, and other empty texts are left out.
            if (tv.getText().length() > 0) {
                System.out.println("  " + idName(v) + ": " + tv.getText().toString().replace('\n', ' '));
            } else if (v instanceof EditText) {
                System.out.println("  " + idName(v) + ": [" + (tv.getHint() == null ? "" : tv.getHint()) + "]");
            }
        }
    }

    private void show(String label) throws Exception {
        System.out.println("== " + step + " " + label);
        if (stack.isEmpty()) {
            System.out.println("(no activity left: the app is closed)");
            return;
        }
        StringBuilder below = new StringBuilder();
        // The stack is listed from bottom to top and the trailing " > " is cut off, for example
        // `MainActivity > TabActivity`.
        stack.descendingIterator().forEachRemaining(s -> below.append(s.activity().getClass().getSimpleName()).append(" > "));
        System.out.println("activity: " + stack.peek().activity().getClass().getName()
                + "   (stack: " + below.substring(0, below.length() - 3) + ")");
        // pages() runs before the texts are printed, so changes made by a page's load callbacks
        // show up in the print.
        pages(stack.peek().activity().getWindow().getDecorView());
        texts(stack.peek().activity().getWindow().getDecorView());
        if (popup() != null) {
            System.out.println("popup:");
            texts(popup().getContentView().getRootView());
        }
        for (Dialog d : dialogs()) {
            System.out.println("dialog: " + d.getClass().getName());
            texts(d.getWindow().getDecorView());
        }
        // A toast is printed only when the shown count has risen since the last print.
        if (ShadowToast.shownToastCount() > shownToasts) {
            shownToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The picture is saved under the step number, a dash and the cleaned label; the step
        // number then advances.
        save(step + "-" + label.replaceAll("[^\\p{L}\\p{N}_.-]+", "_"));
        step++;
    }

    /** The URL each WebView was last given, once loaded. */
    private final Map<WebView, String> loaded = new WeakHashMap<>();

    /** Loads the page a WebView was newly given from the stand-in with its cookies, as a WebView would (no script runs). */
    private void pages(View root) throws Exception {
        for (View v : all(root, v -> v instanceof WebView)) {
            String url = shadowOf((WebView) v).getLastLoadedUrl();
            // put returns the previous URL, and an equal one means the page was already handled,
            // so each URL is processed once per WebView until it changes.
            if (url == null || url.equals(loaded.put((WebView) v, url))) {
                continue;
            }
            String cookies = CookieManager.getInstance().getCookie(url);
            String answer = "not fetched";
            // Only http and https URLs are requested, sending the cookies for that URL. The
            // printed answer is the status code and the content type; the body is not read.
            if (url.startsWith("http")) {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                if (cookies != null) {
                    c.setRequestProperty("Cookie", cookies);
                }
                answer = c.getResponseCode() + " " + c.getContentType();
                c.disconnect();
            }
            System.out.println("page " + idName(v) + ": " + url + " -> " + answer + "\n  cookies: " + cookies);
            // The WebView's client, if it has one, gets the page-started and page-finished calls a
            // real load would make, and then the looper runs what they post.
            WebViewClient client = shadowOf((WebView) v).getWebViewClient();
            if (client != null) {
                client.onPageStarted((WebView) v, url, null);
                client.onPageFinished((WebView) v, url);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Draws the activity window, with the popup and dialog in front, into target/screens/NAME.png. */
    private void save(String name) throws Exception {
        if (stack.isEmpty()) {
            return;
        }
        View decor = stack.peek().activity().getWindow().getDecorView();
        // A window that is not laid out yet has no size, so no picture is saved.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        // The bitmap has the activity window's size, and the popup and then the dialogs are drawn
        // over it in that order.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(decor, canvas, decor);
        if (popup() != null) {
            draw(popup().getContentView().getRootView(), canvas, decor);
        }
        for (Dialog d : dialogs()) {
            draw(d.getWindow().getDecorView(), canvas, decor);
        }
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + file.getName());
    }

    /** Draws a window where its gravity and offsets put it on the screen, dimming behind it if it asks. */
    private static void draw(View root, Canvas canvas, View screen) {
        // Views still fading out of a group are dropped before drawing, so views that were removed
        // do not appear in the picture.
        for (View v : all(root, v -> v instanceof ViewGroup)) {
            ((ViewGroup) v).clearDisappearingChildren();
        }
        Rect at = new Rect(0, 0, root.getWidth(), root.getHeight());
        // Windows other than the activity's are placed by their gravity and x/y offsets within the
        // screen, centred when no gravity is set; for example, a 300x200 centred dialog on a
        // 720x1280 screen lands at (210, 540).
        if (root != screen && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // A dim-behind window darkens everything drawn so far by its dim amount; 0.5 gives
                // alpha 127.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, root.getWidth(), root.getHeight(),
                    new Rect(0, 0, screen.getWidth(), screen.getHeight()), lp.x, lp.y, at);
        }
        canvas.save();
        canvas.translate(at.left, at.top);
        root.draw(canvas);
        canvas.restore();
    }

    // ---- input ----

    private static final Pattern TOKEN = Pattern.compile("\\S*\"[^\"]*\"\\S*|\\S+");

    /**
     * A token is either a run of non-spaces or a quoted stretch with anything glued to its ends,
     * so `click "Log in"` gives two tokens and `title="a b"` stays one.
     */
    private static List<String> tokens(String line) {
        List<String> t = new ArrayList<>();
        for (Matcher m = TOKEN.matcher(line); m.find(); ) {
            t.add(m.group());
        }
        return t;
    }

    /**
     * Index 0 is the action, so argument i is the i-th word after it.
     */
    private static String arg(List<String> t, int i) {
        if (i >= t.size()) {
            throw new Usage("missing argument " + i);
        }
        return t.get(i);
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Usage("not a number: " + s);
        }
    }

    private static String unquote(String s) {
        // Only a pair of surrounding double quotes is removed, and a lone quote character stays as
        // it is.
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static Class<?> entity(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new Usage("no class " + name);
        }
    }

    /** Adds key=value extras (key:int=, key:long=, key:bool=, key:CLASS={json} for typed ones); data=URI sets the data. */
    private static Intent extras(Intent intent, List<String> t, int from) {
        for (String pair : t.subList(from, t.size())) {
            int eq = pair.indexOf('=');
            // A pair without '=' or with an empty key is a Usage error.
            if (eq <= 0) {
                throw new Usage("expected key=value: " + pair);
            }
            String key = pair.substring(0, eq);
            String value = unquote(pair.substring(eq + 1));
            // data=URI sets the intent data. The :int, :long and :bool suffixes are checked before
            // any other colon and convert the value; count:int=3 puts int 3 under count. Any other
            // key:CLASS parses the JSON value into that class with Gson, and a plain key puts the
            // string.
            if (key.equals("data")) {
                intent.setData(Uri.parse(value));
            } else if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), (int) number(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), number(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else if (key.contains(":")) { // key:some.Entity={json}, a Serializable entity
                intent.putExtra(key.substring(0, key.indexOf(':')), (java.io.Serializable) new com.google.gson.Gson()
                        .fromJson(value, entity(key.substring(key.indexOf(':') + 1))));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }
}
