package shangqiu.android.tsou.listener;

/**
 * 修改员工: a row's edit button, with the row position.
 */
public interface UpdateWorkerListener {
	public void OnClickUpdateWorker(Integer position);
}
