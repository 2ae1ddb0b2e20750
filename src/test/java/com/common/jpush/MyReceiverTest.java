package com.common.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivotra.activity.UserMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J27: opening a message notification, as JPush broadcasts it, opens the messages inbox. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Test
    public void openingAMessageNotificationOpensTheInbox() {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"json\":{\"pushType\":\"1\"}}");
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserMessageActivity.class.getName(), started.getComponent().getClassName());
    }
}
