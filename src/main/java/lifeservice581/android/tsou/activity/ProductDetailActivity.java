/*
 * Shows the detail page of one service worker and lets the user order, call, share or add the
 * worker to favourites. onCreate reads the worker id and blacklist flag from the intent extras,
 * binds the views, registers a receiver that closes the page once an order is submitted, and
 * queues a Volley request for the worker. Its response is parsed with Gson into emp, which fills
 * every section and the share content; only then does getServiceComment fetch the first five
 * comments, which MakeommentListData renders. The click handlers read the emp field set by that
 * chain. Adding to favourites runs as a Task that reports back through the Handler, and onDestroy
 * unregisters the receiver and cancels both pending requests.
 */
package lifeservice581.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.CommentInfo;
import cn.sylavik.entity.EmployeeInfo;
import cn.sylavik.entity.GoodInfo;
import cn.sylavik.entity.WorkHistoryInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.MyGridView;
import com.example.zszpw_9.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.adapter.CommentAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.BMapUtil;
import shangqiu.android.tsou.tuils.CookieRequest;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ShareUtil;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

@SuppressLint("NewApi")
public class ProductDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * Serves both as the log tag and as the Volley tag set on both requests of this page.
	 */
	private static final String TAG="ProductDetailActivity";
	private ImageButton btn_left;
	private ImageButton btn_share;//分享
	private ImageButton btn_coll;//收藏
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	private ShareUtil su;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Worker id taken from the "good_id" extra. It goes into the worker, comment and share URLs,
	 * the favourites form and the more-comments intent.
	 */
	private int good_id;

	private Button emp_add_order_image,phone_order_image;
	private ImageView emp_image;
	private TextView emp_name,emp_price,emp_info,emp_content;
	private ImageView rat1,rat2,rat3,rat4,rat5;
	
	private TextView tv_basicinfo_age,tv_basicinfo_address,tv_basicinfo_nation,tv_basicinfo_merry;
	private TextView tv_basicinfo_political,tv_basicinfo_school,tv_basicinfo_faith,tv_basicinfo_language,tv_basicinfo_experience,tv_basicinfo_jointime;
	private TextView tv_basicinfo_height,tv_basicinfo_weight,tv_basicinfo_blood,tv_basicinfo_constellation2,tv_basicinfo_constellation,tv_basicinfo_ishome,tv_basicinfo_ishome2;
	private TextView tv_basicinfo_zodiac,tv_basicinfo_zodiac2;
	private TextView tv_identity,tv_health,tv_qualified,tv_bxz,tv_jobinfo;
	private LinearLayout lin_workhistory,lin_skill;
	private MyListView listview_workistory;
	private MyGridView gridview_skill;
	private LinearLayout lin_qiye;
	private ImageView qiye_logo;
	private TextView tv_qiyename,tv_qiyephone,tv_qiyeaddress;
	/**
	 * First element of emp_list. It is set only after a non-empty worker response has been parsed,
	 * and the order and phone branches of onClick read it.
	 */
	private EmployeeInfo emp;
	DecimalFormat decimalFormat=new DecimalFormat("0.00");
	
	private List<GoodInfo>  good_list=new ArrayList<GoodInfo>();	
	private String good_data_str="";
	
	/**
	 * Cleared before every worker request, so index 0 always holds the worker from the latest
	 * response.
	 */
	private List<EmployeeInfo>  emp_list=new ArrayList<EmployeeInfo>();
	/**
	 * Message codes that AddShouCangTask posts to handle; each selects one toast. The TIMEOUT code
	 * covers exceptions and empty bodies and shows the same text as FAILED.
	 */
	private static final int SHOUCANG_SUCCESS=1001;
	private static final int SHOUCANG_FAILED=1002;
	private static final int SHOUCANG_CHONGFU=1003;
	private static final int SHOUCANG_TIMEOUT=1004;
	
	/**
	 * Filled by MakeommentListData and handed directly to the comment adapter. It is cleared
	 * before each comment request.
	 */
	private List<CommentInfo>  local_comment_list=new ArrayList<CommentInfo>();
	/**
	 * Raw body of the worker response. The values "null", "" and "[]" are treated as having no
	 * worker.
	 */
	private String emp_data_str="";
	
	private MyListView listview_pinjia;
	private LinearLayout lin_pinjia,lin_pinjia_more;
	private TextView tv_pinjia_line1;
	
	/**
	 * Raw body of the comment response; it is checked for the not-logged-in marker before it is
	 * parsed.
	 */
	private String good_comment_list_result="";	
	
	private LinearLayout layout_bottom;//底部操作栏
	/**
	 * Read from the "is_black" extra, which defaults to 0 when the extra is missing. Only 0 lets
	 * the order button proceed.
	 */
	private int is_black;//黑名单标识位 0:不是 1:是
	/**
	 * Kept so that onDestroy can cancel whichever request is still in flight.
	 */
	private Request<?> emp_request,comment_request;
	
	/**
	 * Volley delivers responses on the main thread, so neither callback can run before this method
	 * returns. That is why is_black can be read after the request has been queued.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; Android throws if a window feature is requested after
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		context=this;
		mInflater=LayoutInflater.from(this);
		su=ShareUtil.getInstance(this);
		// getExtras() is dereferenced directly, so the starting intent is expected to carry an
		// extras bundle with "good_id".
		good_id=getIntent().getExtras().getInt("good_id");
		// Views are bound before the request is queued because both response callbacks write into
		// them.
		initView();
		
		// Matches the action checked in user_order_receiver; another screen broadcasts it once an
		// order is submitted.
		IntentFilter filter =new IntentFilter("USER_ORDER_SUBMIT");
		   
        registerReceiver(user_order_receiver, filter);
        GetWorkerInfoByWorkerId();
        is_black=getIntent().getExtras().getInt("is_black");
        Log.e(TAG, "接收到的黑名单区分字段是:"+is_black);
	}

	/**
	 * Binds every view and wires the click listeners handled in onClick. The collect button is
	 * visible and gets a listener only for a logged-in user whose userperm is "1"; for everyone
	 * else it stays GONE. no_data_text gets a listener so that it can act as a retry button.
	 */
	private void initView() {
		gridview_skill=(MyGridView) findViewById(R.id.gridview_skill);
		listview_workistory=(MyListView) findViewById(R.id.listview_workistory);
		lin_workhistory=(LinearLayout) findViewById(R.id.lin_workhistory);
		btn_left=(ImageButton) findViewById(R.id.back_img);
		btn_left.setOnClickListener(this);		
		btn_share=(ImageButton) findViewById(R.id.share_button);
		btn_share.setOnClickListener(this);
		
		btn_coll=(ImageButton) findViewById(R.id.btn_collect);		
		// TextUtils.isEmpty also treats a null userId as empty. With no user id, the userperm
		// comparison is never evaluated.
		if (!TextUtils.isEmpty(AdvDataShare.userId)&&AdvDataShare.userperm.equals("1")) {
			//非个人用户不能搜藏
			btn_coll.setVisibility(View.VISIBLE);
			btn_coll.setOnClickListener(this);
		}else {
			btn_coll.setVisibility(View.GONE);
		}		
		
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		
		emp_add_order_image=(Button) findViewById(R.id.emp_add_order_image);
		emp_add_order_image.setOnClickListener(this);
		phone_order_image=(Button) findViewById(R.id.phone_order_image);
		phone_order_image.setOnClickListener(this);
		lin_pinjia_more=(LinearLayout) findViewById(R.id.lin_pinjia_more);
		lin_pinjia_more.setOnClickListener(this);
		
		TextView top_title=(TextView) findViewById(R.id.top_title);
		// The title comes from the "service_name" extra; a missing extra leaves the title blank.
		top_title.setText(getIntent().getStringExtra("service_name"));
		emp_image=(ImageView) findViewById(R.id.emp_image);
		// A rounded placeholder stays in place until the worker photo finishes loading; if there
		// is no photo or the load fails, it remains.
		emp_image.setImageBitmap(BMapUtil.makeRoundCorner(context,R.drawable.default_image));
		
		emp_name=(TextView) findViewById(R.id.emp_name);
		emp_price=(TextView) findViewById(R.id.emp_price);
		emp_info=(TextView) findViewById(R.id.emp_info);
		emp_content=(TextView) findViewById(R.id.emp_content);
		rat1=(ImageView) findViewById(R.id.rat1);
		rat2=(ImageView) findViewById(R.id.rat2);
		rat3=(ImageView) findViewById(R.id.rat3);
		rat4=(ImageView) findViewById(R.id.rat4);
		rat5=(ImageView) findViewById(R.id.rat5);
		
		tv_basicinfo_age=(TextView) findViewById(R.id.tv_basicinfo_age);
		tv_basicinfo_address=(TextView) findViewById(R.id.tv_basicinfo_address);
		tv_basicinfo_nation=(TextView) findViewById(R.id.tv_basicinfo_nation);
		tv_basicinfo_merry=(TextView) findViewById(R.id.tv_basicinfo_merry);
		
		tv_basicinfo_political=(TextView) findViewById(R.id.tv_basicinfo_political);
		tv_basicinfo_school=(TextView) findViewById(R.id.tv_basicinfo_school);
		tv_basicinfo_faith=(TextView) findViewById(R.id.tv_basicinfo_faith);
		tv_basicinfo_language=(TextView) findViewById(R.id.tv_basicinfo_language);
		tv_basicinfo_experience=(TextView) findViewById(R.id.tv_basicinfo_experience);
		tv_basicinfo_jointime=(TextView) findViewById(R.id.tv_basicinfo_jointime);
		        
		tv_basicinfo_height=(TextView) findViewById(R.id.tv_basicinfo_height);
		tv_basicinfo_weight=(TextView) findViewById(R.id.tv_basicinfo_weight);
		tv_basicinfo_blood=(TextView) findViewById(R.id.tv_basicinfo_blood);
		tv_basicinfo_constellation2=(TextView) findViewById(R.id.tv_basicinfo_constellation2);
		tv_basicinfo_constellation=(TextView) findViewById(R.id.tv_basicinfo_constellation);
		tv_basicinfo_ishome=(TextView) findViewById(R.id.tv_basicinfo_ishome);
		tv_basicinfo_ishome2=(TextView) findViewById(R.id.tv_basicinfo_ishome2);
		
		tv_basicinfo_zodiac=(TextView) findViewById(R.id.tv_basicinfo_zodiac);
		tv_basicinfo_zodiac2=(TextView) findViewById(R.id.tv_basicinfo_zodiac2);
		
		
		tv_identity=(TextView) findViewById(R.id.tv_identity);
		tv_health=(TextView) findViewById(R.id.tv_health);
		tv_qualified=(TextView) findViewById(R.id.tv_qualified);
		tv_bxz=(TextView) findViewById(R.id.tv_bxz);
		tv_jobinfo=(TextView) findViewById(R.id.tv_jobinfo);
		
		lin_skill=(LinearLayout) findViewById(R.id.lin_skill);
		
		listview_pinjia=(MyListView) findViewById(R.id.listview_pinjia);
		lin_pinjia=(LinearLayout) findViewById(R.id.lin_pinjia);
		tv_pinjia_line1=(TextView) findViewById(R.id.tv_pinjia_line1);
		
		layout_bottom=(LinearLayout) findViewById(R.id.layout_bottom);
		
		lin_qiye=(LinearLayout) findViewById(R.id.lin_qiye);
		qiye_logo=(ImageView) findViewById(R.id.qiye_logo);
		tv_qiyename=(TextView) findViewById(R.id.tv_qiyename);
		tv_qiyephone=(TextView) findViewById(R.id.tv_qiyephone);
		tv_qiyeaddress=(TextView) findViewById(R.id.tv_qiyeaddress);
	}
	
	/**
	 * Requests the worker by id with a cookie-carrying GET. On success it parses and shows the
	 * worker and then chains the comment request. On failure it hides the spinner and turns
	 * no_data_text into a retry button.
	 */
	private void GetWorkerInfoByWorkerId() {
		
		if (emp_list!=null&&emp_list.size()>0) {
			emp_list.clear();
		}	
		String load_url="";
		//根据员工id查找员工详情
		load_url="https://lifeservice.example/lifeServiceApi/getEmployeeById?" + "&employee_id=" + good_id;
	
		Log.e(TAG+"  "+load_url, load_url);
		CookieRequest request = new CookieRequest(load_url,new Response.Listener<String>() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(String response) {			
				// Comments are requested only after the worker has been applied, because
				// MakeommentListData reads the service and comment counts from emp.
				emp_data_str=response.toString();
				Log.e(TAG, "*****emp_data_str="+emp_data_str);				
				MakeEmpDataAndView();	
				getServiceComment();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				// The retry text becomes clickable; its click case in onClick shows the spinner
				// again and reruns this method.
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("员工详情加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		});
		
		request.setTag(TAG);
		emp_request=request;
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	
	/**
	 * Does nothing when the body is "null", "" or "[]", so the views keep their previous state.
	 * Otherwise it shows the bottom bar, fills every section from emp and registers the share
	 * content for each platform.
	 */
	protected void MakeEmpDataAndView() { 		
		
		if (!emp_data_str.equals("null")&&!emp_data_str.equals("")&&!emp_data_str.equals("[]")) {
			Gson gson = new Gson();
			Type listtype = new TypeToken<List<EmployeeInfo>>() {
			}.getType();
			// The body is one JSON object; wrapping it in brackets lets Gson read it as a
			// one-element list. For example, a body of {"name":"A"} becomes [{"name":"A"}], and
			// emp_list then has size 1.
			emp_list.addAll((List<EmployeeInfo>)gson.fromJson("["+ emp_data_str + "]", listtype));
			Log.e(TAG, "*****emp_list.size="+emp_list.size());
			emp=emp_list.get(0);
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.GONE);
			layout_bottom.setVisibility(View.VISIBLE);
			
			// The photo path is appended to the image base URL. onLoadingComplete swaps the loaded
			// bitmap for a rounded copy; the other callbacks leave the placeholder as it is.
			if (!TextUtils.isEmpty(emp.getImage())) {
				ImageLoader.getInstance().displayImage("https://lifeservice.example/lifeService/"+emp.getImage(), emp_image, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						((ImageView)view).setImageBitmap(BMapUtil.makeRoundCorner(loadedImage));//在这里处理圆角
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
			 	});
			}
		
			emp_name.setText(emp.getName());
			// A service_id of "20" shows the price per hour; any other id shows it per month.
			// getService_id must be non-null here.
			if (!emp.getService_id().equals("20")) {
				//不等于钟点工
				emp_price.setText("参考工资："+emp.getPrice()+"元/月");
			}else {
				emp_price.setText("参考工资："+emp.getPrice()+"元/小时");
			}			
			// Appends each non-empty part followed by "|" and then drops the final separator. For
			// example, huji "A", age "35" and an empty work_year give "A人|35岁|", which is shown as
			// "A人|35岁"; with all three parts empty the text is cleared.
			StringBuffer info_sb=new StringBuffer();
			if (!TextUtils.isEmpty(emp.getHuji())) {
				info_sb.append(emp.getHuji()).append("人|");
			}
			if (!TextUtils.isEmpty(emp.getAge())) {
				info_sb.append(emp.getAge()).append("岁|");
			}
			if (!TextUtils.isEmpty(emp.getWork_year())) {
				info_sb.append("从业").append(emp.getWork_year()).append("年|");
			}
			if (info_sb.length()>0) {				
				emp_info.setText(info_sb.substring(0, info_sb.length()-1));
			}else {
				emp_info.setText("");
			}
			emp_content.setText(emp.getIntroduction());
			//好评度星
			switch (emp.getScore()) {
			case 1:
				rat1.setImageResource(R.drawable.rating_s);
				rat2.setImageResource(R.drawable.rating);
				rat3.setImageResource(R.drawable.rating);
				rat4.setImageResource(R.drawable.rating);
				rat5.setImageResource(R.drawable.rating);
				break;
			case 2:
				rat1.setImageResource(R.drawable.rating_s);
				rat2.setImageResource(R.drawable.rating_s);
				rat3.setImageResource(R.drawable.rating);
				rat4.setImageResource(R.drawable.rating);
				rat5.setImageResource(R.drawable.rating);
				break;
			case 3:
				rat1.setImageResource(R.drawable.rating_s);
				rat2.setImageResource(R.drawable.rating_s);
				rat3.setImageResource(R.drawable.rating_s);
				rat4.setImageResource(R.drawable.rating);
				rat5.setImageResource(R.drawable.rating);
				break;
			case 4:
				rat1.setImageResource(R.drawable.rating_s);
				rat2.setImageResource(R.drawable.rating_s);
				rat3.setImageResource(R.drawable.rating_s);
				rat4.setImageResource(R.drawable.rating_s);
				rat5.setImageResource(R.drawable.rating);
				break;
			case 5:
				rat1.setImageResource(R.drawable.rating_s);
				rat2.setImageResource(R.drawable.rating_s);
				rat3.setImageResource(R.drawable.rating_s);
				rat4.setImageResource(R.drawable.rating_s);
				rat5.setImageResource(R.drawable.rating_s);
				break;
			default:
				rat1.setImageResource(R.drawable.rating);
				rat2.setImageResource(R.drawable.rating);
				rat3.setImageResource(R.drawable.rating);
				rat4.setImageResource(R.drawable.rating);
				rat5.setImageResource(R.drawable.rating);
				break;
			}
			
			//基本信息
			//年龄
			if (!TextUtils.isEmpty(emp.getAge())) {
				tv_basicinfo_age.setText(emp.getAge()+"岁");
			}else {
				tv_basicinfo_age.setText("未填写");
			}
			//户籍人
			if (!TextUtils.isEmpty(emp.getHuji())) {
				tv_basicinfo_address.setText(emp.getHuji()+"人");
			}else {
				tv_basicinfo_address.setText("未填写");
			}
			//民族
			if (!TextUtils.isEmpty(emp.getNations())) {
				tv_basicinfo_nation.setText(emp.getNations()+"族");
			}else {
				tv_basicinfo_nation.setText("未填写");
			}
			//婚否
			if (!TextUtils.isEmpty(emp.getMarry())) {
				// Only "1" counts as married. Any other non-empty value shows as unmarried.
				if (emp.getMarry().equals("1")) {
					tv_basicinfo_merry.setText("已婚");
				}else {
					tv_basicinfo_merry.setText("未婚");
				}
			}else {
				tv_basicinfo_merry.setText("未填写");
			}
			//政治面貌
			if (!TextUtils.isEmpty(emp.getPolitical())) {
				tv_basicinfo_political.setText(emp.getPolitical());
			}else {
				tv_basicinfo_political.setText("未填写");
			}
			
			//受教育程度
			if (!TextUtils.isEmpty(emp.getEducation())) {
				tv_basicinfo_school.setText(emp.getEducation());
			}else {
				tv_basicinfo_school.setText("未填写");
			}
			
			//信仰宗教
			if (!TextUtils.isEmpty(emp.getReligion())) {
				tv_basicinfo_faith.setText(emp.getReligion());
			}else {
				tv_basicinfo_faith.setText("未填写");
			}
			
			//语言
			if (!TextUtils.isEmpty(emp.getMandarin())) {
				tv_basicinfo_language.setText("普通话"+emp.getMandarin());
			}else {
				tv_basicinfo_language.setText("未填写");
			}
			if (!TextUtils.isEmpty(emp.getMandarin())) {
				tv_basicinfo_language.setText(emp.getMandarin());
			}else {
				tv_basicinfo_language.setText("未填写");
			}
			/**************体征信息***************/
			//身高
			if (!TextUtils.isEmpty(emp.getHeight())) {
				tv_basicinfo_height.setText(emp.getHeight());
			}else {
				tv_basicinfo_height.setText("未填写");
			}			
			//体重
			if (!TextUtils.isEmpty(emp.getWeight())) {
				tv_basicinfo_weight.setText(emp.getWeight());
			}else {
				tv_basicinfo_weight.setText("未填写");
			}			
			//血型
			if (!TextUtils.isEmpty(emp.getBlood())) {
				tv_basicinfo_blood.setText(emp.getBlood());
			}else {
				tv_basicinfo_blood.setText("未填写");
			}
			
			//星座
			if (!TextUtils.isEmpty(emp.getConstellation())) {
				tv_basicinfo_constellation.setText(emp.getConstellation());
			}else {
				tv_basicinfo_constellation.setText("未填写");
			}
			
			if (!TextUtils.isEmpty(emp.getBest_partner())) {
				tv_basicinfo_constellation2.setText(emp.getBest_partner());
			}else {
				tv_basicinfo_constellation2.setText("未填写");
			}

			
			//生肖
			if (!TextUtils.isEmpty(emp.getZodiac())) {
				tv_basicinfo_zodiac.setText(emp.getZodiac());
			}else {
				tv_basicinfo_zodiac.setText("未填写");
			}
			
			if (!TextUtils.isEmpty(emp.getZodiac_best_partner())) {
				tv_basicinfo_zodiac2.setText(emp.getZodiac_best_partner());
			}else {
				tv_basicinfo_zodiac2.setText("未填写");
			}

			
		/**************雇主推荐信息***************/
			//加入时间
			if (!TextUtils.isEmpty(emp.getJoin_time())) {
				tv_basicinfo_jointime.setText(emp.getJoin_time()+"加入优佳服务");
			}else {
				tv_basicinfo_jointime.setText("未填写");
			}
			
			//工作经历
			if (!TextUtils.isEmpty(emp.getWork_record())) {
				tv_basicinfo_experience.setText(emp.getWork_record());
			}else {
				tv_basicinfo_experience.setText("未填写");
			}
			
			//是否住家
			if (!TextUtils.isEmpty(emp.getIs_home())&&emp.getIs_home().equals("1")) {
				tv_basicinfo_ishome.setText("住家");
			}else {
				tv_basicinfo_ishome.setText("不住家");
			}

			//春节是否回家
			if (!TextUtils.isEmpty(emp.getSpringfestival_home())&&emp.getSpringfestival_home().equals("1")) {
				tv_basicinfo_ishome2.setText("春节回家");
			}else {
				tv_basicinfo_ishome2.setText("春节不回家");
			}
			
			if (!TextUtils.isEmpty(emp.getSfz_verify())&&emp.getSfz_verify().equals("1")) {
				tv_identity.setText("已验证");
			}else {
				tv_identity.setText("未验证");
			}
			if (!TextUtils.isEmpty(emp.getJkz_verify())&&emp.getJkz_verify().equals("1")) {
				tv_health.setText("已验证");
			}else {
				tv_health.setText("未验证");
			}
			
			if (!TextUtils.isEmpty(emp.getZgz_verify())&&emp.getZgz_verify().equals("1")) {
				tv_qualified.setText("已验证");
			}else {
				tv_qualified.setText("未验证");
			}
			
			if (!TextUtils.isEmpty(emp.getBxz_verify())&&emp.getBxz_verify().equals("1")) {
				tv_bxz.setText("已验证");
			}else {
				tv_bxz.setText("未验证");
			}
			
			if (!TextUtils.isEmpty(emp.getCredit_backup())&&emp.getCredit_backup().equals("1")) {
				tv_jobinfo.setText("已建立");
			}else {
				tv_jobinfo.setText("未建立");
			}
			
			// The skill names are comma-separated and each one becomes a grid cell. For example,
			// "a,b," splits into ["a","b"] because String.split drops trailing empty strings,
			// which gives two cells.
			if (!TextUtils.isEmpty(emp.getSkill_name())) {
				lin_skill.setVisibility(View.VISIBLE);
				ArrayAdapter<String> adapter=new ArrayAdapter<String>(context, R.layout.item_skill, R.id.tv_skill);
				String[] skills=emp.getSkill_name().split(",");
				if (skills!=null) {	
					for (int i = 0; i < skills.length; i++) {
						adapter.add(skills[i]);
					}
				}
				gridview_skill.setAdapter(adapter);
			}else {
				lin_skill.setVisibility(View.GONE);
			}
			
			
			// getWork_list must be non-null. Each entry is cast to WorkHistoryInfo, and the time
			// text joins the first seven characters of the from date and the to date with "至".
			if (emp.getWork_list().size()>0) {
				//有工作履历数据
				List<Map<String, String>> list=new ArrayList<Map<String,String>>();
				for (int i = 0; i < emp.getWork_list().size(); i++) {				
					Map<String, String> map=new HashMap<String, String>();
					map.put("time", ((WorkHistoryInfo) emp.getWork_list().get(i)).getFrom_date().substring(0, 7)+"至"
							+((WorkHistoryInfo) emp.getWork_list().get(i)).getTo_date().substring(0, 7));
					map.put("address", "雇主地址"+((WorkHistoryInfo) emp.getWork_list().get(i)).getWork_address());
					map.put("content", ((WorkHistoryInfo) emp.getWork_list().get(i)).getWork_content());
					list.add(map);
				}			
				// The key array and the id array are matched by position: time goes to tv_time,
				// address to tv_address and content to tv_content.
				SimpleAdapter adapter=new SimpleAdapter(context, list, R.layout.item_workhistory, 
						new String[]{"time", "address","content"}, 
						new int[]{R.id.tv_time, R.id.tv_address,R.id.tv_content});
				listview_workistory.setAdapter(adapter);			
			}else {
				lin_workhistory.setVisibility(View.GONE);
			}
			
			//企业信息
			if (TextUtils.isEmpty(emp.getQiye_name())) {
				lin_qiye.setVisibility(View.GONE);
			}else {
				lin_qiye.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("https://lifeservice.example/lifeService/"+emp.getQiye_logo(), qiye_logo);
	    		tv_qiyename.setText("企业名："+emp.getQiye_name());
	    		tv_qiyephone.setText("企业电话："+emp.getQiye_phone());
	    		tv_qiyeaddress.setText("企业地址："+emp.getQiye_address());
			}
			//分享
			String contentUrl="https://lifeservice.example/lifeServiceApi/findEmployeeWapById?"+"employee_id="+good_id;
			String share_content=emp.getService_name()+"服务人员【"+emp.getName()+"】很好,推荐给你哦!";
			// Uses the worker photo URL when there is one and the bundled logo otherwise.
			UMImage image=null;
			if (emp.getImage()!=null&&!emp.getImage().equals("")) {
				image=new UMImage(context, "https://lifeservice.example/lifeService/"+emp.getImage());
			}else {
				image=new UMImage(context, R.drawable.logo_image);
			}	

		   	 // The share controller comes from ShareUtil, and the share_button case in onClick
		   	 // opens it. Each setShareMedia call registers the content for one platform. Both
		   	 // Weibo variants append the link to their text, while the two WeChat variants carry
		   	 // it only as the target URL.
		   	 su.getUMController().setShareContent(share_content);		
		   	// 设置微信好友分享内容
		   	WeiXinShareContent weixinContent = new WeiXinShareContent();
		   	// 设置分享图片
		   	weixinContent.setShareImage(image);
		   	weixinContent.setTitle(emp.getName()+"("+emp.getService_name()+")");
		   	weixinContent.setShareContent(share_content);
		   	weixinContent.setTargetUrl(contentUrl);
		   	su.getUMController().setShareMedia(weixinContent);		
		   	// 设置腾讯微博分享内容
		   	TencentWbShareContent wb_content=new TencentWbShareContent();
		   	wb_content.setShareImage(image);
		   	wb_content.setTitle(emp.getName()+"("+emp.getService_name()+")");
		   	wb_content.setShareContent(share_content+contentUrl);
		   	wb_content.setTargetUrl(contentUrl);
		   	su.getUMController().setShareMedia(wb_content);		
		   	// 设置新浪微博分享内容
		   	SinaShareContent sl_content=new SinaShareContent();
		   	sl_content.setShareImage(image);
		   	sl_content.setTitle(emp.getName()+"("+emp.getService_name()+")");
		    sl_content.setShareContent(share_content+contentUrl);
		   	sl_content.setTargetUrl(contentUrl);
		   	su.getUMController().setShareMedia(sl_content);		
		   	// 设置微信朋友圈分享内容
		   	CircleShareContent circleMedia = new CircleShareContent();
		   	circleMedia.setShareImage(image);
		   	circleMedia.setTitle(emp.getName()+"("+emp.getService_name()+")");
		   	circleMedia.setShareContent(share_content);
		   	circleMedia.setTargetUrl(contentUrl);
		   	su.getUMController().setShareMedia(circleMedia);
		}		
	}
	/**
	 * Handles every click wired in initView, dispatching on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;	
		case R.id.no_data_text:
			//重新加载
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			GetWorkerInfoByWorkerId();
			is_black=getIntent().getExtras().getInt("is_black");
	        Log.e(TAG, "接收到的黑名单区分字段是:"+is_black);
			break;	
		case R.id.share_button:
			//分享
			su.getUMController().openShare(this, false);
			break;	
		// A logged-in user with a network connection gets a progress dialog; the task is then
		// submitted at high priority and handle closes the dialog. Without a login,
		// AdvDataShare.TAG is set to "finish" before the login screen is opened.
		case R.id.btn_collect:
			//收藏			
    		if (AdvDataShare.userId!=null&&!AdvDataShare.userId.equals("")) {
    			//登录成功
    			if (NetUtils.isConnect(this)) {
					Utils.onCreateDialog(this, "请稍后...");
					TaskManager.getInstance().submit(new AddShouCangTask(Task.TASK_PRIORITY_HEIGHT, 1));
				}else {
					ToastShow.getInstance(this).show("检测不到网络");
				}				
    		}else {
    			//未登录成功,跳转到登录界面
    			AdvDataShare.TAG="finish";
    			Intent login_intent=new Intent(this, LifeServiceLoginActivity.class);	
    			startActivity(login_intent);
    		}
			break;
		case R.id.emp_add_order_image:
			//黑名单员工不能下单
			if (is_black==0) {
				if (AdvDataShare.userId!=null&&!AdvDataShare.userId.equals("")) {
					//非个人用户不能下单
					if (AdvDataShare.userperm.equals("1")) {
						Log.e(TAG, "***emp.getState()="+emp.getState());
						//0:休假
						if ((emp.getState().equals("1")||emp.getState().equals("2"))&&!TextUtils.isEmpty(emp.getPrice())) {
							Intent intent=new Intent(this, OrderSubmitActivity.class);
							Bundle bundle=new Bundle();
							// putSerializable requires EmployeeInfo to be Serializable, so that
							// the receiving screen can rebuild it from the bundle.
							bundle.putSerializable("emp", emp);
							intent.putExtras(bundle);
							startActivity(intent);
						}else {
							// A missing price is reported first. A state of "0" gets the vacation
							// toast, and any other state gets no message.
							if (TextUtils.isEmpty(emp.getPrice())) {
								ToastShow.getInstance(this).show("当前人员未设置薪酬,无法完成下单");
							}else {
								if (emp.getState().equals("0")) {
									ToastShow.getInstance(this).show("当前人员正在休假中,无法完成下单");
								}
								
							}
						}
					}else {
						ToastShow.getInstance(this).show("非个人会员不能下单");
					}
				}else {
					//未登录,跳转到登录界面
					Intent login_intent=new Intent(this, LifeServiceLoginActivity.class);
					AdvDataShare.TAG="finish";
					startActivity(login_intent);
				}
				
			}else {
				ToastShow.getInstance(this).show("黑名单员工不能下单");
			}
			
			
			break;	
		// Joins today's date with the begin and end time strings and parses them with the
		// "yyyy-MM-dd HH:mm:ss" pattern. For example, begin "08:00:00", end "20:00:00" and a
		// current time of 14:30 fall inside the window, so the dialer opens.
		case R.id.phone_order_image:
			try {
				Calendar cNow=Calendar.getInstance();
				cNow.setTimeInMillis(System.currentTimeMillis());						
				//当前日期
				String dateStr=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
								
				Calendar cBegin=Calendar.getInstance();
				SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date dateBegin=dateFormat.parse(dateStr+" "+emp.service_info.service_begin_time);				
				cBegin.setTime(dateBegin);
							
				Calendar cEnd=Calendar.getInstance();
				Date dateEnd=dateFormat.parse(dateStr+" "+emp.service_info.service_end_time);
				cEnd.setTime(dateEnd);				
								
				// The comparisons are strict, so a time exactly equal to the begin or end time
				// falls outside the window. A work_day of false always shows the notice instead.
				if (emp.work_day&&cNow.after(cBegin)&&cNow.before(cEnd)) {
					//当前处于服务时间内
					String local_number=getResources().getString(R.string.service_phone);
					// The number comes from a string resource. ACTION_DIAL only opens the dialer
					// with the number filled in; it does not place the call.
					if (local_number!=null&&!local_number.equals("")) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + local_number);
						intent.setData(data);
						startActivity(intent);
					}else {
						ToastShow.getInstance(context).show("手机号码未填写");
					}
				}else {
					showNoticeDialog(emp.service_info.service_tip);
				}

			} catch (ParseException e1) {						
				// A begin or end time that does not parse also leads to the service notice rather
				// than to a call.
				showNoticeDialog(emp.service_info.service_tip);
			}
			
			break;	
		// Opens the full comment list with type 0 for this worker's id.
		case R.id.lin_pinjia_more:
			//更多评价
			Intent comment_intent=new Intent(this, GoodCommentListActivity.class);
			comment_intent.putExtra("type", 0);
			comment_intent.putExtra("employee_id", good_id);
			startActivity(comment_intent);
			break;	
		default:
			break;
		}
	}
	
	/**
	 * POSTs for the first page of at most five comments, sending the session cookie when there is
	 * one. A not-logged-in reply closes this page and opens login; any other reply is rendered. On
	 * failure the retry text is shown, and tapping it reloads the worker as well.
	 */
	private void getServiceComment() {		
		
		if (local_comment_list!=null&&local_comment_list.size()>0) {
			local_comment_list.clear();
		}
		
		final String good_comment_list_url="https://lifeservice.example/lifeServiceApi/findCommentInterface?"+"employee_id="+good_id+"&pageSize=5&pageNo=0";
					
		Log.e(TAG, "*****good_comment_list_url="+good_comment_list_url);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, good_comment_list_url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {	
						
						good_comment_list_result=response.toString();
						Log.e(TAG, "*****good_comment_list_result="+good_comment_list_result);

						// Uses a plain substring test rather than JSON parsing. Any body that
						// contains "status", "401" and "未登录" is treated as logged out.
						if (good_comment_list_result.contains("status")
								&& good_comment_list_result.contains("401")
								&& good_comment_list_result.contains("未登录")) {
							//说明未登录,需要跳转到登陆界面
							finish();
							Intent login_intent=new Intent(ProductDetailActivity.this, LifeServiceLoginActivity.class);	
							AdvDataShare.TAG="finish";
			    			startActivity(login_intent);
						}else {
							MakeommentListData();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());			
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("评论数据加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
				// Volley calls this when it sends the request. An empty map means no cookie is
				// sent when cookie_value is null or empty.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> local_map=new HashMap<String, String>();
					if (AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals("")) {
						local_map.put("Cookie", "ticket="+AdvDataShare.cookie_value);
					}
					return local_map;
				}				
		};
		
		stringRequest.setTag(TAG);
		comment_request=stringRequest;
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}
	
	/**
	 * Parses the body as a JSON array of comments and sets the header line from emp. For example,
	 * a service count of 12 with an empty comment count gives "服务12次...共0名雇主评价". Visibility
	 * depends only on the parsed list size, so a body of "[]" hides both the comment block and the
	 * more-link.
	 */
	protected void MakeommentListData() { 		
		
		if (!good_comment_list_result.equals("null")&&!good_comment_list_result.equals("")&&!good_comment_list_result.equals("[]")) {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<CommentInfo>>() {
			}.getType();
			local_comment_list.addAll((List<CommentInfo>)gson.fromJson(good_comment_list_result, listtype));
			Log.e(TAG, "local_comment_list.size="+local_comment_list.size());
			
			String count = TextUtils.isEmpty(emp.getComment_count()) ? "0" : emp.getComment_count();

			tv_pinjia_line1.setText("服务" + emp.getFuwu_count() + "次...共" + count + "名雇主评价");
			
			CommentAdapter adapter=new CommentAdapter(context, local_comment_list);
			listview_pinjia.setAdapter(adapter);
		}
		if (local_comment_list.size()==0) {
			lin_pinjia.setVisibility(View.GONE);
			lin_pinjia_more.setVisibility(View.GONE);
		}else {
			lin_pinjia.setVisibility(View.VISIBLE);
			lin_pinjia_more.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Posts the favourites request with the blocking HttpClient and reports the outcome only
	 * through handle. handle was created as a field on the thread that built the activity, so the
	 * toasts run on that thread.
	 */
	class AddShouCangTask extends Task{
		int type;
		public AddShouCangTask(int priority,int type) {
			super(priority);
			this.type=type;
		}
		
		@Override
		protected void doTask() {
	        // The form carries collectType 0, the logged-in user id and the worker id from
	        // good_id.
	        String shoucang_url="https://lifeservice.example/lifeServiceApi/addCollectInterface";
	        
	        HttpPost uploadhttppost = new HttpPost(shoucang_url);
	       
	       List<NameValuePair> list = new ArrayList<NameValuePair>();
	       /**
	        * 收藏接口
	        * collectType : 收藏类型
	        * collectUserId : 用户Id
	        * collectInfoId : 收藏的员工Id
	        */
			list.add(new BasicNameValuePair("collectType", "0"));
			list.add(new BasicNameValuePair("collectUserId", AdvDataShare.userId));
			list.add(new BasicNameValuePair("collectInfoId", good_id+""));
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list,
						"UTF-8"));
				// The session cookie is attached only when one is stored, in the same "ticket="
				// form used by the comment request.
				if (AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals("")) {
					uploadhttppost.addHeader(new BasicHeader("Cookie", "ticket="+AdvDataShare.cookie_value));
				}					
				HttpClient client=CustomerHttpClient.getHttpClient();
				HttpResponse httpResponse=client.execute(uploadhttppost);
				// A non-200 status posts FAILED, and a 200 with an empty or "[]" body posts
				// TIMEOUT. A "ret" of "1" posts SUCCESS, "-2" posts CHONGFU, and any other value
				// posts FAILED. A JSON error or a missing "ret" key posts TIMEOUT.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					Log.e(TAG, "返回码==200执行");
					String shoucang_result=EntityUtils.toString(httpResponse.getEntity());
					Log.e(TAG, "shoucang_result="+shoucang_result);
					
					if (!shoucang_result.equals("")&&!shoucang_result.equals("[]")) {
						try {
							JSONObject object=new JSONObject(shoucang_result);
							//ret  1：完成，-1：失败 -2:重复收藏
							String response_result=object.getString("ret");
							Log.e(TAG, "response_result="+response_result);
							if (response_result.equals("1")) {
								Log.e(TAG, "收藏成功");									
								handle.sendEmptyMessage(SHOUCANG_SUCCESS);	
							}else {
								if (response_result.equals("-1")) {
									Log.e(TAG, "收藏失败");	
									handle.sendEmptyMessage(SHOUCANG_FAILED);
								}else {
									if (response_result.equals("-2")) {
										Log.e(TAG, "重复收藏");	
										handle.sendEmptyMessage(SHOUCANG_CHONGFU);
									}else {
										handle.sendEmptyMessage(SHOUCANG_FAILED);
									}
								}								
							}
							
						} catch (Exception e) {
							Log.e(TAG, "出现异常");	
							handle.sendEmptyMessage(SHOUCANG_TIMEOUT);
						}							
					}else {
						handle.sendEmptyMessage(SHOUCANG_TIMEOUT);
					}
				}else {
					handle.sendEmptyMessage(SHOUCANG_FAILED);
				}
			} catch (Exception e) {
				// Any exception while building or executing the request also posts TIMEOUT, so the
				// progress dialog is always closed.
				handle.sendEmptyMessage(SHOUCANG_TIMEOUT);
			}

		}

	}	
	/**
	 * Shows a titled alert with one button that only dismisses the dialog. It is used for the
	 * out-of-hours and unparsable service-time cases.
	 */
	public void showNoticeDialog(String noticeStr) {

		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(noticeStr)
				.setPositiveButton(getString(R.string.determine),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}
	
	/**
	 * Every known code first closes the progress dialog opened in the collect click and then shows
	 * its toast. Unknown codes are ignored.
	 */
	Handler handle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {	
				case SHOUCANG_SUCCESS:
					Utils.onfinishDialog();
					ToastShow.getInstance(ProductDetailActivity.this).show("收藏成功");
					break;
				case SHOUCANG_FAILED:
					Utils.onfinishDialog();
					ToastShow.getInstance(ProductDetailActivity.this).show("收藏失败,请稍后再试");
					break;
				case SHOUCANG_CHONGFU:
					Utils.onfinishDialog();
					ToastShow.getInstance(ProductDetailActivity.this).show("不能重复收藏");
					break;	
				case SHOUCANG_TIMEOUT:
					Utils.onfinishDialog();
					ToastShow.getInstance(ProductDetailActivity.this).show("收藏失败,请稍后再试");
					break;
			default:
				break;
		}	
		super.handleMessage(msg);
		}
	};
	
	/**
	 * Closes this page when an order has been submitted, so the user does not return to it from
	 * the order flow.
	 */
	private BroadcastReceiver user_order_receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("USER_ORDER_SUBMIT")) {
				finish();
			}
		}
	};	
	
	/**
	 * Setting the receiver to null after unregistering prevents a second unregisterReceiver call,
	 * which would throw. Cancelling the requests stops Volley from delivering callbacks that would
	 * write to this page's views.
	 */
	@Override
	protected void onDestroy() {
		if (user_order_receiver!=null) {
			unregisterReceiver(user_order_receiver);
			user_order_receiver=null;
		}		
		if (emp_request!=null) {
			emp_request.cancel();
		}
		if (comment_request!=null) {
			comment_request.cancel();
		}
		super.onDestroy();
	}
}
