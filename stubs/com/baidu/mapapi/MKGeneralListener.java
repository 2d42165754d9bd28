/* Stand-in for the Baidu map SDK: the listener for network and key errors given to BMapManager.init (this stand-in has none to report). */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
