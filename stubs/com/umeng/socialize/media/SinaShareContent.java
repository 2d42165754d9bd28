/* Stand-in for the Umeng share SDK (com.umeng.socialize): what is shared to 新浪微博. */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

	public SinaShareContent() {
		super("新浪微博");
	}
}
