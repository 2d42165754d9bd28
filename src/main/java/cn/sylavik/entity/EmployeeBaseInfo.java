/*
 * A profile bean for one employee and resume. It stores many attributes as a raw code next to a
 * separate name field, plus a home location split into id and name fields at province, city and
 * region level. Every field is a String and starts null, and every field has exactly one getter
 * and setter, which store and return values unchanged.
 */
package cn.sylavik.entity;

/**
 * Not Serializable, unlike several other beans in this package.
 */
public class EmployeeBaseInfo {

	/**
	 * Identifiers are Strings, so comparing them with == checks identity, not value; use equals.
	 */
	private String employee_id;
	private String resume_id;
	/**
	 * nations, education, political, religion, mandarin, zodiac, blood_type and constellation each
	 * have a matching name field; the two are set independently and nothing here keeps them in
	 * step.
	 */
	private String nations;
	private String nationsName;
	private String zodiacName;
	/**
	 * marry has no matching name field, unlike the other coded attributes.
	 */
	private String marry;
	private String education;
	private String educationName;
	private String political;
	private String politicalName;
	private String religion;
	private String religionName;
	private String mandarin;
	private String mandarinName;
	/**
	 * zodiac is declared after zodiacName; declaration order has no effect on behaviour.
	 */
	private String zodiac;
	
	/**
	 * The three id fields describe one home location from the wider level down to the narrower
	 * one; setting one does not clear or check the others.
	 */
	private String home_province_id;
	private String home_city_id;
	private String home_region_id;
	/**
	 * The name fields sit alongside the ids and can disagree with them, because each has its own
	 * setter.
	 */
	private String home_province_name;
	private String home_city_name;
	private String home_region_name;
	// 用于用户编辑
	private String work_record;

	/**
	 * height and weight are Strings, so no unit or numeric range is enforced and parsing is left
	 * to the reader.
	 */
	private String height;
	private String weight;
	/**
	 * The name field for blood_type is bloodName, not blood_typeName, breaking the naming pattern
	 * of the other pairs.
	 */
	private String blood_type;
	private String bloodName;
	private String constellation;
	private String constellationName;
	/**
	 * best_partner and zodiac_best_partner are separate fields with separate accessors; writing
	 * one leaves the other unchanged.
	 */
	private String best_partner;
	private String zodiac_best_partner;
	/**
	 * huji and address are free Strings, with no structure and no tie to the home id fields.
	 */
	private String huji;
	private String address;
	// 是否市内
	private String is_home;
	// 春节是否回家
	private String springfestival_home;

	/**
	 * The accessors begin with the home location fields, not in declaration order; find a property
	 * by name, not by position.
	 */
	public String getHome_province_id() {
		return home_province_id;
	}

	public void setHome_province_id(String home_province_id) {
		this.home_province_id = home_province_id;
	}

	public String getHome_city_id() {
		return home_city_id;
	}

	public void setHome_city_id(String home_city_id) {
		this.home_city_id = home_city_id;
	}

	public String getHome_region_id() {
		return home_region_id;
	}

	public void setHome_region_id(String home_region_id) {
		this.home_region_id = home_region_id;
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

	public String getZodiacName() {
		return zodiacName;
	}

	public void setZodiacName(String zodiacName) {
		this.zodiacName = zodiacName;
	}

	public String getResume_id() {
		return resume_id;
	}

	public void setResume_id(String resume_id) {
		this.resume_id = resume_id;
	}

	public String getEmployee_id() {
		return employee_id;
	}

	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}

	public String getNations() {
		return nations;
	}

	public void setNations(String nations) {
		this.nations = nations;
	}

	public String getNationsName() {
		return nationsName;
	}

	public void setNationsName(String nationsName) {
		this.nationsName = nationsName;
	}

	public String getMarry() {
		return marry;
	}

	public void setMarry(String marry) {
		this.marry = marry;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getEducationName() {
		return educationName;
	}

	public void setEducationName(String educationName) {
		this.educationName = educationName;
	}

	public String getPolitical() {
		return political;
	}

	public void setPolitical(String political) {
		this.political = political;
	}

	public String getPoliticalName() {
		return politicalName;
	}

	public void setPoliticalName(String politicalName) {
		this.politicalName = politicalName;
	}

	public String getReligion() {
		return religion;
	}

	public void setReligion(String religion) {
		this.religion = religion;
	}

	public String getReligionName() {
		return religionName;
	}

	public void setReligionName(String religionName) {
		this.religionName = religionName;
	}

	public String getMandarin() {
		return mandarin;
	}

	public void setMandarin(String mandarin) {
		this.mandarin = mandarin;
	}

	public String getMandarinName() {
		return mandarinName;
	}

	public void setMandarinName(String mandarinName) {
		this.mandarinName = mandarinName;
	}

	/**
	 * Returns work_record exactly as last set, with no formatting applied.
	 */
	public String getWork_record() {
		return work_record;
	}

	public void setWork_record(String work_record) {
		this.work_record = work_record;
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

	public String getBlood_type() {
		return blood_type;
	}

	public void setBlood_type(String blood_type) {
		this.blood_type = blood_type;
	}

	public String getBloodName() {
		return bloodName;
	}

	public void setBloodName(String bloodName) {
		this.bloodName = bloodName;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getConstellationName() {
		return constellationName;
	}

	public void setConstellationName(String constellationName) {
		this.constellationName = constellationName;
	}

	public String getBest_partner() {
		return best_partner;
	}

	public void setBest_partner(String best_partner) {
		this.best_partner = best_partner;
	}

	public String getHuji() {
		return huji;
	}

	public void setHuji(String huji) {
		this.huji = huji;
	}

	public String getZodiac() {
		return zodiac;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZodiac_best_partner() {
		return zodiac_best_partner;
	}

	public void setZodiac_best_partner(String zodiac_best_partner) {
		this.zodiac_best_partner = zodiac_best_partner;
	}

	/**
	 * Returns the String as stored; any yes or no meaning is decided by whoever writes it, and
	 * null means never set.
	 */
	public String getIs_home() {
		return is_home;
	}

	public void setIs_home(String is_home) {
		this.is_home = is_home;
	}

	public String getSpringfestival_home() {
		return springfestival_home;
	}

	/**
	 * Accepts any String, including null, with no check against the values readers expect.
	 */
	public void setSpringfestival_home(String springfestival_home) {
		this.springfestival_home = springfestival_home;
	}

}
