/*
 * Stand-in for the Baidu map SDK (its renderer is not rebuilt): a plain map model that keeps the
 * zoom bounds, status and overlays it is given.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private float maxZoom = 19, minZoom = 3;
	private MapStatus mapStatus;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

	/**
	 * Ignored here, unlike the Baidu SDK, which changes the map type drawn.
	 */
	public void setMapType(int mapType) {
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = max;
		minZoom = min;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/** The zoom of the new status is kept within the zoom bounds. */
	public void setMapStatus(MapStatusUpdate update) {
		MapStatus status = update.status;
		mapStatus = new MapStatus(status.target, Math.max(minZoom, Math.min(maxZoom, status.zoom)));
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}
}
