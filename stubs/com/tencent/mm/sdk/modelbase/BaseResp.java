/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): the answer the WeChat app returns to the app. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	/** 对应请求的标识 */
	public String transaction;
	public String openId;

	public abstract int getType();
}
