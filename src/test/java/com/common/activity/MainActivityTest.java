/*
 * Robolectric tests of the start-up screens. The splash is run twice and must open the guide first
 * and the tabs after. The ad screen must hold for three seconds before opening the tabs, and the
 * tab bar must select each tab that is tapped. The splash helper advances virtual time in
 * half-second steps and answers every runtime-permission request with a grant, so only real screen
 * starts are collected. Both splash runs share one application within one test, so whatever the
 * first run stores is seen by the second.
 */
package com.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.neusoft.oyahui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The splash counts down, then opens the guide on the first run and the tabs after. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These permissions are granted on the application before the tabs are built in the tab-bar
     * test.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Runs the splash, answering each permission dialog with "allow"; returns the screens it opened. */
    private List<String> screensOpenedBySplash() {
        // setup() carries the activity through create, start and resume; anything it posts with a
        // delay runs only as the loop below advances the paused main looper.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> opened = new ArrayList<>();
        // Eight steps of 500 ms give the splash four seconds of virtual time, and every start made
        // so far is drained after each step.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next;
            // getNextStartedActivity removes the intent it returns, so this loop empties the queue
            // and no start is counted twice.
            while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
                // A permission request is answered as a user who allows everything: the names are
                // granted on the application and a result is delivered whose int array has one
                // zero entry per name, zero being PackageManager.PERMISSION_GRANTED.
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    String[] names = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                    shadowOf(splash).receiveResult(next, Activity.RESULT_OK, new Intent()
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
                } else {
                    // Any other start is recorded by its target class name, in the order the
                    // splash made it.
                    opened.add(next.getComponent().getClassName());
                }
            }
        }
        return opened;
    }

    @Test
    public void firstRunShowsTheGuideAndLaterRunsGoToTheTabs() {
        // The two calls run in one test, so the second run sees what the first left stored; each
        // run must open exactly one screen.
        assertEquals(Collections.singletonList(GuideActivity.class.getName()), screensOpenedBySplash());
        assertEquals(Collections.singletonList(TabActivity.class.getName()), screensOpenedBySplash());
    }

    @Test
    public void theAdStaysThreeSecondsThenOpensTheTabs() {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        // idle() runs only tasks already due without moving the clock, so a delayed move to the
        // tabs must not have happened yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(ad).getNextStartedActivity());
        // After three seconds of virtual time the tabs must have been started and the ad screen
        // must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(TabActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theTabBarSwitchesTabs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each tab is clicked in turn and must report itself selected once the looper has run what
        // the click posted.
        for (int id : new int[] {R.id.tab_layout_wo, R.id.tab_layout_task, R.id.tab_layout_maichang,
                R.id.tab_layout_header}) {
            tabs.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tabs.findViewById(id).isSelected());
        }
    }
}
