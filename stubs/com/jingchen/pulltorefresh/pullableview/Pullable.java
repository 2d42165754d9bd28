/* Stand-in for the jingchen pull-to-refresh library (com.jingchen.pulltorefresh): the interface a content view
 * implements so that PullToRefreshLayout knows when it may be pulled down (at its top) or up (at its end). */
package com.jingchen.pulltorefresh.pullableview;

public interface Pullable {

	/** 内容在顶部，可以下拉刷新 */
	boolean canPullDown();

	/** 内容在底部，可以上拉加载 */
	boolean canPullUp();
}
