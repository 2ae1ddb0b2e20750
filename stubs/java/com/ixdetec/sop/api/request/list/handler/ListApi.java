// Stand-in for the emoji SDK's list API: reads the "data" field of its answers.
package com.ixdetec.sop.api.request.list.handler;

import com.ixdetec.sop.api.net.BaseApi;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.RawResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListApi extends BaseApi {

    /**
     * 解析数据：复制 code 和 message，取 data 字段（缺失或为 null 时为 null）
     */
    ApiResult<JSONArray> parseResponse(RawResponse rawResponse) throws JSONException {
        ApiResult<JSONArray> result = new ApiResult<JSONArray>();
        result.setCode(rawResponse.getCode());
        result.setMessage(rawResponse.getMessage());
        JSONObject root = new JSONObject(rawResponse.getBody());
        result.setData(root.isNull("data") ? null : root.getJSONArray("data"));
        return result;
    }

    /**
     * 检查数据是否为空
     */
    boolean hasData(ApiResult<JSONArray> result) {
        return result.getData() != null;
    }
}
