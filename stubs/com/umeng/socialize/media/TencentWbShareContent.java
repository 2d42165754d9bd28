/* Stand-in for the Umeng share SDK (com.umeng.socialize): what is shared to 腾讯微博. */
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {

	public TencentWbShareContent() {
		super("腾讯微博");
	}
}
