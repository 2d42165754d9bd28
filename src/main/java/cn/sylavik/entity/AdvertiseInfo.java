/*
 * One advertisement record as a serializable bean: seven boxed fields with plain getters and
 * setters, no validation and no defaults.
 */
package cn.sylavik.entity;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape
 * and adding, removing or renaming a field changes it.
 */
public class AdvertiseInfo implements Serializable {
	private Integer advertise_id;//广告编号
	private Integer program_id;//用于规定跳转到具体页面
	/**
	 * Like every Integer field here, it starts null, and unboxing it to an int before it is set
	 * throws NullPointerException.
	 */
	private Integer advertise_type;
	private String advertise_title; //广告标题
	private String advertise_logo;//广告页面图片
	private String advertise_url;//广告url
	private Integer advertise_used;//广告是否在使用
	
	public Integer getAdvertise_id() {
		return advertise_id;
	}
	public void setAdvertise_id(Integer advertise_id) {
		this.advertise_id = advertise_id;
	}
	public Integer getProgram_id() {
		return program_id;
	}
	public void setProgram_id(Integer program_id) {
		this.program_id = program_id;
	}
	public Integer getAdvertise_type() {
		return advertise_type;
	}
	public void setAdvertise_type(Integer advertise_type) {
		this.advertise_type = advertise_type;
	}
	public String getAdvertise_title() {
		return advertise_title;
	}
	public void setAdvertise_title(String advertise_title) {
		this.advertise_title = advertise_title;
	}
	public String getAdvertise_logo() {
		return advertise_logo;
	}
	public void setAdvertise_logo(String advertise_logo) {
		this.advertise_logo = advertise_logo;
	}
	public String getAdvertise_url() {
		return advertise_url;
	}
	public void setAdvertise_url(String advertise_url) {
		this.advertise_url = advertise_url;
	}
	/**
	 * Returns the boxed value as stored; callers testing it as a flag must handle null first.
	 */
	public Integer getAdvertise_used() {
		return advertise_used;
	}
	public void setAdvertise_used(Integer advertise_used) {
		this.advertise_used = advertise_used;
	}
	
	
}
