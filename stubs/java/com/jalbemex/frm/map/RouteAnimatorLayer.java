// Stand-in for the indoor map SDK's animated route layer: keeps routes by name, the start/end
// and moving icons, and which route is animating. Nothing is drawn.
package com.jalbemex.frm.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.graphics.Bitmap;

import com.jalbemex.frm.model.NavigatePoint;

public class RouteAnimatorLayer extends MapLayer {

	private final Bitmap startBitmap;
	private final Bitmap endBitmap;
	private final Bitmap markBitmap;
	private final Map<String, List<NavigatePoint>> routes = new HashMap<String, List<NavigatePoint>>();
	private Bitmap navigationIcon;
	private String animating;

	public RouteAnimatorLayer(MapView mapView, Bitmap startBitmap,
			Bitmap endBitmap, Bitmap markBitmap) {
		super(mapView);
		this.startBitmap = startBitmap;
		this.endBitmap = endBitmap;
		this.markBitmap = markBitmap;
	}

	/** 沿路线移动的图标 */
	public void setNavigationIcon(Bitmap icon) {
		this.navigationIcon = icon;
	}

	public void addRoute(String name, List<NavigatePoint> points) {
		routes.put(name, new ArrayList<NavigatePoint>(points));
	}

	/** 开始沿名为name的路线播放动画，未添加的路线不播放 */
	public void startAnimation(String name) {
		if (routes.containsKey(name)) {
			animating = name;
		}
	}

	@Override
	public void destroyLayer() {
		routes.clear();
		animating = null;
	}
}
