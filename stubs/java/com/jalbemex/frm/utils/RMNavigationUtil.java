// Stand-in for the indoor map SDK's route planning. There is no indoor data on this device and
// no vendor server, so no route can be planned: the answer, on the main thread, is an error
// with no points.
package com.jalbemex.frm.utils;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.jalbemex.common.model.POI;
import com.jalbemex.frm.model.NavigatePoint;
import com.jalbemex.frm.model.RMRoute;

public class RMNavigationUtil {

	/** 无法规划路线（无室内数据） */
	public static final int ERROR_NO_ROUTE = 1;

	public interface OnNavigationListener {
		void onFinished(RMRoute route);
	}

	/**
	 * 请求导航路线
	 *
	 * @param key      apikey
	 * @param buildId  建筑id
	 * @param start    起点
	 * @param end      终点
	 * @param points   途经点，可为null
	 * @param important 是否标出重要点
	 * @param listener 结果在主线程回调
	 */
	public static void requestNavigation(String key, String buildId, POI start,
			POI end, List<POI> points, boolean important,
			final OnNavigationListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFinished(new RMRoute(ERROR_NO_ROUTE, 0,
						new ArrayList<NavigatePoint>()));
			}
		});
	}
}
