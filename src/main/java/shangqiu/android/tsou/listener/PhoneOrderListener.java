package shangqiu.android.tsou.listener;

/**
 * 电话联系: a row's phone button, with the row position.
 */
public interface PhoneOrderListener {
	public void onClickPhone(Integer position);
}
