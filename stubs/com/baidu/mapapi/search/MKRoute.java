/* Stand-in for the Baidu map SDK: a route answered by MKSearch, here the straight line from start to end. */
package com.baidu.mapapi.search;

import com.baidu.mapapi.map.GeoPoint;

public class MKRoute {

	public static final int ROUTE_TYPE_DRIVING = 1;
	public static final int ROUTE_TYPE_TRANSIT = 2;
	public static final int ROUTE_TYPE_WALKING = 3;

	private final int routeType;
	private final GeoPoint start;
	private final GeoPoint end;
	private final int distance;
	private final int time;

	public MKRoute(int routeType, GeoPoint start, GeoPoint end, int distance, int time) {
		this.routeType = routeType;
		this.start = start;
		this.end = end;
		this.distance = distance;
		this.time = time;
	}

	public int getRouteType() {
		return routeType;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	/** 路线长度，单位米 */
	public int getDistance() {
		return distance;
	}

	/** 预计用时，单位秒 */
	public int getTime() {
		return time;
	}
}
