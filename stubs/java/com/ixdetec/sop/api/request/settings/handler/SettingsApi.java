// Stand-in for the emoji SDK's settings API: reads the "data" field of its answers.
package com.ixdetec.sop.api.request.settings.handler;

import com.ixdetec.sop.api.net.BaseApi;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.RawResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsApi extends BaseApi {

    /**
     * 解析数据：复制 code 和 message，取 data 字段（缺失或为 null 时为 null）
     */
    ApiResult<JSONObject> parseResponse(RawResponse rawResponse) throws JSONException {
        ApiResult<JSONObject> result = new ApiResult<JSONObject>();
        result.setCode(rawResponse.getCode());
        result.setMessage(rawResponse.getMessage());
        JSONObject root = new JSONObject(rawResponse.getBody());
        result.setData(root.isNull("data") ? null : root.getJSONObject("data"));
        return result;
    }

    /**
     * 检查数据是否为空
     */
    boolean hasData(ApiResult<JSONObject> result) {
        return result.getData() != null;
    }
}
