/* Stand-in for the Umeng share SDK (com.umeng.socialize): the share controller. It keeps the text and the
 * per-platform contents it is given (a later content for a platform replaces the earlier one) and
 * openShare shows them in a plain panel; nothing is sent anywhere. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.umeng.socialize.media.BaseShareContent;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMSocialService {

	private static final String TAG = "UMSocialService";

	private String shareContent;
	private final Map<String, BaseShareContent> shareMedia = new LinkedHashMap<String, BaseShareContent>();

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia.put(media.getPlatform(), media);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		StringBuilder sb = new StringBuilder();
		sb.append("分享内容：").append(shareContent).append("\n");
		for (BaseShareContent media : shareMedia.values()) {
			sb.append("\n【").append(media.getPlatform()).append("】\n");
			sb.append("标题：").append(media.getTitle()).append("\n");
			sb.append("内容：").append(media.getShareContent()).append("\n");
			sb.append("链接：").append(media.getTargetUrl()).append("\n");
			sb.append("图片：").append(media.getShareImage()).append("\n");
		}
		if (com.umeng.socialize.utils.Log.LOG) {
			Log.e(TAG, sb.toString());
		}
		new AlertDialog.Builder(activity)
				.setTitle("分享")
				.setMessage(sb.toString())
				.setNegativeButton("关闭", null)
				.show();
	}
}
