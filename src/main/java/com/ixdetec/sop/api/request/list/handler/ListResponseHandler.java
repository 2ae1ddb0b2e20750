/*
 * Turns raw responses for ListApi into calls on a ResultCallback: onResponse has the owner parse
 * the body and forwards the result only when owner.hasData accepts it. Rejected results, JSON
 * parse failures and transport errors all reach callback.onError.
 */
package com.ixdetec.sop.api.request.list.handler;

import com.ixdetec.sop.api.net.ResponseCallback;
import com.ixdetec.sop.api.net.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.RawResponse;

import org.json.JSONException;

class ListResponseHandler implements ResponseCallback {    
    final ListApi owner;
    final ResultCallback callback;

    ListResponseHandler(ListApi owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(RawResponse response) {
        try {
            ApiResult apiResult = owner.parseResponse(response);

            // A parsed result that hasData rejects is reported as a plain Exception with a fixed
            // message instead of being passed on.
            if (owner.hasData(apiResult)) {
                callback.onResult(apiResult);
            } else {
                callback.onError(new Exception("response is empty or not right"));
            }
        } catch (JSONException error) {
            callback.onError(error);
        }
    }

    @Override
    public void onError(Throwable error) {
        callback.onError(error);
    }
}
