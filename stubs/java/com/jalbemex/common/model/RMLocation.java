// Stand-in for the indoor map SDK's location fix, as the location device reports it. Error 0
// means the fix is valid.
package com.jalbemex.common.model;

public class RMLocation {

	private int error;
	private String buildID;
	private String floor;
	private String floorID;
	private float x;
	private float y;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getBuildID() {
		return buildID;
	}

	public void setBuildID(String buildID) {
		this.buildID = buildID;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getFloorID() {
		return floorID;
	}

	public void setFloorID(String floorID) {
		this.floorID = floorID;
	}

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

	/** 地图坐标x，同getX() */
	public float getCoordX() {
		return x;
	}

	/** 地图坐标y，同getY() */
	public float getCoordY() {
		return y;
	}
}
