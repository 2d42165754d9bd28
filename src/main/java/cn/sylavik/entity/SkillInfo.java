/*
 * Holds one skill entry as a plain mutable bean of four String values with direct accessors.
 * Unlike the other entity classes here, it does not implement Serializable, so ObjectOutputStream
 * rejects it, whether on its own or as a field of a serialized object.
 */
package cn.sylavik.entity;

public class SkillInfo {
	private String uid;
	private String employee_id;
	private String skill_name;
	private String createDate;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getEmployee_id() {
		return employee_id;
	}
	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}
	public String getSkill_name() {
		return skill_name;
	}
	public void setSkill_name(String skill_name) {
		this.skill_name = skill_name;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
	
}
