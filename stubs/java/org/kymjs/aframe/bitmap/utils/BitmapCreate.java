// Stand-in for KJFrame's BitmapCreate, written for this app: only what the app calls.
package org.kymjs.aframe.bitmap.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Creates bitmaps scaled down while decoding. */
public final class BitmapCreate {

    private BitmapCreate() {
    }

    /** Decodes resId, sampled down as far as it stays at least reqWidth by reqHeight. */
    public static Bitmap bitmapFromResource(Resources res, int resId, int reqWidth,
            int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        BitmapHelper.calculateInSampleSize(options, reqWidth, reqHeight);
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
