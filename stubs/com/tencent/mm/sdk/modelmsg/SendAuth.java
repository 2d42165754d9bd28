/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): the sign-in (authorization) request and its answer. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	/** 授权登录的请求/响应类型 */
	public static final int TYPE = 1;

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		/** 授权码，用它向 api.weixin.qq.com 换取 access_token 与 unionid */
		public String code;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
