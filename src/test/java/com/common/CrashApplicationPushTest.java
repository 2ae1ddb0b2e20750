/*
 * Builds the notification the application's push handler makes for a pushed message and checks
 * that it uses the app's own layout with the message text in it. The application instance comes
 * from Robolectric, so no server or login is involved.
 */
package com.common;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.neusoft.oyahui.R;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A message umeng pushes is shown in the app's own notification layout. */
@RunWith(RobolectricTestRunner.class)
public class CrashApplicationPushTest {

    @Test
    public void aPushedMessageIsShownWithTheNotificationLayout() {
        // The cast holds only while CrashApplication is the application class under test.
        CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
        UMessage message = new UMessage();
        message.text = "周末美食节开幕";
        // Only the message text is set, so the notification must be built from that text alone.
        Notification notification = app.messageHandler.getNotification(app, message);

        assertEquals(R.layout.notification_item, notification.contentView.getLayoutId());
        // The remote views are inflated into a throwaway parent so the text set on them can be
        // read back.
        TextView text = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.service_list_item_des);
        assertEquals("周末美食节开幕", text.getText().toString());
    }
}
