package cn.sylavik.entity;

/**
 * 省/市/区县, one entry of the area lists that Gson fills from the area interfaces.
 */
public class AreaInfo {
	private int area_id;// 区域id
	private String area_name;// 区域名称

	public int getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

}
