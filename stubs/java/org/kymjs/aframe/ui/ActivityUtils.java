// Stand-in for KJFrame's ActivityUtils, written for this app: only the forms the app calls.
package org.kymjs.aframe.ui;

import android.app.Activity;
import android.content.Intent;

/** Screen switching helpers. */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Starts cls; from stays open under it (callers that leave finish themselves). */
    public static void skipActivity(Activity from, Class<?> cls) {
        skipActivity(from, new Intent(from, cls));
    }

    /** Starts intent; from stays open under it. */
    public static void skipActivity(Activity from, Intent intent) {
        from.startActivity(intent);
    }

    /** Starts cls for a result; from stays open to receive it. */
    public static void skipActivityForResult(Activity from, Class<?> cls, int requestCode) {
        from.startActivityForResult(new Intent(from, cls), requestCode);
    }
}
