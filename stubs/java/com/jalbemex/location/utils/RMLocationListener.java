// Stand-in for the indoor map SDK's location callback.
package com.jalbemex.location.utils;

import com.jalbemex.common.model.RMLocation;

public interface RMLocationListener {
	void onReceiveLocation(RMLocation location);
}
