/*
 * Shows the current user's orders as a paged, pull-to-refresh list, filtered by an order status
 * chosen in a radio group, and handles the actions each row offers. setData builds the list
 * request from order_type and datapage. Its response fills order_data_str, the counters and
 * serviceinfo before MakeServiceListDataAndView parses the rows and advances datapage. Cancelling
 * goes through a confirm dialog to DeleteOrder, and confirming runs AddCommentTask on a background
 * task that reports back through the Handler; both reload from page one on success. datapage,
 * isFirst and data_list are shared by all loading paths, so each full reload resets datapage to 1
 * and clears the adapter first.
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
 *  订单列表页
 *
 */
public class UserOrderListFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		SureOrderListener,QuXiaoOrderListener,PhoneOrderListener,GotoCommentListener,OrderRattinglistener,
		AddProductCartListener,CallServerListener{
	
	/**
	 * Used both as the log tag and as the Volley tag set on each request this screen queues.
	 */
	private static final String TAG="SingleServiceOrderListActivity";
	
	private RelativeLayout progress_bar_layout;             //进度条布局
	private RelativeLayout no_data_layout;                     //无网络布局
	private TextView no_data_text;                                //无网络布局的无网络文字
	private PullableListView contact_listview;                 //列表
	private PullToRefreshLayout ptrl;                                      //刷新控件
	private UserOrderListAdapter adapter2;                 //订单适配器
	
	
	/**
	 * Sent as pageSize; the checks in MakeServiceListDataAndView use the literal 10, which equals
	 * this value.
	 */
	private static final int  PAGESIZE=10;		                                //每页数目为10
	/**
	 * One-based page counter; the request sends datapage-1, so page 1 asks for pageNo=0. It is
	 * advanced only after a page is rendered and reset to 1 by each full reload.
	 */
	private int datapage=1;                                      //当前页数
	
	private boolean isfinish=false;                             //加载是否完成标志
	/**
	 * True until the first response is handled; that load has no pull gesture running, so the
	 * refresh and load-more finish calls are skipped once and the flag is cleared instead.
	 */
	private boolean isFirst=true;                               //界面是否初始化
	
	/**
	 * Holds only the rows of the latest response, because setData clears it before each request.
	 */
	private List<OrderInfo> data_list=new ArrayList<OrderInfo>();   //数据内容list
	
	/**
	 * Raw data field of the list response; the strings null, empty and [] all mean no rows.
	 */
	private String order_data_str="";             //解析出来订单的原始字段
	private String update_order_str="";         //更新状态的字段
	private String update_order_code="";        //更新状态的字段
	private String delete_order_str="";         //解析出来取消订单的原始字段
	/**
	 * Value of ret from the delete response; only the string 1 counts as success.
	 */
	private String delete_order_code="";        //删除订单接口的返回状态码
	/**
	 * Raw body and ret value of the add-comment POST, written and read on the task's worker thread
	 * before a message is sent to handle.
	 */
	private String add_comment_result="";
	private String add_comment_code="";
	/**
	 * Message codes the task sends to handle; failed and timeout end in the same toast, with
	 * timeout covering network and JSON errors.
	 */
	private static final int ADD_COMMENT_SUCCESS=1001;               //追加评论成功
	private static final int ADD_COMMENT_FAILED=1002;                //追加评论失败
	private static final int ADD_COMMENT_TIMEOUT=1003;               //追加评论超时
	/**
	 * Status filter appended as orderStatus; 3 is what the all button sends, and the field also
	 * decides which button starts checked.
	 */
	private String order_type="3";          //想要传入的订单的状态类型
	
	/**
	 * Filled on each list response and passed on to the detail screen and to callServer, which
	 * compares the current time with its begin and end times.
	 */
	private EServiceInfo serviceinfo;       //服务时间段，用于和本地时间做比较

	private TextView tv_0;
	private TextView tv_1;
	private TextView tv_2;
	private RadioGroup radio_group;
	/**
	 * Taken from work_day in the list response; callServer only dials when it is true.
	 */
	private boolean work_day=false;
	
	public String getOrder_type() {
		return order_type;
	}

	/**
	 * Takes effect when set before the view is built, because it then picks the initial button and
	 * the first request's filter.
	 */
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	/**视图初始化*/
	@Override
	protected View initView(LayoutInflater inflater) {
		// The fragment is registered for the seven row actions set below before the views are
		// looked up, so those buttons land in the listener methods of this class.
		view=inflater.inflate(R.layout.fragment_order_list, null);
		adapter2=new UserOrderListAdapter(context);
		adapter2.setGoto_comment_listener(this);
		adapter2.setPhone_listener(this);
		adapter2.setQuxiao_listener(this);
		adapter2.setRatting_listener(this);
		adapter2.setSure_listener(this);
		adapter2.setDuanxin_listener(this);
		adapter2.setCall_listener(this);
		InitView();
		return view;
	}

	/**追加订单后要重新生成的一些数据和视图*/
	protected void MakeServiceListDataAndView() {
		// Runs after setData has stored a response; empty markers add nothing, otherwise the
		// parsed rows are appended to data_list.
		Gson gson = new Gson();
		Type listtype = new TypeToken<List<OrderInfo>>(){}.getType();  
		
		if (order_data_str.equals("null") || order_data_str.equals("") || order_data_str.equals("[]")){
			
		}else{
            data_list.addAll((List<OrderInfo>) gson.fromJson(order_data_str, listtype));
            Log.e(TAG, "*****data_list.size="+data_list.size());
		}
		
		//如果为空就显示无网络界面
		if (data_list.size()==0 && datapage==1){
			if (!isFirst){
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}else{
				isFirst=false;
			}
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("暂无任何内容");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
		}else{
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			
			if (!isFirst){
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}else{
				isFirst=false;
			}
			
			ptrl.setVisibility(View.VISIBLE);
			
			// Orders with status 3 that already have a comment_id are relabelled 0 in memory only,
			// so the adapter treats them as the 0 state; nothing is sent to the server.
			for (int i=0;i<data_list.size();i++){
				if (data_list.get(i).getOrder_status().equals("3") && !TextUtils.isEmpty(data_list.get(i).getComment_id())){
					data_list.get(i).setOrder_status("0");
				}
			}
			
			//这里设置数据，以及视图变化
			adapter2.SetDataList(data_list);
			contact_listview.setAdapter(adapter2);
			// Scrolls to the first row of the page just loaded: loading page 3 selects index 20,
			// and then datapage moves on to 4.
			contact_listview.setSelection((datapage-1)*10);
			datapage++;
			
			//若加载完不满十条表示没有更够多的可加载数据
			if (data_list.size()<10){
				contact_listview.setCan_shangla(false);
			}
		}
		
		

	}

	
	/**初始化*/
	private void InitView() {
		view.findViewById(R.id.back_img).setVisibility(View.GONE);
		no_data_layout=(RelativeLayout)view.findViewById(R.id.no_data_layout);
		no_data_text=(TextView)view.findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout)view.findViewById(R.id.progress_bar_layout);
		ptrl=(PullToRefreshLayout)view.findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		contact_listview=(PullableListView)view.findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
		radio_group = (RadioGroup) view.findViewById(R.id.radio_group);
		tv_0 = (TextView) view.findViewById(R.id.tv_0);
		tv_1 = (TextView) view.findViewById(R.id.tv_1);
		tv_2 = (TextView) view.findViewById(R.id.tv_2);
		// The button is checked before the listener is attached, so this does not start a request;
		// initData does the first load.
		if(order_type.equals("1")){
			radio_group.check(R.id.btn_type1);
		}
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Each button resets to page one, clears the adapter, stores its status code and
				// requests again; the branches differ only in that code.
				switch (checkedId){
				case R.id.btn_all:
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					datapage=1;
					adapter2.ClearList();
					order_type="3";
					setData(order_type);
					
					break;
				case R.id.btn_type1:
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					datapage=1;
					adapter2.ClearList();
					order_type="1";
					setData(order_type);
					break;
				case R.id.btn_type0:
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					datapage=1;
					adapter2.ClearList();
					order_type="0";
					setData(order_type);
					break;
				case R.id.btn_type2:
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					datapage=1;
					adapter2.ClearList();
					order_type="2";
					setData(order_type);
					break;
				}
			}
		});
	}

	/**控件点击事件处理*/
	@Override
	public void onClick(View arg0) {
		// The retry text is clickable only after a failed load, so this path repeats a failed
		// first page with the current filter.
		switch(arg0.getId()){
		case R.id.no_data_text:   //无网络界面点击重试
			ptrl.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			datapage=1;
			contact_listview.setCan_shangla(true);
			adapter2.ClearList();
			initData(null);
			break;
			default:
				break;
		}
	}

	/**下拉刷新及加载回调处理*/
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Full reload: page one, load more re-enabled, adapter emptied, then the current filter is
		// requested again.
		datapage=1;
		contact_listview.setCan_shangla(true);
		adapter2.ClearList();
		initData(null);
	}

	/**下拉刷新及加载回调处理*/
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
		// Uses the datapage left by the last rendered page, so the next pageNo follows on.
		setData(order_type);

	}

	/**列表点击事件处理*/
 	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Reads the tapped row from the adapter's list and passes it with the last serviceinfo and
		// work_day; serviceinfo stays null until a list response has arrived.
		Intent order_detail_intent = new Intent(context,UserOrderDetailActivity.class);
		Bundle b=new Bundle();
		b.putSerializable("order", adapter2.GetDataList().get(arg2));
		b.putSerializable("serviceinfo", serviceinfo);
		b.putSerializable("work_day", work_day);
		order_detail_intent.putExtras(b);
		startActivity(order_detail_intent);
	}

	/**去追加评论*/
	@Override
	public void onClickGoToComment(Integer position) {  
		Intent goto_comment_intent = new Intent(context,ZhuiJiaCommentActivity.class);
		// comment_id must hold a whole number, since Integer.parseInt throws NumberFormatException
		// otherwise.
		goto_comment_intent.putExtra("comment_id", Integer.parseInt(adapter2.GetDataList().get(position).getComment_id()));
		startActivity(goto_comment_intent);
	}
	
	
	/**删除订单 - 调删除订单接口*/
	public void DeleteOrder(int order_id){
		// Cancels by asking the update interface, through a GET, to set orderStatus to 2 for this
		// order id.
		String delete_order_url="https://lifeservice.example/lifeServiceApi/updateOrderInterface?orderId="+order_id+"&orderStatus=2";
		Log.e(TAG, "***delete_order_url="+delete_order_url);
		StringRequest request = new StringRequest(delete_order_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
    			delete_order_str=response.toString();
    			Log.e(TAG, "*****delete_order_str="+delete_order_str);
    			// A body mentioning both status and 401 is taken as an expired login: the wait
    			// dialog closes and the login screen opens with AdvDataShare.TAG set to finish,
    			// instead of the list reloading.
    			if (delete_order_str.contains("status") && delete_order_str.contains("401")){
    				Utils.onfinishDialog();
            		Intent login_intent = new Intent(context,LifeServiceLoginActivity.class);
            		AdvDataShare.TAG="finish";
            		startActivity(login_intent);
    			}else{
    				DeleteOrderDataAndView();
    			}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	Log.e(TAG, "*****error="+error.getMessage());
            	// Closes the wait dialog opened by showQuxiaoDialog before telling the user.
            	Utils.onfinishDialog();
            	ToastShow.getInstance(context).show("删除订单失败,请稍后再试");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The ticket cookie is added only when a login value exists; otherwise no headers
                // are sent.
                Map<String, String> local_map = new HashMap<String, String>();
                if(AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")){
                	//带上登录凭证
    				local_map.put("Cookie", "ticket="+AdvDataShare.cookie_value);
    			}
                return local_map;
            }
        };
        request.setTag(TAG);
        VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	
	
	/**取消订单的网络接口的解析处理和视图变动*/
	protected void DeleteOrderDataAndView() {
		Utils.onfinishDialog();
		// Success needs a JSON body whose ret is the string 1; empty markers, other codes and
		// unparsable bodies all show the same failure toast.
		if (delete_order_str.equals("null") || delete_order_str.equals("") || delete_order_str.equals("[]")){
			ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
		}else{
			try {
				delete_order_code=new JSONObject(delete_order_str).getString("ret");
				Log.e(TAG, "delete_order_code="+delete_order_code);
				if (delete_order_code.equals("1")){
					//重置到第一页并重新加载
					ToastShow.getInstance(context).show("取消订单成功");
					// Reloads from page one so the cancelled order shows under its new state.
					progress_bar_layout.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					datapage=1;
					adapter2.ClearList();
					initData(null);
				}else{
					ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
			}
		}
	}

	/**拨打电话*/
	@Override
	public void onClickPhone(Integer position) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		String phone_num=adapter2.GetDataList().get(position).getPhone();
		if (phone_num==null || phone_num.equals("")){
			ToastShow.getInstance(context).show("手机号码未填写");
		}else{
			Intent intent = new Intent(Intent.ACTION_DIAL);  
			Uri data = Uri.parse("tel:"+phone_num);  
			intent.setData(data);  
			startActivity(intent);		
		}
	}


	/**取消订单*/
	@Override
	public void onClickQuXiaoOrder(Integer position) {
		showQuxiaoDialog(position);
	}


	/**确认订单*/
	@Override
	public void onClickSureOrder(Integer position) {
		// The wait dialog stays up until handle receives one of the three result messages.
		Utils.onCreateDialog(context, "请稍后...");
		// Confirming is done by posting a comment with the row's local score, on a TaskManager
		// worker rather than through Volley.
		TaskManager.getInstance().submit(new AddCommentTask(Task.TASK_PRIORITY_HEIGHT,position));
	}
	

	/**确认订单的网络接口的解析处理和视图变动*/
	protected void MakeUpdateOrderStatusAndView() {
		// Same rule as the delete handler: only ret equal to 1 counts, and success reloads page
		// one.
		Utils.onfinishDialog();
		if (update_order_str.equals("null") || update_order_str.equals("") || update_order_str.equals("[]")){
			ToastShow.getInstance(context).show("确认订单失败,请稍后再试");
		}else{
			try {
				update_order_code=new JSONObject(update_order_str).getString("ret");
				Log.e(TAG, "update_order_code="+update_order_code);
				if (update_order_code.equals("1")){
					//重置到第一页并重新加载
					ToastShow.getInstance(context).show("确认成功");
					datapage=1;
					adapter2.ClearList();
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					initData(null);
				}else{
					ToastShow.getInstance(context).show("确认订单失败,请稍后再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(context).show("确认订单失败,请稍后再试");
			}
		}
	}

	/**经过评分点击后的逻辑处理过程*/
	@Override
	public void onClickRattingOrder(int position, int point) {
		//首先怎样点击都会修改内存里的值
		adapter2.GetDataList().get(position).setLocal_point(point);
		// Redraws the rows so the chosen score shows; AddCommentTask later sends this local_point
		// as commentScore.
		adapter2.notifyDataSetChanged();
		
	}


	@Override
	public void OnClickAddPruductToCart(Integer position) {
		// Opens an SMS composer to the order's phone with a preset body; a null or empty phone
		// only shows a toast.
		Log.e(TAG,"***发送短信时间被触发");
			String phone_num=adapter2.GetDataList().get(position).getPhone();
			Log.e(TAG,"***phone_num="+phone_num);
			if (phone_num==null || phone_num.equals("")){
				ToastShow.getInstance(context).show("手机号码未填写");
			}else{
				Log.e(TAG,"***短信发送号码合法执行啦");
				Uri uri = Uri.parse("smsto:"+phone_num);
		        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		        sendIntent.putExtra("sms_body", "发送短信");
		        sendIntent.setData(uri);
		        startActivity(sendIntent); 
			}		
			Log.e(TAG,"***发送短信时间被触发完毕");
		
	}
	
	/**数据请求网络接口*/
    private void setData(String type){


		// Clears only data_list, not the adapter, so callers that start over also call ClearList
		// themselves.
		if(data_list != null && data_list.size() >0){
			data_list.clear();
		}
		
	// pageNo is zero-based while datapage is one-based: datapage 1 asks for pageNo=0 with pageSize
	// 10.
	String service_order_url="https://lifeservice.example/lifeServiceApi/findOrderInterface?orderUserId="+AdvDataShare.userId+
			"&orderType=0&pageNo="+(datapage-1)+"&pageSize="+PAGESIZE;
	// An empty type leaves the status filter out entirely.
	if(!TextUtils.isEmpty(type)){
		service_order_url = service_order_url+"&orderStatus="+type;
	}
	Log.e(TAG, "service_order_url="+service_order_url);
	StringRequest request = new StringRequest(service_order_url, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
    		try {
    			// Load more is re-enabled on each response; MakeServiceListDataAndView turns it
    			// off again for a short page.
    			contact_listview.setCan_shangla(true);
    			JSONObject obj=new JSONObject(response);
    			Log.e(TAG, "*****response="+response);
				order_data_str=obj.optString("data");
				// The three counters are read from the top level of the response, beside the data
				// field.
				tv_0.setText(obj.optString("finish_num"));
				tv_1.setText(obj.optString("pend_num"));
				tv_2.setText(obj.optString("comment_num"));
				Log.e(TAG, "*****order_data_str="+order_data_str);
				serviceinfo=new EServiceInfo();
				JSONObject service_info=obj.optJSONObject("service_info");
				// A missing service_info object becomes an empty one, so the three service fields
				// read as empty strings.
				if (service_info==null){
					service_info=new JSONObject();
				}
				serviceinfo.service_begin_time=service_info.optString("service_begin_time");
				serviceinfo.service_end_time=service_info.optString("service_end_time");
				serviceinfo.service_tip=service_info.optString("service_tip");
				work_day=obj.optBoolean("work_day");
				// The login check looks at the data field, not the whole body, and needs all three
				// markers.
				if (order_data_str.contains("status") && order_data_str.contains("401") && order_data_str.contains("未登录")){
					Intent login_intent = new Intent(context,LifeServiceLoginActivity.class);
            		AdvDataShare.TAG="finish";
            		startActivity(login_intent);
				}else{
					MakeServiceListDataAndView();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not JSON shows the same retry view as a network error.
				if (!isFirst){
					ptrl.refreshFinish(PullToRefreshLayout.FAIL);
					ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				}else{
					isFirst=false;
				}
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("内容加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        	// Re-enables load more so a failed page can be pulled for again; datapage is
        	// unchanged, so the same page is requested.
        	contact_listview.setCan_shangla(true);
        	Log.e(TAG, "*****error="+error.getMessage());
        	if (!isFirst){
        		ptrl.refreshFinish(PullToRefreshLayout.FAIL);
        		ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
        	}else{
        		isFirst=false;
        	}
        	progress_bar_layout.setVisibility(View.GONE);
        	no_data_text.setText("内容加载失败,点击重试");
        	no_data_text.setClickable(true);
        	no_data_layout.setVisibility(View.VISIBLE);
        }
    }){
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> local_map = new HashMap<String, String>();
            if(AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")){
            	//带上登录凭证
				local_map.put("Cookie", "ticket="+AdvDataShare.cookie_value);
			}
            return local_map;
        }
    };
    request.setTag(TAG);
    VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
    }
	
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setData(order_type);
	}

	@Override
	public void refresh() {
		// Exceptions are swallowed, for example adapter2 still being null before initView has run.
		try {
			datapage=1;
			adapter2.ClearList();
			initData(null);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The order id is read from the adapter when the user confirms, not when the dialog opens.
	 */
	public void showQuxiaoDialog(final int position)
	{
		Dialog dialog = new AlertDialog.Builder(context)
				.setMessage("是否确定取消订单？")
				.setPositiveButton(getString(R.string.determine), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// The wait dialog opened here is closed in each of DeleteOrder's response
						// and error paths.
						Utils.onCreateDialog(context, "请稍后...");
						DeleteOrder(adapter2.GetDataList().get(position).getOrder_id());
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}	

	public void showNoticeDialog(String noticeStr)
	{
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(noticeStr)
				.setPositiveButton(getString(R.string.determine), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}	
	/**
	 * Builds today's begin and end instants by joining today's date with the service times, so
	 * those times must be in HH:mm:ss form; anything unparsable lands in the catch and shows
	 * service_tip.
	 */
	private void callServer(){
		try {
		//获取当前时间
		java.util.Calendar cNow= java.util.Calendar.getInstance();
		cNow.setTimeInMillis(System.currentTimeMillis());
		
		
		String dateStr  = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		java.util.Calendar cBegin= java.util.Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dateBegin  = dateFormat.parse(dateStr+" "+serviceinfo.service_begin_time);
		cBegin.setTime(dateBegin);
		
		java.util.Calendar cEnd= java.util.Calendar.getInstance();
		Date dateEnd  = dateFormat.parse(dateStr+" "+serviceinfo.service_end_time);
		cEnd.setTime(dateEnd);
			// Both bounds are strict. For example, with begin 08:00:00, end 18:00:00 and work_day
			// true, a call at 12:30 dials, while one at 18:30 or on a non-work day shows the tip
			// instead.
			if (work_day && cNow.after(cBegin) && cNow.before(cEnd)){
				// Dials the app's own service number from resources, not the order's phone.
				String local_number=getResources().getString(R.string.service_phone);
				if (local_number==null || local_number.equals("")){
					ToastShow.getInstance(context).show("手机号码未填写");
				}else{
					//代表着处于服务时间之内
					Intent intent = new Intent(Intent.ACTION_DIAL);  
					Uri data = Uri.parse("tel:"+local_number);  
					intent.setData(data);  
					startActivity(intent);
				}
			}else{
				//代表着不处于服务时间之内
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
	 * Captures the order object at construction, so clearing or reloading the list afterwards does
	 * not change what is posted.
	 */
	class AddCommentTask extends Task{

		
		OrderInfo order = null;
		
		public AddCommentTask(int priority,int position) {
			super(priority);
			this.order = adapter2.GetDataList().get(position);
		}

		@Override
		protected void doTask() {
			String add_comment_url="https://lifeservice.example/lifeServiceApi/addCommentInterface";
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// Form fields for the POST; commentScore is the local_point set by
			// onClickRattingOrder, and commentDetail is sent empty.
			list.add(new BasicNameValuePair("employeeId",""+order.getEmployee_id()));
			list.add(new BasicNameValuePair("orderId",""+order.getOrder_id()));
			list.add(new BasicNameValuePair("commentScore",""+order.getLocal_point()));
			Log.e(TAG,"当前确认的订单的打分值是:"+order.getLocal_point());
			list.add(new BasicNameValuePair("userId",AdvDataShare.userId));
			list.add(new BasicNameValuePair("commentDetail",""));
	        	 Log.e("addcommentUrl","addCommentUrl="+add_comment_url+"?employeeId="+order.getEmployee_id()+"&orderId="+order.getOrder_id()+
						"&commentScore="+order.getLocal_point()+"&userId="+AdvDataShare.userId
						+"&commentDetail=");
	        	try {
	        		// Blocking call, which is why this runs on a task thread; network failures end
	        		// the task with the timeout message.
	        		add_comment_result=NetUtils.getJsonByUrlFromPost(add_comment_url, TAG, list);		
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handle.sendEmptyMessage(ADD_COMMENT_TIMEOUT);
					return;
				} catch (IOException e) {
					e.printStackTrace();
					handle.sendEmptyMessage(ADD_COMMENT_TIMEOUT);
					return;
				}
				// Empty markers mean failure; otherwise only ret equal to 1 succeeds, and a body
				// that is not JSON is reported as timeout.
				if (add_comment_result.equals("") || add_comment_result.equals("null") || add_comment_result.equals("[]")){
					handle.sendEmptyMessage(ADD_COMMENT_FAILED);
				}else{
					try {
						JSONObject obj=new JSONObject(add_comment_result);
						add_comment_code=obj.getString("ret");
						Log.e(TAG,"***add_comment_code="+add_comment_code);
						if (add_comment_code.equals("1")){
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
	 * Created with no Looper argument, so it runs on the looper of the thread that constructs the
	 * fragment; the worker thread hands results here, where views can be touched.
	 */
	Handler handle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_COMMENT_SUCCESS:
				//确认成功
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("确认成功");
				// Success reloads page one, the same way the other status changes do.
				datapage=1;
				adapter2.ClearList();
				no_data_layout.setVisibility(View.GONE);
				progress_bar_layout.setVisibility(View.VISIBLE);
				initData(null);
				break;
			case ADD_COMMENT_FAILED:
				//确认失败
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
	

}
