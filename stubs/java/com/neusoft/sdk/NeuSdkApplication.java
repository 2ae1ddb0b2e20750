// Stand-in for the analytics SDK's registration entry (package com.neusoft.sdk): keeps the
// application context the SDK was registered with. Nothing is sent anywhere.
package com.neusoft.sdk;

import android.content.Context;

public class NeuSdkApplication {

    private static Context sContext;

    public static synchronized void onRegister(Context context) {
        sContext = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
