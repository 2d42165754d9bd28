/* Stand-in for the Baidu location SDK: the options of a LocationClient; the scan span and address type take effect. */
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String coorType;
	private String serviceName;
	private boolean poiExtraInfo;
	private String addrType;
	private int scanSpan;
	private int priority;
	private int poiNumber;
	private boolean disableCache;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	/** "all" 时定位结果带城市和地址 */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/** 大于等于 1000 毫秒时，start() 之后每隔这么久定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	int getScanSpan() {
		return scanSpan;
	}

	String getAddrType() {
		return addrType;
	}
}
