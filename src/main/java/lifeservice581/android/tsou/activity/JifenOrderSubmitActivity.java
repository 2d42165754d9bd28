/*
 * Runs a checkout screen that exchanges points for one item. The launching intent supplies the
 * item's id, image path, name, quantity, per-item points and price, which are shown read-only. The
 * user enters or picks a receiver address, name, phone and remark. Network work runs as Task
 * objects on TaskManager and reports back only through message codes posted to handle, which
 * dismisses the progress dialog and updates the UI. CheckSubmitInfo must fill the *_value fields
 * before OrderSubmitTask reads them, and the address task fills user_receive_list before
 * ADDRESS_DATA_END opens the picker.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.UserReceiverInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.ToastShowManager;
import shangqiu.android.tsou.tuils.Utils;

public class JifenOrderSubmitActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "JifenOrderSubmitActivity";

	private ImageButton back_img;// 返回
	private TextView top_title;// 标题
	private EditText address_edit;// 通讯地址
	private EditText name_edit;// 联系人姓名
	private EditText phone_edit;// 联系方式
	private Button tijiao_button;// 提交按钮

	private Button choose_address_button;// 选择地址

	private ImageView good_image;// 商品图片
	private TextView good_title;// 商品名称
	private TextView good_price;// 商品价格
	private TextView good_count;// 商品数量
	private TextView good_jifen;// 商品积分

	private TextView good_total_jifen;// 合计积分
	private EditText beizhu_edit;// 商品备注

	private int good_id;// 商品id
	private String good_image_url;// 商品图片url
	private String good_name;// 商品名称
	/**
	 * Quantity and per-item points are multiplied into the total shown by SetData, so 50 points
	 * times 3 items displays 150.
	 */
	private int duihuan_count;// 兑换数量
	private int good_score;// 商品积分
	private Double price_value;//商品价格

	/**
	 * Written by getLocalUserAddresslistTask on its worker and read by ShowChooseAddressDialog
	 * only after ADDRESS_DATA_END reaches the handler.
	 */
	private List<UserReceiverInfo> user_receive_list = new ArrayList<UserReceiverInfo>();

	private DecimalFormat decimalFormat = new DecimalFormat("0.00");// 保留两位有效数据

	/**
	 * The tasks and handle share these message codes: 100x codes belong to order submission and
	 * 400x codes to the address lookup.
	 */
	private static final int SUBMIT_SUCCESS = 1001;// 提交成功
	private static final int SUBMIT_FAILED = 1002;// 提交失败
	private static final int SUBMIT_TIMEOUT = 1003;// 提交超时
	private String address_result = "";// 本地的收货地址
	private static final int SUBMIT_NOT_LOGIN = 1004;// 未登录状态
	private static final int ADDRESS_DATA_END = 4001;// 获取通讯录结束
	private static final int NO_ADDRESS = 4002;// 没有本地的收货地址
	private static final int ADDRESS_DATA_TIMEOUT = 4003;// 获取通讯录数据超时

	/**
	 * Trimmed copies of the form fields, captured by CheckSubmitInfo and sent as request
	 * parameters by OrderSubmitTask.
	 */
	private String address_value = "";// 通讯地址
	private String name_value = "";// 联系人姓名
	private String phone_value = "";// 联系电话
	private String beizhu_value = "";// 备注

	private String submit_result = "";// 提交返回的结果
	private String submit_code = "";// 提交返回的code
	private String msg_value;// 提交返回的msg

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this must
		// precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen_order_submit);
		// 获取传过来的参数
		good_id = getIntent().getExtras().getInt("good_id");
		good_image_url = getIntent().getExtras().getString("good_image_url");
		good_name = getIntent().getExtras().getString("good_name");
		duihuan_count = getIntent().getExtras().getInt("duihuan_count");
		good_score = getIntent().getExtras().getInt("good_score");
		price_value = getIntent().getExtras().getDouble("price_value");
		Log.e(TAG, "***good_id=" + good_id);
		Log.e(TAG, "***good_image_url=" + good_image_url);
		Log.e(TAG, "***good_name=" + good_name);
		Log.e(TAG, "***duihuan_count=" + duihuan_count);
		Log.e(TAG, "***good_score=" + good_score);
		Log.e(TAG, "***price_value=" + price_value);
		// InitView must run before SetData, because SetData writes into the views it looks up.
		InitView();// 初始化控件
		SetData();// 设置数据
	}

	/**
	 * Builds one "name--address" label per saved receiver and shows them in a list dialog; tapping
	 * an entry copies that receiver into the form.
	 */
	public void ShowChooseAddressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String[] address_style = new String[user_receive_list.size()];
		for (int i = 0; i < user_receive_list.size(); i++) {
			address_style[i] = user_receive_list.get(i).getName() + "--"
					+ user_receive_list.get(i).getAddress();
		}
		final CharSequence[] items = address_style;

		// Marks as checked the entry whose label equals the address button's current text, if one
		// matches.
		for (int i = 0; i < items.length; i++) {
			if (choose_address_button.getText().toString().trim()
					.equals(items[i])) {
				builder.setSingleChoiceItems(items, i, null);
			}
		}

		builder.setTitle("选择现有收货地址");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears any validation error from CheckSubmitInfo before refilling each field, so
				// a picked value doesn't still show a stale error.
				name_edit.setError(null);
				name_edit.setText(user_receive_list.get(which).getName());

				phone_edit.setError(null);
				phone_edit.setText(user_receive_list.get(which).getTelphone());

				address_edit.setError(null);
				// Province, city, region and street are joined with no separator into the single
				// address field.
				address_edit.setText(user_receive_list.get(which)
						.getProvince_name()
						+ user_receive_list.get(which).getCity_name()
						+ user_receive_list.get(which).getRegion_name()
						+ user_receive_list.get(which).getAddress());
				dialog.cancel();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.create().show();
	}

	// 判断信息是否合法
	private boolean CheckSubmitInfo() {
		// Checks run in order (address, name, phone empty, then phone format); only the first
		// failing field gets focus and an error, and the method returns false.
		boolean submit_available = false;
		address_value = address_edit.getText().toString().trim();
		name_value = name_edit.getText().toString().trim();
		phone_value = phone_edit.getText().toString().trim();
		beizhu_value = beizhu_edit.getText().toString().trim();
		// Accepts exactly 11 digits starting 13, 14, 15, 17 or 18. For example, 13812345678
		// passes, 16812345678 fails on its prefix, and 1381234567 fails because it has only 10
		// digits.
		Pattern phone_pattern = Pattern
				.compile("^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		if (address_value.equals("")) {
			address_edit.requestFocus();
			address_edit.setFocusable(true);
			address_edit.setError("通讯地址不能为空");
		} else if (name_value.equals("")) {
			name_edit.requestFocus();
			name_edit.setFocusable(true);
			name_edit.setError("联系人姓名不能为空");
		} else if (phone_value.equals("")) {
			phone_edit.requestFocus();
			phone_edit.setFocusable(true);
			phone_edit.setError("联系方式不能为空");
		} else {
			Matcher phone_matcher = phone_pattern.matcher(phone_value);
			if (!phone_matcher.matches()) {
				phone_edit.requestFocus();
				phone_edit.setFocusable(true);
				phone_edit.setError("手机号码格式不合法");
			} else {
				submit_available = true;
			}
		}
		return submit_available;
	}

	private void SetData() {
		// The stored path is relative, so it is appended to the server base; a null or empty path
		// leaves the image view untouched.
		if (good_image_url != null && !good_image_url.equals("")) {
			ImageLoader.getInstance().displayImage(
					"https://lifeservice.example/lifeService/"
							+ good_image_url,
					good_image);
		}
		good_title.setText(good_name);
		good_count.setText("数量 X" + duihuan_count);
		// Plain concatenation prints the Double as Java renders it, so a price of 12.5 appears as
		// ￥12.5.
		good_price.setText("￥"+price_value);
		good_jifen.setText("单件积分:" + good_score);
		// Integer product computed once at display time; it does not change after this.
		good_total_jifen.setText("" + good_score * duihuan_count);
	}

	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		choose_address_button = (Button) findViewById(R.id.choose_address_button);
		choose_address_button.setOnClickListener(this);

		address_edit = (EditText) findViewById(R.id.address_edit);
		name_edit = (EditText) findViewById(R.id.name_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		tijiao_button = (Button) findViewById(R.id.tijiao_button);
		tijiao_button.setOnClickListener(this);

		good_image = (ImageView) findViewById(R.id.good_image);
		good_title = (TextView) findViewById(R.id.good_title);
		good_price = (TextView) findViewById(R.id.good_price);
		good_count = (TextView) findViewById(R.id.good_count);
		good_jifen = (TextView) findViewById(R.id.good_jifen);
		good_total_jifen = (TextView) findViewById(R.id.good_total_jifen);
		beizhu_edit = (EditText) findViewById(R.id.beizhu_edit);
		tijiao_button = (Button) findViewById(R.id.tijiao_button);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.choose_address_button:
			// The progress dialog opened here stays up until handle receives one of the address
			// result codes.
			if (NetUtils.isConnect(JifenOrderSubmitActivity.this)) {
				Utils.onCreateDialog(JifenOrderSubmitActivity.this, "请稍后...");
				TaskManager.getInstance().submit(
						new getLocalUserAddresslistTask(
								Task.TASK_PRIORITY_HEIGHT));
			} else {
				ToastShow.getInstance(JifenOrderSubmitActivity.this).show(
						"当前检测不到网络");
			}
			break;
		case R.id.tijiao_button:

			// A user counts as logged in only when AdvDataShare.userId is non-null and non-empty;
			// otherwise the login screen opens with AdvDataShare.TAG set to "finish".
			if (AdvDataShare.userId != null && !AdvDataShare.userId.equals("")) {
				// CheckSubmitInfo also stores the values the task sends, so it must succeed before
				// the task is queued.
				if (CheckSubmitInfo()) {
					if (NetUtils.isConnect(JifenOrderSubmitActivity.this)) {
						Utils.onCreateDialog(JifenOrderSubmitActivity.this,
								"正在提交...");
						TaskManager.getInstance().submit(
								new OrderSubmitTask(Task.TASK_PRIORITY_HEIGHT));
					} else {
						ToastShow.getInstance(JifenOrderSubmitActivity.this)
								.show("检测不到网络");
					}
				}
			} else {
				AdvDataShare.TAG = "finish";
				Intent login_intent = new Intent(
						JifenOrderSubmitActivity.this,
						LifeServiceLoginActivity.class);
				startActivity(login_intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field during activity construction on the main thread, so handleMessage runs
	 * there and may touch views. Every listed case first dismisses the progress dialog.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// msg_value was set by OrderSubmitTask from the server reply before this code was
			// sent.
			case SUBMIT_SUCCESS:
				Utils.onfinishDialog();
				ToastShowManager.getInstance(JifenOrderSubmitActivity.this)
						.ShowMsg(msg_value);
				finish();
				break;
			case SUBMIT_FAILED:
				Utils.onfinishDialog();
				ToastShowManager.getInstance(JifenOrderSubmitActivity.this)
						.ShowMsg(msg_value);
				break;
			case SUBMIT_TIMEOUT:
				Utils.onfinishDialog();
				ToastShowManager.getInstance(JifenOrderSubmitActivity.this)
						.ShowMsg("网络超时,请稍后再试");
				break;
			// A not-logged-in reply reopens the login screen the same way onClick does.
			case SUBMIT_NOT_LOGIN:
				Utils.onfinishDialog();
				Intent login_intent = new Intent(JifenOrderSubmitActivity.this,
						LifeServiceLoginActivity.class);
				AdvDataShare.TAG = "finish";
				startActivity(login_intent);
				break;
			case ADDRESS_DATA_END:
				Utils.onfinishDialog();
				ShowChooseAddressDialog();
				break;
			case NO_ADDRESS:
				Utils.onfinishDialog();
				ToastShowManager.getInstance(JifenOrderSubmitActivity.this)
						.ShowMsg("暂无收货地址");
				break;
			case ADDRESS_DATA_TIMEOUT:
				Utils.onfinishDialog();
				ToastShowManager.getInstance(JifenOrderSubmitActivity.this)
						.ShowMsg("网络超时,请稍后再试");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts the item id, receiver details, quantity and remark, then turns the reply into exactly
	 * one message code for handle.
	 */
	class OrderSubmitTask extends Task {
		public OrderSubmitTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			String load_url = "https://lifeservice.example/"
					+ "lifeServiceApi/exchangeScoreGood";

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("goodId", "" + good_id));
			list.add(new BasicNameValuePair("receivePhone", phone_value));
			list.add(new BasicNameValuePair("receiveAddress", address_value));
			list.add(new BasicNameValuePair("receivePerson", name_value));
			list.add(new BasicNameValuePair("exchangeAmount", ""
					+ duihuan_count));
			list.add(new BasicNameValuePair("remark", beizhu_value));

			try {

				submit_result = NetUtils.getJsonByUrlFromPost(load_url,
						TAG, list);

				// Tested on the raw text before any parsing: a reply containing both "status" and
				// "401" anywhere is treated as not logged in.
				if (submit_result.contains("status")
						&& submit_result.contains("401")) {
					handle.sendEmptyMessage(SUBMIT_NOT_LOGIN);
				} else if (!submit_result.equals("")
						&& !submit_result.equals("[]")) {
					try {
						// The reply must be a JSON object with "ret" and "msg". Only ret "1"
						// counts as success; a missing key or non-JSON text throws and is reported
						// as a timeout.
						JSONObject obj = new JSONObject(submit_result);
						submit_code = obj.getString("ret");
						msg_value = obj.getString("msg");
						Log.e(TAG, "submit_code=" + submit_code);
						Log.e(TAG, "msg_value=" + msg_value);
						if (submit_code.equals("1")) {
							Log.e(TAG, "提交订单成功");
							handle.sendEmptyMessage(SUBMIT_SUCCESS);
						} else {
							Log.e(TAG, "提交订单失败");
							handle.sendEmptyMessage(SUBMIT_FAILED);
						}
					} catch (Exception e) {
						Log.e(TAG, "提交订单出现异常");
						handle.sendEmptyMessage(SUBMIT_TIMEOUT);
					}
				} else {
					// An empty reply or "[]" is reported as a failure rather than a timeout.
					Log.e(TAG, "出异常后返回的字符串是:" + submit_result);
					handle.sendEmptyMessage(SUBMIT_FAILED);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Protocol and I/O errors both surface to the user as a network timeout.
				handle.sendEmptyMessage(SUBMIT_TIMEOUT);
			} catch (IOException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(SUBMIT_TIMEOUT);
			}

		}
	}

	// 获取本地的收货地址列表任务
	class getLocalUserAddresslistTask extends Task {
		public getLocalUserAddresslistTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			// Fetches the current user's saved receivers so the picker can offer them.
			String address_url = "https://lifeservice.example/"
					+ "lifeServiceApi/findUserReceiverById";
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("userId", ""
					+ AdvDataShare.userId));
			// Requests the first page (index 0) with a page size of 30.
			list.add(new BasicNameValuePair("pageNo", "" + 0));
			list.add(new BasicNameValuePair("pageSize", "" + 30));

			try {
				// On a network exception the task returns early, so the parsing below runs only
				// after a reply has arrived.
				address_result = NetUtils.getJsonByUrlFromPost(
						address_url, TAG, list);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(ADDRESS_DATA_TIMEOUT);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(ADDRESS_DATA_TIMEOUT);
				return;
			}

			// An empty reply or "[]" means no saved addresses and produces NO_ADDRESS instead of
			// an empty picker.
			if (!address_result.equals("") && !address_result.equals("[]")) {
				Gson gson = new Gson();
				Type listtype = new TypeToken<ArrayList<UserReceiverInfo>>() {
				}.getType();
				// Clearing first keeps repeated taps on the choose button from appending duplicate
				// entries.
				if (user_receive_list != null && user_receive_list.size() > 0) {
					user_receive_list.clear();
				}
				try {
					// Gson maps the JSON array onto UserReceiverInfo objects; malformed JSON
					// throws and is shown as the same timeout message as a network failure.
					user_receive_list.addAll((List<UserReceiverInfo>) gson.fromJson(
							address_result, listtype));
					handle.sendEmptyMessage(ADDRESS_DATA_END);
				} catch (Exception e) {
					e.printStackTrace();
					handle.sendEmptyMessage(ADDRESS_DATA_TIMEOUT);
				}
			} else {
				handle.sendEmptyMessage(NO_ADDRESS);
			}
		}
	}
}
