// Stand-in for the analytics SDK's recommendation callback (package com.neusoft.sdk): receives
// the recommendation answer as a JSON string.
package com.neusoft.sdk;

public interface RecResultCallback {

    void resultHandle(String result);
}
