// Stand-in for the indoor map SDK's location service: once started, it reports (on the main
// thread) one fix where the stand-in's device stands in the building (Building.HERE).
package com.jalbemex.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.utils.Building;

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
		if (started) {
			final RMLocation here = new RMLocation();
			here.setBuildID(Building.ID);
			here.setFloor(Building.HERE.getFloor());
			here.setX(Building.HERE.getX());
			here.setY(Building.HERE.getY());
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					for (RMLocationListener listener : new ArrayList<RMLocationListener>(listeners)) {
						if (started) {
							listener.onReceiveLocation(here);
						}
					}
				}
			});
		}
		return started;
	}

	public void stop() {
		started = false;
	}
}
