package shangqiu.android.tsou.listener;

/**
 * 确认订单: a row's confirm button, with the row position.
 */
public interface SureOrderListener {
	public void onClickSureOrder(Integer position);
}
