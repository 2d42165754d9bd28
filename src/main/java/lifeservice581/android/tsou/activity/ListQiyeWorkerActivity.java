/*
 * Shows a paged list of service workers fetched from a remote endpoint, with pull-to-refresh,
 * load-more, a dropdown menu and a filter popup. SetData runs on a background thread. It posts the
 * page number, page size, service id and any filter values, stores the raw response body in
 * data_str, and then signals the main-thread handler. The handler either parses and renders the
 * page through MakeWorkerListDataAndView or shows a tap-to-retry message. datapage, data_list and
 * the filter fields are shared by the worker thread, the handler and the click callbacks, and each
 * path that restarts the list resets datapage to 1 before calling SetData. A broadcast receiver
 * registered in onCreate and released in onDestroy closes the screen when an order is submitted.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.EmployeeInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.adapter.QiyeEmperListAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.Utils;

public class ListQiyeWorkerActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener{
	private final static String TAG = "ListQiyeWorkerActivity";
	/**
	 * Message codes sent from the worker thread to handle: POST_SUCCESS follows a 200 status,
	 * POST_FAIL any other status, and POST_TIMEOUT any exception.
	 */
	private final static int POST_SUCCESS = 4097;
	private final static int POST_FAIL = 4098;
	private final static int POST_TIMEOUT = 4099;
	private RelativeLayout continar,top_layout;
	private LinearLayout lin_hint, lin_menu, lin_menu1,  lin_menu2,
			lin_menu3;
	private ImageButton back_img,btn_right;
	private RelativeLayout no_data_layout;// 暂无数据显示布局
	private TextView no_data_text;// 暂无数据文字显示
	private RelativeLayout progress_bar_layout;// 加载数据布局

	private Context context;
	private TextView top_title;
	private Intent intent;
	private PullableListView contact_listview;

	private QiyeEmperListAdapter adapter;
	private List<EmployeeInfo> data_list = new ArrayList<EmployeeInfo>();
	/**
	 * Written by the worker thread before it posts POST_SUCCESS or POST_FAIL, then read by
	 * MakeWorkerListDataAndView on the main thread.
	 */
	private String data_str = "";// 网络请求返回的字符串

	/**
	 * Picks which request fields SetData sends and the is_black value passed when an item is
	 * opened.
	 */
	private int type;// 0是其他服务人员 1是黑名单人员
	private String qiye_title = "";
	private PullToRefreshLayout ptrl;

	private final static int PAGESIZE = 10;
	/**
	 * Kept 1-based here but sent to the server 0-based. After the first page renders it becomes 2,
	 * so the next load sends pageNo=1.
	 */
	private int datapage = 1;// 默认是第一页

	private int qiye_id;// 企业id
	private boolean isfinish = false;
	/**
	 * Stays true until the first response is handled. While it is true the pull layout's finish
	 * calls are skipped, because the first load is not started by a pull gesture.
	 */
	private boolean isFirst = true;
	private int hmd_is_open;
	private PopupWindow popwindow;
	/**
	 * Set by the filter popup's confirm button. SetData sends each one only when it is non-empty.
	 */
	private String fromAge,toAge,fromWorkYear,toWorkYear,fromPrice,toPrice,creditBackup,sfzVerify;
	private String local_service_name;
	/**
	 * Created during construction on the main thread, so messages from the worker thread are
	 * handled where the views can be touched.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POST_SUCCESS:// 成功发送
				Utils.onfinishDialog();
				MakeWorkerListDataAndView();
				break;
			case POST_FAIL:
			case POST_TIMEOUT:
				Utils.onfinishDialog();
				// Both finish calls are issued because the handler cannot tell whether a refresh
				// or a load-more started the failed request.
				if(!isFirst){
					ptrl.refreshFinish(PullToRefreshLayout.FAIL);
					ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("人员数据加载失败,点击重试");
				// Making the text clickable routes a tap to onClick's no_data_text case, which
				// reloads the same page.
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("myTime", "createTime:"+System.currentTimeMillis());
		// Must come before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Read before InitView because InitView puts it in the title.
		local_service_name = this.getIntent().getExtras().getString("local_service_name");
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_list_qiye_worker);
		IntentFilter filter9 = new IntentFilter("USER_ORDER_SUBMIT");
		// Released in onDestroy; the receiver only finishes this activity.
		registerReceiver(user_order_receiver, filter9);  // 注册用户订单提交成功的广播
		InitView();
		adapter = new QiyeEmperListAdapter(this);
		type = this.getIntent().getExtras().getInt("type");

		if (type == 0) {
			hmd_is_open = this.getIntent().getExtras()
					.getInt("hmd_is_open");
			Log.e(TAG, "接收到的hmd_is_open="+hmd_is_open);
		}

		
		
		Log.e(TAG, "接收到的type="+type);
		Log.e(TAG, "接收到的local_service_name="+local_service_name);
		// data_list starts empty, so this check passes on creation and the first page is
		// requested.
		if(data_list==null||data_list.size()==0){
			SetData();
		}
	}

	private void SetData() {
		new Thread(new Runnable() {
			public void run() {
				// Clearing on the worker thread before the request means data_list only holds the
				// items parsed from the latest response.
				if (data_list != null && data_list.size() > 0) {
					data_list.clear();
				}
				String load_url = "https://service.example/lifeServiceApi/listEmployee";
				HttpPost uploadhttppost = new HttpPost(load_url);
				List<NameValuePair> list = new ArrayList<NameValuePair>();

				if (type == 0) {
					// For type 0 the request also carries city_name: the chosen city when one is
					// set, otherwise AdvDataShare.CITY_NAME. Type 1 sends no city.
					list.add(new BasicNameValuePair("pageNo", datapage - 1 + ""));
					Log.e("pageNo", datapage - 1 + "");
					// The literal 10 matches PAGESIZE, which MakeWorkerListDataAndView uses to
					// detect the last page.
					list.add(new BasicNameValuePair("pageSize", "10"));
					list.add(new BasicNameValuePair("service_id",
							AdvDataShare.gloable_service_id));
					list.add(new BasicNameValuePair(
							"city_name",
							TextUtils.isEmpty(AdvDataShare.CHOOSE_CITY_NAME) ? AdvDataShare.CITY_NAME
									: AdvDataShare.CHOOSE_CITY_NAME));
				} else if (type == 1) {
					list.add(new BasicNameValuePair("pageNo", datapage - 1 + ""));
					list.add(new BasicNameValuePair("pageSize", "10"));
					list.add(new BasicNameValuePair("service_id",
							AdvDataShare.gloable_service_id));
				}
				
				// TextUtils.isEmpty treats null and "" alike, so no filter is sent until the popup
				// has been confirmed with values.
				if(!TextUtils.isEmpty(fromAge)){
					list.add(new BasicNameValuePair("fromeAge", fromAge));
				}
				if(!TextUtils.isEmpty(toAge)){
					list.add(new BasicNameValuePair("toAge", toAge));
				}
				if(!TextUtils.isEmpty(fromWorkYear)){
					list.add(new BasicNameValuePair("fromWorkYear", fromWorkYear));
				}
				if(!TextUtils.isEmpty(toWorkYear)){
					list.add(new BasicNameValuePair("toWorkYear", toWorkYear));
				}
				if(!TextUtils.isEmpty(fromPrice)){
					list.add(new BasicNameValuePair("fromPrice", fromPrice));
				}
				if(!TextUtils.isEmpty(toPrice)){
					list.add(new BasicNameValuePair("toPrice", toPrice));
				}
				if(!TextUtils.isEmpty(creditBackup)){
					list.add(new BasicNameValuePair("creditBackup", creditBackup));
				}
				if(!TextUtils.isEmpty(sfzVerify)){
					list.add(new BasicNameValuePair("sfzVerify", sfzVerify));
				}
				


				try {
					uploadhttppost.setEntity(new UrlEncodedFormEntity(list,
							HTTP.UTF_8));
					// The ticket cookie is attached only when a non-empty cookie value exists.
					if (AdvDataShare.cookie_value != null
							&& !AdvDataShare.cookie_value.equals("")) {
						uploadhttppost
								.addHeader(new BasicHeader("Cookie",
										"ticket="
												+ AdvDataShare.cookie_value));

					}
					HttpClient client = CustomerHttpClient.getHttpClient();
					HttpResponse response2 = client.execute(uploadhttppost);
					Log.e("myTime", "getResponse:"+System.currentTimeMillis());
					// Only status 200 counts as success. Other statuses still read the body into
					// data_str, but only for logging before POST_FAIL.
					if (response2.getStatusLine().getStatusCode() == 200) {
						Log.e(TAG, "返回码==" + 200 + "执行");
						Log.e(TAG, "fabu_result=" + data_str);
						data_str = EntityUtils.toString(response2.getEntity());
						handle.sendEmptyMessage(POST_SUCCESS);
					} else {
						Log.e(TAG, "修改员工返回的错误码是:"
								+ response2.getStatusLine()
										.getStatusCode());
						data_str = EntityUtils.toString(response2.getEntity());
						Log.e(TAG, "fabu_result=" + data_str);
						handle.sendEmptyMessage(POST_FAIL);
					}
				} catch (Exception e) {
					Log.e(TAG, "接口提交出现异常");
					handle.sendEmptyMessage(POST_TIMEOUT);
				}

			}
		}).start();
	}

	protected void MakeWorkerListDataAndView() {

		// The bodies "null", "" and "[]" are not parsed. Otherwise Gson reads a JSON array into
		// List<EmployeeInfo> using the TypeToken's generic type.
		if (!data_str.equals("null") && !data_str.equals("") && !data_str.equals("[]")) {
			Gson gson = new Gson();
			Type listtype = new TypeToken<List<EmployeeInfo>>() {
			}.getType();
			// 将获得到的json数据转化为list
			data_list.addAll((List<EmployeeInfo>) gson.fromJson(data_str,
					listtype));
			Log.e(TAG, "*****data_list.size=" + data_list.size());
		}
		// The empty message appears only when the first page is empty. An empty later page goes to
		// the else branch, which still advances datapage, and because 0 < PAGESIZE it turns off
		// pull-up loading.
		if (data_list.size() == 0 && datapage == 1) {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("暂无任何服务人员");
			no_data_text.setClickable(false);
			if(!isFirst){
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}else{
				isFirst= false;
			}
			no_data_layout.setVisibility(View.VISIBLE);
		} else {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			
			if(!isFirst){
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}else{
				isFirst= false;
			}
			
			ptrl.setVisibility(View.VISIBLE);
			adapter.SetDataList(data_list);
			contact_listview.setAdapter(adapter);
			// Scrolls to the first item of the page just loaded; for example, with datapage 3 the
			// position is (3-1)*10 = 20.
			contact_listview.setSelection((datapage-1)*PAGESIZE);
			datapage++;
			// A short page marks the end. For example, 7 items turns off pull-up loading until
			// onRefresh or the filter's confirm button turns it back on.
			if(data_list.size()<PAGESIZE){
				contact_listview.setCan_shangla(false);
			}
		}
	}

	/**
	 * Must run after setContentView, since every lookup searches the inflated layout.
	 */
	private void InitView() {
		continar = (RelativeLayout) findViewById(R.id.continar);
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(local_service_name);
		lin_hint=(LinearLayout) findViewById(R.id.lin_hint);
		lin_hint.setOnClickListener(this);
		lin_menu=(LinearLayout) findViewById(R.id.lin_menu);
		lin_menu1 = (LinearLayout) findViewById(R.id.lin_menu1);
		lin_menu1.setOnClickListener(this);
		lin_menu2 = (LinearLayout) findViewById(R.id.lin_menu2);
		lin_menu2.setOnClickListener(this);
		lin_menu3 = (LinearLayout) findViewById(R.id.lin_menu3);
		lin_menu3.setOnClickListener(this);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		contact_listview = (PullableListView) findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh goes back to the first page, turns load-more back on and empties the adapter
		// before fetching.
		datapage = 1;
		contact_listview.setCan_shangla(true);
		adapter.ClearDataList();
		SetData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Uses the current datapage, which MakeWorkerListDataAndView already advanced after the
		// previous page.
		SetData();
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_img:/* 返回 */
			finish();
			break;
		case R.id.no_data_text:/* 无数据或网络错误点击刷新 */
			ptrl.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			// Retries with datapage unchanged, so the page that failed is requested again.
			SetData();
			break;
		case R.id.btn_right:
			
			// The menu and its hint overlay are toggled together, and tapping the overlay hides
			// both.
			if(lin_menu.getVisibility()==View.VISIBLE){
				lin_menu.setVisibility(View.GONE);
				lin_hint.setVisibility(View.GONE);
			}else{
				lin_menu.setVisibility(View.VISIBLE);
				lin_hint.setVisibility(View.VISIBLE);
			}
			break;
		// Opens this same screen with type 1. No hmd_is_open extra is put, since onCreate reads it
		// only for type 0.
		case R.id.hmd_button:/* 点击黑名单 */
			Intent intent = new Intent(ListQiyeWorkerActivity.this,
					ListQiyeWorkerActivity.class);
			intent.putExtra("local_service_name", local_service_name);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.lin_hint:
			lin_menu.setVisibility(View.GONE);
			lin_hint.setVisibility(View.GONE);
			break;
		case R.id.lin_menu1:/* 地图搜索 */
			Intent intent1 = new Intent(ListQiyeWorkerActivity.this,
					NewBaiduMapActivity.class);
			intent1.putExtra("c_latitude", "");
			intent1.putExtra("c_longtitude", "");
			intent1.putExtra("search_word", local_service_name);
			intent1.putExtra("type", 1);
			startActivity(intent1);
			lin_menu.setVisibility(View.GONE);
			lin_hint.setVisibility(View.GONE);
			break;
		case R.id.lin_menu2:/* 扫描二维码 */
			Intent intent2 = new Intent();
			intent2.setClass(ListQiyeWorkerActivity.this,
					MipcaActivityCapture.class);
			// If the capture activity is already in the back stack, the activities above it are
			// cleared and it is brought forward.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			lin_menu.setVisibility(View.GONE);
			lin_hint.setVisibility(View.GONE);
			break;
		case R.id.lin_menu3:/* 筛选 */
			lin_menu.setVisibility(View.GONE);
			lin_hint.setVisibility(View.GONE);
			initPopWindow();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(ListQiyeWorkerActivity.this,
				ProductDetailActivity.class);
		intent.putExtra("good_type", 0);
		// arg2 indexes the adapter's own list, so the id comes from what is shown rather than from
		// data_list.
		intent.putExtra("good_id", adapter.GetDataList().get(arg2).getId());
		intent.putExtra("service_name", local_service_name);
		if (type == 1) {
			intent.putExtra("is_black", 1);
		} else {
			intent.putExtra("is_black", 0);
		}
		startActivity(intent);
	}
	
	
	private void initPopWindow() {
    	// The popup is built once and reused, so reopening it shows the values entered last time.
    	if(popwindow==null){
    		LayoutInflater inflater= (LayoutInflater) getSystemService( this.LAYOUT_INFLATER_SERVICE );
            //引入窗口布局
            View view = inflater.inflate(R.layout.pop_selection, null);
            final RadioGroup rb1 = (RadioGroup)view.findViewById(R.id.rb1);
            final RadioGroup rb2 = (RadioGroup)view.findViewById(R.id.rb2);
             final TextView et_age1 = (EditText) view.findViewById(R.id.et_age1);
             final TextView et_age2 = (EditText) view.findViewById(R.id.et_age2);
             final TextView et_workyear1 = (EditText) view.findViewById(R.id.et_workyear1);
             final TextView et_workyear2 = (EditText) view.findViewById(R.id.et_workyear2);
             final TextView et_price1 = (EditText) view.findViewById(R.id.et_price1);
             final TextView et_price2 = (EditText) view.findViewById(R.id.et_price2);
            RelativeLayout btn_queding = (RelativeLayout) view.findViewById(R.id.btn_queding);
            
            btn_queding.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// If neither radio button in a group is checked, sfzVerify or creditBackup
    				// keeps its previous value.
    				if(rb1.getCheckedRadioButtonId()==R.id.btn_line1yes){
    					sfzVerify = "1";
    				}else if(rb1.getCheckedRadioButtonId()==R.id.btn_line1no){
    					sfzVerify = "0";
    				}
    				if(rb2.getCheckedRadioButtonId()==R.id.btn_line2yes){
    					creditBackup = "1";
    				}else if(rb2.getCheckedRadioButtonId()==R.id.btn_line2no){
    					creditBackup = "0";
    				}
    				// Empty fields are copied as empty strings, and SetData then leaves them out
    				// of the request.
    				fromAge = et_age1.getText().toString();
    				toAge = et_age2.getText().toString();
    				fromWorkYear = et_workyear1.getText().toString();
    				toWorkYear = et_workyear2.getText().toString();
    				fromPrice = et_price1.getText().toString();
    				toPrice = et_price2.getText().toString();
    				// Confirming restarts from page 1 in the same way onRefresh does.
    				datapage = 1;
    				contact_listview.setCan_shangla(true);
    				adapter.ClearDataList();
    				SetData();
    				// popwindow is assigned below, before the popup can be shown or clicked, so it
    				// is non-null here.
    				popwindow.dismiss();
    			}
    		});
            
            
           popwindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

    	}

        //设置popWindow弹出窗体可点击
        popwindow.setFocusable(true);
        // Together with the background drawable set below, this lets a tap outside the popup
        // dismiss it.
        popwindow.setOutsideTouchable(true);

        popwindow.setAnimationStyle(R.style.PopupAnimation);

        //设置popWindow弹出窗体的背景
        popwindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        //在标题栏下方显示
        popwindow.showAsDropDown(top_layout);
    
    }
	protected void onDestroy() {
		// Nulling the field after unregistering keeps a second pass from unregistering it again.
		if(user_order_receiver != null) {
			unregisterReceiver(user_order_receiver);
			user_order_receiver = null ;
		}
		super.onDestroy();
	};

	private BroadcastReceiver user_order_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Closes this list when the order-submitted broadcast arrives.
			if(action.equals("USER_ORDER_SUBMIT")){  // 得到用户订单成功广播，关闭本页面
				ListQiyeWorkerActivity.this.finish();
			}
		}
	};
}
