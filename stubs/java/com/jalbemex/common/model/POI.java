// Stand-in for the indoor map SDK's point of interest: a named point (map x/y) on a floor of a
// building.
package com.jalbemex.common.model;

public class POI {

	private float x;
	private float y;
	private String floor;
	private String name;
	private String buildId;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBuildId() {
		return buildId;
	}

	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}
}
