/*
 * Stand-in for the Baidu navigation SDK (no registry serves it): one point of a route, Serializable
 * so that it can travel in an Intent.
 */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum CoordinateType {
		WGS84
	}

	private final double longitude;
	private final double latitude;
	private final String name;

	/**
	 * The description and coordinate type are not kept, unlike the Baidu SDK.
	 */
	public BNRoutePlanNode(double longitude, double latitude, String name, String description,
			CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}
}
