package shangqiu.android.tsou.listener;

/**
 * 删除收货地址: a row's delete button, with the row position.
 */
public interface DeleteUserReceiveListener {
	public void onClickDeleteUserReceive(Integer position);
}
