package shangqiu.android.tsou.listener;

/**
 * 评分: a row's rating bar, with the row position and the points given.
 */
public interface OrderRattinglistener {
	public void onClickRattingOrder(int position, int point);
}
