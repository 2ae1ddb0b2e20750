/*
 * Turns raw responses for NewEmojiTipApi into calls on a ResultCallback: the owner parses the
 * body, and the result is forwarded only when owner.hasTip finds a tip. Missing tips, JSON parse
 * failures and transport errors all end in callback.onError.
 */
package com.ixdetec.sop.api.request.emoji.tip;

import com.ixdetec.sop.api.net.ResponseCallback;
import com.ixdetec.sop.api.net.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.RawResponse;

import org.json.JSONException;

class EmojiTipResponseHandler implements ResponseCallback {
	final NewEmojiTipApi owner;
    final ResultCallback callback;

    EmojiTipResponseHandler(NewEmojiTipApi owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(RawResponse response) {
    	try {
    		ApiResult apiResult = owner.parseResponse(response);

    		// hasTip is false when the response had no data object, because parseTip builds no tip
    		// in that case.
    		if (owner.hasTip(apiResult)) {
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
