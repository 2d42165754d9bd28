/*
 * Carries one qiye account record as a mutable Serializable bean. It holds names, username and
 * password, contact channels, descriptive text, location ids, classification ids, licence details,
 * several reserve slots and a list of ServiceInfo entries. Each accessor reads or writes its field
 * directly, with no checks or conversion, and no field is derived from another. Flag-like values
 * come in two forms: qiye_tuijian and qiye_verify are Boolean, while service_id and fuwu_id hold
 * their 0/1 markers as String.
 */
package cn.sylavik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * ServiceInfo is Serializable, but writing a QiyeInfo also needs the List object stored in
 * qiyeServiceList to be serializable. Otherwise writeObject throws NotSerializableException.
 */
public class QiyeInfo implements Serializable {
    /**
     * Integer id, null until set. Compare it with equals, because == on Integer compares
     * references outside the cached range -128 to 127.
     */
    private Integer qiye_id;
	private String qiye_name;//' 企业名', 
	private String username;// '登入用户名',
	private String password;// '登入密码',
	/**
	 * The 0/1 marker is text, so it must be matched with "0".equals(...) or "1".equals(...). It is
	 * null when unset.
	 */
	private String service_id;// 商户标签,media字段--'[0是媒体，1不是媒体]',
	private String qiye_logo;// '头标路径',
	private String qiye_desc;// '企业描述',
	private String qiye_detail;// '详细描述',
	private String qiye_address;// 地址',
	private String qiye_postcode;// '邮编',
	private String qiye_boss;// 法人',
	private String qiye_hrefman;// '联系人',
	private String qiye_phone;// '手机',
	private String qiye_telephone;// '固定电话',
	private String qiye_fax;// 传真',
	private String qiye_email;// '电子邮箱',
	private String qiye_qq;// 'qq号',
	/**
	 * Boolean wrappers with three states: null, true and false. Unboxing null in a condition
	 * throws NullPointerException.
	 */
	private Boolean qiye_tuijian;// '是否推荐',
	private Boolean qiye_verify;// '是否认证',
	private String qiye_createDate;// '创建时间',
	private String qiye_reserve1;// '预留字段1/logo标签',
	private String qiye_reserve2;// '预留字段2/新增为审核状态',
	private String nature_id;//企业属性
	private String scale_id;//企业规模id
	/**
	 * A String marker like service_id, kept separate from the Boolean flags above.
	 */
	private String fuwu_id;//是否服务商--'[0是服务商，1不是服务商]',
	private String qiye_jibie;//企业级别
	/**
	 * Location ids are stored as text while qiye_id is an Integer; turning one form into the other
	 * takes Integer.parseInt or String.valueOf at the call site.
	 */
	private String province_id;//所在省级行政区域
	private String city_id;//所在地级行政区域
	private String region_id;//所在县级行政区域
	private String qiye_reserve3;// '预留字段3/审核err信息',
	private String qiye_reserve4;// '预留字段4',
	private String qiye_reserve5;// '预留字段5',
	
	private String qiye_vip;
	/**
	 * Null until set. The setter keeps the caller's own list object, so changes made to that list
	 * later show through the getter, and changes through the getter show in the caller's list.
	 */
	private List<ServiceInfo> qiyeServiceList;
	private String business_licence;//营业执照图片路径
	private String business_licence_number;//营业执照编号
	/**
	 * Distance held as text; this class does no parsing or unit handling.
	 */
	private String km_min;//多少公里
	
	/**
	 * Headcount held as text, like km_min; no parsing happens here.
	 */
	private String employee_num;//多少人
	
	/**
	 * Independent of nature_id; setting one does not fill in the other.
	 */
	private String nature_name;



	public String getNature_name() {
		return nature_name;
	}

	public void setNature_name(String nature_name) {
		this.nature_name = nature_name;
	}

	public String getEmployee_num() {
		return employee_num;
	}

	public void setEmployee_num(String employee_num) {
		this.employee_num = employee_num;
	}

	public String getBusiness_licence() {
		return business_licence;
	}

	public void setBusiness_licence(String business_licence) {
		this.business_licence = business_licence;
	}

	public String getBusiness_licence_number() {
		return business_licence_number;
	}

	public void setBusiness_licence_number(String business_licence_number) {
		this.business_licence_number = business_licence_number;
	}

	public String getKm_min() {
		return km_min;
	}

	public void setKm_min(String km_min) {
		this.km_min = km_min;
	}

	/**
	 * Returns the stored reference itself, not a copy, so callers that modify it change this
	 * object's list.
	 */
	public List<ServiceInfo> getQiyeServiceList() {
		return qiyeServiceList;
	}

	public void setQiyeServiceList(List<ServiceInfo> qiyeServiceList) {
		this.qiyeServiceList = qiyeServiceList;
	}

