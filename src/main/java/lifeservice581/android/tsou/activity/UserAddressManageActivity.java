/*
 * Shows the signed-in user's saved delivery addresses in a list, and lets the user open one for
 * editing, add a new one or delete one. Loading and deleting run as tasks submitted to the shared
 * TaskManager. Each task posts an HTTP form request, sending the session ticket as a cookie, and
 * reports its outcome by sending a message code to the handler. The handler then updates the
 * progress dialog, the empty-state panel and the adapter on the main thread. A successful delete,
 * or a "USER_ADDRESS_FRESH" broadcast, clears the adapter and starts a fresh load.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.UserReceiverInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.adapter.UserReceiverAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import shangqiu.android.tsou.listener.DeleteUserReceiveListener;
import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;

/**
 * Handles its own button clicks and list-row clicks, and receives delete requests from the adapter
 * through DeleteUserReceiveListener.
 */
public class UserAddressManageActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,DeleteUserReceiveListener{
	private ImageButton back_img;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	/**
	 * Filled by the load task off the main thread and handed to the adapter only when the handler
	 * receives USER_ADDRESS_DATA_END; it is cleared at the start of every load and in onDestroy.
	 */
	private List<UserReceiverInfo> user_receiver_list = new ArrayList<UserReceiverInfo>();
	private ListView listview01;
	private UserReceiverAdapter adapter;
	private ProgressDialog pd;
	private TaskManager taskmanager;
	private Button fabu_button;
	private static final String TAG = "UserAddressManageActivity";
	/**
	 * Codes in the 1000s come from the load task and codes in the 2000s from the delete task; the
	 * handler switches on them.
	 */
	private static final int USER_ADDRESS_DATA_END = 1001;
	private static final int NO_USER_ADDRESS_DATA = 1002;
	private static final int NO_NETWORK = 1003;
	private static final int ADDRESS_NOT_LOGIN = 1004;
	private static final int DELETE_RECEIVE_SUCCESS = 2001; // 删除收货地址成功
	private static final int DELETE_RECEIVE_FAILED = 2002; // 删除收货地址失败
	private static final int DELETE_RECEIVE_NETWORK = 2003; // 删除收货地址网络出错
	private static final int DELETE_RECEIVE_NOT_LOGIN = 2004; // 删除会员未登录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_address_manage);
		// The order matters: the adapter must exist before InitView registers the receiver that
		// uses it, and the progress dialog must exist before SetData shows it.
		InitGloableTools();
		InitView();
		SetData();
	}
	
	private void SetData(){
		// When offline, only a toast appears; neither the dialog nor the empty panel is shown.
		if(NetUtils.isConnect(UserAddressManageActivity.this)){
			pd.show();
			taskmanager.submit(new getLocalUserAddress(Task.TASK_PRIORITY_HEIGHT));
		}else{
			Toast.makeText(UserAddressManageActivity.this,"当前检测不到网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void InitView(){
		pd = new ProgressDialog(this);
		pd.setMessage("请稍后...");
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		// Tapping this text reloads, but the handler makes it clickable only in the NO_NETWORK
		// case.
		no_data_text.setOnClickListener(this);
		listview01 = (ListView) findViewById(R.id.listview01);
		listview01.setOnItemClickListener(this);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		fabu_button = (Button) findViewById(R.id.fabu_button);
		fabu_button.setOnClickListener(this);
		// Paired with the unregisterReceiver call in onDestroy.
		IntentFilter filter = new IntentFilter("USER_ADDRESS_FRESH");
		registerReceiver(receiver, filter);
	}
	
	private void InitGloableTools() {
		taskmanager = TaskManager.getInstance();
		adapter = new UserReceiverAdapter(UserAddressManageActivity.this);
		adapter.setDelete_user_receive_listener(UserAddressManageActivity.this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		// The retry path hides the panel and loads again.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			SetData();
			break;
		case R.id.fabu_button:
			Intent intent = new Intent(UserAddressManageActivity.this,UserReceiverFabuActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(UserAddressManageActivity.this,UserReceiveUpdateActivity.class);
		// The position indexes the adapter's own list, so the extra carries the receiver id of the
		// tapped row.
		intent.putExtra("receive_id", adapter.GetDataList().get(position).getReceiver_id());
		startActivity(intent);
	}

	@Override
	public void onClickDeleteUserReceive(Integer position) {
		if(NetUtils.isConnect(UserAddressManageActivity.this)){
			pd.show();
			taskmanager.submit(new DeleteUserReceiveByReceiveId(Task.TASK_PRIORITY_HEIGHT,adapter.GetDataList().get(position).getReceiver_id()));
		}else{
			Toast.makeText(UserAddressManageActivity.this,"当前检测不到网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		if(user_receiver_list != null && user_receiver_list.size() > 0){
			user_receiver_list.clear();
		}
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is registered, so any broadcast received here triggers a clear and
			// reload.
			if(intent.getAction().equals("USER_ADDRESS_FRESH")){
				adapter.ClearList();
				adapter.notifyDataSetChanged();
				SetData();
			}
		}
	};
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * even though the tasks send messages from their own thread.
	 */
	Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USER_ADDRESS_DATA_END: //成功消息到了
				Log.e(TAG, "成功消息到了");
				no_data_layout.setVisibility(View.GONE);
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				Log.e(TAG, "user_receiver_list2.size=" + user_receiver_list.size());
				adapter.SetDataList(user_receiver_list);
				// The adapter is set again on every successful load, which redraws the list from
				// the newly supplied data.
				listview01.setAdapter(adapter);
				break;
			case NO_USER_ADDRESS_DATA: //列表数据空的时候发出消息
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				no_data_text.setText("当前暂未创建任何收货地址");
				no_data_layout.setVisibility(View.VISIBLE);
				// An empty result is final, so the text is made unclickable and tapping it does
				// not reload.
				no_data_text.setClickable(false);
				break;
			case NO_NETWORK:
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				no_data_text.setText("网络超时,点击重新加载");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
				Toast.makeText(UserAddressManageActivity.this,"网络不给力,建议换一个好的网络", Toast.LENGTH_SHORT).show();
				break;
			case ADDRESS_NOT_LOGIN: //当前会员未登录的时候发出消息
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				// Closes this screen before opening the login screen; the DELETE_RECEIVE_NOT_LOGIN
				// case below does the same without calling finish, so this activity stays open
				// behind the login screen.
				Utils.onfinishDialog();
				finish();
				Intent login_intent2 = new Intent(UserAddressManageActivity.this,LifeServiceLoginActivity.class);
				AdvDataShare.TAG = "finish";
				startActivity(login_intent2);
				break;
			case DELETE_RECEIVE_SUCCESS:
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				ToastShow.getInstance(UserAddressManageActivity.this).show("删除成功");
				adapter.ClearList();
				adapter.notifyDataSetChanged();
				// After a delete, the whole list is fetched again rather than removing the single
				// row locally.
				SetData();
				break;
			case DELETE_RECEIVE_FAILED: //删除地址失败
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				Toast.makeText(UserAddressManageActivity.this,"删除地址失败啦", Toast.LENGTH_SHORT).show();
				break;
			case DELETE_RECEIVE_NETWORK: //删除地址网络较慢
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				Toast.makeText(UserAddressManageActivity.this,"网络不给力,建议换一个好的网络", Toast.LENGTH_SHORT).show();
				break;
			case DELETE_RECEIVE_NOT_LOGIN: //删除会员未登录
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				Utils.onfinishDialog();
				Intent login_intent = new Intent(UserAddressManageActivity.this,LifeServiceLoginActivity.class);
				AdvDataShare.TAG = "finish";
				startActivity(login_intent);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Holds the receiver id captured when the delete was requested.
	 */
	class DeleteUserReceiveByReceiveId extends Task{
		int local_receive_id;
		public DeleteUserReceiveByReceiveId(int priority,int local_receive_id){
			super(priority);
			this.local_receive_id = local_receive_id;
		}

		@Override
		protected void doTask() {
			String delete_receive_url= "https://api.lifeservice.example/lifeServiceApi/deleteUserReceiverInfo";    //删除地址请求地址
			String delete_receive_result = "";
			String delete_code = "";
			HttpPost uploadhttppost = new HttpPost(delete_receive_url);
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			// The id is sent as its decimal string, for example 42 becomes "42".
			list.add(new BasicNameValuePair("receiverId", local_receive_id+""));
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
				// The ticket cookie is added only when a non-empty value is stored; otherwise the
				// request goes out without one.
				if(AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")){
					uploadhttppost.addHeader(new BasicHeader("Cookie", "ticket=" + AdvDataShare.cookie_value));
				}
				HttpClient client = CustomerHttpClient.getHttpClient();
				HttpResponse response2 = client.execute(uploadhttppost);
				// Any status other than 200 counts as a failed delete, and the body is not read.
				if(response2.getStatusLine().getStatusCode()!=200){
					Log.e(TAG, "删除会员收货地址返回的错误码是:" + response2.getStatusLine().getStatusCode());
					handle.sendEmptyMessage(DELETE_RECEIVE_FAILED);
					return;
				} else {
					Log.e(TAG, "返回码==200执行");
					delete_receive_result = EntityUtils.toString(response2.getEntity());
					// This is a plain substring test, so a body such as {"status":401} counts as
					// not logged in, as does any body that contains both texts anywhere.
					if(delete_receive_result.contains("status") && delete_receive_result.contains("401")){
						handle.sendEmptyMessage(DELETE_RECEIVE_NOT_LOGIN);
						return;
					}
					Log.e(TAG, "delete_receive_result="+delete_receive_result);
				}
			} catch (Exception e) {
				Log.e(TAG, "删除会员收货地址接口出现异常");
				// Every exception, including a network error, is reported as a failed delete
				// rather than with DELETE_RECEIVE_NETWORK.
				handle.sendEmptyMessage(DELETE_RECEIVE_FAILED);
				return;
			}
			// An empty body or a literal "[]" means nothing was confirmed, so it is treated as a
			// failure.
			if(delete_receive_result.equals("") || delete_receive_result.equals("[]")){
				handle.sendEmptyMessage(DELETE_RECEIVE_FAILED);
			} else {
				try {
					JSONObject object = new JSONObject(delete_receive_result);
					delete_code = object.getString("ret");
				} catch (Exception e) {
				}
				// A ret of "1" means success, and "-1" or "-2" mean failure. Any other value, or a
				// body where ret cannot be read (delete_code stays ""), is also reported as failure.
				if(delete_code.equals("-1")){ //删除地址失败
					handle.sendEmptyMessage(DELETE_RECEIVE_FAILED);
				} else if(delete_code.equals("1")){ //删除地址成功
					handle.sendEmptyMessage(DELETE_RECEIVE_SUCCESS);
				} else if(delete_code.equals("-2")){ //删除地址失败
					handle.sendEmptyMessage(DELETE_RECEIVE_FAILED);
				} else {
					handle.sendEmptyMessage(DELETE_RECEIVE_FAILED);
				}
			}
		}
		
	}
	
	/** 数据加载 **/
	class getLocalUserAddress extends Task{
		public getLocalUserAddress(int priority){
			super(priority);
		}
		@Override
		protected void doTask() {
			// Earlier results are dropped so that a reload replaces the list instead of appending
			// to it.
			if(user_receiver_list != null && user_receiver_list.size() > 0){
				user_receiver_list.clear();
			}
			String user_receive_url= "https://api.lifeservice.example/lifeServiceApi/findUserReceiverById";    //获取地址请求地址
			String user_receive_result = "";
			HttpPost uploadhttppost = new HttpPost(user_receive_url);
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			// Only the first page is requested, with a page size of 30; no further pages are
			// fetched.
			list.add(new BasicNameValuePair("pageNo", "0"));
			list.add(new BasicNameValuePair("pageSize", "30"));
			list.add(new BasicNameValuePair("userId", AdvDataShare.userId));
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
				if(AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")){
					uploadhttppost.addHeader(new BasicHeader("Cookie", "ticket=" + AdvDataShare.cookie_value));
				}
				HttpClient client = CustomerHttpClient.getHttpClient();
				HttpResponse response2 = client.execute(uploadhttppost);
				if(response2.getStatusLine().getStatusCode()!=200){
					Log.e(TAG, "获取会员收货地址返回的错误码是:" + response2.getStatusLine().getStatusCode());
					// A non-200 body is read only so it can be logged; the user sees the
					// empty-data panel, not the network retry.
					user_receive_result = EntityUtils.toString(response2.getEntity());
					Log.e(TAG, "user_receive_result="+user_receive_result);
					handle.sendEmptyMessage(NO_USER_ADDRESS_DATA);
					return;
				} else {
					Log.e(TAG, "返回码==200执行");
					user_receive_result = EntityUtils.toString(response2.getEntity());
					// Unlike the delete task, all three substrings must be present for the
					// response to count as not logged in.
					if(user_receive_result.contains("status") && user_receive_result.contains("401") && user_receive_result.contains("未登录")){
						handle.sendEmptyMessage(ADDRESS_NOT_LOGIN);
						return;
					}
					Log.e(TAG, "user_receive_result="+user_receive_result);
				}
			} catch (Exception e) {
				Log.e(TAG, "获取会员收货地址接口出现异常");
				// Sending NO_NETWORK makes the retry text clickable, so the user can tap it to
				// load again.
				handle.sendEmptyMessage(NO_NETWORK);
				return;
			}
			// An empty body or a literal "[]" shows the "no addresses" panel.
			if(user_receive_result.equals("") || user_receive_result.equals("[]")){
				handle.sendEmptyMessage(NO_USER_ADDRESS_DATA);
			} else {
				Gson gson = new Gson();
				// A TypeToken is needed because the list's element type is erased at runtime, and
				// Gson needs it to build UserReceiverInfo objects.
				Type listtype = new TypeToken<ArrayList<UserReceiverInfo>>() {}.getType();
				List<UserReceiverInfo> parsed_list = null;
				try {
					parsed_list = (List<UserReceiverInfo>)gson.fromJson(user_receive_result, listtype);
				} catch (Exception e) {
					Log.e(TAG, "user_receive_result parse error");
				}
				// parsed_list stays null when parsing threw, and that case is shown as no data.
				if(parsed_list == null){
					handle.sendEmptyMessage(NO_USER_ADDRESS_DATA);
					return;
				}
				// An empty array written differently from "[]", for example "[ ]", parses to an
				// empty list and still reports success, so the screen shows an empty list instead
				// of the empty panel.
				user_receiver_list.addAll(parsed_list);
				Log.e(TAG, "user_receiver_list1.size=" + user_receiver_list.size());
				handle.sendEmptyMessage(USER_ADDRESS_DATA_END);
			}
		}
	}
	
}
