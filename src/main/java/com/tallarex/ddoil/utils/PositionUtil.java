/*
 * Converts map coordinates in two steps. bd09_To_Gcj02 removes a fixed shift and then corrects the
 * point in polar form. gcj_To_Gps84 evaluates the offset at the given point and subtracts it once.
 * Every method takes latitude before longitude, and bd09_To_GpsUtil84 chains the two steps.
 */
package com.tallarex.ddoil.utils;

/**
 * 坐标转换：百度 BD-09 -> 国测局 GCJ-02 -> WGS-84
 */
public class PositionUtil {

	public static final double pi = 3.1415926535897932384626;
	/**
	 * Equals pi × 60.
	 */
	public static final double x_pi = pi * 3000.0 / 180.0;
	// 克拉索夫斯基椭球长半轴和偏心率平方
	public static final double a = 6378245.0;
	public static final double ee = 0.00669342162296594323;

	/**
	 * BD-09 转 GCJ-02
	 */
	public static GpsUtil bd09_To_Gcj02(double bd_lat, double bd_lon) {
		// y runs along latitude and x along longitude, so the result's latitude is z·sin(theta)
		// and its longitude is z·cos(theta).
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		return new GpsUtil(z * Math.sin(theta), z * Math.cos(theta));
	}

	/**
	 * GCJ-02 转 WGS-84（减去偏移量的近似算法）
	 */
	public static GpsUtil gcj_To_Gps84(double lat, double lon) {
		// The offsets are evaluated relative to longitude 105, latitude 35. Note the argument
		// order: x is the longitude difference, y the latitude difference.
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * pi;
		double magic = Math.sin(radLat);
		magic = 1 - ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Converts the offsets to degrees using the ellipsoid's meridian radius for latitude.
		// Longitude uses the prime-vertical radius times cos(latitude).
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
		dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
		return new GpsUtil(lat - dLat, lon - dLon);
	}

	/**
	 * BD-09 转 WGS-84
	 */
	public static GpsUtil bd09_To_GpsUtil84(double bd_lat, double bd_lon) {
		GpsUtil gcj02 = bd09_To_Gcj02(bd_lat, bd_lon);
		return gcj_To_Gps84(gcj02.getWgLat(), gcj02.getWgLon());
	}

	/**
	 * A polynomial plus three sine groups, each scaled by 2/3. Example: at x=0, y=0 every sine and
	 * the square root vanish, so the result is -100.
	 */
	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * Differs from transformLat in the second and third sine groups, which use x instead of y.
	 * Example: at x=0, y=0 it returns 300.
	 */
	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		return ret;
	}
}
