// Stand-in for the emoji SDK's message helper. Messages are plain text: the content array holds
// the text pieces in order.
package com.ixdetec.bqmmsdk.sdk;

import org.json.JSONArray;

import java.util.List;

public class BQMMMessageHelper {

    /**
     * 把发送回调里的混排内容转成消息内容数组，每一段一个元素
     */
    public static JSONArray getMixedMessageData(List<Object> content) {
        JSONArray data = new JSONArray();
        if (content == null) {
            return data;
        }
        for (Object piece : content) {
            data.put(String.valueOf(piece));
        }
        return data;
    }

    /**
     * 把消息内容数组拼回一条文字
     */
    public static String getMsgCodeString(JSONArray contentArray) {
        StringBuilder sb = new StringBuilder();
        if (contentArray == null) {
            return sb.toString();
        }
        for (int i = 0; i < contentArray.length(); i++) {
            sb.append(contentArray.optString(i));
        }
        return sb.toString();
    }
}
