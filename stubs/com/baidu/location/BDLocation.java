/* Stand-in for the Baidu location SDK: one location fix, filled by LocationClient from the setting file. */
package com.baidu.location;

public class BDLocation {

	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 161;

	double latitude;
	double longitude;
	float radius;
	String city;
	String addrStr;
	String time;
	int locType;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	/** 本替身不带周边兴趣点 */
	public boolean hasPoi() {
		return false;
	}

	public String getPoi() {
		return null;
	}
}
