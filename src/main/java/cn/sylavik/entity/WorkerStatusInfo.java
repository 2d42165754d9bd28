package cn.sylavik.entity;

/**
 * One choice of a worker's state (0 暂停服务, 1 空闲中, 2 服务中) in the company's worker list.
 */
public class WorkerStatusInfo {
	private int status_id;// 状态id
	private String status_title;// 状态名称

	public int getStatus_id() {
		return status_id;
	}

	public void setStatus_id(int status_id) {
		this.status_id = status_id;
	}

	public String getStatus_title() {
		return status_title;
	}

	public void setStatus_title(String status_title) {
		this.status_title = status_title;
	}

}
