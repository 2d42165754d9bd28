/*
 * One points record: type, amount, user names, time and a reference String, held as boxed or
 * String fields with plain accessors and no validation.
 */
package cn.sylavik.entity;

/**
 * Not Serializable, unlike several beans in this package.
 */
public class JifenRecord {
	private Integer id;
	private Integer score_type; // 积分类型
	private String username;
	private String record_time;
	private String remark;
	/**
	 * param_id is a String, so a numeric id stored here must be parsed before use as a number.
	 */
	private String param_id;
	private String realname;
	/**
	 * A boxed Integer with no sign check, so negative values pass through and null means unset.
	 */
	private Integer amount;
	
	public Integer getAmount() {
		return amount;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getScore_type() {
		return score_type;
	}
	public void setScore_type(Integer score_type) {
		this.score_type = score_type;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * record_time comes back exactly as stored, in whatever format the writer used.
	 */
	public String getRecord_time() {
		return record_time;
	}
	public void setRecord_time(String record_time) {
		this.record_time = record_time;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getParam_id() {
		return param_id;
	}
	public void setParam_id(String param_id) {
		this.param_id = param_id;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	
 
}
