/* Stand-in for the Umeng share SDK (com.umeng.socialize): what is shared to 微信朋友圈. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {

	public CircleShareContent() {
		super("微信朋友圈");
	}
}
