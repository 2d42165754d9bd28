package shangqiu.android.tsou.listener;

/**
 * 订单操作: a goods order row's action button, with the row position.
 */
public interface GoodOrderCaoZuoListener {
	public void OnclickGoodOrderCaozuo(Integer position);
}
