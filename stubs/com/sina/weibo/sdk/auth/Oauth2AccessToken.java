/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): the access token read from an authorization's answer
 * (keys "uid", "access_token", "expires_in" in seconds, "phone_num"). */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String uid = "";
	private String token = "";
	private String phoneNum = "";
	/** 过期时间(毫秒) */
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		if (bundle != null) {
			accessToken.uid = bundle.getString("uid", "");
			accessToken.token = bundle.getString("access_token", "");
			accessToken.phoneNum = bundle.getString("phone_num", "");
			String expiresIn = bundle.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn)) {
				accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			}
		}
		return accessToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public String getPhoneNum() {
		return phoneNum;
	}
}
