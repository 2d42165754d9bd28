package cn.sylavik.entity;

/**
 * A household user's profile, filled by Gson from getUserByUserId.
 */
public class UserInfo {
	private String image;// 头像
	private String realname;// 真实姓名
	private String mobile;// 手机号码
	private String email;// 邮箱
	private String address;// 地址

	public String getImage() {
		return image;
	}

	public String getRealname() {
		return realname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

}
