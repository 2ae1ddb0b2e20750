// Stand-in for the emoji SDK's result callback: a parsed result or an error.
package com.ixdetec.sop.api.net;

import com.ixdetec.sop.api.models.ApiResult;

public interface ResultCallback<T> {

    void onResult(ApiResult<T> result);

    void onError(Throwable error);
}
