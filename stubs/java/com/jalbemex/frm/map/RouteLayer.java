// Stand-in for the indoor map SDK's route layer: keeps the route points, the start/end icons and
// the highlighted key segment (point indices and paint).
package com.jalbemex.frm.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.jalbemex.frm.model.NavigatePoint;

public class RouteLayer extends MapLayer {

	private final Bitmap startBitmap;
	private final Bitmap endBitmap;
	private final Bitmap markBitmap;
	private final List<NavigatePoint> points = new ArrayList<NavigatePoint>();
	private Paint keyRoutePaint;
	private int keyStart = -1;
	private int keyEnd = -1;

	public RouteLayer(MapView mapView, Bitmap startBitmap, Bitmap endBitmap,
			Bitmap markBitmap) {
		super(mapView);
		this.startBitmap = startBitmap;
		this.endBitmap = endBitmap;
		this.markBitmap = markBitmap;
	}

	public void setNavigatePoints(List<NavigatePoint> list) {
		points.clear();
		points.addAll(list);
		keyStart = -1;
		keyEnd = -1;
	}

	public void setKeyRoutePaint(Paint paint) {
		this.keyRoutePaint = paint;
	}

	/** 高亮路线中从start到end（点的下标）的一段 */
	public void setKeyRouteIndex(int start, int end) {
		this.keyStart = start;
		this.keyEnd = end;
	}

	@Override
	public void destroyLayer() {
		points.clear();
		keyStart = -1;
		keyEnd = -1;
	}
}
