/*
 * Shows a list of OrderInfo rows using the worker_order_item layout and sends a POST to the
 * sendGood endpoint when a row's fahuo button is pressed. SetDataList appends orders and adds
 * entries to two maps keyed by position, which hold what the user typed into each row's person and
 * phone EditTexts so the text survives view recycling. The fahuo click reads those maps, validates
 * them and calls FaHuoTask. The Volley response is stored in fahuo_data_str, which
 * MakeFahuoResultDataAndView then parses for ret and msg. Phone, SMS and receiver_action taps go
 * through the adapter's own onClick, which passes the row position to whichever listener has been
 * set.
 */
package lifeservice581.android.tsou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.OrderInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.ChooseDiKouDialogWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lifeservice581.android.tsou.activity.LifeServiceLoginActivity;
import lifeservice581.android.tsou.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

import shangqiu.android.tsou.listener.AddProductCartListener;
import shangqiu.android.tsou.listener.OnClickDianHuaListener;
import shangqiu.android.tsou.listener.OnClickDingWeiListener;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * The adapter is itself the click listener for three views in each row. Each of those views
 * carries its row position as a tag, so the one shared onClick can tell the rows apart.
 */
public class WorkerOrderListAdapter extends BaseAdapter implements
		OnClickListener {
	private static final String TAG = "WorkerOrderListAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holds the views found once per inflated row and is stored as that row's tag, so a recycled
	 * row skips findViewById. The watcher fields let getView detach the previous binding's
	 * watchers before it rebinds the row.
	 */
	class HolderView {
		TextView order_num;
		TextView order_time;
		TextView yuyue_time;
		ImageView worker_image;
		TextView receiver_name;
		TextView receiver_address;
		TextView receiver_phone;
		ImageView receiver_phone_image;
		ImageView receiver_duanxin_image;
		TextView receiver_status;
		TextView receiver_action;
		RelativeLayout pingjia_layout;
		
		Button goto_fuwu_beizhu_button;
		
		
		RelativeLayout good_status_layout;
		LinearLayout good_status_one_layout;
		LinearLayout good_status_two_layout;
		EditText good_peisong_person_edit;
		Button goto_good_beizhu_button;
		EditText good_peisong_phone_edit;
		Button fahuo_button;
		
		LinearLayout good_status_wancheng_layout;
		TextView good_peisong_wancheng_title;
		LinearLayout good_status_jinxing_layout;
		TextView good_peisong_jinxing_person;
		TextView good_peisong_jinxing_phone;

		// Watchers currently attached to the recycled edit fields
		TextWatcher person_watcher;
		TextWatcher phone_watcher;
	}

	/**
	 * The context must be an Activity, because the note popups, the showAtLocation anchor and
	 * backgroundAlpha all cast it to Activity.
	 */
	public WorkerOrderListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
	}

	/**
	 * Receives the row position when receiver_duanxin_image is tapped. If it is left null, those
	 * taps do nothing.
	 */
	private AddProductCartListener duanxin_listener; // 短信监听器
	public AddProductCartListener getDuanxin_listener() {
		return duanxin_listener;
	}
	public void setDuanxin_listener(AddProductCartListener duanxin_listener) {
		this.duanxin_listener = duanxin_listener;
	}

	
	/**
	 * Receives the row position when receiver_action is tapped. If it is null, the tap is ignored.
	 */
	private OnClickDingWeiListener action_listener;  // 定位监听器
	public OnClickDingWeiListener getAction_listener() {
		return action_listener;
	}
	public void setAction_listener(OnClickDingWeiListener action_listener) {
		this.action_listener = action_listener;
	}
	
	
	
	/**
	 * Receives the row position when receiver_phone_image is tapped. If it is null, the tap is
	 * ignored.
	 */
	private OnClickDianHuaListener dianhua_listener; // 电话监听器
	public OnClickDianHuaListener getDianhua_listener() {
		return dianhua_listener;
	}
	public void setDianhua_listener(OnClickDianHuaListener dianhua_listener) {
		this.dianhua_listener = dianhua_listener;
	}

	/**
	 * Backs getCount, getItem and every bind. getDataList returns this same list object, so
	 * changes a caller makes to it show up here.
	 */
	private List<OrderInfo> content_list = new ArrayList<OrderInfo>();
	/**
	 * Both maps are keyed by absolute row position, not by order id. Their entries line up with
	 * content_list only while rows are appended in order and none are removed or reordered.
	 */
	private HashMap<Integer, String> peisong_person_value_map = new HashMap<Integer, String>(); // 配送人姓名
	private HashMap<Integer, String> peisong_phone_value_map = new HashMap<Integer, String>(); // 配送人手机
	
	/**
	 * Items are appended to the existing list. Both maps are cleared only when the list was empty,
	 * and empty entries are added for the new positions. For example, two calls with 10 orders
	 * each give 20 rows and map keys 0 to 19.
	 */
	public void SetDataList(List<OrderInfo> list) {
		int start = content_list.size();
		content_list.addAll(list);
		
		
		// A size of zero means a first load, or the first load after ClearList. ClearList leaves
		// the maps untouched, so old typed text is dropped here.
		if (start == 0) {
			peisong_person_value_map.clear();
			peisong_phone_value_map.clear();
		}
		// Every new key gets an empty string, so a freshly bound row's EditTexts start blank and
		// the fahuo check finds a value rather than null.
		for (int i = 0; i < list.size(); i++) {
			peisong_person_value_map.put(start + i, "");
		}
		for (int i = 0; i < list.size(); i++) {
			peisong_phone_value_map.put(start + i, "");
		}
		
		notifyDataSetChanged();
	}
	
	public List<OrderInfo> getDataList() {
		return content_list;
	}

	/**
	 * Only the order list is emptied. The maps keep their entries until the next SetDataList call
	 * sees a size of zero.
	 */
	public void ClearList() {
		content_list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return content_list.size();
	}

	@Override
	public Object getItem(int position) {
		return content_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * These fields are shared by every row and hold the latest sendGood response plus its parsed
	 * ret and msg. If two sends are in flight, whichever response arrives last overwrites them
	 * before it is parsed.
	 */
	private String fahuo_data_str = "";
	private String fahuo_code = "";
	private String fahuo_msg= "";
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.worker_order_item, null);
			holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.yuyue_time = (TextView) convertView.findViewById(R.id.yuyue_time);
			holder.worker_image = (ImageView) convertView.findViewById(R.id.worker_image);
			holder.receiver_name = (TextView) convertView.findViewById(R.id.receiver_name);
			holder.receiver_address = (TextView) convertView.findViewById(R.id.receiver_address);
			holder.receiver_phone = (TextView) convertView.findViewById(R.id.receiver_phone);
			holder.receiver_phone_image = (ImageView) convertView.findViewById(R.id.receiver_phone_image);
			holder.receiver_duanxin_image = (ImageView) convertView.findViewById(R.id.receiver_duanxin_image);
			holder.receiver_status = (TextView) convertView.findViewById(R.id.receiver_status);
			holder.receiver_action = (TextView) convertView.findViewById(R.id.receiver_action);
			holder.pingjia_layout = (RelativeLayout) convertView.findViewById(R.id.pingjia_layout);
			holder.goto_fuwu_beizhu_button = (Button) convertView.findViewById(R.id.goto_fuwu_beizhu_button);
			
			holder.good_status_layout = (RelativeLayout) convertView.findViewById(R.id.good_status_layout);
			holder.good_status_one_layout = (LinearLayout) convertView.findViewById(R.id.good_status_one_layout);
			holder.good_status_two_layout = (LinearLayout) convertView.findViewById(R.id.good_status_two_layout);
			holder.good_peisong_person_edit = (EditText) convertView.findViewById(R.id.good_peisong_person_edit);
			holder.goto_good_beizhu_button = (Button) convertView.findViewById(R.id.goto_good_beizhu_button);
			holder.good_peisong_phone_edit = (EditText) convertView.findViewById(R.id.good_peisong_phone_edit);
			holder.fahuo_button = (Button) convertView.findViewById(R.id.fahuo_button);
			
			holder.good_status_wancheng_layout = (LinearLayout) convertView.findViewById(R.id.good_status_wancheng_layout);
			holder.good_peisong_wancheng_title = (TextView) convertView.findViewById(R.id.good_peisong_wancheng_title);
			holder.good_status_jinxing_layout = (LinearLayout) convertView.findViewById(R.id.good_status_jinxing_layout);
			holder.good_peisong_jinxing_person = (TextView) convertView.findViewById(R.id.good_peisong_jinxing_person);
			holder.good_peisong_jinxing_phone = (TextView) convertView.findViewById(R.id.good_peisong_jinxing_phone);
			
			
			
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		
		holder.order_num.setText("呼叫单号:"+ content_list.get(position).getOrder_id());
		holder.order_time.setText("呼叫时间:"+content_list.get(position).getOrder_createDate());
		
		// A row with no reservation time hides the field, so a recycled view does not keep showing
		// another order's time.
		if((content_list.get(position).getReservation_time() != null)&&(!content_list.get(position).getReservation_time().equals(""))){
			holder.yuyue_time.setVisibility(View.VISIBLE);
			holder.yuyue_time.setText("预约时间:"+content_list.get(position).getReservation_time());
		}
		else{
			holder.yuyue_time.setVisibility(View.GONE);
		}
		if((content_list.get(position).getImage() != null)&&(!content_list.get(position).getImage().equals(""))){
			ImageLoader.getInstance().displayImage("https://lifeservice.example/lifeService/"+content_list.get(position).getImage(), holder.worker_image);
		}
		else{
			// Cancelling the pending load for this recycled ImageView stops an earlier row's image
			// from arriving after the drawable has been cleared.
			ImageLoader.getInstance().cancelDisplayTask(holder.worker_image);
			holder.worker_image.setImageDrawable(null);
		}
		
		holder.receiver_name.setText(content_list.get(position).getReceive_person());
		holder.receiver_address.setText(content_list.get(position).getReceive_address());
		holder.receiver_phone.setText(content_list.get(position).getReceive_phone());
		
		// Storing the position as a tag lets the shared onClick report which row was tapped.
		holder.receiver_phone_image.setTag(position);
		holder.receiver_phone_image.setOnClickListener(this);
		
		holder.receiver_duanxin_image.setTag(position);
		holder.receiver_duanxin_image.setOnClickListener(this);
		
		holder.receiver_action.setTag(position);
		holder.receiver_action.setOnClickListener(this);
		
		
		// A null order_type is handled like "0" and shows pingjia_layout. Values other than "0" or
		// "1" change neither layout.
		if(content_list.get(position).getOrder_type() != null){
			if(content_list.get(position).getOrder_type().equals("0")){
				holder.pingjia_layout.setVisibility(View.VISIBLE);
				holder.good_status_layout.setVisibility(View.GONE);
			}
			else if(content_list.get(position).getOrder_type().equals("1")){
				holder.good_status_layout.setVisibility(View.VISIBLE);
				holder.pingjia_layout.setVisibility(View.GONE);
				
				// For type "1", status "0" shows the wancheng layout, "1" shows the two input
				// layouts, and "3" shows the jinxing layout filled with the order's send person
				// and phone.
				if(content_list.get(position).getOrder_status().equals("0")){
					holder.good_status_wancheng_layout.setVisibility(View.VISIBLE);
					holder.good_status_jinxing_layout.setVisibility(View.GONE);
					holder.good_status_one_layout.setVisibility(View.GONE);
					holder.good_status_two_layout.setVisibility(View.GONE);
				}
				else if(content_list.get(position).getOrder_status().equals("1")){
					holder.good_status_one_layout.setVisibility(View.VISIBLE);
					holder.good_status_two_layout.setVisibility(View.VISIBLE);
					holder.good_status_wancheng_layout.setVisibility(View.GONE);
					holder.good_status_jinxing_layout.setVisibility(View.GONE);
				}
				else if(content_list.get(position).getOrder_status().equals("3")){
					holder.good_status_jinxing_layout.setVisibility(View.VISIBLE);
					holder.good_status_one_layout.setVisibility(View.GONE);
					holder.good_status_two_layout.setVisibility(View.GONE);
					holder.good_status_wancheng_layout.setVisibility(View.GONE);
					holder.good_peisong_jinxing_person.setText("配送人："+content_list.get(position).getSend_person());
					holder.good_peisong_jinxing_phone.setText("配送人手机："+content_list.get(position).getSend_person_phone());
				}
			}
		}
		else{
			holder.pingjia_layout.setVisibility(View.VISIBLE);
			holder.good_status_layout.setVisibility(View.GONE);
		}
		
		
		// Both note buttons share one ChooseDiKouDialogWindow. The window is dimmed to 0.5 when
		// the popup opens, and the dismiss listener sets alpha back to 1. The host Activity must
		// contain order_list_layout, because the popup is anchored there.
		holder.goto_fuwu_beizhu_button.setTag(position);
		holder.goto_fuwu_beizhu_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.e(TAG, "第" + (Integer) arg0.getTag()
						+ "个服务订单查看备注按钮被点击");
				if (menuWindow == null) {
					menuWindow = new ChooseDiKouDialogWindow(
							(Activity) mContext);
				}
				menuWindow
						.setBeizhu_desc(content_list.get(
								(Integer) arg0.getTag())
								.getBuyer_message());
				menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
				menuWindow.showAtLocation((View) ((Activity) mContext)
						.findViewById(R.id.order_list_layout),
						Gravity.CENTER, 0, 0);
				backgroundAlpha(0.5f);
			}
		});
		
		// The old watcher has to be removed before setText. Otherwise setText fires it and writes
		// this row's value under the position the view last showed. For example, a view recycled
		// from row 3 to row 12 would copy row 12's text into key 3, and watchers would also pile
		// up on the EditText.
		if (holder.person_watcher != null) {
			holder.good_peisong_person_edit.removeTextChangedListener(holder.person_watcher);
		}
		holder.good_peisong_person_edit.setText(peisong_person_value_map.get(position));
		holder.person_watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// position is the final parameter captured when this watcher was created. Each
				// rebind replaces the watcher, so edits are stored under the row the view
				// currently shows.
				peisong_person_value_map.put(position, arg0.toString());
			}
		};
		holder.good_peisong_person_edit.addTextChangedListener(holder.person_watcher);
		
		holder.goto_good_beizhu_button.setTag(position);
		holder.goto_good_beizhu_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.e(TAG, "第" + (Integer) arg0.getTag()
						+ "个商品订单查看备注按钮被点击");
				Log.e(TAG, "第" + (Integer) arg0.getTag()
						+ "个服务订单查看备注按钮被点击");
				if (menuWindow == null) {
					menuWindow = new ChooseDiKouDialogWindow(
							(Activity) mContext);
				}
				menuWindow
						.setBeizhu_desc(content_list.get(
								(Integer) arg0.getTag())
								.getBuyer_message());
				menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
				menuWindow.showAtLocation((View) ((Activity) mContext)
						.findViewById(R.id.order_list_layout),
						Gravity.CENTER, 0, 0);
				backgroundAlpha(0.5f);
			}
		});
		
		if (holder.phone_watcher != null) {
			holder.good_peisong_phone_edit.removeTextChangedListener(holder.phone_watcher);
		}
		// Same detach, set and reattach order as the person field, for the same reason.
		holder.good_peisong_phone_edit.setText(peisong_phone_value_map.get(position));
		holder.phone_watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				peisong_phone_value_map.put(position, arg0.toString());
			}
		};
		holder.good_peisong_phone_edit.addTextChangedListener(holder.phone_watcher);
		
		
		holder.fahuo_button.setTag(position);
		holder.fahuo_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reads the position from the tag that was set in the same getView pass as this
				// listener.
				int local_position = (Integer) arg0.getTag();
				// Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18. For example,
				// 13812345678 passes, while 16612345678 (wrong prefix) and 1381234567 (ten digits)
				// fail.
				Pattern phone_pattern = Pattern
						.compile("^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");

				
				String local_peisong_person_value = peisong_person_value_map.get(local_position);
				String local_peisong_phone_value = peisong_phone_value_map.get(local_position);
				Log.e(TAG, "local_peisong_person_value="+local_peisong_person_value);
				Log.e(TAG, "local_peisong_phone_value="+local_peisong_phone_value);
				// Checks run in order: name present, phone present, phone format, then network.
				// Only the first failing check is shown as a toast, and the request is sent only
				// when all of them pass.
				if(!(local_peisong_person_value == null)&&!(local_peisong_person_value.equals(""))){
					if(!(local_peisong_phone_value == null)&&!(local_peisong_phone_value.equals(""))){
						Matcher phone_matcher = phone_pattern
								.matcher(local_peisong_phone_value);
						if (!(phone_matcher.matches())) {
							ToastShow.getInstance(mContext).show("配送人手机号格式不合法");
						} else {
							if (NetUtils.isConnect(mContext)) {
								// This progress dialog is closed by MakeFahuoResultDataAndView or
								// by the request's error listener.
								Utils.onCreateDialog(mContext, "请稍后...");
								FaHuoTask(content_list.get(local_position).getOrder_id(),
										local_peisong_person_value, local_peisong_phone_value);
							} else {
								ToastShow.getInstance(mContext).show("检测不到网络");
							}
						}
					}
					else{
						ToastShow.getInstance(mContext).show("配送人手机不能为空");
					}
				}
				else{
					ToastShow.getInstance(mContext).show("配送人姓名不能为空");
				}
				
			}
		});
		
		// receiver_action is made visible again on every bind, so hiding it for userperm "3" on a
		// status "1" row does not carry over to a recycled view.
		holder.receiver_action.setVisibility(View.VISIBLE);
		if(content_list.get(position).getOrder_status().equals("0")){
			holder.receiver_status.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.receiver_status.setText("已完成的服务");
		}
		else if(content_list.get(position).getOrder_status().equals("1")){
			holder.receiver_status.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.receiver_status.setText("未完成的服务");
			if(AdvDataShare.userperm.equalsIgnoreCase("3")){
				holder.receiver_action.setVisibility(View.GONE);
			}else{
				holder.receiver_action.setVisibility(View.VISIBLE);
			}
		}
		else if(content_list.get(position).getOrder_status().equals("3")){
			holder.receiver_status.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.receiver_status.setText("服务中");
		}
		
		
		
		return convertView;
	}


	/**
	 * Sends order_id, send_person and send_person_phone as POST form fields, with order_id turned
	 * into text by string concatenation. Volley delivers the listener callbacks on the main
	 * thread, so they can touch views and start activities directly.
	 */
	private void FaHuoTask(final int order_id, final String send_person, final String send_person_phone) {
		String fahuo_task_url = "https://lifeservice.example/lifeServiceApi/sendGood";
		Log.e(TAG, "fahuo_task_url=" + fahuo_task_url);
		StringRequest dataStringRequest = new StringRequest(Method.POST,
				fahuo_task_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						fahuo_data_str = response.toString();
						Log.e(TAG, "*****fahuo_data_str=" + fahuo_data_str);
						// Both pieces of text are matched as plain substrings anywhere in the
						// body, not as a parsed field. A match opens the login screen after
						// setting AdvDataShare.TAG to "finish", and any other body goes on to be
						// parsed.
						if (fahuo_data_str.contains("status") && fahuo_data_str.contains("401")) {
							Intent login_intent = new Intent(
									mContext,
									LifeServiceLoginActivity.class);
							AdvDataShare.TAG = "finish";
							mContext.startActivity(login_intent);
						} else {
							MakeFahuoResultDataAndView();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(mContext).show("发货失败,请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("order_id", ""+order_id);
				params.put("send_person", send_person);
				params.put("send_person_phone", send_person_phone);
				return params;
			}
			
			
			/**
			 * 添加请求头部Cookie
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				// A Cookie header of the form ticket=<value> is added only when a cookie value is
				// present; otherwise the request carries no extra headers.
				Map<String, String> local_map = new HashMap<String, String>();
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					local_map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
				}
				return local_map;
			}
			
		};

		dataStringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(mContext).addToRequestQueue(
				dataStringRequest);

	}
	
	
	/**
	 * A body of "null", an empty body or "[]" counts as failure before any parsing. Otherwise ret
	 * "1" shows a success toast and broadcasts QIYE_LOOK_ORDER_LIST_CHANGE, and any other ret
	 * shows the server's msg. A missing ret or msg key, or a body that is not a JSON object,
	 * throws JSONException and ends in the generic failure toast.
	 */
	protected void MakeFahuoResultDataAndView() {

		Utils.onfinishDialog();
		if (!fahuo_data_str.equals("null")
				&& !fahuo_data_str.equals("") && !fahuo_data_str.equals("[]")) {

			try {
				JSONObject obj = new JSONObject(fahuo_data_str);
				
				fahuo_code = obj.getString("ret");
				fahuo_msg = obj.getString("msg");
				Log.e(TAG, "***fahuo_code=" + fahuo_code);
				Log.e(TAG, "***fahuo_msg=" + fahuo_msg);
				
				if(fahuo_code.equals("1")){
					ToastShow.getInstance(mContext).show("发货成功");
					Intent finish_intent = new Intent("QIYE_LOOK_ORDER_LIST_CHANGE");
					mContext.sendBroadcast(finish_intent);
				}
				else{
					ToastShow.getInstance(mContext).show(fahuo_msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(mContext).show("发货失败,请稍后再试");
			}

		} else {
			ToastShow.getInstance(mContext).show("发货失败,请稍后再试");
		}
	}
	/**
	 * Changes the alpha of the whole host window, not just the list. The note buttons pass 0.5
	 * when a popup opens, and the dismiss listener passes 1.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) mContext).getWindow().setAttributes(lp);
	}
	/**
	 * Created on the first note-button tap and reused for every row after that, with its text and
	 * dismiss listener replaced on each tap.
	 */
	private ChooseDiKouDialogWindow menuWindow;

	private int touchedPosition;

	/**
	 * Dispatches by view id. Each tag is the Integer position set in getView, and a listener that
	 * was never set makes the tap do nothing.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.receiver_phone_image:
			if (getDianhua_listener() != null) {
				getDianhua_listener().onClickdianhua((Integer) arg0.getTag());
			}
			break;
		case R.id.receiver_duanxin_image:
			if (getDuanxin_listener() != null) {
				getDuanxin_listener().OnClickAddPruductToCart(
						(Integer) arg0.getTag());
			}
			break;
		case R.id.receiver_action:
			if (getAction_listener() != null){
				getAction_listener().onClickdingwei((Integer) arg0.getTag());
			}
			break;
		default:
			break;
		}
	}

}
