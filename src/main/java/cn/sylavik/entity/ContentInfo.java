/*
 * A serializable bean carrying one content row together with optional collection data, so one
 * object can serve both a plain content listing and a list of collected content. All fields are
 * boxed or String and start null, and the accessors store and return values unchanged.
 */
package cn.sylavik.entity;

import java.io.Serializable;

/**
 * Implements Serializable with no explicit serialVersionUID, so changing the field set changes the
 * computed one.
 */
public class ContentInfo implements Serializable {

	/** 收藏id**/
	private Integer collect_id;
	/**
	 * Dates here are Strings, unlike CollectInfo's Timestamp, so no parsing or format check
	 * happens in this class.
	 */
	private String collect_createDate;
	/**
	 * The content_* fields can be filled while collect_id and collect_createDate stay null, which
	 * is how a row with no collection record looks.
	 */
	private Integer content_id;
	private Integer program_id;
	private String content_title;
	private String content_desc;
	private String content_detail;
	private String content_logo;
	/**
	 * A boxed count that is null when unset, so incrementing it without a null check throws
	 * NullPointerException.
	 */
	private Integer content_hitNum;
	/**
	 * content_istuijian, content_iscomment and content_iszhiding are Integer rather than Boolean,
	 * so any int value is accepted and null means unset.
	 */
	private Integer content_istuijian;
	private Integer content_iscomment;
	private String content_createDate;
	
	/**
	 * Three free String slots with no behaviour attached; their meaning lives wherever they are
	 * filled and read.
	 */
	private String content_reserve1;
	private String content_reserve2;
	private String content_reserve3;
	
	private Integer content_iszhiding;

	/**
	 * Getters return the stored reference and setters overwrite it with no checks; every pair
	 * below follows the same pattern.
	 */
	public Integer getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(Integer collect_id) {
		this.collect_id = collect_id;
	}

	public String getCollect_createDate() {
		return collect_createDate;
	}

	public void setCollect_createDate(String collect_createDate) {
		this.collect_createDate = collect_createDate;
	}

	public Integer getContent_id() {
		return content_id;
	}

	public void setContent_id(Integer content_id) {
		this.content_id = content_id;
	}

	public Integer getProgram_id() {
		return program_id;
	}

	public void setProgram_id(Integer program_id) {
		this.program_id = program_id;
	}

	public String getContent_title() {
		return content_title;
	}

	public void setContent_title(String content_title) {
		this.content_title = content_title;
	}

	public String getContent_desc() {
		return content_desc;
	}

	public void setContent_desc(String content_desc) {
		this.content_desc = content_desc;
	}

	public String getContent_detail() {
		return content_detail;
	}

	public void setContent_detail(String content_detail) {
		this.content_detail = content_detail;
	}

	public String getContent_logo() {
		return content_logo;
	}

	public void setContent_logo(String content_logo) {
		this.content_logo = content_logo;
	}

	public Integer getContent_hitNum() {
		return content_hitNum;
	}

	public void setContent_hitNum(Integer content_hitNum) {
		this.content_hitNum = content_hitNum;
	}

	public Integer getContent_istuijian() {
		return content_istuijian;
	}

	public void setContent_istuijian(Integer content_istuijian) {
		this.content_istuijian = content_istuijian;
	}

	public Integer getContent_iscomment() {
		return content_iscomment;
	}

	public void setContent_iscomment(Integer content_iscomment) {
		this.content_iscomment = content_iscomment;
	}

	public String getContent_createDate() {
		return content_createDate;
	}

	public void setContent_createDate(String content_createDate) {
		this.content_createDate = content_createDate;
	}

	

	/**
	 * Returns null unless setContent_reserve1 was called.
	 */
	public String getContent_reserve1() {
		return content_reserve1;
	}

	public void setContent_reserve1(String content_reserve1) {
		this.content_reserve1 = content_reserve1;
	}

	public String getContent_reserve2() {
		return content_reserve2;
	}

	public void setContent_reserve2(String content_reserve2) {
		this.content_reserve2 = content_reserve2;
	}

	public String getContent_reserve3() {
		return content_reserve3;
	}

	public void setContent_reserve3(String content_reserve3) {
		this.content_reserve3 = content_reserve3;
	}

	/**
	 * Returns the boxed flag as stored; unboxing null throws NullPointerException.
	 */
	public Integer getContent_iszhiding() {
		return content_iszhiding;
	}

	public void setContent_iszhiding(Integer content_iszhiding) {
		this.content_iszhiding = content_iszhiding;
	}

	
	

	
}
