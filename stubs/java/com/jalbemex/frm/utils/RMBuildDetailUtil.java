// Stand-in for the indoor map SDK's building detail request. There is no indoor data on this
// device and no vendor server: the answer, on the main thread, is the building asked for with
// a single floor, F1.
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
				floors.add(new Floor("F1", ""));
				listener.onFinished(new RMBuildDetail(0,
						new RMBuildDetail.Build(buildId, floors)));
			}
		});
	}
}
