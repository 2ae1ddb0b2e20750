// Stand-in for the emoji SDK's API base class. It reaches no server: every request is answered
// at once with a successful response that carries no data, i.e. nothing new.
package com.ixdetec.sop.api.net;

import com.ixdetec.sop.api.models.RawResponse;

public class BaseApi {

    /** Code of a successful answer. */
    private static final int CODE_OK = 0;

    /**
     * 发起请求
     *
     * @param path     接口路径
     * @param callback 响应回调
     */
    protected void request(String path, ResponseCallback callback) {
        callback.onResponse(new RawResponse(CODE_OK, "", "{\"data\":null}"));
    }
}
