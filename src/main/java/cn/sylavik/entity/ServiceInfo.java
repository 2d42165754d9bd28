/*
 * Describes one service tag as a mutable Serializable bean. It holds a String id, name and logo,
 * Integer priority, istuijian and parent values, a type string and a show_blacklist value. Each
 * accessor reads or writes its field unchanged.
 */
package cn.sylavik.entity;

import java.io.Serializable;

public class ServiceInfo implements Serializable {
	/**
	 * The id is text, while the numeric values below are Integer and stay null until set.
	 */
	private String id;
	private String service_name;// 标签名',
	private String service_logo;// '标签logo',
	private Integer service_priority;// '标签优先级',
	/**
	 * An Integer rather than a Boolean, so it holds whatever number was set, or null, and no range
	 * is enforced.
	 */
	private Integer service_istuijian;// 是否推荐',
	private Integer parent_id;// '父标签id',
	private String service_type;
	/**
	 * An Integer that is null until set; unboxing it unset throws NullPointerException.
	 */
	private Integer show_blacklist;
	
	public Integer getShow_blacklist() {
		return show_blacklist;
	}

	public void setShow_blacklist(Integer show_blacklist) {
		this.show_blacklist = show_blacklist;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getService_logo() {
		return service_logo;
	}

	public void setService_logo(String service_logo) {
		this.service_logo = service_logo;
	}

	public Integer getService_priority() {
		return service_priority;
	}

	public void setService_priority(Integer service_priority) {
		this.service_priority = service_priority;
	}

	public Integer getService_istuijian() {
		return service_istuijian;
	}

	public void setService_istuijian(Integer service_istuijian) {
		this.service_istuijian = service_istuijian;
	}

	public Integer getParent_id() {
		return parent_id;
	}

	public void setParent_id(Integer parent_id) {
		this.parent_id = parent_id;
	}

}
