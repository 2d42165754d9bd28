package shangqiu.android.tsou.listener;

/**
 * 电话: a row's phone button, with the row position.
 */
public interface OnClickDianHuaListener {
	public void onClickdianhua(Integer position);
}
