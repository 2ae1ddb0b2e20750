/*
 * Fetches the new-emoji tip from the checkpackage/new endpoint and converts the reply:
 * EmojiTipResponseHandler calls parseResponse and then hasTip, and passes the result on only when
 * a tip was built.
 */
package com.ixdetec.sop.api.request.emoji.tip;

import com.ixdetec.sop.api.net.BaseApi;
import com.ixdetec.sop.api.net.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.RawResponse;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;

import org.json.JSONException;
import org.json.JSONObject;

public class NewEmojiTipApi extends BaseApi {
    /**
     * 获取新的表情提示
     *
     * @param callback 回调对象 {@link ResultCallback}
     */
    public void fetchNewEmojiTip(ResultCallback<NewEmojiTip> callback) {
        String tipsRequestUrl = "/checkpackage/new";
        request(tipsRequestUrl, new EmojiTipResponseHandler(this, callback));
    }

    /**
     * 获取{@link NewEmojiTip}
     */
    private NewEmojiTip parseTip(JSONObject data) throws JSONException {
        // A null data object yields a null tip, which hasTip then rejects; otherwise newEmojiCount
        // (int) and newEmojiCountTimestamp (string) must both be present, or getInt/getString
        // throw JSONException, which the handler reports as an error.
        NewEmojiTip tip = null;
        if (data == null) { //未返回 data 字段
            tip = null;
        } else {
            tip = new NewEmojiTip();
            tip.setNewEmojiCount(data.getInt("newEmojiCount"));
            tip.setNewEmojiCountTimestamp(data.getString("newEmojiCountTimestamp"));
        }
        return tip;
    }

    /**
     * 解析数据
     */
    ApiResult<NewEmojiTip> parseResponse(RawResponse rawResponse) throws JSONException {
        ApiResult<NewEmojiTip> callbackResult = new ApiResult();
        callbackResult.setCode(rawResponse.getCode());
        callbackResult.setMessage(rawResponse.getMessage());
        JSONObject root = new JSONObject(rawResponse.getBody());
        // A missing "data" key and a JSON null both give null here, since isNull avoids the
        // exception getJSONObject would throw; the body itself must parse as a JSON object.
        JSONObject data = root.isNull("data") ? null : root.getJSONObject("data");
        NewEmojiTip tip = parseTip(data);
        callbackResult.setData(tip);
        return callbackResult;
    }

    /**
     * 检查数据是否为空
     */
    Boolean hasTip(ApiResult<NewEmojiTip> result) {
        return result.getData() == null ? false : true;
    }
}
