/*
 * A serializable record linking a user to an item they collected, with a creation time held as
 * java.sql.Timestamp.
 */
package cn.sylavik.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * All fields are boxed or reference types, so any of them can be null after the no-argument
 * constructor.
 */
public class CollectInfo implements Serializable{
	
	 private Integer collectId;
	 private Integer collectType; //收藏类型  系统内  10为信息  20为商品
	 private Integer collectInfoId;
	 private Integer collectUserId;
	 private Timestamp collectCreateDate;
	 
	/**
	 * Leaves every field null; callers fill it through the setters.
	 */
	public CollectInfo(){
		
	}
	
	/**
	 * Sets everything except collectId, which stays null until setCollectId is called.
	 */
	public CollectInfo(Integer collectType,Integer collectInfoId,Integer collectUserId,Timestamp collectCreateDate){
		this.collectType = collectType;
		this.collectInfoId = collectInfoId;
		this.collectUserId = collectUserId;
		this.collectCreateDate = collectCreateDate;
	}

	public Integer getCollectId() {
		return collectId;
	}

	public void setCollectId(Integer collectId) {
		this.collectId = collectId;
	}

	public Integer getCollectType() {
		return collectType;
	}

	public void setCollectType(Integer collectType) {
		this.collectType = collectType;
	}

	public Integer getCollectInfoId() {
		return collectInfoId;
	}

	public void setCollectInfoId(Integer collectInfoId) {
		this.collectInfoId = collectInfoId;
	}

	public Integer getCollectUserId() {
		return collectUserId;
	}

	public void setCollectUserId(Integer collectUserId) {
		this.collectUserId = collectUserId;
	}

	public Timestamp getCollectCreateDate() {
		return collectCreateDate;
	}

	/**
	 * Stores the Timestamp reference as given; a caller that mutates it later also changes this
	 * object's value.
	 */
	public void setCollectCreateDate(Timestamp collectCreateDate) {
		this.collectCreateDate = collectCreateDate;
	}
	 
	 
}
