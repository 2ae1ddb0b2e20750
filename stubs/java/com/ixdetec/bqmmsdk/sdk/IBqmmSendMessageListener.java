// Stand-in for the emoji SDK's send listener: BQMM calls it when the send button is pressed.
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public interface IBqmmSendMessageListener {

    /**
     * 发送单个大表情
     */
    void onSendFace(Emoji face);

    /**
     * 发送图文混排消息
     *
     * @param content        消息内容，文字为 String
     * @param isMixedMessage 内容中是否夹有大表情
     */
    void onSendMixedMessage(List<Object> content, boolean isMixedMessage);
}
