/*
 * Shows a paged list of orders for either an employee or an enterprise account, with four status
 * tabs, pull-to-refresh, row actions and a detail screen. Each load sends a Volley GET whose JSON
 * reply carries four counters and a "list" array; Gson parses the array into data_list, which is
 * then handed to the adapter. The adapter calls back into this class to set an order to status 3,
 * to cancel it (status 2), or to post a reply through a background Task that reports back through
 * the Handler. Any change that succeeds reloads the list from page 1. datapage, type, isFirst and
 * the result strings are shared between the request callbacks and the Make* methods that read
 * them.
 */
package lifeservice581.android.tsou.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.OrderInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.activity.LifeServiceLoginActivity;
import lifeservice581.android.tsou.activity.R;
import lifeservice581.android.tsou.activity.WorkerOrderDetailActivity;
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
 * Acts as the adapter's row-action listener and as the pull-to-refresh listener, so every user
 * action ends up in one of the request methods below.
 */
public class QiYeLookWorkerOrderFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		OnClickDingWeiListener, OnClickReplyListener, QuXiaoOrderListener {
	private static final String TAG = "QiYeLookWorkerOrderFragment";
	/**
	 * Chooses the list endpoint and the id parameter name. SetData handles only 0 and 1, and any
	 * other value leaves its URL empty.
	 */
	private int search_type;// 0:雇员列表 1：企业列表
	public QiYeLookWorkerOrderFragment(int search_type){
		super();
		this.search_type = search_type;
	}
	private ImageButton back_img;
	private RadioGroup radio_group;
	private TextView tv_0,tv_1,tv_2,tv_3;//已完成  未完成  服务数  评价数
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;
	/**
	 * These three codes are sent only by ReplyOrderTask, and handle turns them into a toast.
	 */
	private static final int UPDATE_SUCCESS = 2001;//提交成功
	private static final int UPDATE_FAILED = 2002;//请求失败
	private static final int UPDATE_TIMEOUT = 2003;//请求异常
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * handleMessage can touch views. UPDATE_SUCCESS reuses MakeUpdateOrderStatusDataAndView, which
	 * parses update_order_result again and reloads page 1.
	 */
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("提交成功");
				MakeUpdateOrderStatusDataAndView();
				break;
				case UPDATE_FAILED:
					Utils.onfinishDialog();
					ToastShow.getInstance(context).show("请求失败");
					break;
				case UPDATE_TIMEOUT:
					Utils.onfinishDialog();
					ToastShow.getInstance(context).show("请求超市");
					break;
			}
			super.handleMessage(msg);
		};
	};
	private WorkerOrderListAdapter2 adapter;
	/**
	 * This is the order_status filter sent with each list request. It starts at 0 and the tabs set
	 * it to 0, 1, 3 or 4.
	 */
	private int type = 0;
	/**
	 * SetData clears this list before every request, so after a response it holds only the rows of
	 * the page just received.
	 */
	private List<OrderInfo> data_list= new ArrayList<OrderInfo>();
	/**
	 * These raw response bodies are written by request callbacks and read by the matching Make*
	 * method. update_order_result is written both by UpdateOrderStatus and by ReplyOrderTask.
	 */
	private String qiye_order_data_result = "";
	private String update_order_result = "";
	private String update_order_code = "";
	private static final int PAGESIZE = 10;
	/**
	 * datapage counts from 1, and requests send datapage - 1, so the server sees zero-based pages.
	 * It goes up by one after each page is shown.
	 */
	private int datapage = 1;
	/**
	 * This stays true until a page is shown. Until then the pull layout's finish methods are
	 * skipped, because the first load comes from initData and not from a pull gesture.
	 */
	private boolean isFirst = true;
	private String delete_order_str = "";
	private String delete_order_code = "";
	@Override
	protected View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.activity_qi_ye_look_worker_order_list,
				null);
		adapter = new WorkerOrderListAdapter2(context);
		adapter.setAction_listener(this);
		adapter.setReply_listener(this);
		adapter.setQuxiao_listener(this);
		InitView();
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		SetData();
	}

	@Override
	public void refresh() {
		try{
			datapage = 1;
			contact_listview.setCan_shangla(true);
			adapter.ClearList();
			SetData();
		}catch(Exception e){
			
		}	
	}
	/**
	 * Builds the list URL from the current paging and filter state. For example, with search_type
	 * 0, datapage 2 and type 1 it sends pageNo=1&pageSize=10&employee_id=<userId>&order_status=1.
	 */
	private void SetData() {
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		String load_url = "";
		if (this.search_type == 0) {
			load_url = "https://api.lifeservice.example/lifeServiceApi/"
					+ "getOrderByEmployeeId?pageNo="
					+ (datapage - 1) + "&pageSize=" + PAGESIZE
					+ "&employee_id=" + AdvDataShare.userId + "&order_status="
					+ type;
		} else if (this.search_type == 1) {
			load_url = "https://api.lifeservice.example/lifeServiceApi/" + "getOrderByQiyeId?pageNo="
					+ (datapage - 1) + "&pageSize=" + PAGESIZE + "&qiye_id="
					+ AdvDataShare.userId + "&order_status=" + type;
		}
		Log.e(TAG, "***load_url=" + load_url);
		StringRequest request = new StringRequest(load_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							// The four counters come from the top level of the reply and are set
							// even when the list turns out to be empty.
							tv_0.setText(obj.optString("finish_num"));//已完成
							tv_1.setText(obj.optString("not_finish_num"));//未完成
							tv_2.setText(obj.optString("service_num"));
							tv_3.setText(obj.optString("comment_num"));
							
							// optString returns "" when "list" is missing, and
							// MakeQiYeOrderListDataAndView treats that the same as an empty list.
							qiye_order_data_result = obj.optString("list");
							Log.e(TAG, "*****qiye_order_data_result="
									+ qiye_order_data_result);
							// The logged-out check matches substrings only, and all three must
							// appear. The update and delete callbacks check only "status" and
							// "401".
							if (qiye_order_data_result.contains("status")
									&& qiye_order_data_result.contains("401")
									&& qiye_order_data_result.contains("未登录")) {
								Intent login_intent = new Intent(context,
										LifeServiceLoginActivity.class);
								AdvDataShare.TAG = "finish";
								startActivity(login_intent);
								Utils.onfinishDialog();
							} else {
								MakeQiYeOrderListDataAndView();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Utils.onfinishDialog();
							progress_bar_layout.setVisibility(View.GONE);
							no_data_text.setText("服务记录加载失败,点击重试");
							no_data_text.setClickable(true);
							no_data_layout.setVisibility(View.VISIBLE);
							if (!isFirst) {
								ptrl.refreshFinish(PullToRefreshLayout.FAIL);
								ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("服务记录加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
						Utils.onfinishDialog();
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.FAIL);
							ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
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
		// Tagging the request lets the Volley queue cancel all of this fragment's requests
		// together.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}

	/**
	 * Parses the stored "list" string, shows the page or the empty state, and moves the paging
	 * forward.
	 */
	protected void MakeQiYeOrderListDataAndView() {
		Utils.onfinishDialog();
		Gson gson = new Gson();
		Type listtype3 = new TypeToken<List<OrderInfo>>() {
		}.getType();
		// Gson is skipped for "null", "" and "[]", so data_list stays empty in those cases.
		if (!qiye_order_data_result.equals("null")
				&& !qiye_order_data_result.equals("")
				&& !qiye_order_data_result.equals("[]")) {
			data_list.addAll((List<OrderInfo>) gson.fromJson(
					qiye_order_data_result, listtype3));
			Log.e(TAG, "*****data_list.size=" + data_list.size());
		}
		// The list stays visible when this page has rows or when it is not the first page. So an
		// empty third page still ends the load-more as SUCCEED, while an empty first page shows
		// "no records" instead.
		if (data_list.size() != 0 || datapage != 1) {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			if (!isFirst) {
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			} else {
				isFirst = false;
			}
			ptrl.setVisibility(View.VISIBLE);
			
			for (int i = 0; i < data_list.size(); i++) {
				// A row with status "3" and a non-empty comment_id has its status changed to "4"
				// before display. For example, a status of "3" with comment_id "15" becomes "4".
				if (data_list.get(i).getOrder_status().equals("3")&&!TextUtils.isEmpty(data_list.get(i).getComment_id())) {
					data_list.get(i).setOrder_status("4");
				}
			}
			adapter.setDataList(data_list);
			contact_listview.setAdapter(adapter);
			// Scrolls to the first row of the new page. With datapage 2 that is position 10,
			// because datapage is only incremented on the next line.
			contact_listview.setSelection((datapage - 1) * PAGESIZE);
			datapage++;
			// A page with fewer than 10 rows is taken as the last one, so pulling up stops
			// loading. For example, 7 rows turn it off.
			if (data_list.size() < PAGESIZE) {
				contact_listview.setCan_shangla(false);
			} 
		} else {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("暂无任何服务记录");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
			if (!isFirst) {
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

	private void InitView() {
		tv_0 = (TextView)view.findViewById(R.id.tv_0);
		tv_1 = (TextView)view.findViewById(R.id.tv_1);
		tv_2 = (TextView)view.findViewById(R.id.tv_2);
		tv_3 = (TextView)view.findViewById(R.id.tv_3);
		
		back_img = (ImageButton) view.findViewById(R.id.back_img);
		back_img.setVisibility(View.GONE);
		radio_group = (RadioGroup) view.findViewById(R.id.radio_group);
		// Every tab does the same thing apart from the type value: it empties the adapter, resets
		// to page 1, shows the wait dialog and the progress bar, and reloads.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						if(arg1==R.id.ywc_button){
							adapter.ClearList();
							type = 0;
							datapage = 1;
							Utils.onCreateDialog(context, "请稍后...");
							no_data_layout.setVisibility(View.GONE);
							progress_bar_layout.setVisibility(View.VISIBLE);
							SetData();
						}else if(arg1==R.id.wfw_button){
							adapter.ClearList();
							type = 1;
							datapage = 1;
							Utils.onCreateDialog(context, "请稍后...");
							no_data_layout.setVisibility(View.GONE);
							progress_bar_layout.setVisibility(View.VISIBLE);
							SetData();
						}else if(arg1==R.id.fwz_button){
							adapter.ClearList();
							type = 3;
							datapage = 1;
							Utils.onCreateDialog(context, "请稍后...");
							no_data_layout.setVisibility(View.GONE);
							progress_bar_layout.setVisibility(View.VISIBLE);
							SetData();
						}else if(arg1==R.id.dpj_button){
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
		// These views are looked up after the tab listener is set. That works because the listener
		// only reads them when a tab changes, after InitView has returned.
		no_data_layout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
		no_data_text = (TextView) view.findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) view.findViewById(R.id.progress_bar_layout);
		ptrl = (PullToRefreshLayout)view.findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		contact_listview = (PullableListView)view.findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
		IntentFilter filter = new IntentFilter("QIYE_LOOK_ORDER_LIST_CHANGE");
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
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
		Intent order_detail_intent = new Intent(context,
				WorkerOrderDetailActivity.class);
		Bundle b = new Bundle();
		// The selected row is passed whole under "order", so OrderInfo has to be Serializable.
		b.putSerializable("order", adapter.getDataList().get(arg2));
		order_detail_intent.putExtras(b);
		startActivity(order_detail_intent);
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		datapage = 1;
		contact_listview.setCan_shangla(true);
		adapter.ClearList();
		SetData();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		SetData();
	}
	/**
	 * Sends a GET that sets the order's status. Its only caller, onClickdingwei, passes 3.
	 */
	public void UpdateOrderStatus(int order_id, int order_status) {
		String load_url = "https://api.lifeservice.example/lifeServiceApi/" + "updateOrderInterface?orderId="
				+ order_id + "&orderStatus=" + order_status;
		StringRequest request = new StringRequest(load_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						update_order_result = response.toString();
						Log.e(TAG, "*****update_order_result="
								+ update_order_result);
						// A reply containing both "status" and "401" is taken as logged out and
						// opens the login screen. Any other reply goes to
						// MakeUpdateOrderStatusDataAndView.
						if (update_order_result.contains("status")
								&& update_order_result.contains("401")) {
							Utils.onfinishDialog();
							Intent login_intent = new Intent(context,
									LifeServiceLoginActivity.class);
							AdvDataShare.TAG = "finish";
							startActivity(login_intent);
						} else {
							MakeUpdateOrderStatusDataAndView();
						}

					}
				}, new Response.ErrorListener() {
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
	 * Reads "ret" from update_order_result. A value of "1" shows success and reloads page 1, "-2"
	 * shows the duplicate-order message, and anything else, including bad JSON or an empty body,
	 * shows a failure toast.
	 */
	protected void MakeUpdateOrderStatusDataAndView() {
		Utils.onfinishDialog();
		if (!update_order_result.equals("")
				&& !update_order_result.equals("null")
				&& !update_order_result.equals("[]")) {
			try {
				JSONObject json_obj = new JSONObject(update_order_result);
				update_order_code = json_obj.getString("ret");
				if (update_order_code.equals("1")) {
					ToastShow.getInstance(context).show("操作成功");
					datapage = 1;
					adapter.ClearList();
					progress_bar_layout.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					// The wait dialog opened here is closed by whichever SetData callback runs
					// next.
					Utils.onCreateDialog(context, "请稍后...");
					SetData();
				} else if (update_order_code.equals("-2")) {
					ToastShow.getInstance(context).show("您有未完成的订单，无法重复接单");
				} else {
					ToastShow.getInstance(context).show("操作失败,请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(context).show("操作失败,请稍后再试");
			}
		} else {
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
		//回复
		showReplyDialog(adapter.getDataList().get(position).getReply_message() , adapter.getDataList().get(position).getOrder_id());
	}
	/**
	 * first is true when the order has no reply message yet. It is passed to PhoneDialog together
	 * with the message, and the text typed there is sent by a high-priority ReplyOrderTask.
	 */
	private void showReplyDialog(String message, int id) {
		boolean first;
		first=TextUtils.isEmpty(message);
		PhoneDialog dialog = new PhoneDialog(context,new PhoneDialog.PhotoDialogCallBack() {
			@Override
			public void onClick(String edit) {
				Utils.onCreateDialog(context, "正在提交...");
				TaskManager.getInstance().submit(new ReplyOrderTask(Task.TASK_PRIORITY_HEIGHT,id, edit));
			}
		}, first, message);
		dialog.show();
	}
	
	/**
	 * Posts a reply for one order and reports the outcome only through handle messages, so the
	 * views are touched only in handleMessage.
	 */
	private class ReplyOrderTask extends Task {
		private int orderId;
		private String content;
		
		/**
		 * This constructor leaves orderId at 0 and content at null.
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
			Log.e(TAG, "提交任务开始执行");
			String fabuzixun_url = "https://api.lifeservice.example/lifeServiceApi//employee/replyMsg";
			HttpPost uploadhttppost = new HttpPost(fabuzixun_url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// The form is sent UTF-8 encoded with two fields: orderId as a decimal string and
			// replyMessage as the text typed.
			list.add(new BasicNameValuePair("orderId",orderId+""));
			list.add(new BasicNameValuePair("replyMessage",content));
			HttpResponse response1;
			try {
				UrlEncodedFormEntity param = new UrlEncodedFormEntity(list,
						"UTF-8");
				uploadhttppost.setEntity(param);
				// The ticket cookie is sent only when the shared cookie value is set and not empty.
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					uploadhttppost.addHeader(new BasicHeader("Cookie",
							"ticket=" + AdvDataShare.cookie_value));
				}
				HttpClient client = CustomerHttpClient.getHttpClient();
				response1 = client.execute(uploadhttppost);
				// A status other than 200 still reads the body into update_order_result, then
				// sends UPDATE_FAILED and stops.
				if (response1.getStatusLine().getStatusCode() != 200) {
					Log.e(TAG, "修改员工返回的错误码是:"+ response1.getStatusLine().getStatusCode());
					update_order_result = EntityUtils.toString(response1
							.getEntity());
					Log.e(TAG, "fabu_result=" + update_order_result);

					handle.sendEmptyMessage(UPDATE_FAILED);
					return;
				}
				Log.e(TAG, "返回码==200执行");
				update_order_result = EntityUtils.toString(response1
						.getEntity());
				Log.e(TAG, "fabu_result=" + update_order_result);
			} catch (Exception e1) {
				Log.e(TAG, "接口提交出现异常");
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
				return;
			}

			// An empty body or "[]" also counts as a timeout and never reaches JSON parsing.
			if (update_order_result.equals("")
					|| update_order_result.equals("[]")) {
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
				return;
			}
			try {
				JSONObject json_obj = new JSONObject(update_order_result);
				String response_result = json_obj.getString("ret");
				Log.e(TAG, "response_result=" + response_result);
				// Only a "ret" of "1" counts as success. The handler then parses the same body
				// again in MakeUpdateOrderStatusDataAndView.
				if (response_result.equals("1")) {
					Log.e(TAG, "提交成功");
					handle.sendEmptyMessage(UPDATE_SUCCESS);
				} else {
					Log.e(TAG, "提交失败");
					handle.sendEmptyMessage(UPDATE_FAILED);
				}
			} catch (Exception e) {
				Log.e(TAG, "出现异常");
				handle.sendEmptyMessage(UPDATE_FAILED);
			}

		}
	}
	@Override
	public void onClickQuXiaoOrder(Integer position) {
		showQuxiaoDialog(position);
	}
	@SuppressWarnings("deprecation")
	public void DeleteOrder(int order_id){
		String delete_order_url = "https://api.lifeservice.example/lifeServiceApi/"+"updateOrderInterface?orderId="+order_id+"&orderStatus=2";
		Log.e(TAG, "***delete_order_url="+delete_order_url);
		StringRequest request = new StringRequest(delete_order_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						delete_order_str = response.toString();
						Log.e(TAG, "*****delete_order_str=" + delete_order_str);
						if (delete_order_str.contains("status")
								&& delete_order_str.contains("401")) {
							Utils.onfinishDialog();
							Intent login_intent = new Intent(context,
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
	 * A "ret" of "1" shows success and reloads from page 1. Any other value, an empty, "null" or
	 * "[]" body, or bad JSON shows a failure toast.
	 */
	protected void DeleteOrderDataAndView() {
		Utils.onfinishDialog();
		if (!delete_order_str.equals("null")
				&& !delete_order_str.equals("")
				&& !delete_order_str.equals("[]")) {
			try {
				JSONObject json_obj = new JSONObject(delete_order_str);
				delete_order_code = json_obj.getString("ret");
				Log.e(TAG, "delete_order_code="+delete_order_code);				
				if(delete_order_code.equals("1")){
					ToastShow.getInstance(context).show("取消订单成功");
					progress_bar_layout.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					datapage = 1;
					adapter.ClearList();
					SetData();
				} else {
					ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
			}
			
		} else{
			ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
		}
	}
	/**
	 * position is resolved against the adapter's list only when the user confirms, and that
	 * order's id goes to DeleteOrder under the wait dialog.
	 */
	public void showQuxiaoDialog(final int position){
		Dialog dialog = new AlertDialog.Builder(context)
				.setMessage("是否确定删除订单？")
				.setPositiveButton(getString(R.string.determine),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Utils.onCreateDialog(context, "请稍后...");
								DeleteOrder(adapter.getDataList().get(position).getOrder_id());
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
