// Stand-in for KJFrame's KJConfig, written for this app: only the setting the app reads.
package org.kymjs.aframe;

/** Framework-wide settings. */
public final class KJConfig {

    /** Cookie sent with downloads; empty or null sends none. */
    public static String cookie = null;

    private KJConfig() {
    }
}
