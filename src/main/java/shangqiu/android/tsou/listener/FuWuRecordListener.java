package shangqiu.android.tsou.listener;

/**
 * 服务记录: a row's service-record button, with the row position.
 */
public interface FuWuRecordListener {
	public void OnClickShowRecordList(Integer position);
}
