package cn.sylavik.entity;

/**
 * 收费标准, one entry from findAllPriceType.
 */
public class PriceType {
	private Integer pid;// 收费标准id
	private String price_name;// 收费标准名称

	public Integer getPid() {
		return pid;
	}

	public String getPrice_name() {
		return price_name;
	}

}
