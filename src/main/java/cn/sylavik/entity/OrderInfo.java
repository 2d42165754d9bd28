/*
 * A Serializable data holder for an order record: delivery parties, totals, payment and logistics
 * ids, status, service and price details, regional names, and review details such as score, text,
 * image list and reply. Every accessor is a plain get or set on one field except getPrice, which
 * parses and truncates the stored text and can write "0" back into the field. Each field is a
 * String, a boxed Integer, Float or Boolean, or a primitive, so default Java serialization can
 * write every one of them. Boxed and String fields stay null until their setter runs.
 */
package cn.sylavik.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class OrderInfo implements Serializable{
	
	/**
	 * A boxed Integer, so an order that never had this set returns null, and unboxing it into an
	 * int throws NullPointerException.
	 */
	private Integer order_good_total_num ; //': '订单数量', 
	/**
	 * The weight and price totals are boxed Floats with the same null-until-set rule as the count
	 * above.
	 */
	private Float order_good_total_weight ; //': '订单重量', 
	private Float order_good_total_price ; //': '订单价格', 
	private String receive_address ; //': '收货地址', 
	private String receive_person ; //': '收货人', 
	private String receive_phone ; //': '收货人电话', 
	private String deliver_address ; //': '发货地址', 
	private String deliver_person ; //': '发货人', 
	private String deliver_phone ; //': '发货人电话', 
	/**
	 * The logistics and payment-type ids are held as text, not numbers, so "01" and "1" count as
	 * different values.
	 */
	private String order_logis_id ; //': '物流类型(客户去取/快递公司/...)', 
	private String order_payment_type_id ; //': '订单支付方式(在线支付/货到付款/...)', 
	private String order_user_id ; //': '用户账号id', 
	private String order_qiye_id ; //': '企业账号id', 
	/**
	 * Kept as a String rather than a boolean, so any text can be stored here and nothing in this
	 * class checks it.
	 */
	private String order_delete_status ; //': '是否被删除', 
	/**
	 * The creation and update times are plain text; this class never parses them, so their format
	 * is whatever the setter was given.
	 */
	private String order_createDate ; //': '创建时间', 
	private String order_updateDate ; //': '修改时间', 
	private String order_type ; //': '订单类型:用户创建，企业代建' , 
	private String order_logis_num ; //':订单物流单号'
	
	private String name;
	private String image;
	/**
	 * Holds the raw text from setPrice. getPrice rewrites it only when it is null or empty.
	 */
	private String price;
	/**
	 * Stored beside price, but getPrice never reads it, so changing it does not affect the
	 * truncated price text.
	 */
	private String price_type;
	private String service_name;
	
	private String comment_score;
	private String reserve3;
	private String send_person;
	private String send_person_phone;
	private String comment_detail;
	/**
	 * A String total kept apart from the Float order_good_total_price; setting one never updates
	 * the other.
	 */
	private String order_total_price;
	private String username;
	
	private String reply_message;//商家回复
	/**
	 * Separate from order_qiye_id above; the two have their own setters and can hold different
	 * values.
	 */
	private String qiye_id;
	private String qiye_name;
	
	
	private String buyer_message;//买家留言
	private String order_status;//订单状态
	private String order_num;//订单码
	/**
	 * A Boolean with three states (null, true, false); null means it was never set, and unboxing
	 * that null throws NullPointerException.
	 */
	private Boolean payment_status;//支付状态
	/**
	 * These ids are boxed Integers and stay null until set, unlike local_point below.
	 */
	private Integer employee_id;
	private Integer good_id;
	
	private Integer order_id;
	private String main_picture;
	
	private String reserve2;

	private String phone;
	private String comment_id;
	/**
	 * A primitive int, so it starts at 0 and getLocal_point cannot tell "never set" apart from a
	 * real zero.
	 */
	private int local_point;//本店价格
	private String reservation_time;

	/**
	 * A plain flag tied to no other field; it stays false until setShowBottom(true) runs.
	 */
	private boolean showBottom = false;

	private String price_name;

	private String fuwu_count;
	
	private String age;
	
	private String score;
	private String region_name;
	private String city_name;
	private String province_name;
	
	private String home_region_name;
	private String home_city_name;
	private String home_province_name;
	private String comment_createDate;
	private String comment_updateDate;
	private String realname;
	private String mobile;
	private String huji;
	/**
	 * A single String rather than a collection; this class stores it as given and never splits or
	 * parses it.
	 */
	private String comment_imglist;
	private String apply_id;
	
	public String getApply_id() {
		return apply_id;
	}

	public void setApply_id(String apply_id) {
		this.apply_id = apply_id;
	}

	public String getComment_imglist() {
		return comment_imglist;
	}

	public void setComment_imglist(String comment_imglist) {
		this.comment_imglist = comment_imglist;
	}

	public String getHuji() {
		return huji;
	}

	public void setHuji(String huji) {
		this.huji = huji;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getComment_createDate() {
		return comment_createDate;
	}

	public void setComment_createDate(String comment_createDate) {
		this.comment_createDate = comment_createDate;
	}

	public String getComment_updateDate() {
		return comment_updateDate;
	}

	public void setComment_updateDate(String comment_updateDate) {
		this.comment_updateDate = comment_updateDate;
	}

	public String getHome_province_name() {
		return home_province_name;
	}

	public void setHome_province_name(String home_province_name) {
		this.home_province_name = home_province_name;
	}

	public String getHome_city_name() {
		return home_city_name;
	}

	public void setHome_city_name(String home_city_name) {
		this.home_city_name = home_city_name;
	}

	public String getHome_region_name() {
		return home_region_name;
	}

	public void setHome_region_name(String home_region_name) {
		this.home_region_name = home_region_name;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getFuwu_count() {
		return fuwu_count;
	}

	public void setFuwu_count(String fuwu_count) {
		this.fuwu_count = fuwu_count;
	}

	/**
	 * Named with the "is" prefix because the field is a primitive boolean, unlike
	 * getPayment_status, which returns a Boolean that may be null.
	 */
	public boolean isShowBottom() {
		return showBottom;
	}

	public void setShowBottom(boolean showBottom) {
		this.showBottom = showBottom;
	}

	public String getPrice_name() {
		return price_name;
	}

	public void setPrice_name(String price_name) {
		this.price_name = price_name;
	}

	public String getReservation_time() {
		return reservation_time;
	}

	public void setReservation_time(String reservation_time) {
		this.reservation_time = reservation_time;
	}

	/**
	 * Returns 0 for an instance whose setter was never called.
	 */
	public int getLocal_point() {
		return local_point;
	}

	public void setLocal_point(int local_point) {
		this.local_point = local_point;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getReserve2() {
		return reserve2;
	}

	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}

	public String getReserve3() {
		return reserve3;
	}

	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}

	public Integer getGood_id() {
		return good_id;
	}

	public void setGood_id(Integer good_id) {
		this.good_id = good_id;
	}

	public Integer getEmployee_id() {
		return employee_id;
	}

	public void setEmployee_id(Integer employee_id) {
		this.employee_id = employee_id;
	}

	public String getMain_picture() {
		return main_picture;
	}

	public void setMain_picture(String main_picture) {
		this.main_picture = main_picture;
	}

	public Integer getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Integer order_id) {
		this.order_id = order_id;
	}

	public String getBuyer_message() {
		return buyer_message;
	}

	public void setBuyer_message(String buyer_message) {
		this.buyer_message = buyer_message;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	/**
	 * Can return null, so check it before using it in a boolean test, because auto-unboxing a null
	 * throws.
	 */
	public Boolean getPayment_status() {
		return payment_status;
	}

	public void setPayment_status(Boolean payment_status) {
		this.payment_status = payment_status;
	}

	/**
	 * Returns null until setOrder_good_total_num runs.
	 */
	public Integer getOrder_good_total_num() {
		return order_good_total_num;
	}

	public void setOrder_good_total_num(Integer order_good_total_num) {
		this.order_good_total_num = order_good_total_num;
	}

	/**
	 * May return null.
	 */
	public Float getOrder_good_total_weight() {
		return order_good_total_weight;
	}

	public void setOrder_good_total_weight(Float order_good_total_weight) {
		this.order_good_total_weight = order_good_total_weight;
	}

	/**
	 * May return null. This value is independent of getOrder_total_price and of getPrice.
	 */
	public Float getOrder_good_total_price() {
		return order_good_total_price;
	}

	public void setOrder_good_total_price(Float order_good_total_price) {
		this.order_good_total_price = order_good_total_price;
	}

	public String getReceive_address() {
		return receive_address;
	}

	public void setReceive_address(String receive_address) {
		this.receive_address = receive_address;
	}

	public String getReceive_person() {
		return receive_person;
	}

	public void setReceive_person(String receive_person) {
		this.receive_person = receive_person;
	}

	public String getReceive_phone() {
		return receive_phone;
	}

	public void setReceive_phone(String receive_phone) {
		this.receive_phone = receive_phone;
	}

	public String getDeliver_address() {
		return deliver_address;
	}

	public void setDeliver_address(String deliver_address) {
		this.deliver_address = deliver_address;
	}

	public String getDeliver_person() {
		return deliver_person;
	}

	public void setDeliver_person(String deliver_person) {
		this.deliver_person = deliver_person;
	}

	public String getDeliver_phone() {
		return deliver_phone;
	}

	public void setDeliver_phone(String deliver_phone) {
		this.deliver_phone = deliver_phone;
	}

	public String getOrder_logis_id() {
		return order_logis_id;
	}

	public void setOrder_logis_id(String order_logis_id) {
		this.order_logis_id = order_logis_id;
	}

	public String getOrder_payment_type_id() {
		return order_payment_type_id;
	}

	public void setOrder_payment_type_id(String order_payment_type_id) {
		this.order_payment_type_id = order_payment_type_id;
	}

	public String getOrder_user_id() {
		return order_user_id;
	}

	public void setOrder_user_id(String order_user_id) {
		this.order_user_id = order_user_id;
	}

	public String getOrder_qiye_id() {
		return order_qiye_id;
	}

	public void setOrder_qiye_id(String order_qiye_id) {
		this.order_qiye_id = order_qiye_id;
	}

	public String getOrder_delete_status() {
		return order_delete_status;
	}

	public void setOrder_delete_status(String order_delete_status) {
		this.order_delete_status = order_delete_status;
	}

	public String getOrder_createDate() {
		return order_createDate;
	}

	public void setOrder_createDate(String order_createDate) {
		this.order_createDate = order_createDate;
	}

	public String getOrder_updateDate() {
		return order_updateDate;
	}

	public void setOrder_updateDate(String order_updateDate) {
		this.order_updateDate = order_updateDate;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOrder_logis_num() {
		return order_logis_num;
	}

	public void setOrder_logis_num(String order_logis_num) {
		this.order_logis_num = order_logis_num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns price as a whole-number string without storing that result back into the field. A
	 * null or empty price gives "0", which is stored in the field. The int cast cuts decimals toward
	 * zero: "12.9" becomes "12" and "-3.7" becomes "-3". Values beyond int range saturate, so
	 * "1e10" becomes "2147483647". Text that is not a number, such as "abc", makes
	 * Float.parseFloat throw NumberFormatException and leaves the field unchanged.
	 */
	public String getPrice() {
		// TextUtils.isEmpty is true for null and for a zero-length string only, so " " gets past
		// this test. Float.parseFloat then trims it to nothing and throws NumberFormatException.
		if (! TextUtils.isEmpty(price)) {
			// The float keeps about seven significant digits, so "16777217" parses to 16777216.0f
			// and the method returns "16777216". The text "NaN" casts to 0 and returns "0" without
			// touching the field, and "Infinity" returns "2147483647".
			int p = (int) Float.parseFloat(price);
			// Only the returned text loses the decimals; the stored price keeps them, so later
			// reads and serialization still see the original value.
			return p + "";
		} else {
			// The write means the first getPrice on an unset instance leaves the field holding
			// "0". Serializing or reading the field afterwards sees "0" instead of null, and
			// setPrice(null) followed by getPrice gives the same result.
			price = "0";
		}
		// The stored "0" is returned as is, without going through the parse and cast above.
		return price;
	}

	/**
	 * Stores the text unchecked. Text that is not a number is only caught later, when getPrice
	 * throws on it.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_type() {
		return price_type;
	}

	public void setPrice_type(String price_type) {
		this.price_type = price_type;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getComment_score() {
		return comment_score;
	}

	public void setComment_score(String comment_score) {
		this.comment_score = comment_score;
	}

	public String getSend_person() {
		return send_person;
	}

	public void setSend_person(String send_person) {
		this.send_person = send_person;
	}

	public String getSend_person_phone() {
		return send_person_phone;
	}

	public void setSend_person_phone(String send_person_phone) {
		this.send_person_phone = send_person_phone;
	}

	public String getComment_detail() {
		return comment_detail;
	}

	public void setComment_detail(String comment_detail) {
		this.comment_detail = comment_detail;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns the raw stored text with no parsing or truncation, so "12.9" comes back as "12.9",
	 * unlike getPrice.
	 */
	public String getOrder_total_price() {
		return order_total_price;
	}

	public void setOrder_total_price(String order_total_price) {
		this.order_total_price = order_total_price;
	}

	public String getReply_message() {
		return reply_message;
	}

	public void setReply_message(String reply_message) {
		this.reply_message = reply_message;
	}

	/**
	 * Reads qiye_id only. getOrder_qiye_id reads a different field, so the two can disagree.
	 */
	public String getQiye_id() {
		return qiye_id;
	}

	public void setQiye_id(String qiye_id) {
		this.qiye_id = qiye_id;
	}

	/**
	 * Returns whatever setQiye_name stored; nothing here links the name to either id field.
	 */
	public String getQiye_name() {
		return qiye_name;
	}

	public void setQiye_name(String qiye_name) {
		this.qiye_name = qiye_name;
	}

	
}
