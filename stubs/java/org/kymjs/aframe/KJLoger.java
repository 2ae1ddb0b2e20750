// Stand-in for KJFrame's KJLoger, written for this app: a thin wrapper over android.util.Log.
package org.kymjs.aframe;

import android.util.Log;

/** Debug logging. */
public final class KJLoger {

    private KJLoger() {
    }

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
