// Stand-in for the indoor map SDK's route planning in the stand-in's building (Building): straight
// steps from the start, on another floor first to that floor's lift and out of the lift on the end's
// floor, then to the end. The lift and the end are the important points; distances are in mm. The
// answer comes on the main thread; a point outside the building gives an error with no points.
package com.jalbemex.frm.utils;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.jalbemex.common.model.POI;
import com.jalbemex.frm.model.NavigatePoint;
import com.jalbemex.frm.model.RMRoute;

public class RMNavigationUtil {

	/** 无法规划路线 */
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
	public static void requestNavigation(String key, final String buildId, final POI start,
			final POI end, List<POI> points, boolean important,
			final OnNavigationListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ArrayList<NavigatePoint> route = new ArrayList<NavigatePoint>();
				if (start == null || end == null || !Building.ID.equals(buildId)) {
					listener.onFinished(new RMRoute(ERROR_NO_ROUTE, 0, route));
					return;
				}
				int distance = step(route, start, 0, false, 0);
				if (!start.getFloor().equals(end.getFloor())) {
					List<POI> lifts = Building.points(buildId, null, p -> p[0].equals("电梯"));
					boolean up = end.getFloor().compareTo(start.getFloor()) > 0;
					for (POI lift : lifts) {
						if (lift.getFloor().equals(start.getFloor())) {
							distance += step(route, lift, up ? 8 : 9, true, distance(route, lift));
						}
					}
					for (POI lift : lifts) {
						if (lift.getFloor().equals(end.getFloor())) {
							step(route, lift, 0, false, 0);
						}
					}
				}
				distance += step(route, end, 0, true, distance(route, end));
				listener.onFinished(new RMRoute(0, distance, route));
			}
		});
	}

	private static int distance(List<NavigatePoint> route, POI to) {
		NavigatePoint from = route.get(route.size() - 1);
		return Math.round(Building.distance(to, from.getX(), from.getY()) * 1000);
	}

	private static int step(List<NavigatePoint> route, POI at, int action, boolean important, int distance) {
		NavigatePoint point = new NavigatePoint();
		point.setX(at.getX());
		point.setY(at.getY());
		point.setFloor(at.getFloor());
		point.setAction(action);
		point.setAroundPoiName(at.getName());
		point.setImportant(important);
		point.setDistance(distance);
		route.add(point);
		return distance;
	}
}
