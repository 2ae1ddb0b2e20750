// Stand-in for the indoor map SDK's keyword POI search: the points of the stand-in's building
// (Building) whose name contains the keywords, on the floor set or, with none, the whole building.
// An empty keyword finds nothing. The answer comes on the main thread.
package com.jalbemex.frm.utils;

import android.os.Handler;
import android.os.Looper;

import com.jalbemex.common.model.RMPois;

public class RMSearchPoiUtil {

	private String key;
	private String buildid;
	private String floor;
	private String keywords;
	private OnSearchPoiListener listener;

	public interface OnSearchPoiListener {
		void onFinished(RMPois result);
	}

	public RMSearchPoiUtil setKey(String key) {
		this.key = key;
		return this;
	}

	public RMSearchPoiUtil setBuildid(String buildid) {
		this.buildid = buildid;
		return this;
	}

	public RMSearchPoiUtil setFloor(String floor) {
		this.floor = floor;
		return this;
	}

	public RMSearchPoiUtil setKeywords(String keywords) {
		this.keywords = keywords;
		return this;
	}

	public RMSearchPoiUtil setOnSearchPoiListener(OnSearchPoiListener listener) {
		this.listener = listener;
		return this;
	}

	/** 发起搜索，结果在主线程回调给当前设置的监听 */
	public void searchPoi() {
		final OnSearchPoiListener l = listener;
		final String buildid = this.buildid, floor = this.floor, keywords = this.keywords;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onFinished(new RMPois(0, "", Building.points(buildid, floor,
						p -> keywords != null && !keywords.isEmpty() && p[0].contains(keywords))));
			}
		});
	}
}
