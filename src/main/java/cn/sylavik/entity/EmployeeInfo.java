/*
 * A data holder for one worker's profile: private fields, each with a getter and setter that store
 * and return the value unchanged, plus two public fields that are read directly. Most values,
 * including ids, flags and numbers such as age or price, are Strings. id and score are ints and
 * collect_id is an Integer. The work history list starts empty and is shared by reference through
 * its accessors. Being Serializable, an instance can be written whole as long as every object its
 * fields hold at that moment is serializable too.
 */
package cn.sylavik.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A worker (员工/个人) as the worker interfaces return it, filled by Gson. Serializable because it
 * is handed to OrderSubmitActivity in a Bundle.
 */
public class EmployeeInfo implements Serializable {
	/**
	 * An int, so it reads 0 when never set, and that cannot be told apart from a real id of 0.
	 */
	private int id;// 员工id
	private String name;// 姓名
	private String image;// 头像
	/**
	 * A text flag, so it is compared as a string, e.g. "1".equals(getSex()).
	 */
	private String sex;// 性别 0男 1女
	/**
	 * Kept as text like the other numeric fields here (height, weight, price, counts), so any
	 * arithmetic needs parsing first.
	 */
	private String age;// 年龄
	/**
	 * Kept as text, so leading zeros and any letters survive.
	 */
	private String id_card;// 身份证号
	private String phone;// 手机号码
	private String number;// 工号
	/**
	 * Stored and returned as given, and like every other field it is part of the serialized form.
	 */
	private String password;// 密码
	private String address;// 地址
	/**
	 * State codes are text, so a check for a free worker compares strings, e.g.
	 * "1".equals(getState()).
	 */
	private String state;// 状态 0暂停服务 1空闲中 2服务中
	private String price;// 价格
	private String price_type;// 收费标准
	/**
	 * Paired with service_name, but the two are set separately and nothing here keeps them in
	 * step.
	 */
	private String service_id;// 服务id
	private String service_name;// 服务名称
	private String skill_name;// 技能
	/**
	 * An int here, unlike the String score in CommentInfo. It reads 0 when unset.
	 */
	private int score;// 评分 0-5
	/**
	 * A count held as text, e.g. "12". Parse it before comparing, since string order puts "9"
	 * after "12".
	 */
	private String fuwu_count;// 服务次数
	private String comment_count;// 评价人数
	/**
	 * An Integer, so it is null when unset, which is distinct from any stored id, unlike the int
	 * id above.
	 */
	private Integer collect_id;// 收藏id
	private String work_year;// 从业年限
	private String introduction;// 自我介绍
	private String remark;// 备注
	/**
	 * Area ids are Strings here while AreaInfo.area_id is an int, so matching needs a conversion,
	 * e.g. String.valueOf(area.getArea_id()).equals(getProvince_id()).
	 */
	private String province_id;
	private String province_name;
	private String city_id;
	private String city_name;
	private String region_id;
	private String region_name;
	/**
	 * Only names are kept for the home place, with no ids, so it cannot be matched by id like the
	 * current province, city and region.
	 */
	private String home_province_name;// 籍贯
	private String home_city_name;
	private String home_region_name;
	private String huji;// 户籍
	private String nations;// 民族
	private String marry;// 婚姻状况
	/**
	 * These profile details are free text, and no setter restricts them to a fixed list of values.
	 */
	private String political;// 政治面貌
	private String education;// 学历
	private String religion;// 宗教信仰
	private String mandarin;// 普通话
	private String height;// 身高
	private String weight;// 体重
	private String blood;// 血型
	private String constellation;// 星座
	private String best_partner;// 最佳搭档(星座)
	private String zodiac;// 生肖
	private String zodiac_best_partner;// 最佳搭档(生肖)
	private String join_time;// 加入时间
	/**
	 * Free text, separate from the structured work_list below. Nothing keeps the two in step.
	 */
	private String work_record;// 工作记录
	/**
	 * Yes/no answers held as text rather than boolean, so they are compared as strings.
	 */
	private String is_home;// 是否市内
	private String springfestival_home;// 春节是否回家
	private String sfc_image;// 身份证照片
	private String bxz_image;// 保险证照片
	private String zgz_image;// 资格证照片
	private String reserve1;// 健康证照片
	/**
	 * Verification flags are text. Each is checked by string comparison, and no setter validates
	 * the value.
	 */
	private String sfz_verify;// 身份证认证 1已认证
	private String jkz_verify;// 健康证认证
	private String bxz_verify;// 保险证认证
	private String zgz_verify;// 资格证认证
	private String employee_verify;// 员工认证
	private String credit_backup;// 信用备案
	private String employee_qrcode;// 二维码
	/**
	 * The company is held as five flat fields rather than a nested object, so each one is set on
	 * its own.
	 */
	private String qiye_id;// 所属企业
	private String qiye_name;
	private String qiye_logo;
	private String qiye_phone;
	private String qiye_address;
	/**
	 * Starts as an empty list, so getWork_list returns non-null unless null is stored through
	 * setWork_list.
	 */
	private List<WorkHistoryInfo> work_list = new ArrayList<WorkHistoryInfo>();// 工作经历
	/**
	 * Public with no accessors, read and written directly. It stays null until assigned.
	 */
	public EServiceInfo service_info;// 服务时间
	/**
	 * Public and false until assigned.
	 */
	public boolean work_day;// 今天是否工作日

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getState() {
		return state;
	}

