package shangqiu.android.tsou.listener;

/**
 * 删除员工: a row's delete button, with the row position.
 */
public interface DeleteWorkerListener {
	public void OnClickDeleteWorker(Integer position);
}
