/*
 * Holds one worker record as private fields exposed through read-only getters, plus two public
 * fields that have no getters. No code here assigns the private fields, so they can only be filled
 * from outside, by reflection or by Java deserialization. Most values, numeric ones such as age,
 * price and counts included, are stored as strings and must be parsed before any arithmetic or
 * ordering. With no serialVersionUID declared, Java derives one from the class shape, so a
 * serialized worker reads back only into the same shape of this class.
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
	 * A primitive int, so a record without an id reads 0 rather than null.
	 */
	private int id;// 员工id
	private String name;// 姓名
	private String image;// 头像
	private String sex;// 性别 0男 1女
	private String age;// 年龄
	private String id_card;// 身份证号
	private String phone;// 手机号码
	private String number;// 工号
	private String password;// 密码
	private String address;// 地址
	/**
	 * Codes are strings, so compare them with equals, as in "1".equals(getState()), never with ==.
	 */
	private String state;// 状态 0暂停服务 1空闲中 2服务中
	private String price;// 价格
	private String price_type;// 收费标准
	private String service_id;// 服务id
	private String service_name;// 服务名称
	private String skill_name;// 技能
	/**
	 * Primitive like id, so an unset score reads 0 and cannot be told apart from a real score of
	 * 0.
	 */
	private int score;// 评分 0-5
	private String fuwu_count;// 服务次数
	private String comment_count;// 评价人数
	/**
	 * Boxed, so a missing value reads null instead of 0.
	 */
	private Integer collect_id;// 收藏id
	private String work_year;// 从业年限
	private String introduction;// 自我介绍
	private String remark;// 备注
	/**
	 * Area ids here are strings, whereas AreaInfo keeps area_id as an int, so matching a worker
	 * against an AreaInfo entry needs a conversion.
	 */
	private String province_id;
	private String province_name;
	private String city_id;
	private String city_name;
	private String region_id;
	private String region_name;
	/**
	 * The native place is kept by names only; it has no matching id fields.
	 */
	private String home_province_name;// 籍贯
	private String home_city_name;
	private String home_region_name;
	private String huji;// 户籍
	private String nations;// 民族
	private String marry;// 婚姻状况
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
	private String work_record;// 工作记录
	private String is_home;// 是否市内
	private String springfestival_home;// 春节是否回家
	private String sfc_image;// 身份证照片
	private String bxz_image;// 保险证照片
	private String zgz_image;// 资格证照片
	private String reserve1;// 健康证照片
	private String sfz_verify;// 身份证认证 1已认证
	private String jkz_verify;// 健康证认证
	private String bxz_verify;// 保险证认证
	private String zgz_verify;// 资格证认证
	private String employee_verify;// 员工认证
	private String credit_backup;// 信用备案
	private String employee_qrcode;// 二维码
	private String qiye_id;// 所属企业
	private String qiye_name;
	private String qiye_logo;
	private String qiye_phone;
	private String qiye_address;
	/**
	 * Starts as an empty list, so getWork_list returns a non-null list unless the field is
	 * replaced with null. When a worker is serialized each WorkHistoryInfo element is written too,
	 * so each element must be Serializable.
	 */
	private List<WorkHistoryInfo> work_list = new ArrayList<WorkHistoryInfo>();// 工作经历
	/**
	 * As a field of a Serializable class, its type must also be Serializable, or writing a worker
	 * whose service_info is non-null throws NotSerializableException.
	 */
	public EServiceInfo service_info;// 服务时间
	/**
	 * Reads false until something sets it.
	 */
	public boolean work_day;// 今天是否工作日

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getId_card() {
		return id_card;
	}

	public String getPhone() {
		return phone;
	}

	public String getNumber() {
		return number;
	}

	public String getPassword() {
		return password;
	}

	public String getAddress() {
		return address;
	}

	public String getState() {
		return state;
	}

	public String getPrice() {
		return price;
	}

	public String getPrice_type() {
		return price_type;
	}

	public String getService_id() {
		return service_id;
	}

	public String getService_name() {
		return service_name;
	}

	public String getSkill_name() {
		return skill_name;
	}

	public int getScore() {
		return score;
	}

	public String getFuwu_count() {
		return fuwu_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public Integer getCollect_id() {
		return collect_id;
	}

	public String getWork_year() {
		return work_year;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getRemark() {
		return remark;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getRegion_id() {
		return region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public String getHome_province_name() {
		return home_province_name;
	}

	public String getHome_city_name() {
		return home_city_name;
	}

	public String getHome_region_name() {
		return home_region_name;
	}

	public String getHuji() {
		return huji;
	}

	public String getNations() {
		return nations;
	}

	public String getMarry() {
		return marry;
	}

	public String getPolitical() {
		return political;
	}

	public String getEducation() {
		return education;
	}

	public String getReligion() {
		return religion;
	}

	public String getMandarin() {
		return mandarin;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getBlood() {
		return blood;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getBest_partner() {
		return best_partner;
	}

	public String getZodiac() {
		return zodiac;
	}

	public String getZodiac_best_partner() {
		return zodiac_best_partner;
	}

	public String getJoin_time() {
		return join_time;
	}

	public String getWork_record() {
		return work_record;
	}

	public String getIs_home() {
		return is_home;
	}

	public String getSpringfestival_home() {
		return springfestival_home;
	}

	public String getSfc_image() {
		return sfc_image;
	}

	public String getBxz_image() {
		return bxz_image;
	}

	public String getZgz_image() {
		return zgz_image;
	}

	public String getReserve1() {
		return reserve1;
	}

	public String getSfz_verify() {
		return sfz_verify;
	}

	public String getJkz_verify() {
		return jkz_verify;
	}

	public String getBxz_verify() {
		return bxz_verify;
	}

	public String getZgz_verify() {
		return zgz_verify;
	}

	public String getEmployee_verify() {
		return employee_verify;
	}

	public String getCredit_backup() {
		return credit_backup;
	}

	public String getEmployee_qrcode() {
		return employee_qrcode;
	}

	public String getQiye_id() {
		return qiye_id;
	}

	public String getQiye_name() {
		return qiye_name;
	}

	public String getQiye_logo() {
		return qiye_logo;
	}

	public String getQiye_phone() {
		return qiye_phone;
	}

	public String getQiye_address() {
		return qiye_address;
	}

	/**
	 * Returns the field itself, not a copy, so a caller's changes to the list show up in this
	 * worker.
	 */
	public List<WorkHistoryInfo> getWork_list() {
		return work_list;
	}

}
