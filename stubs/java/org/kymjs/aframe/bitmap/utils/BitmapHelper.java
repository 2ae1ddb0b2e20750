// Stand-in for KJFrame's BitmapHelper, written for this app: only what the app calls.
package org.kymjs.aframe.bitmap.utils;

import android.graphics.BitmapFactory;

/** Bitmap decoding helpers. */
public final class BitmapHelper {

    private BitmapHelper() {
    }

    /**
     * Takes options filled by a bounds-only decode and prepares them for the real decode: sets
     * inSampleSize to the largest power of two that keeps the image at least reqWidth by
     * reqHeight, and clears inJustDecodeBounds. A size of 0 or less leaves that side free.
     */
    public static BitmapFactory.Options calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth > 0 || reqHeight > 0) {
            while (fits(options.outWidth / (sampleSize * 2), reqWidth)
                    && fits(options.outHeight / (sampleSize * 2), reqHeight)) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return options;
    }

    private static boolean fits(int size, int required) {
        return required <= 0 || size >= required;
    }
}
