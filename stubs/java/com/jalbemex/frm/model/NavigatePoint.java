// Stand-in for the indoor map SDK's route point: position and floor, walking distance to it,
// the turn action there (1-10), the nearby POI's name, and whether it is an important point
// (a turn or a floor change).
package com.jalbemex.frm.model;

public class NavigatePoint {

	private float x;
	private float y;
	private String floor;
	private int distance;
	private int action;
	private String aroundPoiName;
	private boolean important;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getAroundPoiName() {
		return aroundPoiName;
	}

	public void setAroundPoiName(String aroundPoiName) {
		this.aroundPoiName = aroundPoiName;
	}

	public boolean isImportant() {
		return important;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}
}
