/* Stand-in for the Baidu location SDK: the base class of a position-reminder listener (nothing registers one). */
package com.baidu.location;

public class BDNotifyListener {

	public void onNotify(BDLocation mlocation, float distance) {
	}
}
