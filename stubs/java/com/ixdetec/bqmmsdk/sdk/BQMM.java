// Stand-in for the emoji SDK's entry point. It wires an input box, emoji panel and send button
// together and hands the typed text to the app's IBqmmSendMessageListener. It reaches no server:
// sticker packages, shortcut suggestions and app authentication are not done.
package com.ixdetec.bqmmsdk.sdk;

import android.content.Context;
import android.view.View;

import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;

import java.util.ArrayList;
import java.util.List;

public class BQMM {

    private static BQMM sInstance;

    private Context mAppContext;
    private String mAppId;
    private String mAppSecret;

    /** Views and listener set by a screen, collected until it calls load(). */
    private Session mPending = new Session();
    /** The screen that called load() last and has not called destroy(). */
    private Session mCurrent;

    /**
     * One screen's input box, panel, send button and listener. Its send button keeps this
     * session, so a screen underneath still sends its own text after a later screen is destroyed.
     */
    private static class Session {
        BQMMEditView editView;
        BQMMKeyboard keyboard;
        BQMMSendButton sendButton;
        IBQMMUnicodeEmojiProvider unicodeEmojiProvider;
        IBqmmSendMessageListener sendMsgListener;

        void send() {
            if (editView == null || sendMsgListener == null) {
                return;
            }
            String text = editView.getText().toString();
            if (text.trim().length() == 0) {
                return;
            }
            List<Object> content = new ArrayList<Object>();
            content.add(text);
            // Plain text never holds a sticker, so the message is not a mixed one.
            sendMsgListener.onSendMixedMessage(content, false);
            editView.setText("");
        }
    }

    private BQMM() {
    }

    public static synchronized BQMM getInstance() {
        if (sInstance == null) {
            sInstance = new BQMM();
        }
        return sInstance;
    }

    /**
     * 初始化，传入应用的 appId 和 appSecret
     */
    public void initConfig(Context context, String appId, String appSecret) {
        mAppContext = context.getApplicationContext();
        mAppId = appId;
        mAppSecret = appSecret;
    }

    public void setEditView(BQMMEditView editView) {
        mPending.editView = editView;
    }

    public void setKeyboard(BQMMKeyboard keyboard) {
        mPending.keyboard = keyboard;
    }

    public void setSendButton(BQMMSendButton sendButton) {
        mPending.sendButton = sendButton;
    }

    public void setUnicodeEmojiProvider(IBQMMUnicodeEmojiProvider provider) {
        mPending.unicodeEmojiProvider = provider;
    }

    /**
     * The provider of the screen that loaded last, or null; message views draw emoji with it.
     */
    public IBQMMUnicodeEmojiProvider getUnicodeEmojiProvider() {
        return mCurrent == null ? null : mCurrent.unicodeEmojiProvider;
    }

    /**
     * 加载表情键盘：把输入框、表情键盘和发送按钮连起来
     */
    public void load() {
        final Session session = mPending;
        mPending = new Session();
        mCurrent = session;
        if (session.editView != null) {
            session.editView.setUnicodeEmojiProvider(session.unicodeEmojiProvider);
        }
        if (session.keyboard != null) {
            session.keyboard.setUp(session.editView, session.unicodeEmojiProvider);
        }
        if (session.sendButton != null) {
            session.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session.send();
                }
            });
        }
    }

    /**
     * 设置发送回调，属于最近一次 load() 的界面
     */
    public void setBqmmSendMsgListener(IBqmmSendMessageListener listener) {
        (mCurrent != null ? mCurrent : mPending).sendMsgListener = listener;
    }

    /**
     * 按输入的文字弹出联想大表情。联想表情来自表情服务器，这里没有可推荐的表情，所以不弹出。
     */
    public void startShortcutPopupWindowByoffset(String text, View anchor, int xOffset,
            int yOffset) {
    }

    /**
     * 界面销毁时释放
     */
    public void destroy() {
        mCurrent = null;
        mPending = new Session();
    }
}
