/*
 * Shows the details of one chosen worker and collects the booking form for an order with them,
 * then posts that order to the server. onCreate reads the worker from the launching intent and
 * initView fills the header views. Button clicks either validate the form and start
 * OrderSubmitTask, or start getLocalUserAddresslistTask to offer saved addresses. Each task
 * reports its outcome to the Handler as a message code, and the Handler closes the progress dialog
 * and reacts. The booking time comes from a date picker that then opens a time picker, and the two
 * together fill tv_time.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.EmployeeInfo;
import cn.sylavik.entity.UserReceiverInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.ToastShowManager;
import shangqiu.android.tsou.tuils.Utils;

public class OrderSubmitActivity extends Activity implements OnClickListener{

	private EditText et_name,et_phone,et_address,et_remark,et_count;
	private TextView tv_choose,tv_time,btn_submit,tv_count;
	private ImageView emp_image,emp_status,bxz_image,jkz_image,rat1, rat2, rat3, rat4, rat5;
	private TextView emp_name, tv_city, tv_age, tv_year, emp_price, tv_live_address, fuwu_count, emp_place;
	private Context context;


	/**
	 * Parts of the booking time: date_value holds the picked date and time_value holds the padded
	 * time with two leading spaces; tv_time shows them joined.
	 */
	private String date_value,time_value;
	/**
	 * Worker being booked; set once in onCreate and read by initView and by the submit task for
	 * the worker id and price.
	 */
	private EmployeeInfo emp;
	/**
	 * Message codes that the two tasks send to handle; each maps to one branch in handleMessage.
	 */
	private static final int SUBMIT_SUCCESS = 1001;
	private static final int SUBMIT_FAILED = 1002;
	private static final int SUBMIT_TIMEOUT = 1003;
	private static final int SUBMIT_SERVICING = 1004;   //	有服务中
	private static final int ADDRESS_DATA_END = 4001;
	private static final int NO_ADDRESS = 4002;
	private static final int ADDRESS_DATA_TIMEOUT = 4003;
	private static final String TAG = "OrderSubmitActivity";
	/**
	 * Ids passed to showDialog and dispatched in onCreateDialog.
	 */
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	private Calendar c = null;
	/**
	 * Saved addresses, filled by getLocalUserAddresslistTask and read by the address dialog; a
	 * dialog index is used directly as an index into this list.
	 */
	private List<UserReceiverInfo> user_receive_list = new ArrayList<UserReceiverInfo>();
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	/**
	 * Raw response bodies; submit_result is written by both tasks, and submit_code holds the "ret"
	 * value of the last submit reply.
	 */
	private String address_result = "",submit_result = "",submit_code = "";
	/**
	 * Receives the codes that the tasks send and does the matching UI work here; every handled
	 * code first closes the progress dialog opened in onClick.
	 */
	Handler handle = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADDRESS_DATA_END:
				Utils.onfinishDialog();
				ShowChooseAddressDialog();
				break;
			case NO_ADDRESS:
				Utils.onfinishDialog();
				ToastShowManager.getInstance(OrderSubmitActivity.this).ShowMsg("没有现有地址");
				break;
			case ADDRESS_DATA_TIMEOUT:
				Utils.onfinishDialog();
				ToastShowManager.getInstance(OrderSubmitActivity.this).ShowMsg("网络超时,请稍后再试");
				break;
			case SUBMIT_SUCCESS:
				Utils.onfinishDialog();
				ToastShowManager.getInstance(OrderSubmitActivity.this).ShowMsg("订单提交成功");
				// On success, other screens are told by a broadcast with action
				// "USER_ORDER_SUBMIT" before this screen closes.
				Intent intent = new Intent("USER_ORDER_SUBMIT");
				sendBroadcast(intent);
				finish();
				break;
			case SUBMIT_FAILED:
				Utils.onfinishDialog();
				ToastShowManager.getInstance(OrderSubmitActivity.this).ShowMsg("订单提交失败,请稍后再试");
				break;
			case SUBMIT_TIMEOUT:
				Utils.onfinishDialog();
				ToastShowManager.getInstance(OrderSubmitActivity.this).ShowMsg("网络超时,请稍后再试");
				break;
			case SUBMIT_SERVICING:
				Utils.onfinishDialog();
				ToastShowManager.getInstance(OrderSubmitActivity.this).ShowMsg("您当前有未完成订单，无法提交订单");
				break;
			}
		super.handleMessage(msg);
		}

	};
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar has to be removed before setContentView, otherwise requestWindowFeature
		// fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit);
		// This screen needs a Serializable EmployeeInfo under the key "emp" in the intent extras;
		// initView reads it right away.
		emp = (EmployeeInfo)getIntent().getExtras().getSerializable("emp");
		context = this;
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Form fields whose text the validator and the submit task read.
		et_name = (EditText)findViewById(R.id.et_name);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_address = (EditText)findViewById(R.id.et_address);
		et_remark = (EditText)findViewById(R.id.et_remark);
		et_count = (EditText)findViewById(R.id.et_count);

		tv_choose = (TextView)findViewById(R.id.tv_choose);
		tv_choose.setOnClickListener(this);

		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);

		btn_submit = (TextView)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		findViewById(R.id.back_img).setOnClickListener(this);
		
		
		//	获取服务员信息
		emp_image = (ImageView)findViewById(R.id.emp_image);		//	头像  
		emp_status = (ImageView)findViewById(R.id.emp_status);
		bxz_image = (ImageView)findViewById(R.id.bxz_image);
		jkz_image = (ImageView)findViewById(R.id.jkz_image);
		
		
		rat1 = (ImageView) findViewById(R.id.rat1);			//	 评分
		rat2 = (ImageView) findViewById(R.id.rat2);
		rat3 = (ImageView) findViewById(R.id.rat3);
		rat4 = (ImageView) findViewById(R.id.rat4);
		rat5 = (ImageView) findViewById(R.id.rat5);
		
		emp_name = (TextView)findViewById(R.id.emp_name);			//	姓名
		tv_city = (TextView)findViewById(R.id.tv_city);
		tv_age = (TextView)findViewById(R.id.tv_age);
		tv_year = (TextView)findViewById(R.id.tv_year);
		emp_price = (TextView)findViewById(R.id.emp_price);
		tv_live_address = (TextView)findViewById(R.id.tv_live_address);
		fuwu_count = (TextView)findViewById(R.id.fuwu_count);
		emp_place = (TextView)findViewById(R.id.emp_place);
		tv_count = (TextView)findViewById(R.id.tv_count);
		
		// Service id "20" is priced per hour and any other id per month; the same test picks the
		// price suffix further down.
		if(emp.getService_id().equals("20")){
			tv_count.setText("小时");
		}else{
			tv_count.setText("月");
		}
		//	服务员头像
		ImageLoader.getInstance().displayImage("https://lifeservice.example/lifeService/"+emp.getImage(), emp_image, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View emp_image, FailReason failReason) {
				((ImageView)emp_image).setImageResource(R.drawable.default_image);
			}

			@Override
			public void onLoadingComplete(String image_url, View emp_image, Bitmap loadedImage) {
				// The loaded bitmap is applied only when its URI equals the base URL plus the
				// view's tag; otherwise the view keeps whatever it already shows.
				if(image_url.equals("https://lifeservice.example/lifeService/"+((ImageView)emp_image).getTag())){
					((ImageView)emp_image).setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View emp_image) {
				((ImageView)emp_image).setImageResource(R.drawable.default_image);
			}
		});

		//	状态
		if(emp.getState().equals("0")){
			// States "0", "1" and "2" each pick a mask drawable; any other state leaves the
			// background unchanged.
			emp_status.setBackgroundResource(R.drawable.head_mask_free2);
		}else if(emp.getState().equals("1")){
			emp_status.setBackgroundResource(R.drawable.head_mask_free);
		}else if(emp.getState().equals("2")){
			emp_status.setBackgroundResource(R.drawable.head_mask_free3);
		}
		
		emp_name.setText(emp.getName());	//	姓名
		
		
		
		// Each badge is shown only for the exact value "1" and hidden for anything else.
		if(emp.getSfz_verify().equals("1")){
			bxz_image.setVisibility(View.VISIBLE);
		}else{
			bxz_image.setVisibility(View.GONE);
		}
		
		if(emp.getCredit_backup().equals("1")){
			jkz_image.setVisibility(View.VISIBLE);
		}else{
			jkz_image.setVisibility(View.GONE);
		}
		
		//	服务次数
		fuwu_count.setText("服务"+emp.getFuwu_count()+"次");

		// Score n fills the first n stars, so 3 gives three filled and two empty; a score outside
		// 0 to 5 shows all five empty.
		switch (emp.getScore()) {		//	设置评分星级
		case 0:
			rat1.setImageResource(R.drawable.rating);
			rat2.setImageResource(R.drawable.rating);
			rat3.setImageResource(R.drawable.rating);
			rat4.setImageResource(R.drawable.rating);
			rat5.setImageResource(R.drawable.rating);
			break;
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

		String local_price;
		if(TextUtils.isEmpty(emp.getPrice())){
			local_price = "0";
		}else{
			local_price = emp.getPrice();
		}
		// An empty price counts as "0"; the value is parsed as a float and cut to an int, so
		// "59.9" shows as "¥59".
		int price = (int) Float.parseFloat(local_price);
		StringBuffer price_sb = new StringBuffer();
		if(!(emp.getService_id().equals("20"))){
			price_sb.append("¥").append(price).append("/月");
		}else{
			price_sb.append("¥").append(price).append("/小时");
		}
		emp_price.setText(price_sb.toString());		//	价格

		// Each non-empty part after the first is joined with "-": province "A", city "B", region
		// "C" give "A-B-C"; with an empty province and city "B", the text begins "-B".
		StringBuffer place_sb = new StringBuffer();
		if(!emp.getProvince_name().equals("")){
			place_sb.append(emp.getProvince_name());
		}
		if(!emp.getCity_name().equals("")){
			place_sb.append("-"+emp.getCity_name());
		}
		if(!emp.getRegion_name().equals("")){
			place_sb.append("-"+emp.getRegion_name());
		}
		Log.e(TAG, "place_sb.toString="+place_sb.toString());
		emp_place.setText("服务区域："+place_sb.toString());
		
		StringBuffer live_sb = new StringBuffer();
		
		if(!emp.getHome_city_name().equals("")){
			live_sb.append(emp.getHome_city_name());
		}
		if(!emp.getHome_region_name().equals("")){
			live_sb.append("-"+emp.getHome_region_name());
		}
		tv_live_address.setText("现居住于："+live_sb.toString());
		// Hometown, age and work years are hidden when empty, so the layout has no blank labels.
		if(!TextUtils.isEmpty(emp.getHome_province_name())){
			tv_city.setVisibility(View.VISIBLE);
			tv_city.setText(emp.getHome_province_name());		//	家乡
		}else{
			tv_city.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(emp.getAge())){
			tv_age.setVisibility(View.VISIBLE);
			tv_age.setText(emp.getAge()+"岁");					//	年龄
		}else{
			tv_age.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(emp.getWork_year())){
			tv_year.setVisibility(View.VISIBLE);
			tv_year.setText(emp.getWork_year()+"年");		//	工龄
		}else{
			tv_year.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.btn_submit:
			// Not logged in: AdvDataShare.TAG is set to "finish" before the login screen opens,
			// and the order is not sent.
			if(AdvDataShare.userId == null || AdvDataShare.userId.equals("")){
				AdvDataShare.TAG = "finish";
				Intent login_intent = new Intent(context,LifeServiceLoginActivity.class);
				startActivity(login_intent);
			}else{
				// The task starts only after validation passes and a network is found; the Handler
				// closes the "正在提交..." dialog whatever the result.
				if(CheckSubmitInfo()){
					if(NetUtils.isConnect(context)){
						Utils.onCreateDialog(context, "正在提交...");
						TaskManager.getInstance().submit(new OrderSubmitTask(Task.TASK_PRIORITY_HEIGHT));
					}else{
						ToastShow.getInstance(context).show("检测不到网络");
					}
				}
			}
			break;
		case R.id.tv_choose:
			if(NetUtils.isConnect(this)){
				Utils.onCreateDialog(this, "请稍后...");
				TaskManager.getInstance().submit(new getLocalUserAddresslistTask(Task.TASK_PRIORITY_HEIGHT));
			}else{
				ToastShow.getInstance(OrderSubmitActivity.this).show("当前检测不到网络");
			}
			break;
		case R.id.tv_time:
			// Opens the date picker; picking a date then opens the time picker, see
			// onCreateDialog.
			showDialog(DATE_DIALOG);
			break;
		}
	}
	/**
	 * 非空验证
	 * @return true 通过 false不通过
	 */
	private boolean CheckSubmitInfo() {
		// Checks run in a fixed order and stop at the first failure, which sets an error on that
		// field or shows a toast; true is returned only when every check passes.
		boolean flag = false;
		// Accepts exactly 11 digits that begin with 13, 14, 15, 17 or 18: "13812345678" passes,
		// while "16812345678" and "1381234567" fail.
		Pattern phone_pattern = Pattern.compile("^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		if(TextUtils.isEmpty(et_name.getText().toString())){
			et_name.requestFocus();
			et_name.setFocusable(true);
			et_name.setError("联系人姓名不能为空");
		}else if(TextUtils.isEmpty(et_phone.getText().toString())){
			et_phone.requestFocus();
			et_phone.setFocusable(true);
			et_phone.setError("联系方式不能为空");
		}else if(!(phone_pattern.matcher(et_phone.getText().toString())).matches()){
			et_phone.requestFocus();
			et_phone.setFocusable(true);
			et_phone.setError("手机号码格式不合法");
		}else if(TextUtils.isEmpty(et_address.getText().toString())){
			et_address.requestFocus();
			et_address.setFocusable(true);
			et_address.setError("通讯地址不能为空");
		}else if(TextUtils.isEmpty(et_count.getText().toString())){
			et_count.requestFocus();
			et_count.setFocusable(true);
			et_count.setError("预约数量不能为空");
		}else if(TextUtils.isEmpty(tv_time.getText().toString())){

			ToastShow.getInstance(context).show("预约时间不能为空");
		}else if(!isRightDate(tv_time.getText().toString())){

			ToastShow.getInstance(context).show("请选择至少半小时以后的预约时间");
		}else if(!isLeftDate(tv_time.getText().toString())){

			ToastShow.getInstance(context).show("预约时间最长不能超过15天");
		}else{
			flag = true;
		}
		return flag;
	}

	private boolean isRightDate(String str){
		// Returns true only when the chosen time is at least 30 minutes after now; empty or
		// unparsable text returns false.
		boolean flag = false;
		if (!"".equalsIgnoreCase(str))		//	判断是否为空
		{
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Now is formatted and parsed back so that its seconds are dropped and both times are
			// compared to the minute.
			String time = df1.format(new Date());
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date dt1;
			try {
				dt1 = df.parse(time);
				Date dt2 = df.parse(str);
				Log.e(TAG, "dt1.getTime() - dt2.getTime()="+(dt2.getTime() - dt1.getTime()));
				// At 10:00, a choice of 10:29 gives 1,740,000 ms and is rejected, while 10:30
				// gives exactly 1,800,000 ms and passes.
				if ((dt2.getTime() - dt1.getTime()) < 1800000)		//	1800000 = 30分钟
				{
					flag = false;
				} else{
					flag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	private boolean isLeftDate(String str){
		// Returns true when the chosen time is no more than 15 days after now (1,296,000,000 ms,
		// inclusive); empty or unparsable text returns false, and past times also pass here
		// because isRightDate catches them first.
		boolean flag = false;
		if (!"".equalsIgnoreCase(str))		//	判断是否为空
		{
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String time = df1.format(new Date());
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date dt1;
			try {
				dt1 = df.parse(time);
				Date dt2 = df.parse(str);
				Log.e(TAG, "dt1.getTime() - dt2.getTime()="+(dt2.getTime() - dt1.getTime()));
				if ((dt2.getTime() - dt1.getTime()) <= 1296000000L)		//	1296000000 = 15天
				{
					flag = true;
				} else{
					flag = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	/**
	 * 选取地址弹窗
	 */
	@SuppressWarnings("static-access")
	public void ShowChooseAddressDialog() {
		// Lists each saved address as "name--address"; picking one fills the name, phone and
		// address fields.
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		String[] address_style = new String[user_receive_list.size()];
		for (int j = 0; j < user_receive_list.size(); j++) {
			address_style[j] = user_receive_list.get(j).getName()
					+ "--" + user_receive_list.get(j).getAddress();
		}
		final CharSequence[] items_3 = address_style;
		// An entry is marked as checked only when the address field equals that entry's
		// "name--address" label exactly.
		for (int y = 0; y < items_3.length; y++) {
			if (et_address.getText().toString().trim().equals(items_3[y])) {
				builder2.setSingleChoiceItems(items_3, y, null);
			}
		}
		builder2.setTitle("选择现有收货地址");
		// which is the clicked position and matches the index into user_receive_list, since the
		// labels were built in list order.
		builder2.setItems(items_3, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Errors left by CheckSubmitInfo are cleared so that filled fields no longer show
				// them.
				et_name.setError(null);
				et_name.setText(user_receive_list.get(which).getName());
				
				et_phone.setError(null);
				et_phone.setText(user_receive_list.get(which).getTelphone());
				
				et_address.setError(null);
				// The address is province, city, region and street joined with no separator, not
				// the "name--address" label shown in the list.
				et_address.setText(user_receive_list.get(which).getProvince_name()+
						user_receive_list.get(which).getCity_name()+
						user_receive_list.get(which).getRegion_name()+
						user_receive_list.get(which).getAddress());
				
				dialog.cancel();
			}
		}).setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				}).create().show();
	}

	/**
	 * Sends the order form and turns the reply into one Handler code: "ret" "1" gives success,
	 * "-2" means an order is still in service, any other ret or an empty or "[]" body or a non-200
	 * status gives failure.
	 */
	class OrderSubmitTask extends Task {

		public OrderSubmitTask(int priority) {
			super(priority);
		}
		@Override
		protected void doTask() {
			// Field values are read from the form as they stand when the task runs.
			String load_url = "https://lifeservice.example/lifeServiceApi/addOrder";
			HttpPost uploadhttppost = new HttpPost(load_url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("orderUserId", AdvDataShare.userId));
			Log.e(TAG, "type==0执行");
			list.add(new BasicNameValuePair("employeeId","" + emp.getId()));
			list.add(new BasicNameValuePair("orderGoodTotalNum", et_count.getText().toString()));
			list.add(new BasicNameValuePair("orderTotalPrice", emp.getPrice()));
			list.add(new BasicNameValuePair("receivePhone", et_phone.getText().toString()));
			list.add(new BasicNameValuePair("receiveAddress", et_address.getText().toString()));
			list.add(new BasicNameValuePair("receivePerson", et_name.getText().toString()));
			// orderType is always "0" for orders made from this screen.
			list.add(new BasicNameValuePair("orderType", "0"));
			list.add(new BasicNameValuePair("buyerMessage", et_remark.getText().toString()));
			list.add(new BasicNameValuePair("reservationTime", tv_time.getText().toString()));
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				// The session ticket travels as a cookie, sent only when cookie_value is set and
				// not empty.
				if(AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")){
					// The session ticket travels as a cookie, sent only when cookie_value is set
					// and not empty.
					uploadhttppost.addHeader(new BasicHeader("Cookie","ticket="+AdvDataShare.cookie_value));
				}
				HttpClient client = CustomerHttpClient.getHttpClient();
				HttpResponse response2 = client.execute(uploadhttppost);
				if (response2.getStatusLine().getStatusCode() == 200) {
					Log.e(TAG, "返回码==200执行");
					submit_result = EntityUtils.toString(response2.getEntity());
					if (!submit_result.equals("") && !submit_result.equals("[]")) {
						try {
							JSONObject obj = new JSONObject(submit_result);
							submit_code = obj.getString("ret");
							Log.e(TAG, "submit_code="+submit_code);
							if(submit_code.equals("1")){
								Log.e(TAG, "提交订单成功");
								
								handle.sendEmptyMessage(SUBMIT_SUCCESS);
							}else if(submit_code.equals("-2")){
								Log.e(TAG, "不能提交");
								
								handle.sendEmptyMessage(SUBMIT_SERVICING);
							}else{
								Log.e(TAG, "提交订单失败");
								handle.sendEmptyMessage(SUBMIT_FAILED);
							}
						} catch (Exception e) {

                             // A reply that is not JSON or has no "ret" lands here and is reported
                             // as a timeout; exceptions from building or sending the request fall
                             // to the outer catch and are reported as failure.
                             Log.e(TAG, "提交订单出现异常");
							handle.sendEmptyMessage(SUBMIT_TIMEOUT);
						}
					} else {
						Log.e(TAG, "出异常后返回的字符串是:" + submit_result);
						handle.sendEmptyMessage(SUBMIT_FAILED);
					}
				}else{
					handle.sendEmptyMessage(SUBMIT_FAILED);
				}
			} catch (Exception e) {
				Log.e(TAG, "接口提交出现异常");
				handle.sendEmptyMessage(SUBMIT_FAILED);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the user's saved addresses into user_receive_list and signals the Handler, which
	 * opens the address dialog on success.
	 */
	class getLocalUserAddresslistTask extends Task {

		public getLocalUserAddresslistTask(int priority) {
			super(priority);
		}
		@Override
		protected void doTask() {
			String address_url = "https://lifeservice.example/lifeServiceApi/findUserReceiverById";
			HttpPost uploadhttppost = new HttpPost(address_url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// Asks for the first page with up to 30 entries, so the dialog lists at most 30
			// addresses.
			list.add(new BasicNameValuePair("userId", AdvDataShare.userId+""));
			list.add(new BasicNameValuePair("pageNo", "0"));
			list.add(new BasicNameValuePair("pageSize", "30"));
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				if(AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")){
					uploadhttppost.addHeader(new BasicHeader("Cookie","ticket="+AdvDataShare.cookie_value));
				}
				HttpClient client = CustomerHttpClient.getHttpClient();
				HttpResponse response2 = client.execute(uploadhttppost);
				if (response2.getStatusLine().getStatusCode() == 200) {
					Log.e(TAG, "返回码==200执行");
					// The body is read into the same submit_result field that the submit task
					// uses.
					submit_result = EntityUtils.toString(response2.getEntity());
					if (!submit_result.equals("") && !submit_result.equals("[]")) {
						Gson gson = new Gson();
						Type listtype = new TypeToken<ArrayList<UserReceiverInfo>>(){}.getType();
						// The list is emptied before the new data is added, so repeated taps do
						// not duplicate entries.
						if(user_receive_list != null && user_receive_list.size() > 0){
							user_receive_list.clear();
						}
						// The body must be a JSON array of UserReceiverInfo; a parse error reaches
						// the catch below and is reported as a timeout.
						user_receive_list.addAll((List<UserReceiverInfo>) gson.fromJson(submit_result, listtype));
						handle.sendEmptyMessage(ADDRESS_DATA_END);
					}else{
						handle.sendEmptyMessage(NO_ADDRESS);
					}
				}else{
					// Any non-200 status is reported with the same timeout message as an
					// exception.
					handle.sendEmptyMessage(ADDRESS_DATA_TIMEOUT);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handle.sendEmptyMessage(ADDRESS_DATA_TIMEOUT);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity keeps the dialog made here for each id and reuses it on later showDialog calls,
		// so the pickers start from the time they were first created.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			Log.e(TAG, "日期变化执行啦");
			// The date picker opens on today's date.
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
					// DatePicker months start at zero, hence month + 1; month and day are not
					// zero-padded, so the fifth day shows as "5". tv_time shows only the date
					// until a time is picked.
					tv_time.setText(new StringBuilder().append(year).append("-")
							.append((month + 1)).append("-").append(dayOfMonth).toString());
					date_value = new StringBuilder().append(year).append("-")
							.append((month + 1)).append("-").append(dayOfMonth).toString();
					// Picking a date always goes on to the time picker, so a full time can be
					// built.
					showDialog(TIME_DIALOG);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			Log.e(TAG, "时间变化执行啦");
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					String local_hours,local_minutes;
					// Hour and minute are padded to two digits, so 9:05 becomes "09:05" and 21:30
					// stays "21:30", matching the HH:mm pattern used by the checks.
					if(hourOfDay<10){
						local_hours = "0"+hourOfDay;
					}else{
						local_hours = hourOfDay + "";
					}
					if(minute<10){
						local_minutes = "0"+minute;
					}else{
						local_minutes = minute + "";
					}
					// Two spaces separate date and time, e.g. a date followed by "  09:05".
					time_value = "  " + local_hours + ":" + local_minutes;
					tv_time.setText(date_value+time_value);
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
			break;
		}// end switch
		return dialog;
	}
}
