/*
 * Latitude-longitude pair returned by every PositionUtil conversion. Latitude comes first, and
 * there are no setters.
 */
package com.tallarex.ddoil.utils;

/**
 * WGS-84 坐标点
 */
public class GpsUtil {

	private double wgLat;
	private double wgLon;

	public GpsUtil(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}

	public double getWgLat() {
		return wgLat;
	}

	public double getWgLon() {
		return wgLon;
	}
}
