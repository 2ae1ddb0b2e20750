// Stand-in for the indoor map SDK's POI search result: an error code (0 = success), its message
// and the POIs found.
package com.jalbemex.common.model;

import java.util.List;

public class RMPois {

	private int error_code;
	private String error_msg;
	private List<POI> poilist;

	public RMPois(int error_code, String error_msg, List<POI> poilist) {
		this.error_code = error_code;
		this.error_msg = error_msg;
		this.poilist = poilist;
	}

	public int getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public List<POI> getPoilist() {
		return poilist;
	}
}
