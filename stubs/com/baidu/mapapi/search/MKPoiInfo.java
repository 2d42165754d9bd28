/* Stand-in for the Baidu map SDK: one place found by MKSearch.poiSearchNearBy. */
package com.baidu.mapapi.search;

import com.baidu.mapapi.map.GeoPoint;

public class MKPoiInfo {

	public String name;
	public String address;
	public GeoPoint pt;
	/** 到检索中心的距离，单位米 */
	public int distance;
}
