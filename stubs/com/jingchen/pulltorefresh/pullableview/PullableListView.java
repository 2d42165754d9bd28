/* Stand-in for the jingchen pull-to-refresh library (com.jingchen.pulltorefresh): a ListView that can be pulled
 * down when its first row shows at the top and pulled up when its last row shows at the bottom, with the app's
 * own switch setCan_shangla to turn pulling up (load more) off when the server has no more pages. */
package com.jingchen.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {

	// 是否可以上拉加载
	private boolean can_shangla = true;

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCan_shangla(boolean can_shangla) {
		this.can_shangla = can_shangla;
	}

	@Override
	public boolean canPullDown() {
		if (getChildCount() == 0) {// 没有内容也可以下拉刷新
			return true;
		}
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (!can_shangla || getCount() == 0 || getChildCount() == 0) {
			return false;
		}
		return getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
	}
}
