// Stand-in for the indoor map SDK's tap layer: tells its listener which POI was tapped (MapView
// finds it).
package com.jalbemex.frm.map;

import android.graphics.Bitmap;

import com.jalbemex.common.model.POI;

public class TapPOILayer extends MapLayer {

	private OnPOITappedListener listener;

	public interface OnPOITappedListener {
		/** 返回点击处显示的标注图标，null为不显示 */
		Bitmap onPOITapped(POI poi);
	}

	public TapPOILayer(MapView mapView) {
		super(mapView);
	}

	public void setOnPOITappedListener(OnPOITappedListener listener) {
		this.listener = listener;
	}

	void tapped(POI poi) {
		if (listener != null) {
			listener.onPOITapped(poi);
		}
	}
}
