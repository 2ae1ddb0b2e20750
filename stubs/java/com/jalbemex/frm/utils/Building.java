// Stand-in for the indoor map vendor's data of the one building the app shows: its floors and its
// named points (floor, map position in metres, category id). The stand-in's searches, routes, taps
// and location answer from it.
package com.jalbemex.frm.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.jalbemex.common.model.POI;

public final class Building {

	public static final String ID = "860300010030300002";
	static final String[] FLOORS = { "F1", "F2", "F3" };
	/** 名称, 楼层, x, y, 分类id */
	private static final String[][] POINTS = {
			{ "正门", "F1", "5", "30", "190206" }, { "咨询处", "F1", "15", "30", "" },
			{ "ATM", "F1", "25", "50", "" }, { "收银台", "F1", "35", "50", "" },
			{ "中央商场店", "F1", "40", "15", "" }, { "电梯", "F1", "50", "30", "190201" },
			{ "扶梯", "F1", "60", "30", "190202" }, { "卫生间", "F1", "80", "50", "190101" },
			{ "楼梯", "F1", "90", "10", "190203" },
			{ "咨询处", "F2", "20", "30", "" }, { "星光书店", "F2", "30", "15", "" },
			{ "电梯", "F2", "50", "30", "190201" }, { "扶梯", "F2", "60", "30", "190202" },
			{ "卫生间", "F2", "80", "50", "190101" }, { "楼梯", "F2", "90", "10", "190203" },
			{ "美食广场", "F3", "30", "40", "100100" }, { "咖啡馆", "F3", "70", "15", "100208" },
			{ "电梯", "F3", "50", "30", "190201" }, { "扶梯", "F3", "60", "30", "190202" },
			{ "卫生间", "F3", "80", "50", "190101" }, { "楼梯", "F3", "90", "10", "190203" } };
	/** 定位设备所在处：三楼美食广场 */
	public static final POI HERE = points(ID, "F3", p -> p[0].equals("美食广场")).get(0);

	/** 建筑buildId中floor层（为空时全楼）上符合条件的点 */
	static List<POI> points(String buildId, String floor, Predicate<String[]> match) {
		List<POI> found = new ArrayList<POI>();
		for (String[] p : POINTS) {
			if (ID.equals(buildId) && (floor == null || floor.isEmpty() || floor.equals(p[1])) && match.test(p)) {
				POI poi = new POI();
				poi.setName(p[0]);
				poi.setFloor(p[1]);
				poi.setX(Float.parseFloat(p[2]));
				poi.setY(Float.parseFloat(p[3]));
				poi.setBuildId(ID);
				found.add(poi);
			}
		}
		return found;
	}

	/** floor层上离(x, y)最近、且在radius米内的点，没有为null */
	public static POI near(String buildId, String floor, float x, float y, float radius) {
		POI nearest = null;
		for (POI poi : points(buildId, floor, p -> true)) {
			float d = distance(poi, x, y);
			if (d <= radius && (nearest == null || d < distance(nearest, x, y))) {
				nearest = poi;
			}
		}
		return nearest;
	}

	static float distance(POI poi, float x, float y) {
		return (float) Math.hypot(poi.getX() - x, poi.getY() - y);
	}
}
