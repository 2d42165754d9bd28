/*
 * Shows one worker order, taken from the launching intent, as a one-row list with a footer of its
 * timestamps, and lets the worker accept it, reply to it or cancel it. Accepting and cancelling
 * both send a GET with the order id and a target status through a Volley queue. A body containing
 * "status" and "401" opens the login screen; otherwise the JSON "ret" code picks a toast, and on
 * "1" the screen broadcasts and closes. Replies run as a prioritized Task that posts form data and
 * reports back to the Handler with one of three message codes. A receiver for "COMMENT_FINISH",
 * registered while building the views and removed in onDestroy, closes this screen whenever that
 * broadcast arrives, including the one it sends itself after a successful accept.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.OrderInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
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
import org.apache.http.protocol.HTTP;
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

public class WorkerOrderDetailActivity extends Activity implements
		OnItemClickListener, OnClickListener, OnClickDingWeiListener,
		OnClickReplyListener, QuXiaoOrderListener {
	/**
	 * Serves as the log tag and as the tag set on each Volley request made here.
	 */
	private final static String TAG = "UserOrderDetailActivity";
	private ImageButton back_img;
	private TextView tv_servicename, tv_pirce, tv_status, tv_count, tv_remark;
	private Context context;
	private WorkerOrderListAdapter2 adapter2;
	private ListView listView;
	private OrderInfo order;
	DecimalFormat decimalFormat = new DecimalFormat("0.00");

	private TextView tv_time1, tv_time2, tv_time3, tv_time4, tv_orderId;
	// 数据为空时显示的界面
	private RelativeLayout no_data_layout, progress_bar_layout;
	private TextView no_data_text;
	/**
	 * Holds exactly one element, the order from the intent; adapter positions index into it and
	 * ReplyOrderTask updates element 0.
	 */
	private List<OrderInfo> data_list = new ArrayList<OrderInfo>();
	/**
	 * update_order_result holds the raw body of the last reply post, written and parsed inside
	 * ReplyOrderTask.doTask.
	 */
	private String update_order_result = "", update_order_code = "";
	/**
	 * delete_order_str carries the cancel response from DeleteOrder's listener to
	 * DeleteOrderDataAndView, which reads the field rather than a parameter.
	 */
	private String delete_order_str = "", delete_order_code = "";
	/**
	 * Message codes ReplyOrderTask sends to handle; only their being distinct matters.
	 */
	private final static int UPDATE_SUCCESS = 2001;
	private final static int UPDATE_FAILED = 2002;
	private final static int UPDATE_TIMEOUT = 2003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_order_detail);
		context = this;
		// Precondition: the intent must carry extras with an OrderInfo under "order"; InitView
		// dereferences it with no null checks.
		order = (OrderInfo) getIntent().getExtras().getSerializable("order");
		InitView();
		SetData();
	}

	private void SetData() {
	}

	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		tv_servicename = (TextView) findViewById(R.id.tv_servicename);
		tv_pirce = (TextView) findViewById(R.id.tv_pirce);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_servicename.setText("服务类型：" + order.getService_name());
		// Maps "0" to completed, "1" to awaiting acceptance, "3" to awaiting completion and "4" to
		// awaiting review; any other code, such as the "2" DeleteOrder sends, leaves the label as
		// the layout set it.
		if (order.getOrder_status().equals("0")) {
			tv_status.setText("已完成");
		} else if (order.getOrder_status().equals("1")) {
			tv_status.setText("待接单");
		} else if (order.getOrder_status().equals("3")) {
			tv_status.setText("待完成");
		} else if (order.getOrder_status().equals("4")) {
			tv_status.setText("待评价");
		}
		// Only the hourly-worker service name gets a per-hour unit; any other name, empty
		// included, gets per month. A price of 30 for that service shows "30元/小时".
		if (!TextUtils.isEmpty(order.getService_name())
				&& order.getService_name().equals("钟点工")) {
			tv_pirce.setText(order.getOrder_total_price() + "元/小时");
		} else {
			tv_pirce.setText(order.getOrder_total_price() + "元/月");
		}

		// Appending "" turns the value into text, so setText never takes it as a resource id.
		tv_count.setText(order.getOrder_good_total_num() + "");
		tv_remark.setText(order.getBuyer_message());

		adapter2 = new WorkerOrderListAdapter2(context);
		// The adapter calls back into this activity for accept, reply and cancel, passing the
		// tapped row position.
		adapter2.setAction_listener(this);
		adapter2.setReply_listener(this);
		adapter2.setQuxiao_listener(this);
		listView = (ListView) findViewById(R.id.listView);
		data_list.add(order);
		adapter2.setDataList(data_list);
		// The timestamp footer is inflated without a parent and added before setAdapter, which
		// older platform versions require.
		View view = LayoutInflater.from(context).inflate(
				R.layout.order_detail_bottom, null);
		tv_time1 = (TextView) view.findViewById(R.id.tv_time1);
		tv_time2 = (TextView) view.findViewById(R.id.tv_time2);
		tv_time3 = (TextView) view.findViewById(R.id.tv_time3);
		tv_time4 = (TextView) view.findViewById(R.id.tv_time4);
		tv_orderId = (TextView) view.findViewById(R.id.tv_orderId);
		tv_orderId.setText("订单编号：" + order.getOrder_id());
		tv_time1.setText("创建时间：" + order.getOrder_createDate());
		tv_time2.setText("接收时间：" + order.getOrder_updateDate());
		tv_time3.setText("确认时间：" + order.getComment_createDate());
		tv_time4.setText("评论时间：" + order.getComment_updateDate());
		listView.addFooterView(view);
		listView.setAdapter(adapter2);

		// These two layouts change only when the empty-state text is tapped.
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout); // 加载数据为空时显示的界面
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		// 注册一个广播
		IntentFilter filter = new IntentFilter("COMMENT_FINISH");
		// The receiver field is initialized at declaration, before onCreate runs, so it already
		// exists here; onDestroy unregisters it.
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
		// Swaps the empty-state view for the progress view.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires for the broadcast this screen sends after a successful accept as well as for
			// one from any other sender of the same action.
			if (intent.getAction().equals("COMMENT_FINISH")) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Nulling the field after unregistering keeps a second call from unregistering again,
		// which would throw IllegalArgumentException.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 100021 with RESULT_OK closes this screen too; other codes or
		// results are ignored.
		if (requestCode == 100021 && resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * Volley's two-listener StringRequest is a GET, so the id and status ride in the query string.
	 * Callers show the progress dialog first, and every response path dismisses it.
	 */
	public void UpdateOrderStatus(int order_id, int order_status) {
		String load_url = "https://lifeservice.example/lifeServiceApi/"
				+ "updateOrderInterface?orderId=" + order_id + "&orderStatus="
				+ order_status;
		StringRequest load_request = new StringRequest(load_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String update_order_result = response.toString();
						Log.e(TAG, "*****update_order_result="
								+ update_order_result);
						// Session expiry is found by substring: a body holding both "status" and
						// "401" anywhere, such as {"status":401}, counts. The login screen opens
						// with AdvDataShare.TAG set to "finish", and this activity stays open
						// beneath it.
						if (update_order_result.contains("status")
								&& update_order_result.contains("401")) {
							Utils.onfinishDialog();
							Intent login_intent = new Intent(context,
									LifeServiceLoginActivity.class);
							AdvDataShare.TAG = "finish";
							startActivity(login_intent);
						} else {
							MakeUpdateOrderStatusDataAndView(update_order_result);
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
				Map<String, String> map = new HashMap<String, String>();
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
				}
				return map;
			}
		};
		load_request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(load_request);
	}

	/**
	 * Rejects "", "null" and "[]" before parsing. getString coerces a numeric ret, so {"ret":-2}
	 * yields "-2" and the already-has-an-unfinished-order toast; a missing ret throws and falls to
	 * the generic failure toast.
	 */
	protected void MakeUpdateOrderStatusDataAndView(String str) {
		Utils.onfinishDialog();
		if ((!str.equals("")) && (!str.equals("null")) && (!str.equals("[]"))) {
			try {
				JSONObject obj = new JSONObject(str);
				String update_order_code = obj.getString("ret");
				if (update_order_code.equals("1")) {
					ToastShow.getInstance(context).show("操作成功");
					// The receiver registered in InitView also gets this broadcast, so finish runs
					// through both paths.
					sendBroadcast(new Intent("COMMENT_FINISH"));
					finish();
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

	// 点击后将订单状态改为3
	@Override
	public void onClickdingwei(Integer position) {
		Utils.onCreateDialog(context, "请稍后...");
		// Status 3 is the code the detail label shows as awaiting completion; the adapter's list
		// is data_list.
		UpdateOrderStatus(adapter2.getDataList().get(position).getOrder_id(), 3);
	}

	// 点击回复
	@Override
	public void onClickReply(Integer position) {
		// Reads data_list directly, the same list the adapter was given.
		showReplyDialog(data_list.get(position).getReply_message(), data_list
				.get(position).getOrder_id());
	}

	private void showReplyDialog(String message, int id) {
		// flag is true when the order has no reply yet; it and the existing text go to
		// PhoneDialog.
		boolean flag = TextUtils.isEmpty(message);
		PhoneDialog dialog = new PhoneDialog(context,
				new PhoneDialog.PhotoDialogCallBack() {
					@Override
					public void onClick(String edit) {
						Utils.onCreateDialog(context, "正在提交...");
						// The progress dialog shown here is dismissed by the Handler case that the
						// task's result triggers.
						TaskManager.getInstance().submit(
								new ReplyOrderTask(Task.TASK_PRIORITY_HEIGHT,
										id, edit));
					}
				}, flag, message);
		dialog.show();
	}

	/**
	 * Posts a reply for one order and reports the outcome only through handle, never touching
	 * views itself.
	 */
	private class ReplyOrderTask extends Task {

		private int orderId;
		private String content;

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
			HttpResponse response;
			String fabuzixun_url = "https://lifeservice.example/lifeServiceApi/"
					+ "/employee/replyMsg";
			// Sends orderId and replyMessage as a UTF-8 form body, with the ticket cookie when one
			// is stored.
			HttpPost uploadhttppost = new HttpPost(fabuzixun_url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("orderId", orderId + ""));
			list.add(new BasicNameValuePair("replyMessage", content));

			try {
				UrlEncodedFormEntity entity2 = new UrlEncodedFormEntity(list,
						HTTP.UTF_8);
				uploadhttppost.setEntity(entity2);
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					uploadhttppost.addHeader(new BasicHeader("Cookie",
							"ticket=" + AdvDataShare.cookie_value));
				}
				// 获取客户端
				HttpClient client = CustomerHttpClient.getHttpClient();
				// 发送数据
				response = client.execute(uploadhttppost);
				// On any status other than 200 the body is only logged, a failure is signalled and
				// parsing is skipped.
				if (response.getStatusLine().getStatusCode() != 200) {
					// 如果返回码不等于200
					Log.e(TAG,
							"修改员工返回的错误码是:"
									+ response.getStatusLine().getStatusCode());
					update_order_result = EntityUtils.toString(response
							.getEntity());
					Log.e(TAG, "fabu_result=" + update_order_result);
					handle.sendEmptyMessage(UPDATE_FAILED);
					return;
				}
				Log.e(TAG, "返回码==200执行");
				update_order_result = EntityUtils.toString(response.getEntity());
				Log.e(TAG, "fabu_result=" + update_order_result);
			} catch (Exception e) {
				Log.e(TAG, "接口提交出现异常");
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
				return;
			}
			// "null" is not filtered here, but new JSONObject("null") throws and the catch below
			// reports a failure.
			if ((!update_order_result.equals(""))
					&& (!update_order_result.equals("[]"))) {
				try {
					JSONObject obj = new JSONObject(update_order_result);
					String response_result = obj.getString("ret");
					Log.e(TAG, "response_result=" + response_result);
					if (response_result.equals("1")) {
						Log.e(TAG, "提交成功");
						// Updates element 0 rather than searching by orderId, which holds because
						// data_list has exactly one order; the Handler then redraws the row.
						data_list.get(0).setReply_message(content);
						handle.sendEmptyMessage(UPDATE_SUCCESS);
					} else {
						Log.e(TAG, "提交失败");
						handle.sendEmptyMessage(UPDATE_FAILED);
					}
				} catch (Exception e) {
					Log.e(TAG, "出现异常");
					handle.sendEmptyMessage(UPDATE_FAILED);
				}
			} else {
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
			}
		}
	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs there; every
	 * case closes the progress dialog before its toast.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("提交成功");
				adapter2.notifyDataSetChanged();
				break;
			case UPDATE_FAILED:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("请求失败");
				break;
			case UPDATE_TIMEOUT:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("请求超市");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClickQuXiaoOrder(Integer position) {
		showQuxiaoDialog(position);
	}

	/**
	 * Cancelling uses the same endpoint as UpdateOrderStatus, with the status fixed at 2.
	 */
	public void DeleteOrder(int order_id) {
		String delete_order_url = "https://lifeservice.example/lifeServiceApi/"
				+ "updateOrderInterface?orderId=" + order_id
				+ "&orderStatus=2";
		Log.e(TAG, "***delete_order_url=" + delete_order_url);
		StringRequest delete_order_request = new StringRequest(delete_order_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Stored in the field so DeleteOrderDataAndView can parse it without a
						// parameter.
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
				Map<String, String> map = new HashMap<String, String>();
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
				}
				return map;
			}
		};
		delete_order_request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(
				delete_order_request);
	}

	/**
	 * On ret "1" it broadcasts "ORDER_SUBMIT", not "COMMENT_FINISH", so this activity's own
	 * receiver does not fire and finish is called directly.
	 */
	protected void DeleteOrderDataAndView() {
		Utils.onfinishDialog();
		if ((!delete_order_str.equals("null")) && (!delete_order_str.equals(""))
				&& (!delete_order_str.equals("[]"))) {
			try {
				JSONObject obj = new JSONObject(delete_order_str);
				delete_order_code = obj.getString("ret");
				Log.e(TAG, "delete_order_code=" + delete_order_code);
				if (delete_order_code.equals("1")) {
					ToastShow.getInstance(context).show("取消订单成功");
					sendBroadcast(new Intent("ORDER_SUBMIT"));
					finish();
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
	 * position is final so the anonymous listener can use it; confirming shows the progress dialog
	 * and starts DeleteOrder, and the negative button only dismisses.
	 */
	public void showQuxiaoDialog(final int position) {
		Dialog down_dialog = new AlertDialog.Builder(context)
				.setMessage("是否确定删除订单？")
				.setPositiveButton(getString(R.string.determine),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Utils.onCreateDialog(context, "请稍后...");
								DeleteOrder(adapter2.getDataList()
										.get(position).getOrder_id());
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();
		down_dialog.show();
	}
}
