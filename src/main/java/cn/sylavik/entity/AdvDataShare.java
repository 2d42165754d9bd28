/*
 * Shared process-wide state kept in public static fields that any code can read or overwrite
 * without creating an instance: login and user identifiers, selected city, location, screen size
 * and the home-page service and advert lists. There are no methods and no locking, so a reader
 * sees whatever value was last assigned from any thread. Some fields start as null and others as
 * an empty string or a number, so the right emptiness check depends on the field.
 */
package cn.sylavik.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so an instance of this class would hold no state of its own.
 */
public class AdvDataShare {

	// 是否是招聘跳转进入的登陆页面
	public static String TAG;
	/**
	 * TAG, TAG1 and TAGBBS have no initialiser and start as null, unlike the empty-string fields
	 * further down, so comparisons need a null guard or a constant on the left.
	 */
	public static String TAG1;
	public static String TAGBBS;

	// 性能接口名称
	public static String gloable_service_id;
	/**
	 * Both service fields start null; nothing here gives them a default.
	 */
	public static String gloable_service_type;

	/** 定义分类 */

	public static String infoTyoe = "";
	/**
	 * chid, scale_type and id default to 0, which cannot be told apart from a real zero that was
	 * assigned.
	 */
	public static int chid = 0;
	public static int scale_type = 0;
	/**
	 * area through mesageId have no initialiser and stay null until something assigns them.
	 */
	public static String area;
	public static int id = 0;
	public static String logo;
	public static String title;
	public static String typeid;
	public static String BBSId;
	public static String userName;
	public static String passWord;
	public static String employee_type;
	public static String mesageId;

	// 用户uid
	public static String userId = "";
	// 用户充值等级
	public static String dengji = "";
	// 用户头像
	public static String user_logo = "";
	/**
	 * qiye_id, userperm and cookie_value start as empty strings, so isEmpty() works on them
	 * without a null check until null is assigned.
	 */
	public static String qiye_id = "";
	public static String userperm = "";
	public static String cookie_value = "";

	// 记录分享应用
	public static String shareString = "";

	// 是否关于软件
	public static boolean ISMENU = false;

	// 判断是否需要登录
	public static String isDis;

	/** 拼团相关 */

	// 选项标签，控制是否显示
	public static String contentSign = "";

	// 抢拼团应用传过来的值，去更新控件
	public static String grabbleStr = "";

	/** 附近活动距离 */

	public static String km = "100";

	// 存放活动信息，用于标题替换
	public static String str = "";

	// 当前地址
	public static String local_address="";
	
	//栏目信息
	public static String COLUMN_Content = "";
	
	/**
	 * Starts empty, so code that joins it with a path gets just the path until it is set.
	 */
	public static String staticUrl = "";

	// 首次使用
	public static boolean FirstTimeYouStart = false;

	// 纬度
	public static double latitude = 0.0;
	// 经度
	public static double longtitude = 0.0;
	// 屏幕的分辨率
	public static int SCREEN_WIDTH = 0;
	/**
	 * The screen values stay 0 until assigned, so integer division by any of them before then
	 * throws ArithmeticException.
	 */
	public static int SCREEN_HEIGHT = 0;
	public static int SCREEN_DENSITY_DPI = 0;

	// 存放楼盘列表显示码
	public static String LOCAL_TAG = "";

	// 当前选择城市名称
	public static String CITY_NAME = "延安市";
	// 当前切换城市名称
	public static String CHOOSE_CITY_NAME = "";

	// 供求区分信息
	public static int GONGQIU_TYPE = 0;

	// 显示类别
	public static String DISPLAY_TYPE = "news";

	// 登录成功标识
	public static String login_success_flag = "";

	// 城市列表返回数据
	public static String city_list_response;

	// 首页服务列表
	public static List<ServiceInfo> service_list = new ArrayList<ServiceInfo>();
	
	// 用于在首页展示广告信息
	public static List<AdvertiseInfo> adv_list = new ArrayList<AdvertiseInfo>();

}
