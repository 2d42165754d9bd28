/* Stand-in for the Umeng share SDK (com.umeng.socialize): what is shared to QQ. */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {

	public QQShareContent() {
		super("QQ");
	}
}