	/**
	 * Stores any string. The three codes noted on the field are not enforced here.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_type() {
		return price_type;
	}

	public void setPrice_type(String price_type) {
		this.price_type = price_type;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getSkill_name() {
		return skill_name;
	}

	public void setSkill_name(String skill_name) {
		this.skill_name = skill_name;
	}

	public int getScore() {
		return score;
	}

	/**
	 * Stores any int, so a value outside 0-5 is kept as is.
	 */
	public void setScore(int score) {
		this.score = score;
	}

	public String getFuwu_count() {
		return fuwu_count;
	}

	public void setFuwu_count(String fuwu_count) {
		this.fuwu_count = fuwu_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	/**
	 * Returns the Integer as stored, so unboxing it into an int throws NullPointerException when
	 * it is unset.
	 */
	public Integer getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(Integer collect_id) {
		this.collect_id = collect_id;
	}

	public String getWork_year() {
		return work_year;
	}

	public void setWork_year(String work_year) {
		this.work_year = work_year;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	/**
	 * Setting the id does not update city_name, nor the reverse, so callers set both.
	 */
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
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

	public String getHuji() {
		return huji;
	}

	public void setHuji(String huji) {
		this.huji = huji;
	}

	public String getNations() {
		return nations;
	}

	public void setNations(String nations) {
		this.nations = nations;
	}

	public String getMarry() {
		return marry;
	}

	public void setMarry(String marry) {
		this.marry = marry;
	}

	public String getPolitical() {
		return political;
	}

	public void setPolitical(String political) {
		this.political = political;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getReligion() {
		return religion;
	}

	public void setReligion(String religion) {
		this.religion = religion;
	}

	public String getMandarin() {
		return mandarin;
	}

	public void setMandarin(String mandarin) {
		this.mandarin = mandarin;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBlood() {
		return blood;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getBest_partner() {
		return best_partner;
	}

	public void setBest_partner(String best_partner) {
		this.best_partner = best_partner;
	}

	public String getZodiac() {
		return zodiac;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public String getZodiac_best_partner() {
		return zodiac_best_partner;
	}

	public void setZodiac_best_partner(String zodiac_best_partner) {
		this.zodiac_best_partner = zodiac_best_partner;
	}

	public String getJoin_time() {
		return join_time;
	}

	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}

	public String getWork_record() {
		return work_record;
	}

	public void setWork_record(String work_record) {
		this.work_record = work_record;
	}

	public String getIs_home() {
		return is_home;
	}

	public void setIs_home(String is_home) {
		this.is_home = is_home;
	}

	public String getSpringfestival_home() {
		return springfestival_home;
	}

	public void setSpringfestival_home(String springfestival_home) {
		this.springfestival_home = springfestival_home;
	}

	public String getSfc_image() {
		return sfc_image;
	}

	public void setSfc_image(String sfc_image) {
		this.sfc_image = sfc_image;
	}

	public String getBxz_image() {
		return bxz_image;
	}

	public void setBxz_image(String bxz_image) {
		this.bxz_image = bxz_image;
	}

	public String getZgz_image() {
		return zgz_image;
	}

	public void setZgz_image(String zgz_image) {
		this.zgz_image = zgz_image;
	}

	public String getReserve1() {
		return reserve1;
	}

	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}

	public String getSfz_verify() {
		return sfz_verify;
	}

	public void setSfz_verify(String sfz_verify) {
		this.sfz_verify = sfz_verify;
	}

	public String getJkz_verify() {
		return jkz_verify;
	}

	public void setJkz_verify(String jkz_verify) {
		this.jkz_verify = jkz_verify;
	}

	public String getBxz_verify() {
		return bxz_verify;
	}

	public void setBxz_verify(String bxz_verify) {
		this.bxz_verify = bxz_verify;
	}

	public String getZgz_verify() {
		return zgz_verify;
	}

	public void setZgz_verify(String zgz_verify) {
		this.zgz_verify = zgz_verify;
	}

	public String getEmployee_verify() {
		return employee_verify;
	}

	public void setEmployee_verify(String employee_verify) {
		this.employee_verify = employee_verify;
	}

	public String getCredit_backup() {
		return credit_backup;
	}

	public void setCredit_backup(String credit_backup) {
		this.credit_backup = credit_backup;
	}

	public String getEmployee_qrcode() {
		return employee_qrcode;
	}

	public void setEmployee_qrcode(String employee_qrcode) {
		this.employee_qrcode = employee_qrcode;
	}

	public String getQiye_id() {
		return qiye_id;
	}

	public void setQiye_id(String qiye_id) {
		this.qiye_id = qiye_id;
	}

	public String getQiye_name() {
		return qiye_name;
	}

	public void setQiye_name(String qiye_name) {
		this.qiye_name = qiye_name;
	}

	public String getQiye_logo() {
		return qiye_logo;
	}

	public void setQiye_logo(String qiye_logo) {
		this.qiye_logo = qiye_logo;
	}

	public String getQiye_phone() {
		return qiye_phone;
	}

	public void setQiye_phone(String qiye_phone) {
		this.qiye_phone = qiye_phone;
	}

	public String getQiye_address() {
		return qiye_address;
	}

	public void setQiye_address(String qiye_address) {
		this.qiye_address = qiye_address;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this object's history.
	 */
	public List<WorkHistoryInfo> getWork_list() {
		return work_list;
	}

	/**
	 * Keeps the caller's list by reference, so later changes made through either side show in
	 * both.
	 */
	public void setWork_list(List<WorkHistoryInfo> work_list) {
		this.work_list = work_list;
	}

}
