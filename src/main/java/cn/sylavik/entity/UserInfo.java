/*
 * Holds five text fields with getters and setters that store and return values unchanged. Each
 * field stays null until set, and nothing here checks the format of mobile or email or builds a
 * full path from image.
 */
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

	public void setImage(String image) {
		this.image = image;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
