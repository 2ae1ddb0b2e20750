// Stand-in for the indoor map SDK's compass layer. No compass is drawn.
package com.jalbemex.frm.map;

public class CompassLayer extends MapLayer {

	public CompassLayer(MapView mapView) {
		super(mapView);
	}
}
