// Stand-in for the indoor map SDK's route answer: an error code (0 = success), the total
// distance and the route points.
package com.jalbemex.frm.model;

import java.util.ArrayList;

public class RMRoute {

	private int error_code;
	private int distance;
	private ArrayList<NavigatePoint> pointlist;

	public RMRoute(int error_code, int distance, ArrayList<NavigatePoint> pointlist) {
		this.error_code = error_code;
		this.distance = distance;
		this.pointlist = pointlist;
	}

	public int getError_code() {
		return error_code;
	}

	public int getDistance() {
		return distance;
	}

	public ArrayList<NavigatePoint> getPointlist() {
		return pointlist;
	}
}
