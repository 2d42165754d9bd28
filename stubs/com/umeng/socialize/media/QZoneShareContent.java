/* Stand-in for the Umeng share SDK (com.umeng.socialize): what is shared to QQ空间. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {

	public QZoneShareContent() {
		super("QQ空间");
	}
}
