/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): creates the IWXAPI that plays the phone's WeChat app
 * (see WXApiImpl for how a sign-in is answered and how the account is chosen). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImpl(context, appId);
	}
}
