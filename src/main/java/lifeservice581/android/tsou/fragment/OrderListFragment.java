/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh, filtered by an order
 * status chosen in a radio group. Volley GET requests carry a cookie ticket header; each
 * response's "data" array is parsed with Gson and handed to the adapter, and three counters are
 * filled from the same response. Row callbacks from the adapter can cancel an order (confirm
 * dialog, then a GET update), confirm and score an order (a Task posts a form, and its result
 * returns through a Handler), dial or text the order's phone, or open the detail and follow-up
 * comment screens. Every full reload first sets datapage to 1 and clears the adapter. A response
 * marked 401 opens the login screen.
 */
package lifeservice581.android.tsou.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.activity.LifeServiceLoginActivity;
import lifeservice581.android.tsou.activity.R;
import lifeservice581.android.tsou.activity.UserOrderDetailActivity;
import lifeservice581.android.tsou.activity.ZhuiJiaCommentActivity;
import lifeservice581.android.tsou.adapter.UserOrderListAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import shangqiu.android.tsou.listener.AddProductCartListener;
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
 * Acts as the adapter's listener for every row button as well as the refresh, item-click and click
 * listener of its own views.
 */
public class OrderListFragment extends BaseFragment
		implements
			View.OnClickListener,
			PullToRefreshLayout.OnRefreshListener,
			AdapterView.OnItemClickListener,
			SureOrderListener,
			QuXiaoOrderListener,
			PhoneOrderListener,
			GotoCommentListener,
			OrderRattinglistener,
			AddProductCartListener {
	/**
	 * Also set as the tag on both Volley requests, so they can be matched in the shared request
	 * queue.
	 */
	private static final String TAG = "SingleServiceOrderListActivity";
	
	private TextView no_data_text;
	private RelativeLayout no_data_layout, progress_bar_layout;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;

	/**
	 * Must match the literal pageSize=10 in setData's URL, because a short page is detected by
	 * comparing the row count with it.
	 */
	private static final int PAGESIZE = 10;
	/**
	 * 1-based page counter; setData sends it as pageNo=datapage-1, and it only moves forward after
	 * a non-empty, successful load.
	 */
	private int datapage = 1;
	/**
	 * isFirst stays true until the first successful load that has rows; that load skips the
	 * refreshFinish/loadmoreFinish calls.
	 */
	private boolean isfinish = false, isFirst = true;

	/**
	 * setData clears this before each request, and a single response then fills it, so it holds
	 * one page of orders at a time.
	 */
	private List<OrderInfo> data_list = new ArrayList<OrderInfo>();
	private UserOrderListAdapter adapter2;
	/**
	 * Raw response bodies and "ret" codes. The handlers treat "", "null" and "[]" alike as empty.
	 */
	private String order_data_str = "", update_order_str = "",
			update_order_code = "", delete_order_str = "",
			delete_order_code = "", add_comment_result = "",
			add_comment_code = "";
	/**
	 * Message codes that AddCommentTask sends to handle. Network and JSON errors both use the
	 * TIMEOUT code.
	 */
	private static final int ADD_COMMENT_SUCCESS = 1001;
	private static final int ADD_COMMENT_FAILED = 1002;
	private static final int ADD_COMMENT_TIMEOUT = 1003;
	
	private TextView tv_0,tv_1,tv_2;
	/**
	 * Sent as orderStatus. "3" is the value the btn_all case uses, so the first load matches that
	 * button.
	 */
	private String order_type="3";
	private RadioGroup radio_group;
	
	/**
	 * Sets this fragment as the adapter's listener for each row action before the views are bound,
	 * so every callback below can index adapter2's list.
	 */
	@Override
	protected View initView(LayoutInflater inflater) {
		view=inflater.inflate(R.layout.fragment_order_list, null);
		adapter2 = new UserOrderListAdapter(context);
		adapter2.setGoto_comment_listener(this);
		adapter2.setPhone_listener(this);
		adapter2.setQuxiao_listener(this);
		adapter2.setRatting_listener(this);
		adapter2.setSure_listener(this);
		adapter2.setDuanxin_listener(this);
		InitView();
		return view;
	}

	/**
	 * Requests the page at the current datapage. Callers that want a fresh list reset datapage and
	 * clear the adapter first.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		setData(order_type);
	}

	/**
	 * Any exception thrown while reloading is swallowed here.
	 */
	@Override
	public void refresh() {
		try {
			datapage = 1;
			adapter2.ClearList();
			initData(null);
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on each successful list response. An empty first page shows the empty placeholder; any
	 * other result is shown in the list and datapage moves forward.
	 */
	protected void MakeServiceListDataAndView() {
		Gson gson = new Gson();
		Type listtype = new TypeToken<List<OrderInfo>>() {
		}.getType();
		// An empty body or empty array skips parsing, so data_list stays empty as setData left it.
		if (!order_data_str.equals("null") && !order_data_str.equals("")
				&& !order_data_str.equals("[]")) {
			data_list.addAll((List<OrderInfo>) gson.fromJson(order_data_str,
					listtype));
			Log.e(TAG, "*****data_list.size=" + data_list.size());
		} 
		// Only page 1 can show the placeholder. An empty later page takes the else branch,
		// disables pull-up because 0 < PAGESIZE, and still advances datapage.
		if (data_list.size() == 0 && datapage == 1) {
			ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("暂无任何内容");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
		} else {			
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			if(!isFirst){
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}else{
				isFirst=false;
			}
			ptrl.setVisibility(View.VISIBLE);
			for (int i = 0; i < data_list.size(); i++) {
				// Orders with status "3" that already carry a comment id are rewritten to status
				// "0" on the model object itself, before the adapter gets them.
				if (data_list.get(i).getOrder_status().equals("3")&&!TextUtils.isEmpty(data_list.get(i).getComment_id())) {
					data_list.get(i).setOrder_status("0");
				}
			}

			adapter2.SetDataList(data_list);
			contact_listview.setAdapter(adapter2);
			// Scrolls to the first row of the page just loaded. After page 2 arrives, datapage is
			// 2, so the selection is (2-1)*10 = 10, and then datapage becomes 3.
			contact_listview.setSelection(((datapage-1)*PAGESIZE));
			datapage += 1;
			// Fewer than 10 rows means there is no next page. The response handler re-enables
			// pull-up before this runs, so it is decided again on every load.
			if (data_list.size() < PAGESIZE) {
				contact_listview.setCan_shangla(false);
			}
		}
	}
	
	/**
	 * Binds views and listeners. Each radio case shows the spinner, restarts at page 1 with a
	 * cleared adapter and requests one status: btn_all sends "3", btn_type0 "0", btn_type1 "1" and
	 * btn_type2 "2".
	 */
	private void InitView() {
		view.findViewById(R.id.back_img).setVisibility(View.GONE);
		no_data_layout = (RelativeLayout) view
				.findViewById(R.id.no_data_layout);
		no_data_text = (TextView) view.findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) view
				.findViewById(R.id.progress_bar_layout);
		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		contact_listview = (PullableListView) view
				.findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
		radio_group=(RadioGroup)view.findViewById(R.id.radio_group);
		tv_0=(TextView)view.findViewById(R.id.tv_0);
		tv_1=(TextView)view.findViewById(R.id.tv_1);
		tv_2=(TextView)view.findViewById(R.id.tv_2);
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn_all:
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					datapage = 1;
					adapter2.ClearList();
					order_type="3";
					setData(order_type);
					break;
				case R.id.btn_type0:
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					datapage = 1;
					adapter2.ClearList();
					order_type="0";
					setData(order_type);
					break;
				case R.id.btn_type1:
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					datapage = 1;
					adapter2.ClearList();
					order_type="1";
					setData(order_type);
					break;
				case R.id.btn_type2:
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					datapage = 1;
					adapter2.ClearList();
					order_type="2";
					setData(order_type);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * The placeholder text is clickable only in the failure state (showLoadFailed sets it), so
	 * this acts as the retry: it hides the list, re-enables pull-up and reloads page 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_text:
			ptrl.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			datapage = 1;
			contact_listview.setCan_shangla(true);
			adapter2.ClearList();
			initData(null);
			break;
		default:
			break;
		}
	}

	/**
	 * A pull-down restarts from page 1 and re-enables pull-up, which a short page had turned off.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		datapage = 1;
		contact_listview.setCan_shangla(true);
		adapter2.ClearList();
		initData(null);
	}

	/**
	 * Pull-up reuses datapage, which the last successful load has already advanced to the next
	 * page.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		setData(order_type);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent order_detail_intent = new Intent(context,
				UserOrderDetailActivity.class);
		Bundle b = new Bundle();
		// The order object is passed as a Serializable extra, so the detail screen receives the
		// row's full model.
		b.putSerializable("order", adapter2.GetDataList().get(position));
		order_detail_intent.putExtras(b);
		startActivity(order_detail_intent);
	}

	@Override
	public void onClickGoToComment(Integer position) {
		Intent goto_comment_intent = new Intent(context,
				ZhuiJiaCommentActivity.class);
		// The comment id is stored as a string; parseInt throws NumberFormatException when it is
		// empty or not numeric.
		goto_comment_intent.putExtra(
				"comment_id",
				Integer.parseInt(adapter2.GetDataList().get(position)
						.getComment_id())
				);
		startActivity(goto_comment_intent);
	}

	/**
	 * Marks the order with orderStatus=2 through a GET. The caller has already shown a progress
	 * dialog, and the 401, error and result paths each dismiss it.
	 */
	public void DeleteOrder(int order_id) {
		String delete_order_url = "https://lifeservice.example/lifeServiceApi/" + "updateOrderInterface?orderId="
				+ order_id + "&orderStatus=2";
		Log.e(TAG, "***delete_order_url=" + delete_order_url);
		StringRequest request = new StringRequest(delete_order_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						delete_order_str = response.toString();
						Log.e(TAG, "*****delete_order_str=" + delete_order_str);

						// A body that contains both "status" and "401" is treated as not logged
						// in; AdvDataShare.TAG is set to "finish" before the login screen opens.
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
				HashMap<String, String> local_map = new HashMap<String, String>();
                if(AdvDataShare.cookie_value!=null&&
                		!AdvDataShare.cookie_value.equals("")){
					local_map.put("Cookie", "ticket="
							+ AdvDataShare.cookie_value);
                }				
				return local_map;
				}

		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context)
		.addToRequestQueue(request);
	}

	/**
	 * Success means a "ret" of "1", after which the list reloads from page 1. Any other ret, a
	 * body without "ret" (JSONException) or an empty body shows the same failure toast.
	 */
	protected void DeleteOrderDataAndView() {
		Utils.onfinishDialog();
		if (!delete_order_str.equals("null") && !delete_order_str.equals("")
				&& !delete_order_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(delete_order_str);
				delete_order_code = obj.getString("ret");
				Log.e(TAG, "delete_order_code=" + delete_order_code);
				if (delete_order_code.equals("1")) {
					ToastShow.getInstance(context).show("取消订单成功");
					progress_bar_layout.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					datapage = 1;
					adapter2.ClearList();
					initData(null);
				} else {
					ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
			}
		} else {
			ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
	 * call.
	 */
	@Override
	public void onClickPhone(Integer position) {
		String phone_num = adapter2.GetDataList().get(position).getPhone();
		if (phone_num != null && !phone_num.equals("")) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phone_num);
			intent.setData(data);
			startActivity(intent);
		}else{
			ToastShow.getInstance(context).show("手机号码未填写");
		}
	}

	@Override
	public void onClickQuXiaoOrder(Integer position) {
		showQuxiaoDialog(position);
	}

	/**
	 * Shows a blocking progress dialog and hands the request to TaskManager. Each branch of handle
	 * dismisses the dialog again.
	 */
	@Override
	public void onClickSureOrder(Integer position) {
		Utils.onCreateDialog(context, "请稍后...");
		TaskManager.getInstance().submit(
				new AddCommentTask(Task.TASK_PRIORITY_HEIGHT, position));
	}

	/**
	 * Posts a confirmation comment for one order. The form sends employeeId, orderId, the locally
	 * chosen score as commentScore, userId and an empty commentDetail.
	 */
	class AddCommentTask extends Task {
		OrderInfo order;

		/**
		 * The OrderInfo is read from the adapter when the task is built, so the order sent is
		 * fixed even if the list is reloaded before doTask runs.
		 */
		public AddCommentTask(int priority, int position) {
			super(priority);
			this.order = adapter2.GetDataList().get(position);
		}

		@Override
		protected void doTask() {
			String add_comment_url = "https://lifeservice.example/lifeServiceApi/"
					+ "addCommentInterface";
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("employeeId", ""
					+ order.getEmployee_id()));
			list.add(new BasicNameValuePair("orderId", order
					.getOrder_id() + ""));
			list.add(new BasicNameValuePair("commentScore", order
					.getLocal_point() + ""));
			Log.e(TAG,
					"当前确认的订单的打分值是:"
							+ order
									.getLocal_point());
			list.add(new BasicNameValuePair("userId", AdvDataShare.userId));
			list.add(new BasicNameValuePair("commentDetail", ""));
			Log.e(
					"addcommentUrl",
					"addCommentUrl="
							+ add_comment_url
							+ "?employeeId="
							+ order
									.getEmployee_id()
							+ "&orderId="
							+ order
									.getOrder_id()
							+ "&commentScore="
							+ order
									.getLocal_point() + "&userId="
							+ AdvDataShare.userId + "&commentDetail="
							+ "");
			// Protocol and I/O failures send TIMEOUT and return early, so the body checks below
			// never run on an unassigned result.
			try {
				add_comment_result = NetUtils.getJsonByUrlFromPost(
						add_comment_url, TAG, list);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(ADD_COMMENT_TIMEOUT);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(ADD_COMMENT_TIMEOUT);
				return;
			}
			// A "ret" of "1" sends SUCCESS and any other value sends FAILED. A body that is not
			// JSON or has no "ret" sends TIMEOUT, and an empty body sends FAILED.
			if (!add_comment_result.equals("")
					&& !add_comment_result.equals("null")
					&& !add_comment_result.equals("[]")) {
				try {
					JSONObject obj = new JSONObject(add_comment_result);
					add_comment_code = obj.getString("ret");
					Log.e(TAG, "***add_comment_code=" + add_comment_code);
					if (add_comment_code.equals("1")) {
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
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment; the
	 * UI updates for AddCommentTask's results happen here.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A confirmed order reloads from page 1, the same way a pull-down refresh does.
			case ADD_COMMENT_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("确认成功");
				datapage = 1;
				adapter2.ClearList();
				no_data_layout.setVisibility(View.GONE);
				progress_bar_layout.setVisibility(View.VISIBLE);
				initData(null);
				break;
			case ADD_COMMENT_FAILED:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("确认失败,请稍后再试");
				break;
			// Gets the same toast as a plain failure; the only difference is how the task reached
			// it.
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

	protected void MakeUpdateOrderStatusAndView() {
		Utils.onfinishDialog();
		if (!update_order_str.equals("null") && !update_order_str.equals("")
				&& !update_order_str.equals("[]")) {
			try {
				JSONObject obj = new JSONObject(update_order_str);
				update_order_code = obj.getString("ret");
				Log.e(TAG, "update_order_code=" + update_order_code);
				if (update_order_code.equals("1")) {
					ToastShow.getInstance(context).show("确认成功");
					datapage = 1;
					adapter2.ClearList();
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					initData(null);
				} else {
					ToastShow.getInstance(context).show("确认订单失败,请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(context).show("确认订单失败,请稍后再试");
			}
		} else {
			ToastShow.getInstance(context).show("确认订单失败,请稍后再试");
		}
	}

	/**
	 * Keeps the score on the order object, where AddCommentTask reads it as commentScore, and
	 * redraws the list so the row shows the new value.
	 */
	@Override
	public void onClickRattingOrder(int position, int point) {
		adapter2.GetDataList().get(position).setLocal_point(point);
		adapter2.notifyDataSetChanged();
	}

	/**
	 * Opens an SMS composer addressed to the order's phone, with a prefilled body in the
	 * "sms_body" extra. A null or empty number only shows a toast.
	 */
	@Override
	public void OnClickAddPruductToCart(Integer position) {
		Log.e(TAG, "***发送短信时间被触发");
		String phone_num = adapter2.GetDataList().get(position).getPhone();
		Log.e(TAG, "***phone_num=" + phone_num);
		if (phone_num != null && !phone_num.equals("")) {
			Log.e(TAG, "***短信发送号码合法执行啦");
			Uri uri = Uri.parse("smsto:" + phone_num);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			sendIntent.putExtra("sms_body", "发送短信");
			sendIntent.setData(uri);
			startActivity(sendIntent);
		}else{
			ToastShow.getInstance(context).show("手机号码未填写");
		}
		Log.e(TAG, "***发送短信时间被触发完毕");
	}

	/**
	 * Requests one page for the current user. With datapage 1, the URL carries
	 * pageNo=0&pageSize=10; orderType is always 0, and orderStatus is added only when type is not
	 * empty.
	 */
	private void setData(String type) {
		// Clearing here keeps data_list down to the page that the coming response delivers.
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		String service_order_url = "https://lifeservice.example/lifeServiceApi/"
				+ "findOrderInterface?orderUserId="
				+ AdvDataShare.userId
				+ "&orderType=0&pageNo="
				+ (datapage - 1)
				+ "&pageSize=10";
		if (!TextUtils.isEmpty(type)) {
			service_order_url=service_order_url+"&orderStatus="+type;
		}
		Log.e(TAG, "service_order_url=" + service_order_url);
		StringRequest request = new StringRequest(service_order_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Pull-up is re-enabled on every response; MakeServiceListDataAndView
							// turns it off again after a short page.
							contact_listview.setCan_shangla(true);
							JSONObject obj = new JSONObject(response);
							Log.e(TAG, "*****response=" + response);
							order_data_str = obj.optString("data");
							// The three counters are updated from each response, even one that
							// then leads to the login screen.
							tv_0.setText(obj.optString("finish_num"));
							tv_1.setText(obj.optString("pend_num"));
							tv_2.setText(obj.optString("comment_num"));
							Log.e(TAG, "*****order_data_str="
									+ order_data_str);
							// Login is required only when the data field contains "status", "401"
							// and the not-logged-in text all at once; otherwise the page is
							// rendered.
							if (order_data_str.contains("status")
									&& order_data_str.contains("401") &&
									order_data_str.contains("未登录")) {
								Intent login_intent = new Intent(context,
										LifeServiceLoginActivity.class);
								AdvDataShare.TAG = "finish";
								startActivity(login_intent);
							} else {
								MakeServiceListDataAndView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showLoadFailed();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						contact_listview.setCan_shangla(true);
						Log.e(TAG, "*****error=" + error.getMessage());
						showLoadFailed();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> local_map = new HashMap<String, String>();
                if(AdvDataShare.cookie_value!=null&&
                		!AdvDataShare.cookie_value.equals("")){				
					local_map.put("Cookie", "ticket="
							+ AdvDataShare.cookie_value);
                }
				return local_map;
				}

		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context)
		.addToRequestQueue(request);
	}

	/**
	 * Ends both pull states with FAIL. On page 1 the placeholder turns into a clickable retry; on
	 * later pages the rows already shown stay and a toast is shown.
	 */
	private void showLoadFailed() {
		progress_bar_layout.setVisibility(View.GONE);
		ptrl.refreshFinish(PullToRefreshLayout.FAIL);
		ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
		if (datapage == 1) {
			no_data_text.setText("内容加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		} else {
			ToastShow.getInstance(context).show("内容加载失败,请稍后再试");
		}
	}

	/**
	 * Confirming dismisses the dialog, shows the progress dialog and cancels the order whose id is
	 * at the captured position; the negative button only closes the dialog.
	 */
	public void showQuxiaoDialog(final int position) {
		Dialog dialog = new AlertDialog.Builder(context)
				.setMessage("是否确定取消订单？")
				.setPositiveButton(getString(R.string.determine),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Utils.onCreateDialog(context, "请稍后...");
								DeleteOrder(adapter2.GetDataList()
										.get(position).getOrder_id());
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}
}
