package com.common.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.common.AgainstBackend;
import com.neusoft.oyahui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The tabs open with the server's pop-ups; "不再显示" on each keeps them away on the next start. */
@RunWith(RobolectricTestRunner.class)
public class TabActivityPopupTest extends AgainstBackend {

    @Test
    public void notShowAgainOnEachPopupKeepsTheNextStartClear() throws Exception {
        Robolectric.buildActivity(TabActivity.class).setup();
        // first the pop-up message, then the first-screen activity picture
        Dialog message = dismissWithNotShow();
        Dialog firstScreen = dismissWithNotShow();
        assertNotSame(message, firstScreen);

        // the server now knows: a fresh start of the tabs shows no pop-up at all
        Robolectric.buildActivity(TabActivity.class).setup();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("a pop-up came back", popup());
        }
    }

    /** Waits for a pop-up with its picture loaded, then taps its "不再显示". */
    private static Dialog dismissWithNotShow() throws InterruptedException {
        waitFor(() -> popup() != null && popup().findViewById(R.id.not_show).getVisibility() == View.VISIBLE);
        Dialog dialog = popup();
        dialog.findViewById(R.id.not_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    /** The showing start-up pop-up (hongbao_layout), or null. */
    private static Dialog popup() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.not_show) != null) {
                return d;
            }
        }
        return null;
    }

}
