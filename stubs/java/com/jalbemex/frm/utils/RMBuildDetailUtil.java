// Stand-in for the indoor map SDK's building detail request: the floors of the stand-in's building
// (Building); another building is unknown (error 1). The answer comes on the main thread.
package com.jalbemex.frm.utils;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.jalbemex.common.model.Floor;
import com.jalbemex.frm.model.RMBuildDetail;

public class RMBuildDetailUtil {

	public interface OnGetBuildDetailListener {
		void onFinished(RMBuildDetail rmBuildDetail);
	}

	public static void requestBuildDetail(String key, final String buildId,
			final OnGetBuildDetailListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<Floor> floors = new ArrayList<Floor>();
				for (String floor : Building.FLOORS) {
					floors.add(new Floor(floor, ""));
				}
				listener.onFinished(new RMBuildDetail(Building.ID.equals(buildId) ? 0 : 1,
						new RMBuildDetail.Build(buildId, floors)));
			}
		});
	}
}
