// Stand-in for the indoor map SDK's POI marker layer: keeps its POIs and marker icon.
package com.jalbemex.frm.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

import com.jalbemex.common.model.POI;

public class POILayer extends MapLayer {

	private final List<POI> pois = new ArrayList<POI>();
	private Bitmap poiIcon;

	public POILayer(MapView mapView) {
		super(mapView);
	}

	public void setPoiIcon(Bitmap poiIcon) {
		this.poiIcon = poiIcon;
	}

	public void addPoi(POI poi) {
		pois.add(poi);
	}

	public void addPoiList(List<POI> list) {
		pois.addAll(list);
	}

	@Override
	public void destroyLayer() {
		pois.clear();
	}
}
