package shangqiu.android.tsou.listener;

/**
 * 定位: a row's locate button, with the row position.
 */
public interface OnClickDingWeiListener {
	public void onClickdingwei(Integer position);
}
