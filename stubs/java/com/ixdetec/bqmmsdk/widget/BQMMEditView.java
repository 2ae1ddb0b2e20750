// Stand-in for the emoji SDK's input box: an EditText that shows unicode emoji with the app's
// images. BQMM reads its text when the send button is pressed.
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixdetec.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;

public class BQMMEditView extends EditText {

    private float mUnicodeEmojiSpanSizeRatio = 1.0f;
    private IBQMMUnicodeEmojiProvider mUnicodeEmojiProvider;

    public BQMMEditView(Context context) {
        super(context);
        init();
    }

    public BQMMEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BQMMEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshEmojiSpans();
            }
        });
    }

    /**
     * 设置 emoji 图片相对字号的大小
     */
    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        mUnicodeEmojiSpanSizeRatio = ratio;
        refreshEmojiSpans();
    }

    /**
     * Set by BQMM.load() from the provider the app registered.
     */
    public void setUnicodeEmojiProvider(IBQMMUnicodeEmojiProvider provider) {
        mUnicodeEmojiProvider = provider;
        refreshEmojiSpans();
    }

    private void refreshEmojiSpans() {
        Editable text = getText();
        if (text != null) {
            UnicodeEmojiSpans.apply(text, mUnicodeEmojiProvider, getTextSize(),
                    mUnicodeEmojiSpanSizeRatio);
        }
    }
}
