/*
 * A mutable record of one redemption request: which good, how many, where to send it, who handled
 * it and when. Every field is boxed or String and starts null; accessors store and return values
 * unchanged, in an order that differs from the field order.
 */
package cn.sylavik.entity;

/**
 * Unlike most beans nearby, this class does not implement Serializable, so writing it through
 * ObjectOutputStream throws NotSerializableException.
 */
public class DuiHuanRecord {
	private Integer id;

	/**
	 * good_id, good_name and main_picture use the same names and types as fields in GoodInfo.
	 */
	private Integer good_id;
	
	private String good_name;
	
	private String detail_address; // 详细地址

	private String contact_man; // 联系人
	
	private String contact_tel; // 电话
	
	/**
	 * Free-text area; nothing here links it to a structured region id.
	 */
	private String area;

	/**
	 * Integer, so zero and negative amounts pass through unchecked and null means not given.
	 */
	private Integer exchange_amount; // 兑换数量
	
	private String remark; // 备注
	
	/**
	 * deal_user is a String while user_id is an Integer, so the two are not directly comparable.
	 */
	private String deal_user;

	/**
	 * Held as a String, so any arithmetic on it needs parsing first, and a non-numeric value fails
	 * only at that point.
	 */
	private String creidt; // 所需积分

	/**
	 * Boxed Integer flag; unboxing it before it is set throws NullPointerException.
	 */
	private Integer is_deal; // 是否处理
	
	/**
	 * use_time and deal_time are both Strings with no enforced format, so ordering them by string
	 * comparison is only correct if writers use a sortable layout.
	 */
	private String use_time; // 操作时间 
	
	private String deal_time; // 操作时间
	
	/**
	 * Stored as given, with no format check.
	 */
	private String ip;
	
	private Integer user_id;

	private  String  main_picture;
	
	
	/**
	 * Accessors start with main_picture even though that field is declared last; the order has no
	 * effect on behaviour.
	 */
	public String getMain_picture() {
		return main_picture;
	}

	public void setMain_picture(String main_picture) {
		this.main_picture = main_picture;
	}

	public String getDetail_address() {
		return detail_address;
	}

	public void setDetail_address(String detail_address) {
		this.detail_address = detail_address;
	}

	public String getContact_tel() {
		return contact_tel;
	}

	public void setContact_tel(String contact_tel) {
		this.contact_tel = contact_tel;
	}

	public Integer getExchange_amount() {
		return exchange_amount;
	}

	public void setExchange_amount(Integer exchange_amount) {
		this.exchange_amount = exchange_amount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUse_time() {
		return use_time;
	}

	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}

	public Integer getGood_id() {
		return good_id;
	}

	public void setGood_id(Integer good_id) {
		this.good_id = good_id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getGood_name() {
		return good_name;
	}

	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getContact_man() {
		return contact_man;
	}

	public void setContact_man(String contact_man) {
		this.contact_man = contact_man;
	}

	public String getDeal_user() {
		return deal_user;
	}

	public void setDeal_user(String deal_user) {
		this.deal_user = deal_user;
	}

	public Integer getIs_deal() {
		return is_deal;
	}

	public void setIs_deal(Integer is_deal) {
		this.is_deal = is_deal;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCreidt() {
		return creidt;
	}

	public void setCreidt(String creidt) {
		this.creidt = creidt;
	}

	public Integer getUser_id() {
		return user_id;
	}

	/**
	 * Overwrites the owner id with no check that it matches any other field.
	 */
	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	
	public String getDeal_time() {
		return deal_time;
	}

	public void setDeal_time(String deal_time) {
		this.deal_time = deal_time;
	}

	
	
	
}
