// Stand-in for the indoor map SDK's POI search by category id: the points of the stand-in's
// building (Building) in any of the categories, on the floor set or, with none, the whole building;
// one page of pagesize points. The answer comes on the main thread.
package com.jalbemex.frm.utils;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMPois;

public class RMSearchCatePoiUtil {

	private String key;
	private String buildid;
	private String floor;
	private int pagesize;
	private ArrayList<String> classid;
	private OnSearchCateListener listener;

	public interface OnSearchCateListener {
		void onFinished(RMPois result);
	}

	public RMSearchCatePoiUtil setKey(String key) {
		this.key = key;
		return this;
	}

	public RMSearchCatePoiUtil setBuildid(String buildid) {
		this.buildid = buildid;
		return this;
	}

	public RMSearchCatePoiUtil setFloor(String floor) {
		this.floor = floor;
		return this;
	}

	/** 一页的数量 */
	public RMSearchCatePoiUtil setPagesize(int pagesize) {
		this.pagesize = pagesize;
		return this;
	}

	/** 分类id列表 */
	public RMSearchCatePoiUtil setClassid(ArrayList<String> classid) {
		this.classid = classid;
		return this;
	}

	public RMSearchCatePoiUtil setOnSearchCateListener(OnSearchCateListener listener) {
		this.listener = listener;
		return this;
	}

	/** 发起搜索，结果在主线程回调给当前设置的监听 */
	public void searchPoi() {
		final OnSearchCateListener l = listener;
		final String buildid = this.buildid, floor = this.floor;
		final int pagesize = this.pagesize;
		final ArrayList<String> classid = this.classid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<POI> found = Building.points(buildid, floor, p -> classid != null && classid.contains(p[4]));
				l.onFinished(new RMPois(0, "", pagesize > 0 && found.size() > pagesize ? found.subList(0, pagesize) : found));
			}
		});
	}
}
