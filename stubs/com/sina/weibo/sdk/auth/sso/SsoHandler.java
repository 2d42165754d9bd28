/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk): client SSO, playing the phone's Weibo app.
 *
 * authorizeClientSso answers as the Weibo app would after the user agrees: on the main thread (posted
 * through a Handler, as when the Weibo app returns) it calls onComplete with a bundle holding "uid",
 * a fresh random "access_token" and "expires_in". The uid is the account read from the system property
 * "stub.weibo.account" (default "wbuser1"), so every sign-in with the same account gives the same uid.
 * authorizeCallBack has nothing to do, as no Weibo activity is started for a result.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

	private static final String TAG = "SsoHandler";

	static final String ACCOUNT_PROPERTY = "stub.weibo.account";
	static final String DEFAULT_ACCOUNT = "wbuser1";
	/** 授权有效期(秒) */
	private static final long EXPIRES_IN = 30L * 24 * 3600;

	private final Activity activity;
	private final AuthInfo authInfo;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorizeClientSso(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("uid", System.getProperty(ACCOUNT_PROPERTY, DEFAULT_ACCOUNT));
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		Log.e(TAG, "微博授权:" + activity.getPackageName() + " appKey=" + authInfo.getAppKey());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
