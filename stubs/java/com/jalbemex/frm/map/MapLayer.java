// Stand-in for the indoor map SDK's map layer base: a layer belongs to a MapView and can be
// cleared. The stand-in draws no layer content.
package com.jalbemex.frm.map;

public abstract class MapLayer {

	protected final MapView mapView;

	protected MapLayer(MapView mapView) {
		this.mapView = mapView;
	}

	/** 清除本图层的内容 */
	public void destroyLayer() {
	}
}
