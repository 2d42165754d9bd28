/*
 * Shows one order that arrives in the launching Intent. It fills the contact, address, remark, id
 * and time fields from a fresh server copy, and lets the user cancel, confirm with a score, add a
 * comment, or phone about it. onCreate reads the extras, InitView wires the views and a one-row
 * adapter whose callbacks all come back to this activity, then GetOrderDetail fetches the order
 * with Volley and MakeOrderDataView fills the text fields. Cancel goes through a dialog to
 * DeleteOrder, and confirm runs AddCommentTask, which reports through the Handler. A successful
 * cancel or confirm broadcasts ORDER_SUBMIT and finishes, and a COMMENT_FINISH broadcast or an OK
 * result from the comment screen also closes the screen.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.EServiceInfo;
import cn.sylavik.entity.OrderInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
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

import lifeservice581.android.tsou.adapter.UserOrderListAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import shangqiu.android.tsou.listener.AddProductCartListener;
import shangqiu.android.tsou.listener.CallServerListener;
import shangqiu.android.tsou.listener.GotoCommentListener;
import shangqiu.android.tsou.listener.OrderRattinglistener;
import shangqiu.android.tsou.listener.PhoneOrderListener;
import shangqiu.android.tsou.listener.QuXiaoOrderListener;
import shangqiu.android.tsou.listener.SureOrderListener;
import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.CookieRequest;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * Implements every listener the order-row adapter calls, so row buttons act on the single order
 * held in adapter2; the add-to-cart and item-click callbacks do nothing here.
 */
