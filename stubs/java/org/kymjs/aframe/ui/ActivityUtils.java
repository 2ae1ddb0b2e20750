// Stand-in for KJFrame's ActivityUtils, written for this app: only the forms the app calls.
package org.kymjs.aframe.ui;

import android.app.Activity;
import android.content.Intent;

/** Screen switching helpers. */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Starts cls and finishes from. */
    public static void skipActivity(Activity from, Class<?> cls) {
        skipActivity(from, new Intent(from, cls));
    }

    /** Starts intent and finishes from. */
    public static void skipActivity(Activity from, Intent intent) {
        from.startActivity(intent);
        from.finish();
    }

    /** Starts cls for a result; from stays open to receive it. */
    public static void skipActivityForResult(Activity from, Class<?> cls, int requestCode) {
        from.startActivityForResult(new Intent(from, cls), requestCode);
    }
}
