package cn.sylavik.entity;

/**
 * 收货地址, one receiving address of a user, filled by Gson.
 */
public class UserReceiverInfo {
	private int receiver_id;// 地址id
	private String name;// 收货人
	private String telphone;// 联系电话
	private String address;// 详细地址
	private String province_id;// 省份id
	private String province_name;// 省份名称
	private String city_id;// 城市id
	private String city_name;// 城市名称
	private String region_id;// 区县id
	private String region_name;// 区县名称

	public int getReceiver_id() {
		return receiver_id;
	}

	public String getName() {
		return name;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getAddress() {
		return address;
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

}
