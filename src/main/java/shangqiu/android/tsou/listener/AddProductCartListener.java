package shangqiu.android.tsou.listener;

/**
 * 短信: a row's SMS button, with the row position.
 */
public interface AddProductCartListener {
	public void OnClickAddPruductToCart(Integer position);
}
