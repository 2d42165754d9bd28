package cn.sylavik.entity;

/**
 * One entry of a dictionary list (民族, 学历, 血型, ...) from findSjzdList.
 */
public class GeneralInfo {
	private String uid;// 字典项id
	private String name;// 字典项名称

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

}
