package cn.sylavik.entity;

/**
 * A comment on a worker or a good, filled by Gson from the comment lists.
 */
public class CommentInfo {
	private Integer order_id;// 订单id
	private String employee_id;// 员工id(服务评论)
	private String good_id;// 商品id(商品评论)
	private String good_name;// 商品名称
	private String name;// 员工姓名
	private String service_name;// 服务名称
	private String username;// 评论的会员
	private String phone;// 评论人电话
	private String comment_score;// 评分 0-5
	private String comment_detail;// 评论内容
	private String comment_imglist;// 评论图片, 逗号分隔
	private String comment_createDate;// 评论时间
	private String order_total_price;// 订单总价

	public Integer getOrder_id() {
		return order_id;
	}

	public String getEmployee_id() {
		return employee_id;
	}

	public String getGood_id() {
		return good_id;
	}

	public String getGood_name() {
		return good_name;
	}

	public String getName() {
		return name;
	}

	public String getService_name() {
		return service_name;
	}

	public String getUsername() {
		return username;
	}

	public String getPhone() {
		return phone;
	}

	public String getComment_score() {
		return comment_score;
	}

	public String getComment_detail() {
		return comment_detail;
	}

	public String getComment_imglist() {
		return comment_imglist;
	}

	public String getComment_createDate() {
		return comment_createDate;
	}

	public String getOrder_total_price() {
		return order_total_price;
	}

}
