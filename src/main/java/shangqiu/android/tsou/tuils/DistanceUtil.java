/*
 * Computes the great-circle distance between two coordinates with the haversine formula on a
 * sphere of radius EARTH_RADIUS.
 */
package shangqiu.android.tsou.tuils;

/**
 * 两个经纬度点之间的球面距离。
 */
public class DistanceUtil {
	/** 地球半径(米) */
	private static final double EARTH_RADIUS = 6378137.0;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 两点(纬度lat1,经度lng1)与(纬度lat2,经度lng2)之间的距离，单位米，四舍五入到整米。
	 */
	public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// E.g. one degree of latitude along a meridian gives about 111319.49 m, returned as
		// 111319.
		return Math.round(s);
	}
}
