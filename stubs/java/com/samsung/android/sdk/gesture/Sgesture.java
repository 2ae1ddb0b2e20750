// Stand-in for the Samsung gesture SDK's Sgesture. The gesture sensor is a device this stand-in
// does not have: initialize reports it unsupported, as on a phone without it.
package com.samsung.android.sdk.gesture;

import android.content.Context;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Sgesture {

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new SsdkUnsupportedException(Build.MANUFACTURER + " is not supported",
                    SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
        }
        throw new SsdkUnsupportedException("this device has no gesture sensor",
                SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }
}
