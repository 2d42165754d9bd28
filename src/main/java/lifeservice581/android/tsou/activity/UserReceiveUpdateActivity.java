/*
 * Loads one saved delivery address by the id passed in the launching intent, fills an edit form
 * with it, lets the user pick province, city and district from lists fetched from the server, and
 * posts the edited address back. Every network call runs in a Task subclass submitted to the
 * TaskManager. Each task reports only by sending a message code to the handle Handler, which
 * dismisses the progress dialog and updates the views. Tasks and handler share the three area
 * lists, user_receive_info and the three selected ids. The city fetch uses the selected province
 * id as its parent, and the district fetch uses the selected city id, so the picks build on each
 * other in that order.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AreaInfo;
import cn.sylavik.entity.UserReceiverInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.Utils;

/**
 * Every clickable view in the layout registers this activity as its listener, so all taps arrive
 * in onClick and are told apart by view id.
 */
public class UserReceiveUpdateActivity extends Activity implements
		View.OnClickListener {

	// 返回按钮
	private ImageButton back_img;

	// 提交按钮
	private Button tijiao_button;

	// 查找所有收货地址的任务管理器对象
	private TaskManager taskmanager;

	// 进度条布局
	private RelativeLayout progress_bar_layout;
	// 没有数据显示布局
	private RelativeLayout no_data_layout;
	// 没有数据显示文本
	private TextView no_data_text;

	// 收货人姓名输入框
	private EditText name_edit;

	// 收货人详细地址输入框
	private EditText address_edit;

	// 收货人联系电话输入框
	private EditText phone_edit;

	// 选择省份布局
	private RelativeLayout edit_layout5;
	// 选择省份内容显示文本
	private TextView choose_province_text;

	// 选择地级市布局
	private RelativeLayout edit_layout6;
	// 选择地级市内容显示文本
	private TextView choose_city_text;

	// 选择区县布局
	private RelativeLayout edit_layout7;
	// 选择区县内容显示示文本
	private TextView choose_region_text;

	// 进度条
	private ProgressDialog pd;

	/**
	 * The province list is replaced, not cleared, by GetAreaListTask with type 1. The handler
	 * reads it only after PROVINCE_SUCCESS, so it is filled before any dialog is built.
	 */
	private List<AreaInfo> province_list = new ArrayList<AreaInfo>();

	private List<AreaInfo> city_list = new ArrayList<AreaInfo>();

	private List<AreaInfo> region_list = new ArrayList<AreaInfo>();

	// 表单布局
	private LinearLayout biaodan_layout;

	// 用户的地址列表
	private List<UserReceiverInfo> user_receive_list = new ArrayList<UserReceiverInfo>();

	// 修改收货地址
	private int receive_id;

	// 一个用户的收货地址对象实体
	private UserReceiverInfo user_receive_info = new UserReceiverInfo();

	// 省份id
	private int local_province_id;

	// 城市id
	private int local_city_id;

	// 区县id
	private int local_region_id;

	/**
	 * The message codes below are the only way the tasks report to the handler. Each value must be
	 * distinct, because handleMessage switches on msg.what.
	 */
	private static final String TAG = "UserReceiveUpdateActivity";
	// 网络连接失败
	private static final int NO_NETWORK = 10003;
	// 修改成功
	private static final int UPDATE_SUCCESS = 10001;
	// 修改失败
	private static final int UPDATE_FAILED = 10002;
	// 会员未登录
	private static final int UPDATE_NOT_LOGIN = 10004;

	// 获取收货地址数据成功
	private static final int GET_LOCAL_DATA_END = 20001;
	// 没有收货地址数据
	private static final int NO_LOCAL_DATA = 20002;
	// 获取收货地址超时
	private static final int LOCAL_DATA_TIMEOUT = 20003;
	// 未登录
	private static final int LOCAL_DATA_NOT_LOGIN = 20004;
	// 获取行政区划数据成功
	private static final int PROVINCE_SUCCESS = 200001;
	// 获取行政区划数据失败
	private static final int PROVINCE_FAILED = 200002;
	// 网络连接失败
	private static final int PROVINCE_TIMEOUT = 200003;

	// 获取地级市数据成功
	private static final int CITY_SUCCESS = 300001;
	// 获取地级市数据失败
	private static final int CITY_FAILED = 300002;
	// 网络连接失败
	private static final int CITY_TIMEOUT = 300003;

	// 获取区县数据成功
	private static final int REGION_SUCCESS = 400001;
	// 获取区县数据失败
	private static final int REGION_FAILED = 400002;
	// 网络连接失败
	private static final int REGION_TIMEOUT = 400003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so this call has to stay
		// ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_receiver_fabu);

		// This runs first because receive_id must be read and taskmanager obtained before SetData
		// submits the fetch.
		this.InitGloableTools();

		// InitView creates pd, which SetData shows immediately, so the view setup must come before
		// SetData.
		this.InitView();

		this.SetData();
	}

	/**
	 * This shows the dialog and submits the fetch. With no network it only shows a toast: the form
	 * stays hidden and the retry layout is not shown.
	 */
	private void SetData() {
		if (NetUtils.isConnect(this)) {
			this.pd.show();
			this.taskmanager
					.submit(new GetUserReceiveByUserIdTask(
							Task.TASK_PRIORITY_HEIGHT));
		} else {
			Toast.makeText(this, "检测不到网络", Toast.LENGTH_SHORT).show();
		}
	}

	private void InitView() {
		// 初始化进度条
		this.pd = new ProgressDialog(UserReceiveUpdateActivity.this);
		// The user can dismiss the dialog with back, but the submitted task keeps running and its
		// message is still handled.
		this.pd.setCancelable(true);
		this.pd.setIndeterminate(true);
		this.pd.setMessage("请稍后...");

		// 返回按钮
		this.back_img = (ImageButton) this.findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		this.tijiao_button = (Button) this.findViewById(R.id.tijiao_button);
		this.tijiao_button.setOnClickListener(this);

		this.progress_bar_layout = (RelativeLayout) this
				.findViewById(R.id.progress_bar_layout);

		this.no_data_layout = (RelativeLayout) this
				.findViewById(R.id.no_data_layout);

		this.no_data_text = (TextView) this.findViewById(R.id.no_data_text);
		this.no_data_text.setOnClickListener(this);

		// 收货地址修改表单控件
		this.biaodan_layout = (LinearLayout) this
				.findViewById(R.id.biaodan_layout);
		// The form stays hidden until GET_LOCAL_DATA_END fills it, so the user never edits blank
		// fields that would overwrite the stored address.
		this.biaodan_layout.setVisibility(View.GONE);

		// 收货人姓名输入框
		this.name_edit = (EditText) this.findViewById(R.id.name_edit);

		// 收货人详细地址输入框
		this.address_edit = (EditText) this.findViewById(R.id.address_edit);

		// 收货人联系电话输入框
		this.phone_edit = (EditText) this.findViewById(R.id.phone_edit);

		// 选择省份布局
		this.edit_layout5 = (RelativeLayout) this
				.findViewById(R.id.edit_layout5);
		this.edit_layout5.setOnClickListener(this);

		// 选择省份内容显示文本
		this.choose_province_text = (TextView) this
				.findViewById(R.id.choose_province_text);

		// 选择地级市布局
		this.edit_layout6 = (RelativeLayout) this
				.findViewById(R.id.edit_layout6);
		this.edit_layout6.setOnClickListener(this);

		// 选择地级市内容显示文本
		this.choose_city_text = (TextView) this
				.findViewById(R.id.choose_city_text);

		// 选择区县布局
		this.edit_layout7 = (RelativeLayout) this
				.findViewById(R.id.edit_layout7);
		this.edit_layout7.setOnClickListener(this);

		// 选择区县内容显示示文本
		this.choose_region_text = (TextView) this
				.findViewById(R.id.choose_region_text);

	}

	private void InitGloableTools() {
		Intent intent = getIntent();

		// The launching intent must carry an extras bundle. If the "receive_id" key is missing,
		// getInt returns 0.
		this.receive_id = intent.getExtras().getInt("receive_id");

		Log.e(TAG, "receive_id=" + receive_id);

		/**
		 * 初始化任务管理器
		 */
		this.taskmanager = TaskManager.getInstance();
	}

	/**
	 * This returns true without inflating anything, so the options menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			this.finish();
			break;

		// Retry hides the error layout and runs SetData again. The fetch task clears
		// user_receive_list first, so repeated retries do not pile up entries.
		case R.id.no_data_text:
			this.no_data_layout.setVisibility(View.GONE);
			this.SetData();
			break;
		// The update is submitted only when checkinformation passes and a network is present. The
		// handler dismisses the dialog on every result code the update task sends.
		case R.id.tijiao_button:
			boolean is_ok = checkinformation();
			if (is_ok) {
				if (NetUtils.isConnect(this)) {
					this.pd.show();
					this.taskmanager
							.submit(new UpdateUserReceiveTask(
									Task.TASK_PRIORITY_HEIGHT));
				} else {
					Toast.makeText(this, "检测不到网络", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Parent id 0 with type 1 asks for the top-level list, which is stored as provinces.
		case R.id.edit_layout5:
			if (NetUtils.isConnect(this)) {
				this.pd.show();
				this.taskmanager.submit(new GetAreaListTask(
						Task.TASK_PRIORITY_HEIGHT, 0, 1));
			} else {
				Toast.makeText(this, "检测不到网络,请稍后再试", Toast.LENGTH_SHORT).show();
			}
			break;
		// The cities requested are the children of the currently selected province id. That id is
		// set either from the loaded address or from the province dialog.
		case R.id.edit_layout6:
			if (NetUtils.isConnect(this)) {
				this.pd.show();
				Log.e(TAG, "local_province_id=" + local_province_id);
				this.taskmanager.submit(new GetAreaListTask(
						Task.TASK_PRIORITY_HEIGHT, local_province_id, 2));
			} else {
				Toast.makeText(this, "检测不到网络,请稍后再试", Toast.LENGTH_SHORT).show();
			}
			break;
		// Districts are requested as children of local_city_id and stored by type 3.
		case R.id.edit_layout7:
			if (NetUtils.isConnect(this)) {
				this.pd.show();
				this.taskmanager.submit(new GetAreaListTask(
						Task.TASK_PRIORITY_HEIGHT, local_city_id, 3));
			} else {
				Toast.makeText(this, "检测不到网络,请稍后再试", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * The checks run in a fixed order and stop at the first failure, so one tap reports a single
	 * problem. For example, with both name and phone empty only the name field gets an error. An
	 * area id of 0 means "not chosen", because the dialogs reset lower levels to 0 when a higher
	 * level changes.
	 */
	private boolean checkinformation() {
		boolean is_ok = false;
		String name = this.name_edit.getText().toString();
		String address = this.address_edit.getText().toString();
		String phone = this.phone_edit.getText().toString();

		if (name.equals("")) {
			this.name_edit.requestFocus();
			this.name_edit.setFocusable(true);
			String errinfo = "收货姓名不能为空";
			this.name_edit.setError(errinfo);
		} else if (phone.equals("")) {
			this.phone_edit.requestFocus();
			this.phone_edit.setFocusable(true);
			String errinfo = "收货人联系电话不能为空";
			this.phone_edit.setError(errinfo);
		} else if (this.local_province_id == 0) {
			Toast.makeText(this, "省份不能为空", Toast.LENGTH_SHORT).show();
		} else if (this.local_city_id == 0) {
			Toast.makeText(this, "城市不能为空", Toast.LENGTH_SHORT).show();
		} else if (this.local_region_id == 0) {
			Toast.makeText(this, "区县不能为空", Toast.LENGTH_SHORT).show();
		} else if (address.equals("")) {
			this.address_edit.requestFocus();
			this.address_edit.setFocusable(true);
			String errinfo = "收货地址不能为空";
			this.address_edit.setError(errinfo);
		} else {
			is_ok = true;
		}

		return is_ok;
	}

	/**
	 * 根据收货地址id获取收货地址详情
	 */
	class GetUserReceiveByUserIdTask extends Task {

		public GetUserReceiveByUserIdTask(int priority) {
			super(priority);
		}

		/**
		 * POSTs receive_id as the form field receiver_id, with the login cookie when one exists.
		 * The reply becomes one of four messages: LOCAL_DATA_TIMEOUT for a non-200 status or an
		 * exception, LOCAL_DATA_NOT_LOGIN, NO_LOCAL_DATA for an empty or "[]" body, or
		 * GET_LOCAL_DATA_END.
		 */
		@Override
		protected void doTask() {
			// The list is cleared so that get(0) below returns this fetch's result and not an
			// entry left from an earlier retry.
			if (UserReceiveUpdateActivity.this.user_receive_list != null
					&& UserReceiveUpdateActivity.this.user_receive_list.size() > 0) {
				UserReceiveUpdateActivity.this.user_receive_list.clear();
			}
			String user_receive_url = "https://api.example/lifeServiceApi/findUserReceiverInfo";
			HttpPost uploadhttppost = new HttpPost(user_receive_url);
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			pairList.add(new BasicNameValuePair("receiver_id",
					UserReceiveUpdateActivity.this.receive_id + ""));
			String user_receive_result;
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(pairList,
						"UTF-8"));
				// 登录鉴权
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					// The ticket cookie is sent only when AdvDataShare.cookie_value is non-empty.
					// Without it the request goes out unauthenticated.
					uploadhttppost.addHeader(new BasicHeader("Cookie",
							"ticket=" + AdvDataShare.cookie_value));
				}

				// 调用CustomerHttpClient中的httpclient对象
				HttpClient httpclient = CustomerHttpClient.getHttpClient();
				HttpResponse response2 = httpclient.execute(uploadhttppost);

				// A non-200 status is reported as LOCAL_DATA_TIMEOUT, so the user sees the same
				// "tap to retry" layout as for a network error.
				if (response2.getStatusLine().getStatusCode() != 200) {
					Log.e(TAG,
							"修改会员信息返回的错误码是:"
									+ response2.getStatusLine().getStatusCode());
					handle.sendEmptyMessage(LOCAL_DATA_TIMEOUT);
					return;
				}
				user_receive_result = EntityUtils.toString(response2
						.getEntity());
				// 未登录
				if (user_receive_result.contains("status")
						&& user_receive_result.contains("401")
						&& user_receive_result.contains("未登录")) {
					// Login detection is a plain substring test: "status", "401" and "未登录" must
					// all appear somewhere in the body. A 401 body that lacks the text is parsed
					// as data instead.
					handle.sendEmptyMessage(LOCAL_DATA_NOT_LOGIN);
					return;
				}
				Log.e(TAG, "user_receive_result=" + user_receive_result);
			} catch (Exception e) {
				Log.e(TAG, "获取会员信息接口出现异常");
				handle.sendEmptyMessage(LOCAL_DATA_TIMEOUT);
				return;
			}

			// An empty body or "[]" means no address was found. This check runs only after the try
			// block has assigned the result.
			if (user_receive_result.equals("")
					|| user_receive_result.equals("[]")) {
				handle.sendEmptyMessage(NO_LOCAL_DATA);
			} else {
				Gson gson = new Gson();
				Type listtype = new TypeToken<ArrayList<UserReceiverInfo>>() {
				}.getType();
				// 返回的是单个对象，包装成数组后解析
				UserReceiveUpdateActivity.this.user_receive_list
						.addAll(((ArrayList<UserReceiverInfo>) gson.fromJson(
								"[" + user_receive_result + "]", listtype)));
				// After the wrapped parse the list holds exactly one element. For example, a body
				// {"name":"A"} becomes [{"name":"A"}], a list of size 1. user_receive_info is set
				// here before the message is sent, so the handler reads the fresh object.
				UserReceiveUpdateActivity.this.user_receive_info = UserReceiveUpdateActivity.this.user_receive_list
						.get(0);
				handle.sendEmptyMessage(GET_LOCAL_DATA_END);
			}
		}
	}

	// 获取省市区域的任务
	class GetAreaListTask extends Task {

		// 传进来的id
		int local_id;

		// type=1存储省份列表，type=2存储地市，type=3存储区县
		int local_type;

		/**
		 * id becomes the parent_id query value. type picks which list receives the result and
		 * which SUCCESS, FAILED or TIMEOUT codes are sent. onClick passes only the types 1, 2 and
		 * 3.
		 */
		public GetAreaListTask(int priority, int id, int type) {
			super(priority);
			this.local_id = id;
			this.local_type = type;
		}

		@Override
		protected void doTask() {
			Log.e(TAG, "local_id=" + local_id);
			// parent_id is sent as a query parameter, so 0 asks for the top level and any other id
			// asks for that area's children.
			String url = "https://api.example/lifeServiceApi/ajaxCity?parent_id="
					+ this.local_id;
			HttpGet httpget = new HttpGet(url);
			// 查询结果
			String result = "";
			// 调用CustomerHttpClient中的httpclient对象
			try {
				HttpClient httpclient = CustomerHttpClient.getHttpClient();
				HttpResponse response = httpclient.execute(httpget);
				// The body is read only on status 200. Any other status sends the TIMEOUT code for
				// this type and returns.
				if (response.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(response.getEntity());
					Log.e(TAG, "result=" + result);
				} else {
					Log.e(TAG,
							"获取区域列表返回的错误代码是:"
									+ response.getStatusLine().getStatusCode());
					if (this.local_type == 1) {
						handle.sendEmptyMessage(PROVINCE_TIMEOUT);
					} else if (this.local_type == 2) {
						handle.sendEmptyMessage(CITY_TIMEOUT);
					} else if (this.local_type == 3) {
						handle.sendEmptyMessage(REGION_TIMEOUT);
					}
					return;
				}
			} catch (Exception e) {
				Log.e(TAG, "获取区域列表接口出错啦");
				if (this.local_type == 1) {
					handle.sendEmptyMessage(PROVINCE_TIMEOUT);
				} else if (this.local_type == 2) {
					handle.sendEmptyMessage(CITY_TIMEOUT);
				} else if (this.local_type == 3) {
					handle.sendEmptyMessage(REGION_TIMEOUT);
				}
				return;
			} finally {
				// The finally block runs on every path, including after a successful read. By then
				// the body has already been copied into result, so aborting only releases the
				// request.
				httpget.abort();
			}

			// The field gets a new list instead of being cleared. A dialog built earlier holds its
			// own final reference to the old list, so clicks in that dialog still index the same
			// items they display.
			if (local_type == 1) {
				UserReceiveUpdateActivity.this.province_list = new ArrayList<AreaInfo>();
			} else if (local_type == 2) {
				UserReceiveUpdateActivity.this.city_list = new ArrayList<AreaInfo>();
			} else if (local_type == 3) {
				UserReceiveUpdateActivity.this.region_list = new ArrayList<AreaInfo>();
			}

			// An empty body or "[]" counts as a failed load. The field keeps the empty list set
			// just above.
			if (result.equals("") || result.equals("[]")) {
				if (local_type == 1) {
					handle.sendEmptyMessage(PROVINCE_FAILED);
				} else if (local_type == 2) {
					handle.sendEmptyMessage(CITY_FAILED);
				} else if (local_type == 3) {
					handle.sendEmptyMessage(REGION_FAILED);
				}
			} else {
				Gson gson = new Gson();
				Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
				}.getType();
				if (local_type == 1) {
					// The parsed list is copied into a new ArrayList and assigned to the field
					// before PROVINCE_SUCCESS is sent. The handler therefore sees the complete
					// list.
					UserReceiveUpdateActivity.this.province_list = new ArrayList<AreaInfo>(
							(ArrayList<AreaInfo>) gson.fromJson(result, listtype));
					Log.e(TAG,
							"------province_list.size="
									+ UserReceiveUpdateActivity.this.province_list
											.size());
					handle.sendEmptyMessage(PROVINCE_SUCCESS);
				} else if (local_type == 2) {
					UserReceiveUpdateActivity.this.city_list = new ArrayList<AreaInfo>(
							(ArrayList<AreaInfo>) gson.fromJson(result, listtype));
					Log.e(TAG,
							"------city_list.size="
									+ UserReceiveUpdateActivity.this.city_list
											.size());
					handle.sendEmptyMessage(CITY_SUCCESS);
				} else if (local_type == 3) {
					UserReceiveUpdateActivity.this.region_list = new ArrayList<AreaInfo>(
							(ArrayList<AreaInfo>) gson.fromJson(result, listtype));
					Log.e(TAG,
							"------region_list.size="
									+ UserReceiveUpdateActivity.this.region_list
											.size());
					handle.sendEmptyMessage(REGION_SUCCESS);
				}

			}
		}
	}

	/**
	 * 提交收货地址修改
	 */
	class FabiaoUserReceiveTask extends Task {

		public FabiaoUserReceiveTask(int priority) {
			super(priority);
		}

		/**
		 * POSTs user_id, name, address and telphone without a cookie through a new
		 * DefaultHttpClient. An empty or "[]" result sends no message, and otherwise "ret" equal
		 * to "1" decides between UPDATE_SUCCESS and UPDATE_FAILED.
		 */
		@Override
		protected void doTask() {

			String fabiao_url = "https://api.example/lifeServiceApi/updateUserReceiverInfo";
			String fabiao_result = "";
			String liuyan_code = "";
			HttpPost uploadhttppost = new HttpPost(fabiao_url);
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			pairList.add(new BasicNameValuePair("user_id", AdvDataShare.userId));
			pairList.add(new BasicNameValuePair("name", name_edit.getText()
					.toString()));
			pairList.add(new BasicNameValuePair("address", address_edit
					.getText().toString()));
			pairList.add(new BasicNameValuePair("telphone", phone_edit
					.getText().toString()));
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(pairList,
						"UTF-8"));
				HttpResponse response2 = new DefaultHttpClient()
						.execute(uploadhttppost);

				if (response2.getStatusLine().getStatusCode() == 200) {
					fabiao_result = EntityUtils.toString(response2.getEntity());
					Log.e(TAG, "fabiao_result=" + fabiao_result);
				}
			} catch (Exception e) {

				Log.e(TAG, "获取搜索数据出错啦");

			}
			if (fabiao_result.equals("") || fabiao_result.equals("[]")) {

			} else {
				try {
					JSONObject jsonobj = new JSONObject(fabiao_result);
					liuyan_code = jsonobj.getString("ret");
				} catch (Exception e) {
					Log.e(TAG, "留言发表接口出现异常");
				}

				if (liuyan_code.equals("1")) {

					handle.sendEmptyMessage(UPDATE_SUCCESS);
				} else {

					handle.sendEmptyMessage(UPDATE_FAILED);
				}
			}
		}
	}

	/**
	 * 用户修改收货地址
	 */
	class UpdateUserReceiveTask extends Task {

		public UpdateUserReceiveTask(int priority) {
			super(priority);
		}

		/**
		 * Sends the form text, receiverId and the three area ids as decimal strings.
		 * checkinformation has already rejected zero ids, so every id sent here was set from the
		 * loaded address or chosen in a dialog.
		 */
		@Override
		protected void doTask() {

			String fabiao_url = "https://api.example/lifeServiceApi/updateUserReceiverInfo";
			String fabiao_result = "";
			String liuyan_code = "";
			HttpPost uploadhttppost = new HttpPost(fabiao_url);
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			pairList.add(new BasicNameValuePair("name", UserReceiveUpdateActivity.this.name_edit
					.getText().toString()));
			pairList.add(new BasicNameValuePair("address", UserReceiveUpdateActivity.this.address_edit
					.getText().toString()));
			pairList.add(new BasicNameValuePair("telphone",
					UserReceiveUpdateActivity.this.phone_edit.getText().toString()));
			pairList.add(new BasicNameValuePair("receiverId",
					UserReceiveUpdateActivity.this.receive_id + ""));
			pairList.add(new BasicNameValuePair("provinceId",
					UserReceiveUpdateActivity.this.local_province_id + ""));
			pairList.add(new BasicNameValuePair("cityId", UserReceiveUpdateActivity.this.local_city_id
					+ ""));
			pairList.add(new BasicNameValuePair("regionId",
					UserReceiveUpdateActivity.this.local_region_id + ""));
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(pairList,
						"UTF-8"));
				// 登录鉴权
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					// As in the fetch task, the ticket cookie is the only login credential
					// attached to the request.
					uploadhttppost.addHeader(new BasicHeader("Cookie",
							"ticket=" + AdvDataShare.cookie_value));
				}

				// A new DefaultHttpClient is built for each submission. Authentication rests on
				// the cookie header set above.
				HttpResponse response2 = new DefaultHttpClient()
						.execute(uploadhttppost);

				if (response2.getStatusLine().getStatusCode() == 200) {
					fabiao_result = EntityUtils.toString(response2.getEntity());
					// This check is looser than the one in the fetch task: "status" and "401"
					// anywhere in the body are enough to trigger the login redirect.
					if (fabiao_result.contains("status")
							&& fabiao_result.contains("401")) {
						handle.sendEmptyMessage(UPDATE_NOT_LOGIN);
						return;
					}
					Log.e(TAG, "fabiao_result=" + fabiao_result);
				}
			} catch (Exception e) {

				Log.e(TAG, "获取搜索数据出错啦");

			}
			if (fabiao_result.equals("") || fabiao_result.equals("[]")) {
				handle.sendEmptyMessage(UPDATE_FAILED);

			} else {
				try {
					// If "ret" is missing or the body is not JSON, liuyan_code stays "" and the
					// branch below reports failure.
					JSONObject jsonobj = new JSONObject(fabiao_result);
					liuyan_code = jsonobj.getString("ret");
				} catch (Exception e) {
					Log.e(TAG, "留言发表接口出现异常");
				}

				// UPDATE_SUCCESS is posted when "ret" is "1". A "0" or any other ret value, a
				// non-200 status, an exception or an empty body posts UPDATE_FAILED.
				if (liuyan_code.equals("1")) {

					handle.sendEmptyMessage(UPDATE_SUCCESS);
				} else {

					handle.sendEmptyMessage(UPDATE_FAILED);
				}
			}
		}
	}

	// 判断返回值
	Handler handle = new Handler() {
		// Runs on the thread that created the handle field, the activity's main thread, so views
		// can be changed here. Nearly every branch dismisses pd first, because the code that
		// submitted the task showed it.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 修改用户地址未登录
			case UPDATE_NOT_LOGIN:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				Utils.onfinishDialog();

				Intent login_intent = new Intent(
						UserReceiveUpdateActivity.this,
						LifeServiceLoginActivity.class);
				// AdvDataShare.TAG is set to "finish" before the login screen starts. Unlike
				// LOCAL_DATA_NOT_LOGIN, this branch does not finish the activity, so the filled
				// form stays on the back stack.
				AdvDataShare.TAG = "finish";
				UserReceiveUpdateActivity.this.startActivity(login_intent);
				break;

			// 获取省份列表
			case PROVINCE_SUCCESS:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// The list is captured as a final local so the item listener below looks up ids in
				// the same list that produced the displayed names, even if a later fetch replaces
				// the field.
				final List<AreaInfo> provinces = UserReceiveUpdateActivity.this.province_list;
				if (provinces != null
						&& provinces.size() > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UserReceiveUpdateActivity.this);

					CharSequence[] provinceItems = new String[provinces
							.size()];

					for (int i = 0; i < provinces
							.size(); i++) {
						provinceItems[i] = provinces
								.get(i).getArea_name();
					}

					// This finds the index of the name currently shown and passes it to
					// setSingleChoiceItems as the checked item. For example, with the text "B" and
					// items [A, B, C], index 1 is marked. The setItems call below then supplies
					// the click handler.
					for (int i = 0; i < provinceItems.length; i++) {
						if (choose_province_text.getText().toString()
								.equals(provinceItems[i])) {
							builder.setSingleChoiceItems(provinceItems, i, null);
						}
					}

					builder.setTitle("请选择省份");

					// 自定义列表点击事件

					builder.setItems(provinceItems,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Picking a province sets its id and resets city and district
									// to placeholder text and id 0. checkinformation then forces
									// the lower levels to be picked again. The city row is enabled
									// and the district row disabled until a city is chosen.
									choose_province_text
											.setText(provinceItems[which]);
									local_province_id = provinces
											.get(which).getArea_id();
									choose_city_text.setText("请选择城市");
									choose_region_text.setText("请选择区县");
									local_city_id = 0;
									local_region_id = 0;

									edit_layout6.setEnabled(true);
									edit_layout7.setEnabled(false);
									dialog.cancel();
								}
							});

					// 取消按钮
					builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create().show();
				}
				break;
			case PROVINCE_FAILED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiveUpdateActivity.this, "省份获取失败,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			case PROVINCE_TIMEOUT:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiveUpdateActivity.this, "网络超时,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;

			// 获取地级市数据
			case CITY_SUCCESS:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// As with provinces, the final local keeps the dialog's ids tied to the list that
				// built its names.
				final List<AreaInfo> cities = UserReceiveUpdateActivity.this.city_list;
				if (cities != null
						&& cities.size() > 0) {
					AlertDialog.Builder city_builder = new AlertDialog.Builder(
							UserReceiveUpdateActivity.this);

					CharSequence[] city_items = new String[cities
							.size()];

					for (int i = 0; i < cities
							.size(); i++) {
						city_items[i] = cities
								.get(i).getArea_name();
					}

					for (int i = 0; i < city_items.length; i++) {
						if (choose_city_text.getText().toString()
								.equals(city_items[i])) {
							city_builder.setSingleChoiceItems(city_items, i,
									null);
						}
					}

					city_builder.setTitle("请选择城市");

					// 自定义列表点击事件

					city_builder.setItems(city_items,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Picking a city resets only the district: its text returns to
									// the placeholder, its id to 0, and the district row is
									// enabled for the next fetch.
									choose_city_text.setText(city_items[which]);
									local_city_id = cities
											.get(which).getArea_id();
									Log.e(TAG, "选中的城市是"
											+ String.valueOf(city_items[which]));
									choose_region_text.setText("请选择区县");
									local_region_id = 0;
									edit_layout7.setEnabled(true);
									dialog.cancel();
								}
							});

					// 取消按钮
					city_builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create().show();

				}
				break;

			case CITY_FAILED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiveUpdateActivity.this, "城市获取失败,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;

			case CITY_TIMEOUT:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiveUpdateActivity.this, "网络超时,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;

			// 获取区县数据
			case REGION_SUCCESS:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// The final local keeps district ids matched to the names shown in this dialog.
				final List<AreaInfo> regions = UserReceiveUpdateActivity.this.region_list;
				if (regions != null
						&& regions.size() > 0) {
					AlertDialog.Builder region_builder = new AlertDialog.Builder(
							UserReceiveUpdateActivity.this);

					CharSequence[] region_items = new String[regions
							.size()];

					for (int i = 0; i < regions
							.size(); i++) {
						region_items[i] = regions
								.get(i).getArea_name();
					}

					for (int i = 0; i < region_items.length; i++) {
						if (choose_region_text.getText().toString()
								.equals(region_items[i])) {
							region_builder.setSingleChoiceItems(region_items, i,
									null);
						}
					}

					region_builder.setTitle("请选择区县");

					// 自定义列表点击事件

					region_builder.setItems(region_items,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// A district has no lower level, so picking one only records
									// its name and id.
									choose_region_text
											.setText(region_items[which]);
									local_region_id = regions
											.get(which).getArea_id();
									Log.e(TAG, "选中的区县是"
											+ String.valueOf(region_items[which]));
									dialog.cancel();
								}
							});

					// 取消按钮
					region_builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create().show();

				}
				break;
			case REGION_FAILED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiveUpdateActivity.this, "区县获取失败,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			case REGION_TIMEOUT:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiveUpdateActivity.this, "网络超时,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			// 网络连接失败的
			case LOCAL_DATA_TIMEOUT:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				// A failed fetch makes no_data_text clickable. Tapping it goes to onClick, which
				// calls SetData again.
				no_data_text.setText("网络超时,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);

				break;

			// 收货地址列表为空的
			case NO_LOCAL_DATA:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				// An empty result uses the same retry layout as a failure, plus a toast.
				no_data_text.setText("加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
				Toast.makeText(UserReceiveUpdateActivity.this, "加载地址失败,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;

			// 获取收货地址数据成功
			case GET_LOCAL_DATA_END:
				Log.e(TAG, "子线程消息到了");
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				// The form becomes visible only here, after the fetched address arrived.
				biaodan_layout.setVisibility(View.VISIBLE);

				name_edit.setText(user_receive_info.getName());

				phone_edit.setText(user_receive_info.getTelphone());

				// Area ids arrive as strings and are parsed to int. For example, "12" sets
				// local_province_id to 12, which the next city fetch sends as parent_id. A null or
				// empty id leaves the current value, 0 on first load, and shows the placeholder
				// text.
				if (user_receive_info.getProvince_id() != null
						&& !user_receive_info.getProvince_id().equals("")) {
					local_province_id = Integer.parseInt(user_receive_info
							.getProvince_id());

					choose_province_text.setText(user_receive_info
							.getProvince_name());
				} else {
					choose_province_text.setText("请选择省份");
				}

				if (user_receive_info.getCity_id() != null
						&& !user_receive_info.getCity_id().equals("")) {
					local_city_id = Integer.parseInt(user_receive_info
							.getCity_id());

					choose_city_text.setText(user_receive_info.getCity_name());
				} else {
					choose_city_text.setText("请选择城市");
				}

				if (user_receive_info.getRegion_id() != null
						&& !user_receive_info.getRegion_id().equals("")) {
					local_region_id = Integer.parseInt(user_receive_info
							.getRegion_id());

					choose_region_text
							.setText(user_receive_info.getRegion_name());
				} else {
					choose_region_text.setText("请选择区县");
				}

				address_edit.setText(user_receive_info.getAddress());

				break;

			// 未登录
			case LOCAL_DATA_NOT_LOGIN:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				Utils.onfinishDialog();

				// The activity finishes before the login screen opens, so going back from login
				// does not return to this empty form.
				UserReceiveUpdateActivity.this.finish();

				Intent intent = new Intent(UserReceiveUpdateActivity.this,
						LifeServiceLoginActivity.class);
				AdvDataShare.TAG = "finish";
				UserReceiveUpdateActivity.this.startActivity(intent);
				break;

			case NO_NETWORK:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiveUpdateActivity.this, "网络连接超时",
						Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_SUCCESS:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				Toast.makeText(UserReceiveUpdateActivity.this, "修改地址成功",
						Toast.LENGTH_SHORT).show();
				// 发广播到编辑界面
				UserReceiveUpdateActivity.this.sendBroadcast(new Intent(
						"USER_ADDRESS_FRESH"));
				UserReceiveUpdateActivity.this.finish();
				break;

			case UPDATE_FAILED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// After a failure the form keeps its contents, so the user can tap submit again
				// without re-entering anything.
				Toast.makeText(UserReceiveUpdateActivity.this, "修改地址失败",
						Toast.LENGTH_SHORT).show();
				break;

			}
			super.handleMessage(msg);
		}
	};
}
