// Stand-in for the umeng push SDK's PushAgent. No push server is reached: the agent keeps whether
// push is enabled and the message handler the app set.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context mContext;
    private boolean mEnabled;
    private UmengMessageHandler mMessageHandler;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public synchronized void enable() {
        mEnabled = true;
    }

    public synchronized void disable() {
        mEnabled = false;
    }

    public synchronized void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }
}
