/* Stand-in for the Umeng share SDK (com.umeng.socialize): what is shared to 微信好友. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {

	public WeiXinShareContent() {
		super("微信好友");
	}
}
