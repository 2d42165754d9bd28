package cn.sylavik.entity;

import java.io.Serializable;

/**
 * 工作经历, one entry of a worker's work history. Serializable because EmployeeInfo.work_list
 * holds these.
 */
public class WorkHistoryInfo implements Serializable {
	private String from_date;// 开始时间
	private String to_date;// 结束时间
	private String work_address;// 工作地址
	private String work_content;// 工作内容

	public String getFrom_date() {
		return from_date;
	}

	public void setFrom_date(String from_date) {
		this.from_date = from_date;
	}

	public String getTo_date() {
		return to_date;
	}

	public void setTo_date(String to_date) {
		this.to_date = to_date;
	}

	public String getWork_address() {
		return work_address;
	}

	public void setWork_address(String work_address) {
		this.work_address = work_address;
	}

	public String getWork_content() {
		return work_content;
	}

	public void setWork_content(String work_content) {
		this.work_content = work_content;
	}

}
