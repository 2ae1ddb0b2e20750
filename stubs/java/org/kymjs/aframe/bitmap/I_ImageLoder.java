// Stand-in for KJFrame's I_ImageLoder, written for this app from its one implementation.
package org.kymjs.aframe.bitmap;

import android.graphics.Bitmap;

/** Source of image data. */
public interface I_ImageLoder {

    /** The bytes of the image at url, or null. */
    byte[] loadImage(String url);

    /** The image at url as already stored on disk, or null. */
    Bitmap getBitmapFromDisk(String url);
}