	public String getQiye_vip() {
		return qiye_vip;
	}

	public void setQiye_vip(String qiye_vip) {
		this.qiye_vip = qiye_vip;
	}

	public Integer getQiye_id() {
		return qiye_id;
	}

	public void setQiye_id(Integer qiye_id) {
		this.qiye_id = qiye_id;
	}

	public String getQiye_name() {
		return qiye_name;
	}

	public void setQiye_name(String qiye_name) {
		this.qiye_name = qiye_name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getQiye_logo() {
		return qiye_logo;
	}

	public void setQiye_logo(String qiye_logo) {
		this.qiye_logo = qiye_logo;
	}

	public String getQiye_desc() {
		return qiye_desc;
	}

	public void setQiye_desc(String qiye_desc) {
		this.qiye_desc = qiye_desc;
	}

	public String getQiye_detail() {
		return qiye_detail;
	}

	public void setQiye_detail(String qiye_detail) {
		this.qiye_detail = qiye_detail;
	}

	public String getQiye_address() {
		return qiye_address;
	}

	public void setQiye_address(String qiye_address) {
		this.qiye_address = qiye_address;
	}

	public String getQiye_postcode() {
		return qiye_postcode;
	}

	public void setQiye_postcode(String qiye_postcode) {
		this.qiye_postcode = qiye_postcode;
	}

	public String getQiye_boss() {
		return qiye_boss;
	}

	public void setQiye_boss(String qiye_boss) {
		this.qiye_boss = qiye_boss;
	}

	public String getQiye_hrefman() {
		return qiye_hrefman;
	}

	public void setQiye_hrefman(String qiye_hrefman) {
		this.qiye_hrefman = qiye_hrefman;
	}

	public String getQiye_phone() {
		return qiye_phone;
	}

	public void setQiye_phone(String qiye_phone) {
		this.qiye_phone = qiye_phone;
	}

	public String getQiye_telephone() {
		return qiye_telephone;
	}

	public void setQiye_telephone(String qiye_telephone) {
		this.qiye_telephone = qiye_telephone;
	}

	public String getQiye_fax() {
		return qiye_fax;
	}

	public void setQiye_fax(String qiye_fax) {
		this.qiye_fax = qiye_fax;
	}

	public String getQiye_email() {
		return qiye_email;
	}

	public void setQiye_email(String qiye_email) {
		this.qiye_email = qiye_email;
	}

	public String getQiye_qq() {
		return qiye_qq;
	}

	public void setQiye_qq(String qiye_qq) {
		this.qiye_qq = qiye_qq;
	}

	public Boolean getQiye_tuijian() {
		return qiye_tuijian;
	}

	public void setQiye_tuijian(Boolean qiye_tuijian) {
		this.qiye_tuijian = qiye_tuijian;
	}

	public Boolean getQiye_verify() {
		return qiye_verify;
	}

	public void setQiye_verify(Boolean qiye_verify) {
		this.qiye_verify = qiye_verify;
	}

	public String getQiye_createDate() {
		return qiye_createDate;
	}

	public void setQiye_createDate(String qiye_createDate) {
		this.qiye_createDate = qiye_createDate;
	}

	public String getQiye_reserve1() {
		return qiye_reserve1;
	}

	public void setQiye_reserve1(String qiye_reserve1) {
		this.qiye_reserve1 = qiye_reserve1;
	}

	public String getQiye_reserve2() {
		return qiye_reserve2;
	}

	public void setQiye_reserve2(String qiye_reserve2) {
		this.qiye_reserve2 = qiye_reserve2;
	}

	public String getNature_id() {
		return nature_id;
	}

	public void setNature_id(String nature_id) {
		this.nature_id = nature_id;
	}

	public String getScale_id() {
		return scale_id;
	}

	public void setScale_id(String scale_id) {
		this.scale_id = scale_id;
	}

	public String getFuwu_id() {
		return fuwu_id;
	}

	public void setFuwu_id(String fuwu_id) {
		this.fuwu_id = fuwu_id;
	}

	public String getQiye_jibie() {
		return qiye_jibie;
	}

	public void setQiye_jibie(String qiye_jibie) {
		this.qiye_jibie = qiye_jibie;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getQiye_reserve3() {
		return qiye_reserve3;
	}

	public void setQiye_reserve3(String qiye_reserve3) {
		this.qiye_reserve3 = qiye_reserve3;
	}

	public String getQiye_reserve4() {
		return qiye_reserve4;
	}

	public void setQiye_reserve4(String qiye_reserve4) {
		this.qiye_reserve4 = qiye_reserve4;
	}

	public String getQiye_reserve5() {
		return qiye_reserve5;
	}

	public void setQiye_reserve5(String qiye_reserve5) {
		this.qiye_reserve5 = qiye_reserve5;
	}

}