public class UserOrderDetailActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, SureOrderListener, 
QuXiaoOrderListener, PhoneOrderListener, GotoCommentListener, OrderRattinglistener, AddProductCartListener, CallServerListener{
	private static final String TAG="UserOrderDetailActivity";
	private Context context;
	private ImageButton back_img;
	private ListView listView;
	private UserOrderListAdapter adapter2;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	private OrderInfo order;
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private TextView tv_username;
	private TextView tv_userphone;
	private TextView tv_useraddress;
	private TextView tv_remark;
	private TextView tv_orderId;
	private TextView tv_time1;
	private TextView tv_time2;
	private TextView tv_time3;
	private TextView tv_time4;
	/**
	 * Read from the extras; callServer opens the dialer only when this is true and the current
	 * time is inside the service hours.
	 */
	private boolean work_day=false;
	/**
	 * Supplies the service start and end times and the notice text that callServer uses.
	 */
	private EServiceInfo serviceinfo;

	/**
	 * Closes this screen when another screen broadcasts COMMENT_FINISH; it is registered in
	 * InitView and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("COMMENT_FINISH")){
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this must
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order_detail2);
		context=this;
		
		// The extras must exist and hold an "order", because InitView and GetOrderDetail
		// dereference it straight away.
		order=(OrderInfo) getIntent().getExtras().getSerializable("order");
		work_day=getIntent().getExtras().getBoolean("work_day");
		serviceinfo=(EServiceInfo) getIntent().getExtras().getSerializable("serviceinfo");

		// Views must be bound before the request starts, since both Volley callbacks write to
		// them.
		InitView();
		SetData();
	}

	private void SetData() {
		GetOrderDetail();
	}

	private void InitView() {
		back_img=(ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		tv_username=(TextView) findViewById(R.id.tv_username);
		tv_userphone=(TextView) findViewById(R.id.tv_userphone);
		tv_useraddress=(TextView) findViewById(R.id.tv_useraddress);
		tv_remark=(TextView) findViewById(R.id.tv_remark);
		tv_orderId=(TextView) findViewById(R.id.tv_orderId);
		tv_time1=(TextView) findViewById(R.id.tv_time1);
		tv_time2=(TextView) findViewById(R.id.tv_time2);
		tv_time3=(TextView) findViewById(R.id.tv_time3);
		tv_time4=(TextView) findViewById(R.id.tv_time4);
		adapter2=new UserOrderListAdapter(context);
		adapter2.setGoto_comment_listener(this);
		adapter2.setPhone_listener(this);
		adapter2.setQuxiao_listener(this);
		adapter2.setRatting_listener(this);
		adapter2.setSure_listener(this);
		adapter2.setDuanxin_listener(this);
		adapter2.setCall_listener(this);
		listView=(ListView) findViewById(R.id.listView);
		// The adapter shows just the order passed in, so every position argument the adapter
		// callbacks receive indexes into this one-element list.
		List<OrderInfo> list=new ArrayList<OrderInfo>();
		list.add(order);
		adapter2.SetDataList(list);
		listView.setAdapter(adapter2);
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		IntentFilter filter = new IntentFilter("COMMENT_FINISH");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		// Retry path: the error listener makes no_data_text clickable, and tapping it hides the
		// error layout, shows the spinner and repeats the fetch.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			GetOrderDetail();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Setting the field to null after unregistering keeps a second pass from unregistering the
		// same receiver again, which Android rejects with an exception.
		if(receiver!=null){
			unregisterReceiver(receiver);// 注销广播
			receiver=null;
		}
		super.onDestroy();
	}



	/**
	 * Fetches the full order by id; on success the body goes to MakeOrderDataView, on failure the
	 * spinner is hidden and a tap-to-retry message is shown.
	 */
	private void GetOrderDetail() {
		String load_url = "https://api.lifeservice.example/lifeServiceApi/getOrderDetail?orderId="+order.getOrder_id();
		Log.e(TAG+"  "+load_url, load_url);
		CookieRequest request=new CookieRequest(
				load_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String emp_data_str = response.toString();
						Log.e(TAG, "*****emp_data_str="+emp_data_str);
						MakeOrderDataView(emp_data_str);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				});
		request.setTag(TAG);
		// The session ticket is sent as a cookie only when one is stored; otherwise the request
		// goes without it.
		if(AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals("")){
			request.setCookie("ticket="+AdvDataShare.cookie_value);
		}
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}	

	private void MakeOrderDataView(String str) {
		Gson gson=new Gson();
		no_data_layout.setVisibility(View.GONE);
		progress_bar_layout.setVisibility(View.GONE);
		Type listtype = new TypeToken<List<OrderInfo>>() {}.getType();
		// Wrapping the body in brackets lets Gson read a single order object as a one-element
		// list. A "null" body, or an empty one (which gives "[]"), leaves the fields unchanged.
		String s="["+str+"]";
		List<OrderInfo> data_list = new ArrayList<OrderInfo>();
		// Only the first parsed order is shown; the spinner and error layout are already hidden
		// above, so a "null" body leaves the screen showing the earlier text.
		if(!str.equals("null") && !s.equals("")&& !s.equals("[]")){
			data_list.addAll((List<OrderInfo>)gson.fromJson(s, listtype));
			OrderInfo info=data_list.get(0);
			tv_username.setText("姓        名："+info.getUsername());
			tv_userphone.setText(info.getMobile());
			tv_useraddress.setText(info.getReceive_address());
			tv_remark.setText(info.getBuyer_message());
			tv_orderId.setText("订单编号："+info.getOrder_id());
			tv_time1.setText("创建时间："+info.getOrder_createDate());
			tv_time2.setText("接收时间："+info.getOrder_updateDate());
			// The third and fourth lines take their values from the comment creation and update
			// dates, not from order fields.
			tv_time3.setText("确认时间："+info.getComment_createDate());
			tv_time4.setText("评论时间："+info.getComment_updateDate());
		}
	}

	@Override
	public void OnClickAddPruductToCart(Integer position) {

	}

	@Override
	public void onClickRattingOrder(int position, int point) {
		adapter2.GetDataList().get(position).setLocal_point(point);
		adapter2.notifyDataSetChanged();
	}

	@Override
	public void onClickGoToComment(Integer position) {
		// comment_id is parsed as an int, so a non-numeric id throws NumberFormatException;
		// request code 100021 is matched in onActivityResult.
		Intent goto_comment_intent=new Intent(context, ZhuiJiaCommentActivity.class);
		goto_comment_intent.putExtra("comment_id", Integer.parseInt(adapter2.GetDataList().get(position).getComment_id()));
		startActivityForResult(goto_comment_intent, 100021);
	}

	@Override
	public void onClickPhone(Integer position) {
		// An empty or missing phone number shows a toast instead of opening the dialer.
		String phone_num = adapter2.GetDataList().get(position).getPhone();
		if (phone_num != null && !phone_num.equals("")) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phone_num);
			intent.setData(data);
			startActivity(intent);
		} else {
			ToastShow.getInstance(context).show("手机号码未填写");
		}
	}
	
	@Override
	public void onClickQuXiaoOrder(Integer position) {
		showQuxiaoDialog(position);
	}

	@Override
	public void onClickSureOrder(Integer position) {
		// The progress dialog opened here is closed by the Handler on every outcome the task
		// reports.
		Utils.onCreateDialog(context, "请稍后...");
		TaskManager.getInstance().submit(new AddCommentTask(Task.TASK_PRIORITY_HEIGHT,position));
	}
	
	/**
	 * Message codes the confirm task sends to the Handler; failure and timeout show the same
	 * toast.
	 */
	private static final int ADD_COMMENT_SUCCESS = 1001;// 添加评论成功
	private static final int ADD_COMMENT_FAILED = 1002;// 添加评论失败
	private static final int ADD_COMMENT_TIMEOUT = 1003;// 添加评论链接超时
	
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, and
	 * messages from AddCommentTask are handled there where views and toasts may be touched.
	 */
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADD_COMMENT_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("确认成功");
				sendBroadcast(new Intent("ORDER_SUBMIT"));
				finish();
				break;
			case ADD_COMMENT_FAILED:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("确认失败,请稍后再试");
				break;
			case ADD_COMMENT_TIMEOUT:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("确认失败,请稍后再试");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Posts the confirmation for one row: employee id, order id, the locally chosen score, the
	 * current user id and an empty comment text.
	 */
	class AddCommentTask extends Task{
		int position;
		public AddCommentTask(int priority,int position) {
			super(priority);
			this.position=position;
		}
		@Override
		protected void doTask() {
			String add_comment_url =  "https://api.lifeservice.example/lifeServiceApi/addCommentInterface";
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("employeeId", ""+adapter2.GetDataList().get(position).getEmployee_id()));
			list.add(new BasicNameValuePair("orderId", ""+adapter2.GetDataList().get(position).getOrder_id()));
			list.add(new BasicNameValuePair("commentScore", adapter2.GetDataList().get(position).getLocal_point()+""));
			Log.e(TAG, "当前确认的订单的打分值是:"+adapter2.GetDataList().get(position).getLocal_point());
			list.add(new BasicNameValuePair("userId", AdvDataShare.userId));
			list.add(new BasicNameValuePair("commentDetail", ""));
			String add_comment_result = "";
			try {
				// Any network or protocol exception is reported as a timeout and ends the task
				// early.
				add_comment_result = NetUtils.getJsonByUrlFromPost(add_comment_url, TAG,list);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(ADD_COMMENT_TIMEOUT);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(ADD_COMMENT_TIMEOUT);
				return;
			}
			// An empty, "null" or "[]" reply counts as a plain failure without parsing.
			if (add_comment_result.equals("")||add_comment_result.equals("null")||add_comment_result.equals("[]")){
				handle.sendEmptyMessage(ADD_COMMENT_FAILED);
			} else{
				try {
					// Only a "ret" value of "1" counts as success; for example {"ret":"1"}
					// confirms and finishes, {"ret":"0"} gives the failure toast, and unparseable
					// JSON is reported as a timeout.
					String add_comment_code=new JSONObject(add_comment_result).getString("ret");
					Log.e(TAG, "***add_comment_code="+add_comment_code);
					if(add_comment_code.equals("1")){
						handle.sendEmptyMessage(ADD_COMMENT_SUCCESS);
					}else{
						handle.sendEmptyMessage(ADD_COMMENT_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handle.sendEmptyMessage(ADD_COMMENT_TIMEOUT);
				}
			}
		}
	}
	
	/**
	 * Asks the server to set orderStatus=2 on the given order; the caller has already opened the
	 * progress dialog, which each path below closes.
	 */
	public void DeleteOrder(int order_id) {
		String delete_order_url = "https://api.lifeservice.example/lifeServiceApi/updateOrderInterface?orderId="+order_id+"&orderStatus=2";
		Log.e(TAG, "***delete_order_url="+delete_order_url);
		StringRequest request=new StringRequest(
				delete_order_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String delete_order_str = response.toString();
						Log.e(TAG, "*****delete_order_str="+delete_order_str);
						// A reply containing both "status" and "401" is treated as an expired
						// login: the dialog closes, AdvDataShare.TAG is set to "finish" and the
						// login screen opens. Since this is a substring test, any body with both
						// strings takes this path.
						if(delete_order_str.contains("status")&&delete_order_str.contains("401")){
							Utils.onfinishDialog();
							Intent login_intent = new Intent(context, LifeServiceLoginActivity.class);
							AdvDataShare.TAG="finish";
							startActivity(login_intent);
						}else{
							DeleteOrderDataAndView(delete_order_str);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("删除订单失败,请稍后再试");
					}
				}){
			// A plain StringRequest has no cookie setter, so the ticket is added here as a Cookie
			// header, again only when one is stored.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> local_map=new HashMap<String, String>();
				if(AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals("")){
					local_map.put("Cookie", "ticket="+AdvDataShare.cookie_value);
				}
				return local_map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	
	/**
	 * Uses the same reply rules as the confirm task: an empty, "null" or "[]" body, a "ret" other
	 * than "1", or bad JSON each show the cancel-failed toast.
	 */
	protected void DeleteOrderDataAndView(String delete_order_str) {
		Utils.onfinishDialog();
		if(!delete_order_str.equals("null") && !delete_order_str.equals("")&& !delete_order_str.equals("[]")){
			try {
				String delete_order_code=new JSONObject(delete_order_str).getString("ret");
				Log.e(TAG, "delete_order_code="+delete_order_code);
				if(delete_order_code.equals("1")){
					ToastShow.getInstance(context).show("取消订单成功");
					sendBroadcast(new Intent("ORDER_SUBMIT"));
					finish();
				}else{
					ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
			}
		}else{
			ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from the comment screen means the order changed, so this screen closes as
		// well.
		if(requestCode==100021&&resultCode==Activity.RESULT_OK){
			finish();
		}
	}
	/**
	 * Asks for confirmation first; only the positive button opens the progress dialog and sends
	 * the cancel request for that row's order id.
	 */
	public void showQuxiaoDialog(int position){
		Dialog dialog = new AlertDialog.Builder(
				context)
				.setMessage("是否确定取消订单？")
				.setPositiveButton(
						getString(R.string.determine),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Utils.onCreateDialog(context, "请稍后...");
								DeleteOrder(adapter2.GetDataList().get(position).getOrder_id());
							}
						})
				.setNegativeButton(
						getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}
	/**
	 * Shows a one-button notice; callServer uses it for the service notice text.
	 */
	public void showNoticeDialog(String noticeStr){
		Dialog dialog = new AlertDialog.Builder(
				context).setTitle("提示")
				.setMessage(noticeStr)
				.setPositiveButton(
						getString(R.string.determine),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}
	/**
	 * Builds today's start and end times by joining the current date with the service time
	 * strings. For example, with "08:00:00" and "18:00:00", a call at 12:30 on a work day opens
	 * the dialer, while 19:00 or a non-work day shows the notice instead.
	 */
	private void callServer(){
		try{
			Calendar cNow = Calendar.getInstance();
			cNow.setTimeInMillis(System.currentTimeMillis());
			SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd");
			Date currentTime = new Date();
			String dateStr = format0.format(currentTime);
			
			
			Calendar cBegin = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The time strings must parse with "HH:mm:ss" after the date; a ParseException falls
			// through to the notice dialog.
			Date dateBegin=format.parse(dateStr+" "+serviceinfo.service_begin_time);
			cBegin.setTime(dateBegin);
			
			Calendar cEnd = Calendar.getInstance();
			Date dateEnd=format.parse(dateStr+" "+serviceinfo.service_end_time);
			cEnd.setTime(dateEnd);
			
			// Both bounds are exclusive, so a call exactly at the start or end time shows the
			// notice rather than dialing.
			if (work_day&&(cNow.after(cBegin) && cNow.before(cEnd)))
			{
				// Dials the app's configured service number from resources, not the order's phone
				// number.
				String local_number=getResources().getString(R.string.service_phone);
				if (local_number != null && !local_number.equals("")) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + local_number);
					intent.setData(data);
					startActivity(intent);
				} else {
					ToastShow.getInstance(context).show("手机号码未填写");
				}
			}else{
				showNoticeDialog(serviceinfo.service_tip);
			}	
		}catch(ParseException e){
			showNoticeDialog(serviceinfo.service_tip);
		}
	}

	@Override
	public void OnCall(Integer position) {
		callServer();
	}
}
