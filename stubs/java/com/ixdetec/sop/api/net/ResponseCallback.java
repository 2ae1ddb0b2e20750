// Stand-in for the emoji SDK's transport callback: a raw server answer or a transport error.
package com.ixdetec.sop.api.net;

import com.ixdetec.sop.api.models.RawResponse;

public interface ResponseCallback {

    void onResponse(RawResponse response);

    void onError(Throwable error);
}
