package shangqiu.android.tsou.listener;

/**
 * 联系客服: a row's call-service button, with the row position.
 */
public interface CallServerListener {
	public void OnCall(Integer position);
}
