// Stand-in for the emoji SDK's message view: a TextView that shows a message's text, drawing
// unicode emoji with the app's images. Stickers are not downloaded, so every message shows as text.
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.sdk.BQMM;

import org.json.JSONArray;

public class BQMMMessageText extends TextView {

    public BQMMMessageText(Context context) {
        super(context);
    }

    public BQMMMessageText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BQMMMessageText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示一条消息
     *
     * @param msgCodeString 消息文字
     * @param msgType       消息类型（"emojitype" 图文混排，"facetype" 大表情）
     * @param content       消息内容数组
     */
    public void showMessage(String msgCodeString, String msgType, JSONArray content) {
        // Both types show the text: a sticker's image would come from the vendor's server.
        SpannableString text = new SpannableString(msgCodeString == null ? "" : msgCodeString);
        UnicodeEmojiSpans.apply(text, BQMM.getInstance().getUnicodeEmojiProvider(), getTextSize(),
                1.0f);
        setText(text);
    }
}
