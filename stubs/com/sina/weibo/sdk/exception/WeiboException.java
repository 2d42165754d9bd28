/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): the error a failed Weibo authorization reports. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
