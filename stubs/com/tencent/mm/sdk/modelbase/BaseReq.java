/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): a request sent to the WeChat app. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** 请求的标识，原样带回到对应的响应里 */
	public String transaction;

	public abstract int getType();
}
