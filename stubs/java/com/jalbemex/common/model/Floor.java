// Stand-in for the indoor map SDK's floor of a building: its name (e.g. "F1") and description.
package com.jalbemex.common.model;

public class Floor {

	private String floor;
	private String description;

	public Floor(String floor, String description) {
		this.floor = floor;
		this.description = description;
	}

	public String getFloor() {
		return floor;
	}

	public String getDescription() {
		return description;
	}
}
