package shangqiu.android.tsou.listener;

/**
 * 修改密码: a row's password button, with the row position.
 */
public interface UpdateWorkerPassowrdListener {
	public void OnClickUpdatePassword(Integer position);
}
