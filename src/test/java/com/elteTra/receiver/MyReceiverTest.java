package com.elteTra.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.common.AgainstBackend;
import com.common.start.AppDriver;
import com.elteTra.service.AutoLinkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** Wi-Fi auto log-in: on the city network the receiver starts the service that logs in to the portal. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest extends AgainstBackend {

    @Test
    public void onTheCityWifiTheServiceLogsInToThePortalOnce() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.joinWifi(app, "Cafe");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        AppDriver.joinWifi(app, "d-guiyang");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AutoLinkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("认证成功，已连接 D-Guiyang", runService());

        // once online, the page comes through instead of the portal's script: nothing to log in to
        assertTrue(runService().startsWith("第一次请求&"));
    }

    /** Runs the service until it stops itself; what it logged last. */
    private static String runService() throws InterruptedException {
        ShadowLog.clear();
        ServiceController<AutoLinkService> service = Robolectric.buildService(AutoLinkService.class).create();
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        return ShadowLog.getLogsForTag("AutoLinkService").get(0).msg;
    }
}
