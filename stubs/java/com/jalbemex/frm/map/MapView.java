// Stand-in for the indoor map SDK's map view. It renders no map: it keeps its layers, the building
// and floor shown, the centre, scale, location mode, compass state and the device's last location,
// and draws a plain fill in the POI fill colour. A tap (click) falls on the map's centre: the point
// of the stand-in's building there (within 5 m) goes to the tap layers.
package com.jalbemex.frm.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.utils.Building;

public class MapView extends View {

	/** 商铺（POI）区域的样式 */
	public static final Style MAPPOI = new Style(0xffe8e8e8);

	private final List<MapLayer> layers = new ArrayList<MapLayer>();
	private String buildId;
	private String floor;
	private float scale = 1f;
	private volatile float centerX;
	private volatile float centerY;
	private int locationMode;
	private boolean sensorOn;
	private boolean getLabels;
	private RMLocation myLocation;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/** 切换到建筑buildId的楼层floor */
	public void initMapConfig(String buildId, String floor) {
		this.buildId = buildId;
		this.floor = floor;
	}

	public String getBuildId() {
		return buildId;
	}

	public String getFloor() {
		return floor;
	}

	/** 恢复初始比例尺 */
	public void initScale() {
		scale = 1f;
	}

	/** 地图中心移到地图坐标(x, y) */
	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
		postInvalidate();
	}

	/** 拖动：屏幕上从(fromX, fromY)拖到(toX, toY)，中心反向移动，可在动画线程调用 */
	public void dragToAnimate(float fromX, float fromY, float toX, float toY) {
		centerX -= (toX - fromX) / scale;
		centerY -= (toY - fromY) / scale;
		postInvalidate();
	}

	/** 下次刷新时是否重新获取标注 */
	public void setGetLabels(boolean getLabels) {
		this.getLabels = getLabels;
	}

	/** 定位图标模式：1 跟随，2 自由 */
	public void setLocationMode(int mode) {
		this.locationMode = mode;
	}

	/** 启动指南针传感器 */
	public void startSensor() {
		sensorOn = true;
	}

	public void removeSensor() {
		sensorOn = false;
	}

	public void setMyCurrentLocation(RMLocation location) {
		this.myLocation = location;
		postInvalidate();
	}

	public void addMapLayer(MapLayer layer) {
		layers.add(layer);
	}

	/** 清除并移除所有图层 */
	public void clearMapLayer() {
		for (MapLayer layer : layers) {
			layer.destroyLayer();
		}
		layers.clear();
	}

	/** 重绘地图，可在任意线程调用 */
	public void refreshMap() {
		postInvalidate();
	}

	@Override
	public boolean performClick() {
		POI poi = Building.near(buildId, floor, centerX, centerY, 5);
		for (MapLayer layer : new ArrayList<MapLayer>(layers)) {
			if (poi != null && layer instanceof TapPOILayer) {
				((TapPOILayer) layer).tapped(poi);
			}
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(MAPPOI.getColorfill());
	}

	/** 绘制样式 */
	public static class Style {

		private int colorfill;

		Style(int colorfill) {
			this.colorfill = colorfill;
		}

		public int getColorfill() {
			return colorfill;
		}

		public void setColorfill(int colorfill) {
			this.colorfill = colorfill;
		}
	}
}
