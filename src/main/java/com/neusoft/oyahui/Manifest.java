/*
 * Exposes a single custom permission name as a compile-time string constant for use elsewhere in
 * the app.
 */
package com.neusoft.oyahui;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.neusoft.oyahui.permission.JPUSH_MESSAGE";
    }
}
