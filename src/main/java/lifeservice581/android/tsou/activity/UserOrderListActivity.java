/*
 * Shows the user's service orders in a pull-to-refresh list filtered by status, and handles the
 * row actions: view details, cancel, call, text, rate and confirm. setData sends a Volley GET with
 * the ticket cookie, stores the response's "data" field, updates three count labels and the
 * service-hours info, then MakeServiceListDataAndView parses and binds the page. Reload paths
 * reset datapage to 1 and clear the adapter before initData, while load-more keeps the current
 * order_type and page. A successful cancel or confirm, and the ORDER_SUBMIT and COMMENT_FINISH
 * broadcasts, each trigger a full reload.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RadioGroup;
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
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;

import java.io.IOException;
import java.lang.reflect.Type;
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
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * 用户订单列表页面
 * */
public class UserOrderListActivity extends Activity implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        SureOrderListener, QuXiaoOrderListener, PhoneOrderListener,
        GotoCommentListener, OrderRattinglistener,
        AddProductCartListener,CallServerListener {

	/**
	 * Also set as the Volley tag on each request this class queues, so those requests share one
	 * tag.
	 */
	private final static String TAG = "SingleServiceOrderListActivity";

	private Context context;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;

	/**
	 * 1-based number of the next page to fetch; setData sends datapage-1 as pageNo, so page 1
	 * requests pageNo=0. MakeServiceListDataAndView increments it after binding rows, and every
	 * reload path resets it to 1.
	 */
	private int datapage = 1;
	private boolean isfinish = false;
	/**
	 * Cleared by the first MakeServiceListDataAndView call and never set back to true, so only the
	 * very first load skips the pull-to-refresh finish calls.
	 */
	private boolean isFirst = true;

	/**
	 * Used for the scroll position and the short-page check; setData writes the literal 10 into
	 * the URL, so the two must change together.
	 */
	private static final int PAGESIZE = 10;
	/**
	 * Holds only the rows of the most recent response: setData clears it before each request and
	 * MakeServiceListDataAndView adds the parsed page into it.
	 */
	private List<OrderInfo> data_list = new ArrayList<OrderInfo>();

	//有无网络的布局
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;

	/**
	 * The position passed to each row listener callback indexes this adapter's GetDataList().
	 */
	private UserOrderListAdapter adapter2;

	private RadioGroup radio_group;

	//订单列表接口返回的服务时间信息
	private EServiceInfo serviceinfo;
	private TextView tv_0;
	private TextView tv_1;
	private TextView tv_2;

	/**
	 * Raw text of the response's "data" field; the values "null", "" and "[]" are all treated as
	 * no rows.
	 */
	private String order_data_str = "";
	private String update_order_str ="";//修改状态
	private String update_order_code = "";
	private String delete_order_str ="";
	private String delete_order_code ="";
	private String add_comment_result = "";
	private String add_comment_code = "";

	/**
	 * Status filter sent as orderStatus: "3" is used by the All tab and the initial load, "1", "0"
	 * and "2" come from the other tabs, and load-more reuses whichever is current.
	 */
	private String order_type = "3";

	private String image_str = "";
	private String shaitu_image_one_value = "";
	private String shaitu_image_two_value = "";
	private String shaitu_image_three_value = "";

	/**
	 * Message codes AddCommentTask sends to handle: TIMEOUT for a network exception or an
	 * unparseable reply, FAILED for an empty reply or a "ret" other than "1".
	 */
	private static final int ADD_COMMENT_SUCCESS = 1001;
	private static final int ADD_COMMENT_FAILED = 1002; 
	private static final int ADD_COMMENT_TIMEOUT = 1003; 

	//定义一个布尔值表示当前是否处于工作时间
	private boolean work_day = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_list);

		context = this;

		// Each setter registers this activity, so every row button calls back into the listener
		// methods below with the row position.
		adapter2 = new UserOrderListAdapter(context);
		adapter2.setGoto_comment_listener(this);
		adapter2.setPhone_listener(this);
		adapter2.setQuxiao_listener(this);
		adapter2.setRatting_listener(this);
		adapter2.setSure_listener(this);
		//发送短信
		adapter2.setDuanxin_listener(this);
		//增加人工接待
		adapter2.setCall_listener(this);
		// InitView must run first, because the response handlers reached from initData use ptrl,
		// contact_listview and the layout fields it looks up.
		InitView();
		initData();
	}

	/*******
	 *---------------------------------------------------------------
	 * 解析订单列表数据并刷新界面
	 *
	 *---------------------------------------------------------------
	**********/
	protected void MakeServiceListDataAndView() {
		// Gson needs the TypeToken to keep the List<OrderInfo> element type, which erasure would
		// otherwise lose.
		Gson gson = new Gson();
		Type listtype = new TypeToken<List<OrderInfo>>() {
		}.getType();
		// Parsing is skipped for the three empty forms; data_list was cleared in setData, so it
		// then stays empty.
		if (!order_data_str.equals("null") && !order_data_str.equals("")
				&& !order_data_str.equals("[]")) {

			data_list.addAll((List<OrderInfo>) gson.fromJson(order_data_str,
					listtype));

			Log.e(TAG, "*****data_list.size=" + data_list.size());

		}
		// 初始化时就没有数据
		if (data_list.size() == 0 && datapage == 1) {

			if (!isFirst){
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			} else {
				isFirst = false;
			}
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("暂无任何内容");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);

		} else {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			// The first load, empty or not, was not started by a pull gesture, so the refresh and
			// load-more finish calls are skipped once.
			if (!isFirst){
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			} else {
				isFirst = false;
			}
			// ptrl may have been hidden by the retry path in onClick, so it is shown again here.
			ptrl.setVisibility(View.VISIBLE);
			//状态为3且已有评论的订单改为状态0显示
			for (int i = 0;i<data_list.size();i++) {
				// A null or empty comment_id keeps status "3"; getOrder_status() must be non-null
				// for this check.
				if (data_list.get(i).getOrder_status().equals("3") && !TextUtils.isEmpty(data_list.get(i).getComment_id()))
					data_list.get(i).setOrder_status("0");
			}
			adapter2.SetDataList(data_list);
			contact_listview.setAdapter(adapter2);
			// Selects position (datapage-1)*PAGESIZE before the increment below, for example
			// position 10 right after page 2 has loaded.
			contact_listview.setSelection((datapage-1)*PAGESIZE);

			//当前数据页面页码
			datapage++;
			//不足一页时禁止上拉加载
			if (data_list.size() < PAGESIZE) {
				contact_listview.setCan_shangla(false);
			}

		}
	}

	private void InitView() {
		//注册一个广播用于订单提交成功之后刷新页面
		IntentFilter filter = new IntentFilter("ORDER_SUBMIT");
		// Both actions go to the same receiver, which reloads on either one; onDestroy unregisters
		// it.
		registerReceiver(order_receiver, filter);

		//注册一个广播，用于订单评论之后刷新页面
		IntentFilter filter2 = new IntentFilter("COMMENT_FINISH");
		registerReceiver(order_receiver,filter2);

		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);

		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);

		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);

		contact_listview = (PullableListView) findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);

		//RadioGroup
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		tv_0=(TextView) findViewById(R.id.tv_0);
		tv_1=(TextView) findViewById(R.id.tv_1);
		tv_2=(TextView) findViewById(R.id.tv_2);

		findViewById(R.id.back_img).setOnClickListener(this);

		// Each tab resets paging, re-enables pull-up, clears the adapter and shows the spinner
		// before requesting the first page for its status value.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.btn_all:
						no_data_layout.setVisibility(View.GONE);
						progress_bar_layout.setVisibility(View.VISIBLE);
						datapage = 1;
						contact_listview.setCan_shangla(true);
						adapter2.ClearList();
						order_type = "3";
						setData(order_type);
						break;
					case R.id.btn_type1:
						no_data_layout.setVisibility(View.GONE);
						progress_bar_layout.setVisibility(View.VISIBLE);
						datapage = 1;
						contact_listview.setCan_shangla(true);
						adapter2.ClearList();
						order_type = "1";
						setData(order_type);
						break;
					case R.id.btn_type0:
						no_data_layout.setVisibility(View.GONE);
						progress_bar_layout.setVisibility(View.VISIBLE);
						datapage = 1;
						contact_listview.setCan_shangla(true);
						adapter2.ClearList();
						order_type = "0";
						setData(order_type);
						break;
					case R.id.btn_type2:
						no_data_layout.setVisibility(View.GONE);
						progress_bar_layout.setVisibility(View.VISIBLE);
						datapage = 1;
						contact_listview.setCan_shangla(true);
						adapter2.ClearList();
						order_type = "2";
						setData(order_type);
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.no_data_text:
			//当加载失败,当用户需要重新进行加载请求时 ,应该显示有进度条的布局,隐藏加载失败的布局
			ptrl.setVisibility(View.GONE);
			// Same reset as the other reload paths, but ptrl is also hidden;
			// MakeServiceListDataAndView shows it again once rows arrive.
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			datapage = 1;
			contact_listview.setCan_shangla(true);
			adapter2.ClearList();
			initData();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// The null check and reset make this block a no-op if it is reached again.
		if (order_receiver!=null){
			unregisterReceiver(order_receiver);
			order_receiver = null;
		}

		if (data_list!= null && data_list.size()>0){
			data_list.clear();
		}
		super.onDestroy();

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down reload from page 1 with the current order_type; pull-up is re-enabled because
		// the new first page may be full.
		datapage = 1;
		contact_listview.setCan_shangla(true);
		adapter2.ClearList();
		initData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// No reset here: datapage already points at the page after the last bound one, and the
		// same filter is reused.
		setData(order_type);
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long l) {
		// serviceinfo and work_day come from the latest list response; serviceinfo stays null
		// until a response has arrived.
		Intent order_detail_intent = new Intent(context,UserOrderDetailActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("order",adapter2.GetDataList().get(position));
		b.putSerializable("serviceinfo",serviceinfo);
		b.putSerializable("work_day",work_day);
		//这里把是否是工作时间传递过去了
		order_detail_intent.putExtras(b);
		startActivity(order_detail_intent);

	}

	@Override
	public void onClickGoToComment(Integer position) {
		Intent goto_comment_intent = new Intent(context,ZhuiJiaCommentActivity.class);
		// comment_id must be a numeric string here, since Integer.parseInt throws
		// NumberFormatException otherwise.
		goto_comment_intent.putExtra("comment_id",Integer.parseInt(adapter2.GetDataList().get(position).getComment_id()));
		startActivity(goto_comment_intent);
	}

	/**
	 * 方    法：DeleteOrder
	 * 功能描述：取消指定订单
	 * @param order_id
	 * 返回值 ：void
	 */
	public void DeleteOrder(int order_id) {
		// 将订单状态改为2
		final String delete_order_url = "https://lifeservice.example/lifeServiceApi/updateOrderInterface?orderId="+order_id+"&orderStatus=2";

		Log.e(TAG, "***delete_order_url="+delete_order_url);

		// GET carrying the ticket cookie; on success the raw body is kept in delete_order_str and
		// checked before DeleteOrderDataAndView parses it.
		StringRequest delete_order_request = new StringRequest(
				delete_order_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response_str) {

				delete_order_str = response_str.toString();

				Log.e(TAG, "*****delete_order_str="
						+ delete_order_str);

				// Substring test on the raw body: any reply containing both "status" and "401" is
				// treated as a lost session, and the login screen opens with AdvDataShare.TAG set
				// to "finish".
				if (delete_order_str.contains("status")
						&& delete_order_str.contains("401")) {
					Utils.onfinishDialog();
					Intent login_intent = new Intent(
							context,
							LifeServiceLoginActivity.class);
					AdvDataShare.TAG = "finish";
					startActivity(login_intent);

				} else {
					DeleteOrderDataAndView();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				// The wait dialog opened in showQuxiaoDialog is closed on this path too.
				Utils.onfinishDialog();
				ToastShow
						.getInstance(context)
						.show("删除订单失败,请稍后再试");

			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> local_map = new HashMap<String, String>();

				// No Cookie header is sent when cookie_value is null or empty; otherwise it is
				// sent as ticket=<value>.
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					local_map.put("Cookie", "ticket="
							+ AdvDataShare.cookie_value);
				}

				return local_map;
			}
		};
		delete_order_request.setTag(TAG);
		VolleyRequestUtil.getInstance(context)
				.addToRequestQueue(delete_order_request);
	}

	/************
	 *
	 * @功能描述：删除订单数据加载和界面显示
	 *-----------------------------------------------
	 **************/
	protected void DeleteOrderDataAndView() {
		// Success needs a JSON object whose "ret" string is "1"; a missing "ret", non-JSON text or
		// an empty form all end in the same failure toast.
		Utils.onfinishDialog();

		if (!delete_order_str.equals("null")
				&& !delete_order_str.equals("")
				&& !delete_order_str.equals("[]")) {
			try {
				JSONObject qx_obj = new JSONObject(delete_order_str);
				delete_order_code = qx_obj.getString("ret");

				Log.e(TAG, "delete_order_code="+delete_order_code);

				if (delete_order_code.equals("1")) {

					ToastShow.getInstance(context).show("取消订单成功");
					// On success the list reloads from page 1 with the current filter so it
					// matches the server after the change.
					progress_bar_layout.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					datapage = 1;
					adapter2.ClearList();
					initData();

				} else {
					ToastShow
							.getInstance(context).show("取消订单失败,请稍后再试");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow
						.getInstance(context).show("取消订单失败,请稍后再试");
			}

		} else {
			ToastShow
					.getInstance(context).show("取消订单失败,请稍后再试");
		}
	}

	@Override
	public void onClickPhone(Integer position) {
		String phone_num = adapter2.GetDataList().get(position).getPhone();
		if (phone_num!=null && !phone_num.equals("")){
			// ACTION_DIAL only opens the dialer with the number filled in and places no call
			// itself.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:"+phone_num);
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
		// Confirming an order posts a comment with the row's local score; the wait dialog stays
		// open until handle receives the task's result.
		Utils.onCreateDialog(context, "请稍后...");
		TaskManager.getInstance().submit(new AddCommentTask(Task.TASK_PRIORITY_HEIGHT,position));
	}

	/**
	 *
	 * @功能描述：更改订单状态请求数据加载和页面显示
	 *-----------------------------------------------
	 **************/
	protected void MakeUpdateOrderStatusAndView(){
		// Same "ret" check as DeleteOrderDataAndView, applied to update_order_str; "1" reloads the
		// list from page 1.
		Utils.onfinishDialog();

		if (!update_order_str.equals("null")
				&& !update_order_str.equals("")
				&& !update_order_str.equals("[]")) {
			try {
				JSONObject qx_obj = new JSONObject(update_order_str);
				update_order_code = qx_obj.getString("ret");

				Log.e(TAG, "update_order_code="+update_order_code);

				if (update_order_code.equals("1")) {

					ToastShow.getInstance(context).show("确认成功");
					datapage = 1;
					adapter2.ClearList();
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					initData();

				} else {
					ToastShow
							.getInstance(context).show("确认订单失败,请稍后再试");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow
						.getInstance(context).show("确认订单失败,请稍后再试");
			}

		} else {
			ToastShow
					.getInstance(context).show("确认订单失败,请稍后再试");
		}
	}

	@Override
	public void onClickRattingOrder(int position,int point) {
		// The score lives only on the local row object until confirmation sends it through
		// AddCommentTask; a reload binds newly parsed rows, so an unsent score is lost.
		adapter2.GetDataList().get(position).setLocal_point(point);
		adapter2.notifyDataSetChanged();
	}

	@Override
	public void OnClickAddPruductToCart(Integer position) {
		Log.e(TAG, "***发送短信时间被触发");
		String phone_num = adapter2.GetDataList().get(position).getPhone();
		Log.e(TAG, "***phone_num="+phone_num);
			if (phone_num!=null && !phone_num.equals("")){
				Log.e(TAG, "***短信发送号码合法执行啦");
				// Opens the messaging app through ACTION_SENDTO with an smsto: URI and a fixed
				// prefilled body; the user still sends it from that app.
				Uri uri = Uri.parse("smsto:"+phone_num);
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
				sendIntent.putExtra("sms_body", "发送短信");
				sendIntent.setData(uri);
				startActivity(sendIntent);
			} else {
				ToastShow.getInstance(context).show("手机号码未填写");
			}
		Log.e(TAG, "***发送短信时间被触发完毕");
	}

	/**
	 * Registered without a handler, so onReceive and the refresh it calls run on the main thread.
	 */
	private BroadcastReceiver order_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action_name = arg1.getAction();
			if (action_name.equals("ORDER_SUBMIT")
					|| action_name.equals("COMMENT_FINISH")) {
				refresh();
			}
		}
	};

	/**
	 * setData:获取订单列表及各状态订单数量,数量显示在按钮上
	 */
	private void setData(String type) {
		//当用户手动触发上啦加载数据时,清空集合
		if (data_list!=null && data_list.size()>0) {
			data_list.clear();
		}


		// pageNo is zero-based (datapage 1 sends pageNo=0) and pageSize is the literal 10;
		// orderType is fixed at 0, and the type argument becomes orderStatus, which is omitted
		// when type is empty.
		String service_order_url = "https://lifeservice.example/lifeServiceApi/findOrderInterface"+ "?orderUserId=" + AdvDataShare.userId+"&orderType=0&pageNo="+(datapage-1)+"&pageSize="+10;
		if (!TextUtils.isEmpty(type)){
			service_order_url += "&orderStatus="+type;
		}


		Log.e(TAG, "service_order_url="+service_order_url);
		StringRequest order_date_request = new StringRequest(
				service_order_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response_str) {
				try {
					// Pull-up is re-enabled on every response; MakeServiceListDataAndView may turn
					// it off again for a short page.
					contact_listview.setCan_shangla(true);
					JSONObject object = new JSONObject(response_str);
					Log.e(TAG, "*****response=" + response_str);
					// optString returns "" for a missing field and "null" for a JSON null, which
					// is why MakeServiceListDataAndView checks for both forms.
					order_data_str = object.optString("data");
					tv_0.setText(object.optString("finish_num"));
					tv_1.setText(object.optString("pend_num"));
					tv_2.setText(object.optString("comment_num"));
					Log.e(TAG, "*****order_data_str=" + order_data_str);

					// A new EServiceInfo replaces the old one on every response; its fields stay
					// unset when service_info is absent.
					serviceinfo = new EServiceInfo();

					JSONObject service_info = object.optJSONObject("service_info");
					if (service_info != null) {
						serviceinfo.service_begin_time = service_info.optString("service_begin_time");
						serviceinfo.service_end_time = service_info.optString("service_end_time");
						serviceinfo.service_tip = service_info.optString("service_tip");
					}

					// optBoolean gives false when work_day is missing, which callServer treats as
					// outside service hours.
					work_day = object.optBoolean("work_day");

					// Login detection looks inside the data field text and needs "status", "401"
					// and the not-logged-in text all present; in that case the list is not bound.
					if (order_data_str.contains("status")
							&& order_data_str.contains("401")
							&& order_data_str.contains("未登录")) {


						Intent login_intent = new Intent(
								context,
								LifeServiceLoginActivity.class);
						AdvDataShare.TAG = "finish";

						startActivity(login_intent);

					} else {
						MakeServiceListDataAndView();
					}

				} catch (JSONException e1) {
					// Non-JSON body: both pull indicators finish with FAIL and the clickable retry
					// text is shown.
					e1.printStackTrace();
					ptrl.refreshFinish(PullToRefreshLayout.FAIL);
					ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
					progress_bar_layout.setVisibility(View.GONE);
					no_data_text.setText("内容加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP error: the same failure display as the parse error path above.
				contact_listview.setCan_shangla(true);
				Log.e(TAG, "*****error=" + error.getMessage());
				ptrl.refreshFinish(PullToRefreshLayout.FAIL);
				ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("内容加载失败,点击重试");
				// Clickable only after a failed load, so tapping no_data_text retries through
				// onClick. After an empty first page it is not clickable.
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);

			}
		}) {//重写getHeader方法,在头部填充一个cookie,说明自己的身份,要来请求数据
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> local_map = new HashMap<String, String>();

				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					local_map.put("Cookie", "ticket="
							+ AdvDataShare.cookie_value);
				}

				return local_map;
			}
		};

		order_date_request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(
				order_date_request);
	}

	protected void initData() {
		setData(order_type);
	}

	/**
	 * Unlike the tab and pull paths this leaves pull-up as it is; the response handler in setData
	 * re-enables it.
	 */
	public void refresh() {
		no_data_layout.setVisibility(View.GONE);
		progress_bar_layout.setVisibility(View.VISIBLE);
		datapage = 1;
		adapter2.ClearList();
		initData();
	}

	/**
	 * The order is looked up by position only when the user confirms; the wait dialog opened then
	 * is closed by DeleteOrder's response handlers.
	 */
	public void showQuxiaoDialog(final int position){
		Dialog dialog=new AlertDialog.Builder(context)
				.setMessage("是否确定取消订单？")
				.setPositiveButton(getString(R.string.determine),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Utils.onCreateDialog(context, "请稍后...");
								DeleteOrder(adapter2.GetDataList().get(position).getOrder_id());
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	public void showNoticeDialog(String noticeStr){
		Dialog dialog=new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(noticeStr)
				.setPositiveButton(getString(R.string.determine),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}


	/**
	 * Builds today's begin and end instants by joining the current yyyy-MM-dd date with the
	 * HH:mm:ss times from serviceinfo. With begin "09:00:00" and end "18:00:00", a tap at 12:30 on
	 * a work day opens the dialer with R.string.service_phone; at 19:00, or whenever work_day is
	 * false, the service_tip dialog is shown instead.
	 */
	private void callServer() {
		try {
			Calendar cNow = Calendar.getInstance();
			cNow.setTimeInMillis(System.currentTimeMillis());
			String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

			Calendar cBegin = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dateBegin = dateFormat.parse(dateStr + " "+serviceinfo.service_begin_time);
			cBegin.setTime(dateBegin);

			Calendar cEnd = Calendar.getInstance();
			Date dateEnd = dateFormat.parse(dateStr + " "+serviceinfo.service_end_time);
			cEnd.setTime(dateEnd);

			// after and before are strict, so a tap exactly at the begin or end time counts as
			// outside hours.
			if (work_day && cNow.after(cBegin) && cNow.before(cEnd)){
				String local_number = context.getResources().getString(R.string.service_phone);
				if (local_number!=null && !local_number.equals("")){
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:"+local_number);
					intent.setData(data);
					startActivity(intent);
				} else {
					ToastShow.getInstance(context).show("手机号码未填写");
				}
			} else {
				showNoticeDialog(serviceinfo.service_tip);
			}
		} catch (ParseException e) {
			showNoticeDialog(serviceinfo.service_tip);
		}
	}

	@Override
	public void OnCall(Integer position) {
		callServer();
	}

	/**
	 * Submitted to TaskManager; doTask makes the blocking POST through NetUtils and reports the
	 * outcome only as a message code to handle, where the UI work happens.
	 */
	class AddCommentTask extends Task{

		OrderInfo order = null;

		public AddCommentTask(int priority, int position) {
			super(priority);
			this.order = adapter2.GetDataList().get(position);
		}

		@Override
		protected void doTask() {
			final String add_comment_url = "https://lifeservice.example/lifeServiceApi/addCommentInterface";
			List<NameValuePair> list = new ArrayList<>();
			// The order row was captured when the task was submitted, so a later reload of the
			// adapter list does not affect it.
			list.add(new BasicNameValuePair("employeeId",order.getEmployee_id()+""));
			list.add(new BasicNameValuePair("orderId",order.getOrder_id()+""));
			// commentScore is the local score set by onClickRattingOrder; commentDetail is always
			// sent empty.
			list.add(new BasicNameValuePair("commentScore",order.getLocal_point()+""));
			Log.e(TAG, "当前确认的订单的打分值是:"+order.getLocal_point());
			list.add(new BasicNameValuePair("userId",AdvDataShare.userId));
			list.add(new BasicNameValuePair("commentDetail",""));
			Log.e("addcommentUrl","addCommentUrl="+add_comment_url+"?employeeId="+order.getEmployee_id()+"&orderId="+
					order.getOrder_id()+"&commentScore="+
					order.getLocal_point()+"&userId="+AdvDataShare.userId+"&commentDetail="
			);
			try {
				// A protocol or I/O failure is reported as TIMEOUT and returns early, so the
				// result checks below are skipped.
				add_comment_result = NetUtils.getJsonByUrlFromPost(add_comment_url,TAG,list);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(ADD_COMMENT_TIMEOUT);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(ADD_COMMENT_TIMEOUT);
				return;
			}
			if (!add_comment_result.equals("") && !add_comment_result.equals("null") && !add_comment_result.equals("[]")){
				try {
					JSONObject obj = new JSONObject(add_comment_result);
					add_comment_code = obj.getString("ret");
					Log.e(TAG, "***add_comment_code="+add_comment_code);
					if (add_comment_code.equals("1")){
						handle.sendEmptyMessage(ADD_COMMENT_SUCCESS);
					} else {
						handle.sendEmptyMessage(ADD_COMMENT_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handle.sendEmptyMessage(ADD_COMMENT_TIMEOUT);
				}
			} else {
				handle.sendEmptyMessage(ADD_COMMENT_FAILED);
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch views. SUCCESS reloads from page 1 like the other reload paths; both failure
	 * codes only close the wait dialog and show a toast.
	 */
	Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case ADD_COMMENT_SUCCESS:
					Utils.onfinishDialog();
					ToastShow.getInstance(context).show("确认成功");
					datapage = 1;
					contact_listview.setCan_shangla(true);
					adapter2.ClearList();
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					initData();
					break;
				case ADD_COMMENT_FAILED:
					Utils.onfinishDialog();
					ToastShow.getInstance(context).show("确认失败,请稍后再试");
					break;
				case ADD_COMMENT_TIMEOUT:
					Utils.onfinishDialog();
					ToastShow.getInstance(context).show("确认失败,请稍后再试");
					break;
			}
			super.handleMessage(msg);
		}
	};
}
