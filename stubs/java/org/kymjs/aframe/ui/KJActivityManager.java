// Stand-in for KJFrame's KJActivityManager, written for this app.
package org.kymjs.aframe.ui;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open KJ activities so the app can close them all at once. */
public final class KJActivityManager {

    private static final KJActivityManager INSTANCE = new KJActivityManager();

    private final List<Activity> activities = new ArrayList<Activity>();

    private KJActivityManager() {
    }

    public static KJActivityManager create() {
        return INSTANCE;
    }

    /** Called by the KJ base activities in onCreate. */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Called by the KJ base activities in onDestroy. */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every registered activity, and context too when it is an activity. */
    public void AppExit(Context context) {
        List<Activity> open = new ArrayList<Activity>(activities);
        activities.clear();
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }
}
