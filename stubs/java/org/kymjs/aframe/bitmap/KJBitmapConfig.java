// Stand-in for KJFrame's KJBitmapConfig, written for this app: only the settings it uses.
package org.kymjs.aframe.bitmap;

import android.os.Environment;

/** Settings of a KJBitmap. */
public class KJBitmapConfig {

    /** Folder of the disk cache. */
    public String cachePath = Environment.getExternalStorageDirectory().getPath()
            + "/KJLibrary/cache";

    /** Largest total size of the disk cache in bytes. */
    public int diskCacheSize = 50 * 1024 * 1024;

    /** Connect timeout of downloads in milliseconds. */
    public int timeOut = 5000;
}
