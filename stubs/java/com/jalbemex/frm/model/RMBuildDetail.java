// Stand-in for the indoor map SDK's building detail answer: an error code (0 = success) and the
// building with its floors.
package com.jalbemex.frm.model;

import java.util.List;

import com.jalbemex.common.model.Floor;

public class RMBuildDetail {

	private int error_code;
	private Build build;

	public RMBuildDetail(int error_code, Build build) {
		this.error_code = error_code;
		this.build = build;
	}

	public int getError_code() {
		return error_code;
	}

	public Build getBuild() {
		return build;
	}

	/** 建筑物：id及楼层列表 */
	public static class Build {

		private String buildId;
		private List<Floor> floorlist;

		public Build(String buildId, List<Floor> floorlist) {
			this.buildId = buildId;
			this.floorlist = floorlist;
		}

		public String getBuildId() {
			return buildId;
		}

		public List<Floor> getFloorlist() {
			return floorlist;
		}
	}
}
