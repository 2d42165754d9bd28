/*
 * Shows a paged list of service orders for one employee or for a whole enterprise, filtered by a
 * status tab, along with four per-status totals. onCreate reads the intent extras, wires the
 * adapter's three row actions back to this activity, binds the views, and calls SetData. SetData
 * sends a Volley GET with the login cookie; its response updates the totals and hands the "list"
 * JSON to MakeQiYeOrderListDataAndView, which renders the page and advances datapage. Starting
 * service, cancelling and replying each call the server and, on success, reload from page 1. Every
 * reload path must reset datapage to 1 and clear the adapter before calling SetData, because
 * SetData only reads the current datapage and type.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.OrderInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.jingchen.pulltorefresh.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.adapter.WorkerOrderListAdapter2;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import shangqiu.android.tsou.listener.OnClickDingWeiListener;
import shangqiu.android.tsou.listener.OnClickReplyListener;
import shangqiu.android.tsou.listener.QuXiaoOrderListener;
import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.PhoneDialog;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * Implements the list, pull-to-refresh and three adapter row-action listener interfaces, so the
 * activity itself is passed as the callback to its views and adapter.
 */
public class QiYeLookWorkerOrderListActivity extends Activity implements
		OnClickListener, OnRefreshListener, OnItemClickListener ,
		OnClickDingWeiListener ,OnClickReplyListener , QuXiaoOrderListener{

	private final static String TAG = "QiYeLookWorkerOrderListActivity";

	private Context context;

	private TextView tv_0,tv_1 , tv_2 , tv_3 ;
	private ImageButton back_img;

	private RadioGroup radio_group;

	private PullableListView contact_listview;

	private RelativeLayout no_data_layout;

	private TextView no_data_text;

	private RelativeLayout progress_bar_layout;

	private PullToRefreshLayout ptrl;

	private WorkerOrderListAdapter2 adapter;

	private int search_type; // 所有族雇员工订单0，商家族中员工订单1

	/**
	 * Read from the extras only when search_type is 0; otherwise it keeps its default of 0 and is
	 * not sent.
	 */
	private int worker_id;

	/**
	 * One-based number of the next page to request; SetData sends datapage - 1 as pageNo, so page
	 * 1 goes out as pageNo=0. It grows only after a response is rendered through the non-empty
	 * branch.
	 */
	private int datapage = 1;
	private static final int PAGESIZE = 10;

	/**
	 * Stays true until the first rendered page; while it is true no pull gesture started the load,
	 * so the refresh layout is not told to finish.
	 */
	private boolean isFirst = true;

	/**
	 * Raw text of the "list" field from the latest list response, kept in a field because
	 * MakeQiYeOrderListDataAndView reads it rather than taking a parameter.
	 */
	private String qiye_order_data_result = "";

	/**
	 * Holds only the orders of the latest response, because SetData clears it before each request;
	 * the same instance is handed to the adapter on every render.
	 */
	private List<OrderInfo> data_list = new ArrayList<OrderInfo>();

	private int type = 0;//0 已完成          1  未完成   3 服务中

	/**
	 * Written both by the UpdateOrderStatus response and by ReplyOrderTask, then parsed again by
	 * MakeUpdateOrderStatusDataAndView.
	 */
	private String update_order_result ="";
	private String update_order_code = "";
	
	/**
	 * Message codes that ReplyOrderTask posts to handle to report its outcome.
	 */
	private final static int UPDATE_SUCCESS = 2001;
	private final static int UPDATE_FAILED = 2002;
	private final static int UPDATE_TIMEOUT = 2003;

	/**
	 * Body of the last cancel-order response, read by DeleteOrderDataAndView.
	 */
	private String delete_order_str = "";
	private String delete_order_code = "";
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on that
	 * thread's looper and its handlers may touch views and dialogs. On UPDATE_SUCCESS it reuses
	 * MakeUpdateOrderStatusDataAndView, which re-parses the body ReplyOrderTask stored and then
	 * reloads page 1.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:// 成功
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("提交成功");
				MakeUpdateOrderStatusDataAndView();
				break;
			case UPDATE_FAILED:// 失败
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("请求失败");
				break;
			case UPDATE_TIMEOUT:// 超时
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("请求超市");
				break;
			}
			super.handleMessage(msg);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_qi_ye_look_worker_order_list);

		// getExtras() is dereferenced directly, so the starting intent must carry a "search_type"
		// extra.
		search_type = getIntent().getExtras().getInt("search_type");
		Log.e(TAG, "*****search_type=" + search_type);
		if (search_type == 0) {
			worker_id = getIntent().getExtras().getInt("worker_id");
			Log.e(TAG, "*****worker_id=" + worker_id);
		}
		// The adapter and its listeners are set up before InitView, because the tab listener and
		// the broadcast receiver both call adapter.ClearList().
		adapter = new WorkerOrderListAdapter2(QiYeLookWorkerOrderListActivity.this);
		adapter.setAction_listener(QiYeLookWorkerOrderListActivity.this);
		adapter.setReply_listener(this);
		adapter.setQuxiao_listener(this);
		// InitView must finish before SetData, since the response callbacks write to the counters
		// and layouts it binds.
		InitView();
		SetData();
	}

	/**
	 * Requests one page using the current datapage, type and search_type. For example, datapage 3
	 * with type 1 sends pageNo=2&pageSize=10&order_status=1. Load-more calls it as-is, while
	 * reloads reset the paging state first.
	 */
	private void SetData() {

		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}

		String load_url = "";

		// Only search_type 0 and 1 build a URL: 0 sends the worker_id extra, 1 AdvDataShare.userId.
		if (search_type == 0) {
			// 传递参数employee_id
			load_url = "https://lifeservice.example/lifeServiceApi/getOrderByEmployeeId" + "?pageNo="
					+ (datapage - 1) + "&pageSize=" + PAGESIZE
					+ "&employee_id=" + worker_id+"&order_status="+type ;
		} else if (search_type == 1) {
			load_url = "https://lifeservice.example/lifeServiceApi/getOrderByQiyeId" + "?pageNo="
					+ (datapage - 1) + "&pageSize=" + PAGESIZE + "&qiye_id="
					+ AdvDataShare.userId+"&order_status="+type;
		}

		Log.e(TAG, "***load_url=" + load_url);
		// The single-URL StringRequest constructor makes a GET; Volley delivers both listeners on
		// the main thread.
		StringRequest request = new StringRequest(load_url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							// The four totals arrive with every page, so each load refreshes the
							// tab counts; optString yields an empty string when a key is absent.
							tv_0.setText(obj.optString("finish_num"));
							tv_1.setText(obj.optString("not_finish_num"));
							tv_2.setText(obj.optString("service_num"));
							tv_3.setText(obj.optString("comment_num"));
							
							qiye_order_data_result = obj.optString("list");
							Log.e(TAG,"*****qiye_order_data_result="+ qiye_order_data_result);
							// A logged-out reply is detected by substring matching on the list
							// text, requiring "status", "401" and the not-logged-in marker
							// together. It opens the login screen instead of rendering.
							if ( qiye_order_data_result.contains("status") 
									&& qiye_order_data_result.contains("401")
									&&  qiye_order_data_result.contains("未登录")) {
								Intent login_intent = new Intent(context, LifeServiceLoginActivity.class);
								AdvDataShare.TAG = "finish";
								startActivity(login_intent);
								Utils.onfinishDialog();
							}else{
								MakeQiYeOrderListDataAndView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Utils.onfinishDialog();
							// Finishing the refresh and load-more indicators only matters once a
							// pull gesture can have started this load.
							if (!isFirst) {
								ptrl.refreshFinish(PullToRefreshLayout.FAIL);
								ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
							}
							progress_bar_layout.setVisibility(View.GONE);
							no_data_text.setText("服务记录加载失败,点击重试");
							no_data_text.setClickable(true);
							no_data_layout.setVisibility(View.VISIBLE);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.FAIL);
							ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
						no_data_text.setText("服务记录加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
						Utils.onfinishDialog();
					}
				}) {
			// Adds a "Cookie: ticket=..." header only when a non-empty cookie value exists;
			// otherwise no headers are sent.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> local_map = new HashMap<String, String>();
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					local_map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
				}
				return local_map;
			}
		};
		// The tag lets onDestroy cancel every pending request of this activity with one call.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}

	/**
	 * Parses the stored list text into OrderInfo rows and picks between the empty view and the
	 * list. Each run ends the loading dialog first, whatever the outcome.
	 */
	protected void MakeQiYeOrderListDataAndView() {
		Utils.onfinishDialog();
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the List<OrderInfo> generic type so Gson can
		// build OrderInfo elements.
		Type listtype3 = new TypeToken<List<OrderInfo>>() {
		}.getType();
		// The literal texts "null", "" and "[]" are skipped, so no parse is attempted and
		// data_list stays empty.
		if (!qiye_order_data_result.equals("null")
				&& !qiye_order_data_result.equals("")
				&& !qiye_order_data_result.equals("[]")) {
			data_list.addAll((List<OrderInfo>) gson.fromJson(
					qiye_order_data_result, listtype3));
			Log.e(TAG, "*****data_list.size=" + data_list.size());
		}

		// The empty view appears only for an empty first page; an empty later page falls to the
		// else branch, which renders nothing new and disables pull-up because 0 < PAGESIZE.
		if (data_list.size() == 0 && datapage == 1) {
			progress_bar_layout.setVisibility(View.GONE);
			if (!isFirst) {
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			no_data_text.setText("暂无任何服务记录");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
		} else {

			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			if (!isFirst) {
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			} else {
				// The first successful render only flips the flag, since no refresh or load-more
				// gesture is waiting to be finished.
				isFirst = false;
			}
			ptrl.setVisibility(View.VISIBLE);
			
			// 服务中且已有评价的订单按状态4显示
			for ( int i = 0 ; i < data_list.size() ; i++){
				if ( data_list.get(i).getOrder_status().equals("3")
						&& !TextUtils.isEmpty(data_list.get(i).getComment_id()) ){
					data_list.get(i).setOrder_status("4");
				}
			}
			// The adapter is set again on each page, then the list scrolls to the first row of the
			// new page; for example, datapage 2 selects position 10.
			adapter.setDataList(data_list);
			contact_listview.setAdapter(adapter);
			contact_listview.setSelection((datapage - 1) * PAGESIZE);

			// Advanced after rendering, so the next onLoadMore asks for the following page.
			datapage++;
			// A page shorter than PAGESIZE, such as 7 rows, is taken as the last one. Pull-up
			// loading stays off until onRefresh or the receiver turns it back on.
			if (data_list.size() < PAGESIZE) {
				contact_listview.setCan_shangla(false);
			}
		}

	}

	/**
	 * Binds the views, attaches listeners and registers the reload receiver; onCreate calls it
	 * once.
	 */
	private void InitView() {
		tv_0 = (TextView) findViewById(R.id.tv_0);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(QiYeLookWorkerOrderListActivity.this);
		
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		// Each tab sets type (ywc 0, wfw 1, fwz 3, dpj 4), then runs the same reload steps: clear
		// the adapter, return to page 1, show the loading dialog and spinner, and fetch.
		radio_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						if (arg1 == R.id.ywc_button) {
							adapter.ClearList();
							type = 0;
							datapage = 1;
							Utils.onCreateDialog(context, "请稍后...");
							no_data_layout.setVisibility(View.GONE);
							progress_bar_layout.setVisibility(View.VISIBLE);
							SetData();
						} else if (arg1 == R.id.wfw_button) {
							adapter.ClearList();
							type = 1;
							datapage = 1;
							Utils.onCreateDialog(context, "请稍后...");
							no_data_layout.setVisibility(View.GONE);
							progress_bar_layout.setVisibility(View.VISIBLE);
							SetData();
						}else if (arg1 == R.id.fwz_button) {
							adapter.ClearList();
							type = 3;
							datapage = 1;
							Utils.onCreateDialog(context, "请稍后...");
							no_data_layout.setVisibility(View.GONE);
							progress_bar_layout.setVisibility(View.VISIBLE);
							SetData();
						}else if (arg1 == R.id.dpj_button) {
							adapter.ClearList();
							type = 4;
							datapage = 1;
							Utils.onCreateDialog(context, "请稍后...");
							no_data_layout.setVisibility(View.GONE);
							progress_bar_layout.setVisibility(View.VISIBLE);
							SetData();
						}
					}
				});
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);

		no_data_text = (TextView) findViewById(R.id.no_data_text);
		// The no-data text doubles as the retry button; it is clickable only after a failed load.
		no_data_text.setOnClickListener(QiYeLookWorkerOrderListActivity.this);

		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);

		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(QiYeLookWorkerOrderListActivity.this);

		contact_listview = (PullableListView) findViewById(R.id.contact_listview);
		contact_listview
				.setOnItemClickListener(QiYeLookWorkerOrderListActivity.this);

		// Each registerReceiver call adds one action to the same receiver object, so a single
		// unregisterReceiver in onDestroy removes all three.
		IntentFilter filter = new IntentFilter("QIYE_LOOK_ORDER_LIST_CHANGE");
		registerReceiver(receiver, filter);
		
		IntentFilter filter1 = new IntentFilter("COMMENT_FINISH");
		registerReceiver(receiver, filter1);
		
		IntentFilter filter2 = new IntentFilter("ORDER_SUBMIT");
		registerReceiver(receiver, filter2);
		
	}

	/**
	 * Left non-final so onDestroy can null it after unregistering, which keeps a second unregister
	 * from being attempted.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Any of the three actions resets paging to page 1, re-enables pull-up loading,
			// empties the adapter and loads the list again.
			if ( arg1.getAction().equals("ORDER_SUBMIT")
					|| arg1.getAction().equals("COMMENT_FINISH")
					|| arg1.getAction().equals("QIYE_LOOK_ORDER_LIST_CHANGE")){
				no_data_layout.setVisibility(View.GONE);
				progress_bar_layout.setVisibility(View.VISIBLE);
				datapage = 1;
				contact_listview.setCan_shangla(true);
				adapter.ClearList();
				SetData();
			}
		}
		
	};
	
	@Override
	protected void onDestroy() {
		// Cancelling the tagged requests keeps their callbacks from touching views after the
		// activity is gone.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		if ( receiver != null ){
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_img:
			finish();
			break;
		// The retry path resets paging and clears both lists before fetching page 1 again.
		case R.id.no_data_text:
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			datapage = 1;
			adapter.ClearList();
			data_list.clear();
			SetData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The order at the clicked position is passed as a Serializable extra, so OrderInfo must
		// implement Serializable.
		Intent order_detail_intent = new Intent(context,WorkerOrderDetailActivity.class);
		Bundle b = new Bundle() ;
		b.putSerializable("order", adapter.getDataList().get(arg2));
		order_detail_intent.putExtras(b);
		startActivity(order_detail_intent);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A pull-down reload starts from page 1 and re-enables pull-up, which a short last page
		// may have disabled.
		datapage = 1;
		contact_listview.setCan_shangla(true);
		adapter.ClearList();
		SetData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// datapage already points at the next page, because each render advances it.
		SetData();
	}

	/**
	 * Sends the new status for one order as a GET with the cookie header. A reply containing
	 * "status" and "401" opens the login screen; any other reply is judged by
	 * MakeUpdateOrderStatusDataAndView.
	 */
	public void UpdateOrderStatus( int order_id , int order_status){
		String load_url = "https://lifeservice.example/lifeServiceApi/updateOrderInterface"
				+ "?orderId="+order_id +"&orderStatus="+order_status;
		StringRequest request = new StringRequest(load_url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Kept in the shared field because MakeUpdateOrderStatusDataAndView reads
						// the field, not a parameter.
						update_order_result = response.toString();
						Log.e(TAG, "*****update_order_result="+update_order_result);
						if ( update_order_result.contains("status") 
								&& update_order_result.contains("401")) {
							Utils.onfinishDialog();
							Intent login_intent = new Intent(context, LifeServiceLoginActivity.class);
							AdvDataShare.TAG = "finish";
							startActivity(login_intent);
						}else{
							MakeUpdateOrderStatusDataAndView();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("操作失败");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> local_map = new HashMap<String, String>();
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					local_map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
				}
				return local_map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}

	/**
	 * Reads "ret" from the stored body. "1" shows success and reloads page 1; "-2" reports that an
	 * unfinished order blocks taking another. Any other value, a missing key, bad JSON, or an
	 * empty, "null" or "[]" body shows the generic failure toast.
	 */
	protected void MakeUpdateOrderStatusDataAndView() {
		Utils.onfinishDialog();
		if ( !update_order_result.equals("")
				&& !update_order_result.equals("null")
				&& !update_order_result.equals("[]")){
			try {
				update_order_code = new JSONObject(update_order_result).getString("ret");
				if ( update_order_code.equals("1")){
					ToastShow.getInstance(context).show("操作成功");
					datapage = 1;
					adapter.ClearList();
					progress_bar_layout.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					// The loading dialog opened here is closed by SetData's response or error
					// handlers.
					Utils.onCreateDialog(context, "请稍后...");
					SetData();
				}else if ( update_order_code.equals("-2")){
					ToastShow.getInstance(context).show("您有未完成的订单，无法重复接单");
				}else{
					ToastShow.getInstance(context).show("操作失败,请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(context).show("操作失败,请稍后再试");
			}
		}else{
			ToastShow.getInstance(context).show("操作失败,请稍后再试");
		}
	}

	@Override
	public void onClickdingwei(Integer position) {
		Utils.onCreateDialog(context, "请稍后...");
		UpdateOrderStatus(adapter.getDataList().get(position).getOrder_id(), 3);
	}


	@Override
	public void onClickReply(Integer position) {
		// Passes the row's existing reply text and order id, so the dialog can show an earlier
		// reply.
		showReplyDialog(adapter.getDataList().get(position).getReply_message(),adapter.getDataList().get(position).getOrder_id());
	}
	
	/**
	 * flag is true when the order has no reply yet and goes to PhoneDialog with the message; the
	 * dialog's callback submits a high-priority ReplyOrderTask with the typed text.
	 */
	private void showReplyDialog(String message, int id) {
		boolean flag = TextUtils.isEmpty(message);
		PhoneDialog dialog = new PhoneDialog(context, new PhoneDialog.PhotoDialogCallBack() {
			
			@Override
			public void onClick(String edit) {
				Utils.onCreateDialog(context, "正在提交...");
				TaskManager.getInstance().submit(new ReplyOrderTask(Task.TASK_PRIORITY_HEIGHT, id,edit));
			}
		}, flag, message);
		dialog.show();
	}
	
	/**
	 * Posts a reply as a form and reports only through handle messages, so all UI updates happen
	 * in handleMessage.
	 */
	private class ReplyOrderTask extends Task {

		private int orderId;
		private String content;
		
		/**
		 * This constructor leaves orderId at 0 and content null.
		 */
		public ReplyOrderTask(int priority) {
			super(priority);
		}

		public ReplyOrderTask(int priority, int orderId, String content) {
			super(priority);
			this.orderId = orderId;
			this.content = content;
		}
		@Override
		protected void doTask() {
			Log.e(TAG,"提交任务开始执行");
			// Sends orderId and replyMessage as a UTF-8 form body, so non-ASCII reply text is
			// encoded correctly, with the same cookie rule as the Volley requests.
			String fabuzixun_url = "https://lifeservice.example/lifeServiceApi//employee/replyMsg";
			HttpPost uploadhttppost = new HttpPost(fabuzixun_url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("orderId",orderId+ ""));
			list.add(new BasicNameValuePair("replyMessage",content));
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			 	if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
 					uploadhttppost.addHeader(new BasicHeader("Cookie", "ticket="
 							+ AdvDataShare.cookie_value));
 				}
				HttpClient client = CustomerHttpClient.getHttpClient();
				HttpResponse response2 = client.execute(uploadhttppost);
				// A non-200 status still stores the body, then reports UPDATE_FAILED and stops.
				if (response2.getStatusLine().getStatusCode() != 200) {
					Log.e(TAG,"修改员工返回的错误码是:"	+ response2.getStatusLine().getStatusCode());
					update_order_result = EntityUtils
							.toString(response2.getEntity());
					Log.e(TAG, "fabu_result=" + update_order_result);
					handle.sendEmptyMessage(UPDATE_FAILED);
					return;
				}
				Log.e(TAG, "返回码==200执行");
				update_order_result = EntityUtils.toString(response2.getEntity());
				Log.e(TAG, "fabu_result=" + update_order_result);

			} catch (Exception e1) {
				Log.e(TAG, "接口提交出现异常");
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
				return;
			}

			// An empty or "[]" body counts as UPDATE_TIMEOUT. Otherwise "ret" equal to "1" gives
			// UPDATE_SUCCESS, and any other value, a missing key or bad JSON gives UPDATE_FAILED.
			if (!update_order_result.equals("") && !update_order_result.equals("[]")) {
				try {
					String response_result = new JSONObject(	update_order_result).getString("ret");
					Log.e(TAG, "response_result=" + response_result);
					if (response_result.equals("1")) {
						Log.e(TAG, "提交成功");
						handle.sendEmptyMessage(UPDATE_SUCCESS);
					} else {
						Log.e(TAG, "提交失败");
						handle.sendEmptyMessage(UPDATE_FAILED);
					}
				} catch (Exception e1) {
					Log.e(TAG, "出现异常");
					handle.sendEmptyMessage(UPDATE_FAILED);
				}
			} else {
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
				return;
			}
		}
	}
	
	@Override
	public void onClickQuXiaoOrder(Integer position) {
		showQuxiaoDialog(position);
	}

	/**
	 * Uses the same endpoint as UpdateOrderStatus with orderStatus fixed at 2, applies the same
	 * 401 check, and stores the body in delete_order_str.
	 */
	public void DeleteOrder( int order_id  ){
		String delete_order_url = "https://lifeservice.example/lifeServiceApi/updateOrderInterface" + "?orderId="+order_id
				+"&orderStatus=2";
		Log.e(TAG, "***delete_order_url="+delete_order_url);
		StringRequest request = new StringRequest(delete_order_url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						delete_order_str = response.toString();
						Log.e(TAG, "*****delete_order_str="+delete_order_str);
						if ( delete_order_str.contains("status") 
								&& delete_order_str.contains("401")) {
							Utils.onfinishDialog();
							Intent login_intent = new Intent(context, LifeServiceLoginActivity.class);
							AdvDataShare.TAG = "finish";
							startActivity(login_intent);
						}else{
							DeleteOrderDataAndView();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("删除订单失败,请稍后再试");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> local_map = new HashMap<String, String>();
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					local_map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
				}
				return local_map;
			}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}

	/**
	 * Only "ret" equal to "1" counts as cancelled; that case reloads page 1. Every other outcome,
	 * including bad JSON or an empty, "null" or "[]" body, shows the cancel-failed toast.
	 */
	protected void DeleteOrderDataAndView() {
		Utils.onfinishDialog();
		if ( !delete_order_str.equals("null")
				&& !delete_order_str.equals("")
				&& !delete_order_str.equals("[]") ){
			try {
				delete_order_code = new JSONObject(delete_order_str).getString("ret");
				Log.e(TAG, "delete_order_code="+delete_order_code);
				if ( delete_order_code.equals("1")){
					ToastShow.getInstance(context).show("取消订单成功");
					progress_bar_layout.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					datapage = 1;
					adapter.ClearList();
					SetData();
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
	
	/**
	 * position is final so the button listener can use it; the order id is looked up in the
	 * adapter's list only when the user confirms.
	 */
	public void showQuxiaoDialog(final int position) {
		Dialog dialog = new AlertDialog.Builder(context)
		.setMessage("是否确定删除订单？")
		.setPositiveButton(getString(R.string.determine),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Utils.onCreateDialog(context, "请稍后...");
						DeleteOrder(adapter.getDataList().get(position).getOrder_id() );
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
	
}
