/*
 * Receives the WeChat SDK's callback when it opens this screen, passes the intent to the shared
 * Location.api handler, and acts on the result in onResp. A successful authorization forwards the
 * returned code to LifeServiceLoginActivity as a WX_LOGIN message. Denial, cancel and any other
 * code show a toast instead. Every response ends with the activity finished.
 */
package lifeservice581.android.tsou.activity.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.locTest.Location;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import lifeservice581.android.tsou.activity.LifeServiceLoginActivity;

import shangqiu.android.tsou.tuils.ToastShow;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		// Set before handleIntent is called, so the toasts shown in onResp have a context.
		context=this;
		Location.api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent hands the new callback to handleIntent, not
		// the intent this activity was first started with.
		setIntent(intent);
		Location.api.handleIntent(getIntent(), this);
	}
	@Override
	public void onReq(BaseReq req) {
		// No request type is handled, so every incoming request is ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//用户拒绝授权
			ToastShow.getInstance(context).show("授权失败");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:			
			//用户取消
			ToastShow.getInstance(context).show("请求取消");
			break;
		case BaseResp.ErrCode.ERR_OK:			
			//用户授权成功
			//登录
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp r = (SendAuth.Resp) resp;
				String code=r.code;
				
				//回到原来的ACTIVITY 传值
				LifeServiceLoginActivity.sendHandlerMessage(LifeServiceLoginActivity.WX_LOGIN, code);
				
				// A successful auth response closes this screen once the code is sent.
				finish();
			}
			break;
		default:
			ToastShow.getInstance(context).show("未知错误");
			Log.e("errCode",resp.errCode+"");
			Log.e("resp", resp.transaction + "");
			Log.e("resp", resp.toString());
			Log.e("resp", resp.openId + "");
			break;
		}
		finish();
	}

}
