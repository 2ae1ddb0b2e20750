// Stand-in for the emoji SDK's unicode emoji provider: the app supplies the image for a code point.
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.graphics.drawable.Drawable;

public interface IBQMMUnicodeEmojiProvider {

    /**
     * @return the image for the code point, or null when the app has none
     */
    Drawable getDrawableFromCodePoint(int codePoint);
}
