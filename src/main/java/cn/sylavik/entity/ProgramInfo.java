/*
 * Describes one program entry as a mutable Serializable bean. It holds its own program_id and a
 * parent_id, title, short title, description, logo, priority, type and display values, with the
 * creation and update times kept as text. Every accessor stores or returns its field unchanged,
 * with no validation.
 */
package cn.sylavik.entity;

import java.io.Serializable;

public class ProgramInfo implements Serializable{

	private Integer program_id;//自增Id
	private Integer parent_id;//父栏目id
	private String program_title;//栏目标题
	private String program_short_title;//栏目短标题
	private String program_desc;//栏目描述
	private String program_logo;//栏目logo，图标
	/**
	 * Integer priority, null for entries that never set it, so any sort on it must handle null
	 * before unboxing.
	 */
	private Integer program_priority;//栏目优先级
	private String program_createDate;//栏目生成时间
	private String program_updateDate;//栏目更新时间
	//0和1,一个值表示文章，另外一个表示目录
	private Integer program_type;
	/**
	 * Free text, unlike the Integer program_type; no value is checked.
	 */
	private String content_display_type;
	
	public Integer getProgram_id() {
		return program_id;
	}
	public void setProgram_id(Integer program_id) {
		this.program_id = program_id;
	}
	public Integer getParent_id() {
		return parent_id;
	}
	public void setParent_id(Integer parent_id) {
		this.parent_id = parent_id;
	}
	public String getProgram_title() {
		return program_title;
	}
	public void setProgram_title(String program_title) {
		this.program_title = program_title;
	}
	public String getProgram_short_title() {
		return program_short_title;
	}
	public void setProgram_short_title(String program_short_title) {
		this.program_short_title = program_short_title;
	}
	public String getProgram_desc() {
		return program_desc;
	}
	public void setProgram_desc(String program_desc) {
		this.program_desc = program_desc;
	}
	public String getProgram_logo() {
		return program_logo;
	}
	public void setProgram_logo(String program_logo) {
		this.program_logo = program_logo;
	}
	public Integer getProgram_priority() {
		return program_priority;
	}
	public void setProgram_priority(Integer program_priority) {
		this.program_priority = program_priority;
	}
	public String getProgram_createDate() {
		return program_createDate;
	}
	public void setProgram_createDate(String program_createDate) {
		this.program_createDate = program_createDate;
	}
	public String getProgram_updateDate() {
		return program_updateDate;
	}
	public void setProgram_updateDate(String program_updateDate) {
		this.program_updateDate = program_updateDate;
	}
	public Integer getProgram_type() {
		return program_type;
	}
	public void setProgram_type(Integer program_type) {
		this.program_type = program_type;
	}
	public String getContent_display_type() {
		return content_display_type;
	}
	public void setContent_display_type(String content_display_type) {
		this.content_display_type = content_display_type;
	}
	
	
}
