package com.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.neusoft.oyahui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J1: the splash counts down, then opens the guide on the first run and the tabs after. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private String nextScreenAfterSplash() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuideAndLaterRunsGoToTheTabs() {
        assertEquals(GuideActivity.class.getName(), nextScreenAfterSplash());
        assertEquals(TabActivity.class.getName(), nextScreenAfterSplash());
    }

    @Test
    public void theTabBarSwitchesTabs() {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.tab_layout_wo, R.id.tab_layout_task, R.id.tab_layout_maichang,
                R.id.tab_layout_header}) {
            tabs.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tabs.findViewById(id).isSelected());
        }
    }
}
