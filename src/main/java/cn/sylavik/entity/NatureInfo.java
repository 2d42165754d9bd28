package cn.sylavik.entity;

/**
 * 单位性质, one entry from listNatureInfo.
 */
public class NatureInfo {
	private Integer natureId;// 单位性质id
	private String natureName;// 单位性质名称

	public Integer getNatureId() {
		return natureId;
	}

	public String getNatureName() {
		return natureName;
	}

}
