/* Stand-in for the Umeng share SDK (com.umeng.socialize): what is shared to one platform (text, title,
 * link, picture); the platform classes only name their platform. */
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	private final String platform;
	private String shareContent;
	private String title;
	private String targetUrl;
	private UMImage shareImage;

	protected BaseShareContent(String platform) {
		this.platform = platform;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public String getPlatform() {
		return platform;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public UMImage getShareImage() {
		return shareImage;
	}
}
