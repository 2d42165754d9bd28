/*
 * Collects a new delivery address (name, phone, street, and a province, city and district chosen
 * from server lists) and posts it to the server. Tapping an area row submits a GetAreaListTask
 * through TaskManager with a parent id and a level (1 province, 2 city, 3 district). The task
 * refills the matching list field and sends a message code to handle. handle then shows a picker
 * whose choice stores the area id and clears or unlocks the lower levels. Submitting validates the
 * form, then FabiaoUserReceiveTask posts it with the stored ticket cookie and reports the outcome
 * through handle, which either closes the screen, shows a toast or opens the login screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AreaInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.Utils;

public class UserReceiverFabuActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Log tag shared by most log calls here, including the ones inside both tasks.
	 */
	private static final String TAG = "UserReceiverFabuActivity";
	private ImageButton back_img;
	private Button tijiao_button;
	private EditText name_edit, address_edit, phone_edit;
	private ProgressDialog pd;
	private TaskManager taskmanager;
	private RelativeLayout edit_layout5, edit_layout6, edit_layout7;
	private TextView choose_province_text, choose_city_text,
			choose_region_text;

	private RelativeLayout progress_bar_layout;

	/**
	 * Selected area ids; 0 means nothing is chosen yet. checkinformation rejects any 0, and
	 * picking a higher level resets the lower ids to 0.
	 */
	private int local_province_id = 0, local_city_id = 0, local_region_id = 0;

	/**
	 * Message codes for handle. Every path through FabiaoUserReceiveTask.doTask sends exactly one
	 * of these submit codes.
	 */
	private static final int TIJIAO_SUCCESS = 10001;
	private static final int TIJIAO_FAILED = 10002;
	private static final int NO_NETWORK = 10003;
	private static final int TIJIAO_NOT_LOGIN = 10005;

	/**
	 * Each area level has three codes: SUCCESS opens the picker, FAILED means an empty reply, and
	 * TIMEOUT covers a non-200 status or an exception.
	 */
	private static final int PROVINCE_SUCCESS = 20001;
	private static final int PROVINCE_FAILED = 20002;
	private static final int PROVINCE_TIMEOUT = 20003;

	private static final int CITY_SUCCESS = 30001;
	private static final int CITY_FAILED = 30002;
	private static final int CITY_TIMEOUT = 30003;

	private static final int REGION_SUCCESS = 40001;
	private static final int REGION_FAILED = 40002;
	private static final int REGION_TIMEOUT = 40003;

	/**
	 * GetAreaListTask replaces these lists; the handler only reads them to build the pickers.
	 */
	private List<AreaInfo> province_list;
	private List<AreaInfo> city_list;
	private List<AreaInfo> region_list;

	/**
	 * The lists start empty rather than null, so the handler's size checks never see null before
	 * the first fetch.
	 */
	public UserReceiverFabuActivity() {
		super();
		province_list = new ArrayList<AreaInfo>();
		city_list = new ArrayList<AreaInfo>();
		region_list = new ArrayList<AreaInfo>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_receiver_fabu);
		// taskmanager must be set before InitView wires up the click listeners, because every
		// click that fetches or submits uses it.
		InitGloableTools();
		InitView();
	}

	private void InitView() {
		// One progress dialog is shared by every request. It is shown before each submit, and
		// every handler branch dismisses it if it is showing. Because it is cancelable, the user
		// can hide it while the task keeps running.
		pd = new ProgressDialog(this);
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setMessage("請稍後...");

		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		tijiao_button = (Button) findViewById(R.id.tijiao_button);
		tijiao_button.setOnClickListener(this);

		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);

		name_edit = (EditText) findViewById(R.id.name_edit);
		address_edit = (EditText) findViewById(R.id.address_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		edit_layout5 = (RelativeLayout) findViewById(R.id.edit_layout5);
		edit_layout5.setOnClickListener(this);
		choose_province_text = (TextView) findViewById(R.id.choose_province_text);
		edit_layout6 = (RelativeLayout) findViewById(R.id.edit_layout6);
		edit_layout6.setOnClickListener(this);
		// The city row stays disabled until a province is picked. The region row stays disabled
		// until a city is picked. The picker callbacks in handle turn them on.
		edit_layout6.setEnabled(false);
		choose_city_text = (TextView) findViewById(R.id.choose_city_text);
		edit_layout7 = (RelativeLayout) findViewById(R.id.edit_layout7);
		edit_layout7.setEnabled(false);
		edit_layout7.setOnClickListener(this);
		choose_region_text = (TextView) findViewById(R.id.choose_region_text);

	}

	private void InitGloableTools() {
		taskmanager = TaskManager.getInstance();
	}

	/**
	 * Returns true without inflating a menu, so no options menu items appear.
	 */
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
		// 提交新建地址
		case R.id.tijiao_button:
			// The order is validation, then a connectivity check, then the progress dialog, then
			// the task. A failed validation shows its own error and sends no request.
			if (checkinformation()) {
				if (NetUtils.isConnect(this)) {
					pd.show();
					taskmanager
							.submit(new FabiaoUserReceiveTask(
									Task.TASK_PRIORITY_HEIGHT));
				} else {
					Toast.makeText(this, "检测不到网络", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// 获取省份列表并显示选择对话框
		case R.id.edit_layout5:
			// Parent id 0 with level 1 asks the server for the top-level province list.
			if (NetUtils.isConnect(this)) {
				pd.show();
				taskmanager.submit(new GetAreaListTask(
						Task.TASK_PRIORITY_HEIGHT, 0, 1));
			} else {
				Toast.makeText(this, "检测不到网络,请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 获取城市列表并显示选择窗口
		case R.id.edit_layout6:
			if (NetUtils.isConnect(this)) {
				pd.show();
				Log.e(TAG, "local_province_id=" + local_province_id);
				// Fetches cities under the chosen province. This row is only enabled after a
				// province has set local_province_id.
				taskmanager.submit(new GetAreaListTask(
						Task.TASK_PRIORITY_HEIGHT, local_province_id, 2));
			} else {
				Toast.makeText(this, "检测不到网络,请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 获取区域列表并显示选择窗口
		case R.id.edit_layout7:
			if (NetUtils.isConnect(this)) {
				pd.show();
				// Fetches districts under the chosen city id.
				taskmanager.submit(new GetAreaListTask(
						Task.TASK_PRIORITY_HEIGHT, local_city_id, 3));
			} else {
				Toast.makeText(this, "检测不到网络,请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks, in order, name, phone, province, city, district and street address, and stops at the
	 * first failure. A text field gets an inline setError, while an unchosen area gets a toast.
	 * For example, a name "Li" with an empty phone marks phone_edit and returns false without
	 * checking the areas. Only an exactly empty string fails, so text made of spaces passes.
	 */
	private boolean checkinformation() {
		boolean is_ready = false;
		String local_name = name_edit.getText().toString();
		String local_address = address_edit.getText().toString();
		String local_phone = phone_edit.getText().toString();
		if (local_name.equals("")) {
			name_edit.requestFocus();
			name_edit.setFocusable(true);
			String info = "收货姓名不能为空";
			name_edit.setError(info);
		} else {
			if (local_phone.equals("")) {
				phone_edit.requestFocus();
				phone_edit.setFocusable(true);
				String info = "收货人联系电话不能为空";
				phone_edit.setError(info);
			} else {
				if (local_province_id == 0) {
					Toast.makeText(this, "省份不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (local_city_id == 0) {
						Toast.makeText(this, "城市不能为空", Toast.LENGTH_SHORT).show();
					} else {
						if (local_region_id == 0) {
							Toast.makeText(this, "区县不能为空", Toast.LENGTH_SHORT)
									.show();
						} else {
							if (local_address.equals("")) {
								address_edit.requestFocus();
								address_edit.setFocusable(true);
								String info = "收货地址不能为空";
								address_edit.setError(info);
							} else {
								is_ready = true;
							}
						}
					}
				}
			}
		}
		return is_ready;
	}
	
	/**
	 * 提交新建地址任务
	 * */
	class FabiaoUserReceiveTask extends Task {
		public FabiaoUserReceiveTask(int priority) {
			super(priority);
		}

		/**
		 * Reads the form fields and the three ids when the task runs, not when the button was
		 * clicked. It posts them as a UTF-8 URL-encoded form and turns the reply into a single
		 * message code.
		 */
		@Override
		protected void doTask() {
			String fabiao_url = "https://shop.example/lifeServiceApi/addUserReceiverInfo";
			String liuyan_result = "";
			String liuyan_code = "";
			HttpPost uploadhttppost = new HttpPost(fabiao_url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();

			list.add(new BasicNameValuePair("name", name_edit.getText()
					.toString()));
			list.add(new BasicNameValuePair("address", address_edit.getText()
					.toString()));
			list.add(new BasicNameValuePair("telphone", phone_edit.getText()
					.toString()));
			// The ids are sent as decimal strings, for example 0 becomes "0", though validation
			// has already ruled out 0.
			list.add(new BasicNameValuePair("provinceId", local_province_id
					+ ""));
			list.add(new BasicNameValuePair("cityId", local_city_id + ""));
			list.add(new BasicNameValuePair("regionId", local_region_id + ""));
			try {
				uploadhttppost
						.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				// The Cookie header is added only when a ticket value is stored. Otherwise the
				// request goes out without one.
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					uploadhttppost.addHeader(new BasicHeader("Cookie",
							"ticket=" + AdvDataShare.cookie_value));
				} 
				HttpClient httpClient = CustomerHttpClient.getHttpClient();
				HttpResponse response = httpClient.execute(uploadhttppost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					liuyan_result = EntityUtils.toString(response.getEntity());
					// A not-logged-in reply is detected by substrings before any JSON parsing. The
					// body must contain "status", "401" and "未登录" all at once to send
					// TIJIAO_NOT_LOGIN.
					if(liuyan_result.contains("status")&&liuyan_result.contains("401")&&liuyan_result.contains("未登录")){
						handle.sendEmptyMessage(TIJIAO_NOT_LOGIN);
						return;
					}
					Log.e(TAG, "fabiao_result=" + liuyan_result);
				} else {
					Log.e(TAG, "提交收货地址数据接口返回的错误码是:"
							+ response.getStatusLine().getStatusCode());
					handle.sendEmptyMessage(NO_NETWORK);
					return;
				}
			} catch (Exception e) {
				Log.e(TAG, "提交收货地址数据接口出错啦");
				handle.sendEmptyMessage(NO_NETWORK);
				return;
			}
			// An empty body or "[]" counts as a failure without being parsed.
			if (liuyan_result.equals("") || liuyan_result.equals("[]")) {
				handle.sendEmptyMessage(TIJIAO_FAILED);
				return;
			} else {
				try {
					// A body that is not a JSON object, or that has no "ret" key, throws here and
					// is reported as TIJIAO_FAILED. Otherwise the "ret" value is read as a string.
					JSONObject object = new JSONObject(liuyan_result);
					liuyan_code = object.getString("ret");
				} catch (Exception e) {
					Log.e(TAG, "留言发表接口出现异常");
					handle.sendEmptyMessage(TIJIAO_FAILED);
					return;
				}
				// Any ret other than "1" sends TIJIAO_FAILED.
				if (liuyan_code.equals("1")) {
					handle.sendEmptyMessage(TIJIAO_SUCCESS);
				} else {
					handle.sendEmptyMessage(TIJIAO_FAILED);
				}
			}
		}

	}

	/**
	 * 获取区域列表任务
	 * */
	class GetAreaListTask extends Task {
		/**
		 * local_id is the parent_id query value. local_type picks which list to fill and which
		 * trio of message codes to send. Any other type sends no message.
		 */
		int local_id, local_type;

		public GetAreaListTask(int priority, int id, int type) {
			super(priority);
			this.local_id = id;
			this.local_type = type;
		}

		@Override
		protected void doTask() {
			Log.e(TAG, "local_id=" + local_id);
			String result = "";
			String find_area_url = "https://shop.example/lifeServiceApi/ajaxCity"
					+ "?parent_id=" + local_id;
			HttpGet httpget = new HttpGet(find_area_url);
			try {
				HttpClient httpClient = CustomerHttpClient.getHttpClient();
				HttpResponse response = httpClient.execute(httpget);
				if (response
						.getStatusLine()
						.getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(response.getEntity());
					Log.e(TAG, "result=" + result);
				} else {
					Log.e(TAG, "获取区域列表返回的错误代码是:"
							+ response.getStatusLine().getStatusCode());
					if (local_type == 1) {
						handle.sendEmptyMessage(PROVINCE_TIMEOUT);
					} else if (local_type == 2) {
						handle.sendEmptyMessage(CITY_TIMEOUT);
					} else if (local_type == 3) {
						handle.sendEmptyMessage(REGION_TIMEOUT);
					}
					return;
				}
			} catch (Exception e1) {
				Log.e(TAG, "获取区域列表接口出错啦");
				if (local_type == 1) {
					handle.sendEmptyMessage(PROVINCE_TIMEOUT);
				} else if (local_type == 2) {
					handle.sendEmptyMessage(CITY_TIMEOUT);
				} else if (local_type == 3) {
					handle.sendEmptyMessage(REGION_TIMEOUT);
				}
				return;
			} finally {
				// Aborts the request on every path, including success, because the body has
				// already been read into result by then.
				httpget.abort();
			}

			// The target list is emptied before the reply is checked. This way a failed fetch does
			// not leave entries from an earlier parent; for example, cities of a previous province
			// are cleared when the next city fetch returns "[]".
			if (local_type == 1) {
				province_list = new ArrayList<AreaInfo>();
			} else if (local_type == 2) {
				city_list = new ArrayList<AreaInfo>();
			} else if (local_type == 3) {
				region_list = new ArrayList<AreaInfo>();
			}

			// An empty body or "[]" sends the level's FAILED code. Any other body is parsed by
			// Gson as a JSON array of AreaInfo and copied into a fresh ArrayList before the
			// SUCCESS code is sent.
			if (result.equals("") || result.equals("[]")) {
				if (local_type == 1) {
					handle.sendEmptyMessage(PROVINCE_FAILED);
				} else if (local_type == 2) {
					handle.sendEmptyMessage(CITY_FAILED);
				} else if (local_type == 3) {
					handle.sendEmptyMessage(REGION_FAILED);
				}
				return;
			} else {
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<AreaInfo>>() {
				}.getType();
				if (local_type == 1) {
					List<AreaInfo> local_list = gson.fromJson(result, listType);
					province_list = new ArrayList<AreaInfo>(local_list);
					Log.e(TAG, "------province_list.size="
							+ province_list.size());
					handle.sendEmptyMessage(PROVINCE_SUCCESS);
				} else if (local_type == 2) {
					List<AreaInfo> local_list = gson.fromJson(result, listType);
					city_list = new ArrayList<AreaInfo>(local_list);
					Log.e(TAG, "------city_list.size=" + city_list.size());
					handle.sendEmptyMessage(CITY_SUCCESS);
				} else if (local_type == 3) {
					List<AreaInfo> local_list = gson.fromJson(result, listType);
					region_list = new ArrayList<AreaInfo>(local_list);
					Log.e(TAG, "------region_list.size=" + region_list.size());
					handle.sendEmptyMessage(REGION_SUCCESS);
				}
				return;
			}
		}

	}

	/**
	 * Created as a field initializer with no Looper argument, so it binds to the thread that
	 * constructs the activity and runs these cases there. The tasks talk to the UI only through
	 * sendEmptyMessage.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIJIAO_SUCCESS:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiverFabuActivity.this, "新建地址成功", Toast.LENGTH_SHORT).show();	
				// Broadcasts the action USER_ADDRESS_FRESH to registered receivers, then closes
				// this screen.
				Intent intent=new Intent("USER_ADDRESS_FRESH");
				sendBroadcast(intent);
				finish();
				break;
			case TIJIAO_FAILED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiverFabuActivity.this, "新建地址失败", Toast.LENGTH_SHORT).show();
				break;
			case NO_NETWORK:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiverFabuActivity.this, "网络连接超时,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;

			case PROVINCE_SUCCESS:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// Captures the current list in a final local, so the dialog callbacks index the
				// same list the item names were built from, even if a later fetch replaces
				// province_list.
				final List<AreaInfo> provinces = province_list;
				// An empty or null list shows no dialog; the progress dialog has already been
				// dismissed.
				if (provinces != null && provinces.size() > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UserReceiverFabuActivity.this);
					final CharSequence[] provinceItems = new String[provinces
							.size()];
					for (int i = 0; i < provinces.size(); i++) {
						provinceItems[i] = provinces.get(i).getArea_name();
					}
					// If the label already shows one of the names, that index is passed as the
					// checked item. If nothing matches, no single-choice call is made.
					for (int i = 0; i < provinceItems.length; i++) {
						if (choose_province_text.getText().toString()
								.equals(provinceItems[i])) {
							builder.setSingleChoiceItems(provinceItems, i, null);
						}
					}
					builder.setTitle("请选择省份");
					builder.setItems(provinceItems,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										final int which) {
									choose_province_text
											.setText(provinceItems[which]);
									Log.e("UserReceiverFabuActivity",
											"******province_list.size="
													+ provinces.size());
									// which indexes provinces and provinceItems alike, since both
									// come from the same list in the same order. For example,
									// which 2 stores provinces.get(2).getArea_id().
									local_province_id = provinces
											.get(which).getArea_id();
									Log.e("UserReceiverFabuActivity",
											"选中的省份是"
													+ String
															.valueOf(provinceItems[which]));
									Log.e("UserReceiverFabuActivity", "which="
											+ which);
									Log.e("UserReceiverFabuActivity",
											"选中省份后local_province_id="
													+ local_province_id);
									// A new province invalidates the lower levels. Both labels
									// return to their prompts and both ids to 0. The city row is
									// enabled, and the region row is disabled until a city is
									// picked again.
									choose_city_text.setText("请选择城市");
									choose_region_text.setText("请选择区县");
									local_city_id = 0;
									local_region_id = 0;
									edit_layout6.setEnabled(true);
									edit_layout7.setEnabled(false);
									dialog.cancel();
								}
							});
					// This button only closes the dialog and changes no selection.
					builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
					builder.create().show();
				}
				break;
			case PROVINCE_FAILED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiverFabuActivity.this, "省份获取失败,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			case PROVINCE_TIMEOUT:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiverFabuActivity.this, "网络超时,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;

			case CITY_SUCCESS:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// Same capture as for provinces, so the position which maps to the right city id.
				final List<AreaInfo> cities = city_list;
				if (cities != null && cities.size() > 0) {
					AlertDialog.Builder city_builder = new AlertDialog.Builder(
							UserReceiverFabuActivity.this);
					final CharSequence[] cityItems = new String[cities
							.size()];
					for (int j = 0; j < cities.size(); j++) {
						cityItems[j] = cities.get(j).getArea_name();
					}
					for (int i = 0; i < cityItems.length; i++) {
						if (choose_city_text.getText().toString()
								.equals(cityItems[i])) {
							city_builder.setSingleChoiceItems(cityItems, i,
									null);
						}
					}
					city_builder.setTitle("请选择城市");
					city_builder.setItems(cityItems,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										final int which) {
									choose_city_text.setText(cityItems[which]);
									local_city_id = cities.get(which)
											.getArea_id();
									Log.e("UserReceiverFabuActivity", "选中的城市是"
											+ String.valueOf(cityItems[which]));
									// Picking a city clears only the district, resetting its label
									// and id to 0 and unlocking the region row; the province stays
									// as it was.
									choose_region_text.setText("请选择区县");
									local_region_id = 0;
									edit_layout7.setEnabled(true);
									dialog.cancel();
								}
							});
					city_builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
					city_builder.create().show();
				}
				break;
			case CITY_FAILED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiverFabuActivity.this, "城市获取失败,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			case CITY_TIMEOUT:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiverFabuActivity.this, "网络超时,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;

			case REGION_SUCCESS:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// Same pattern for districts. A pick here sets the last id that checkinformation
				// needs, and no further row depends on it.
				final List<AreaInfo> regions = region_list;
				if (regions != null && regions.size() > 0) {
					AlertDialog.Builder region_builder = new AlertDialog.Builder(
							UserReceiverFabuActivity.this);
					final CharSequence[] regionItems = new String[regions
							.size()];
					for (int j = 0; j < regions.size(); j++) {
						regionItems[j] = regions.get(j).getArea_name();
					}
					for (int i = 0; i < regionItems.length; i++) {
						if (choose_region_text.getText().toString()
								.equals(regionItems[i])) {
							region_builder.setSingleChoiceItems(regionItems, i,
									null);
						}
					}
					region_builder.setTitle("请选择区县");
					region_builder.setItems(regionItems,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										final int which) {
									choose_region_text
											.setText(regionItems[which]);
									local_region_id = regions.get(which)
											.getArea_id();
									Log.e("UserReceiverFabuActivity", "选中的区县是"
											+ String.valueOf(regionItems[which]));
									dialog.cancel();
								}
							});
					region_builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
					region_builder.create().show();
				}
				break;
			case REGION_FAILED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiverFabuActivity.this, "区县获取失败,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			case REGION_TIMEOUT:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(UserReceiverFabuActivity.this, "网络超时,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
				//没有登录
			case TIJIAO_NOT_LOGIN:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Utils.onfinishDialog();
				// Opens the login screen without finishing this one, so the entered fields remain.
				// AdvDataShare.TAG is set to "finish" before the start.
				Intent login_intent=new Intent(UserReceiverFabuActivity.this, LifeServiceLoginActivity.class);
				AdvDataShare.TAG="finish";
				startActivity(login_intent);	
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
