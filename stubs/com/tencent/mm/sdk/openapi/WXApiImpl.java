/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): plays the phone's WeChat app for a sign-in.
 *
 * sendReq(SendAuth.Req) answers at once, as the WeChat app would after the user agrees: it starts the
 * app's own <package>.wxapi.WXEntryActivity (package = context.getPackageName()) with the answer in the
 * intent's extras; handleIntent there turns them into an ERR_OK SendAuth.Resp and calls onResp.
 *
 * The code is "<account>_<random>": a fresh random part for every request and an account part read from
 * the system property "stub.wechat.account" (default "wxuser1"). The stub server answers
 * api.weixin.qq.com/sns/oauth2/access_token?code=... with a unionid that depends only on the account
 * part, so every sign-in with the same account gives the same unionid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

class WXApiImpl implements IWXAPI {

	private static final String TAG = "WXApiImpl";

	static final String ACCOUNT_PROPERTY = "stub.wechat.account";
	static final String DEFAULT_ACCOUNT = "wxuser1";

	private static final String EXTRA_TYPE = "stub_wx_type";
	private static final String EXTRA_ERR_CODE = "stub_wx_err_code";
	private static final String EXTRA_TRANSACTION = "stub_wx_transaction";
	private static final String EXTRA_CODE = "stub_wx_code";
	private static final String EXTRA_STATE = "stub_wx_state";

	private final Context context;
	private String appId;

	WXApiImpl(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!(req instanceof SendAuth.Req)) {
			Log.e(TAG, "不支持的请求类型:" + req.getType());
			return false;
		}
		SendAuth.Req auth = (SendAuth.Req) req;
		String account = System.getProperty(ACCOUNT_PROPERTY, DEFAULT_ACCOUNT);
		String code = account + "_" + UUID.randomUUID().toString().replace("-", "");

		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_TYPE, SendAuth.TYPE);
		intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		intent.putExtra(EXTRA_TRANSACTION, auth.transaction);
		intent.putExtra(EXTRA_CODE, code);
		intent.putExtra(EXTRA_STATE, auth.state);
		Log.e(TAG, "微信授权:appId=" + appId + " scope=" + auth.scope);
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendAuth.TYPE) {
			return false;
		}
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		resp.code = intent.getStringExtra(EXTRA_CODE);
		resp.state = intent.getStringExtra(EXTRA_STATE);
		handler.onResp(resp);
		return true;
	}
}
