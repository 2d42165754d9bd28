package shangqiu.android.tsou.listener;

/**
 * 取消订单: a row's cancel button, with the row position.
 */
public interface QuXiaoOrderListener {
	public void onClickQuXiaoOrder(Integer position);
}
