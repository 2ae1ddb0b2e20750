// Stand-in for the indoor map SDK's tap layer: keeps the listener told which POI was tapped.
// With no indoor data there is no POI under any tap, so the listener is never called.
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
}
