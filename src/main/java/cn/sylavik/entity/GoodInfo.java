/*
 * A serializable bean for one good, with optional collection data attached, exposed through plain
 * getters and setters. Some accessors come before the last three field declarations; Java allows
 * fields anywhere in the class body, so this has no effect.
 */
package cn.sylavik.entity;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so reordering has no effect but adding or
 * renaming a field changes the computed id.
 */
public class GoodInfo implements Serializable {

	/**
	 * collect_id can stay null when the good is not part of a collection list.
	 */
	private Integer collect_id;

	private Integer good_id;

	/**
	 * Integer here but String in AdvDataShare.qiye_id, so matching the two needs a conversion.
	 */
	private Integer qiye_id;

	private String good_name;

	/**
	 * A boxed Double that is null when unset; unboxing it in arithmetic before it is set throws
	 * NullPointerException.
	 */
	private Double good_price;

	private String good_place;
	
	private String good_store;

	private String main_picture;

	private String good_desc;
	
	
	/**
	 * good_count is a String while good_sell and good_score are Integers, so only the latter two
	 * can be used in arithmetic without parsing.
	 */
	private String good_count;
	
	private Integer good_score;
	
	public String getGood_store() {
		return good_store;
	}

	public void setGood_store(String good_store) {
		this.good_store = good_store;
	}

	public String getGood_count() {
		return good_count;
	}

	public void setGood_count(String good_count) {
		this.good_count = good_count;
	}

	public Integer getGood_score() {
		return good_score;
	}

	public void setGood_score(Integer good_score) {
		this.good_score = good_score;
	}

	/**
	 * Declared after several accessors; the getters above still read this field normally.
	 */
	private Integer good_sell;

	private String service_id;

	/**
	 * createDate is a String with no enforced format.
	 */
	private String createDate;

	public Integer getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(Integer collect_id) {
		this.collect_id = collect_id;
	}

	public Integer getGood_id() {
		return good_id;
	}

	public void setGood_id(Integer good_id) {
		this.good_id = good_id;
	}

	public String getGood_name() {
		return good_name;
	}

	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}

	public Double getGood_price() {
		return good_price;
	}

	public void setGood_price(Double good_price) {
		this.good_price = good_price;
	}

	public String getGood_place() {
		return good_place;
	}

	public void setGood_place(String good_place) {
		this.good_place = good_place;
	}

	public String getGood_desc() {
		return good_desc;
	}

	public void setGood_desc(String good_desc) {
		this.good_desc = good_desc;
	}

	public Integer getGood_sell() {
		return good_sell;
	}

	public void setGood_sell(Integer good_sell) {
		this.good_sell = good_sell;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public Integer getQiye_id() {
		return qiye_id;
	}

	public void setQiye_id(Integer qiye_id) {
		this.qiye_id = qiye_id;
	}

	public String getMain_picture() {
		return main_picture;
	}

	/**
	 * Stores the picture reference as given; no path or URL check happens here.
	 */
	public void setMain_picture(String main_picture) {
		this.main_picture = main_picture;
	}
	
	

}
