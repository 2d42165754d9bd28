package shangqiu.android.tsou.listener;

/**
 * 选中/取消选中: a row's check box, with the row position and its new state.
 */
public interface OnCheckCartItemListener {
	public void onCheckCartItem(Integer position, boolean isChecked);
}
