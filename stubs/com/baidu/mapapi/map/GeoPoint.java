/* Stand-in for the Baidu map SDK: a point on the map in degrees (bd09ll). */
package com.baidu.mapapi.map;

public class GeoPoint {

	private final double latitude;
	private final double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 两点间的球面距离，单位米 */
	public static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
