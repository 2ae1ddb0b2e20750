// Part of the emoji SDK stand-in: draws unicode emoji in text with the images the app's
// IBQMMUnicodeEmojiProvider gives, each sized to the text size times a ratio.
package com.ixdetec.bqmmsdk.widget;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.ixdetec.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;

class UnicodeEmojiSpans {

    /** Marks the spans this class adds, so they can be told apart from others. */
    static class EmojiSpan extends ImageSpan {
        EmojiSpan(Drawable drawable) {
            super(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
        }
    }

    /** Code points below this are Latin text and never asked for. */
    private static final int FIRST_EMOJI_CODE_POINT = 0xA0;

    /**
     * Replaces the emoji spans of the whole text: every code point the provider has an image for
     * gets one span of size textSize * ratio.
     */
    static void apply(Spannable text, IBQMMUnicodeEmojiProvider provider, float textSize,
            float ratio) {
        for (EmojiSpan old : text.getSpans(0, text.length(), EmojiSpan.class)) {
            text.removeSpan(old);
        }
        if (provider == null) {
            return;
        }
        int size = Math.round(textSize * ratio);
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            if (codePoint >= FIRST_EMOJI_CODE_POINT) {
                Drawable drawable = provider.getDrawableFromCodePoint(codePoint);
                if (drawable != null) {
                    // The provider may hand out one shared instance; each span sizes its own copy.
                    if (drawable.getConstantState() != null) {
                        drawable = drawable.getConstantState().newDrawable();
                    }
                    drawable.setBounds(0, 0, size, size);
                    text.setSpan(new EmojiSpan(drawable), i, i + count,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i += count;
        }
    }
}
