// Stand-in for the indoor map SDK's location service. There is no indoor positioning device
// here: it keeps its context, listeners and running state, and never reports a location.
package com.jalbemex.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.jalbemex.location.utils.RMLocationListener;

public class LocationApp {

	private static final LocationApp INSTANCE = new LocationApp();

	private Context context;
	private final List<RMLocationListener> listeners = new ArrayList<RMLocationListener>();
	private boolean started;

	public static LocationApp getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(RMLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(RMLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 启动定位
	 *
	 * @return false：未调用init，无法启动
	 */
	public boolean start() {
		started = context != null;
		return started;
	}

	public void stop() {
		started = false;
	}
}
