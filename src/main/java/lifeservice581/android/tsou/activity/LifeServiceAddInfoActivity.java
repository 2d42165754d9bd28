/*
 * Completes an account after a third-party sign-in by collecting a phone number, an SMS code and a
 * password. Tapping the code button checks the phone number, and sendSms posts it;
 * LoadSendMmsAndView keeps the code the server returns and starts a Timer whose MyTask counts
 * jg_time down through the Handler. The register button needs the agreement checkbox and
 * CheckInformation, then UserRegistTask posts the data with the ticket cookie; on success
 * LoadUserRegistAndView saves the credentials, broadcasts and finishes. Back always opens a dialog
 * whose cancel button erases every login value and leaves the screen.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.locTest.Location;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * 登录成功之后，补充用户信息Activity
 * 
 */
public class LifeServiceAddInfoActivity extends Activity implements
		View.OnClickListener {
	// log tag
	private static final String TAG = "LifeServiceRegistActivity";

	/**
	 * Set in onCreate and used by the notice dialog's builder and the cookie reset, so both get
	 * this activity as their context.
	 */
	private Context context;

	// 返回按钮
	private ImageButton back_img;
	// 获取验证码
	private RelativeLayout get_yzm_layout;
	private TextView get_yzm_text;
	private EditText password_edit;
	// 注册按钮
	private Button regist_button;

	// 注册协议是否同意标记
	private boolean regist_is_sure = false;
	// 注册信息
	private String phone_value = "";
	private String yzm_value = "";
	private String password_value = "";
	private String user_regist_result = "";
	private String user_regist_code = "";

	// 验证手机号码
	Pattern phone_pattern = Pattern
			.compile("^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$");

	// 注册协议按钮和跳转注册协议
	private CheckBox regist_xieyi_checkbox;
	private TextView goto_regist_xieyi_text;

	// Intent
	private Intent intent;

	/**
	 * requestWindowFeature must run before setContentView, or the title bar cannot be removed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.context = this;
		this.setContentView(R.layout.activity_add_info);
		InitView();
	}

	private void InitView() {

		regist_xieyi_checkbox = (CheckBox) findViewById(R.id.regist_xieyi_checkbox);
		regist_xieyi_checkbox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// regist_is_sure only mirrors the checkbox, and onClick reads it before
						// any other check on the register button.
						regist_is_sure = isChecked;
					}

				});

		goto_regist_xieyi_text = (TextView) findViewById(R.id.goto_regist_xieyi_text);
		goto_regist_xieyi_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the agreement page in SingleWebViewActivity, passing its address and title
				// as the web_url and web_title extras.
				intent = new Intent(LifeServiceAddInfoActivity.this,
						SingleWebViewActivity.class);
				intent.putExtra("web_url",
						"https://lifeservice.example/lifeServiceApi/findContentWapById?content_id=34");
				intent.putExtra("web_title", "注册协议");
				startActivity(intent);
			}

		});

		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		yzm_edit = (EditText) findViewById(R.id.yzm_edit);

		get_yzm_layout = (RelativeLayout) findViewById(R.id.get_yzm_layout);
		get_yzm_layout.setOnClickListener(this);
		get_yzm_text = (TextView) findViewById(R.id.get_yzm_text);

		password_edit = (EditText) findViewById(R.id.password_edit);

		regist_button = (Button) findViewById(R.id.regist_button);
		regist_button.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
	}

	private String send_result = "";
	private String send_code = "";
	/**
	 * The code the server returned on the last successful send, and the number it was sent to;
	 * CheckInformation accepts an entered code only if both still match.
	 */
	private String local_yanzheng_code = "";
	private String yzm_phone = "";
	private EditText phone_edit;
	private EditText yzm_edit;
	private TextView top_title;
	private Timer timer;
	/**
	 * Seconds left before another code may be requested; MyTask lowers it once per second and the
	 * Handler puts it back to 60 when the countdown ends.
	 */
	private int jg_time = 60 ;

	// 发送短信验证码
	private void sendSms() {
		// The number travels in the query string; phone_value has already passed the pattern check
		// in onClick.
		String send_url = "https://lifeservice.example/lifeServiceApi/"
				+ "sendSms?telphone=" + phone_value;
		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Method.POST, send_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						send_result = response.toString();
						Log.e(TAG, "send_result received");
						LoadSendMmsAndView();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						Utils.onfinishDialog();
						ToastShow.getInstance(LifeServiceAddInfoActivity.this)
								.show("短信发送失败,请稍后再试");
					}
				});

		// The tag lets onDestroy cancel this request, so no callback runs against a finished
		// activity.
		stringRequest.setTag(TAG);
		// Add the request to the RequestQueue.
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);

	}

	protected void LoadSendMmsAndView() {

		// Dismisses the progress dialog before parsing, so it closes on every outcome, including a
		// parse failure.
		Utils.onfinishDialog();
		Log.e(TAG, "****send_result received");
		if (send_result != null && !send_result.equals("")
				&& !send_result.equals("[]")) {
			JSONObject login_obj;
			try {
				login_obj = new JSONObject(send_result);
				send_code = login_obj.getString("ret");
				// ret is 1 for sent, 0 for failed, -1 for the daily limit of five and -2 for the
				// one-a-minute limit; any other value shows nothing.
				if (send_code.equals("1")) {
					Toast.makeText(this, "发送成功", 0).show();
					local_yanzheng_code = login_obj.getString("code");
					yzm_phone = phone_value;
					task = new MyTask();
					timer = new Timer();
					// Delay 0 and period 1000 ms: the first run at once lowers 60 to 59, so the
					// 60s text set below is replaced almost at once, and the button is enabled
					// again about 60 s after sending.
					timer.schedule(task, 0, 1000);
					get_yzm_text.setText("重新发送验证码(60s)");
					// The button stays disabled until the Handler receives DAOJISHI_TIME_FINISH,
					// so no second send can start a second timer.
					get_yzm_layout.setEnabled(false);
				} else if (send_code.equals("0")) {
					Toast.makeText(this, "短信发送失败", 0).show();
				} else if (send_code.equals("-1")) {
					Toast.makeText(this, "一天之内同一个号码只能发送五条短信", 0).show();
				} else if (send_code.equals("-2")) {
					Toast.makeText(this, "每分钟只能发送一条短信", 0).show();
				}
			} catch (Exception e) {
				Log.e(TAG, "发送短信过程出现异常");
				Log.e(TAG, "meg=" + e.getMessage());
				Toast.makeText(this, "发送过程出现异常", 0).show();
			}

		} else {
			ToastShow.getInstance(this).show("发送失败,请稍后再试");
		}

	}

	// 短信注册
	public void UserRegistTask() {
		// Uri.encode keeps characters such as & or = in the password from splitting the query; the
		// phone number has already been checked.
		String user_regist_url = "https://lifeservice.example/lifeServiceApi/"
				+ "updateWxAndWbUserInfo?username=" + phone_value
				+ "&password=" + Uri.encode(password_value);
		// Request a string response from the provided URL.
		StringRequest stringRequest = new StringRequest(Method.POST,
				user_regist_url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						user_regist_result = response.toString();
						Log.e(TAG, "user_regist_result=" + user_regist_result);
						LoadUserRegistAndView();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						Utils.onfinishDialog();
						ToastShow.getInstance(LifeServiceAddInfoActivity.this)
								.show("系统错误,请稍后再试");
					}
				}) {
			/**
			 * Passing some request headers
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Adds Cookie: ticket=<value> only when AdvDataShare.cookie_value is non-empty,
				// otherwise sends no extra headers.
				Map<String, String> local_map = new HashMap<String, String>();
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					local_map.put("Cookie", "ticket="
							+ AdvDataShare.cookie_value);
				}
				return local_map;
			}
		};

		stringRequest.setTag(TAG);
		// Add the request to the RequestQueue.
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);

	}

	protected void LoadUserRegistAndView() {

		Utils.onfinishDialog();
		Log.e(TAG, "****user_regist_result=" + user_regist_result);
		if (user_regist_result != null && !user_regist_result.equals("")
				&& !user_regist_result.equals("[]")) {
			JSONObject login_obj;
			try {
				login_obj = new JSONObject(user_regist_result);
				user_regist_code = login_obj.getString("ret");
				// ret 1 is success, -1 a failed registration and -2 a number already registered;
				// other values show nothing.
				if (user_regist_code.equals("1")) {
					((Location) getApplication()).mPreference.editor.putString(
							"userName", phone_value);
					((Location) getApplication()).mPreference.editor.putString(
							"passWord", password_value);
					// The toast, broadcast and finish happen only if saveToPref reports success;
					// when it fails the dialog is gone but the screen stays with no message.
					if (((Location) getApplication()).mPreference.saveToPref()) {
						ToastShow.getInstance(LifeServiceAddInfoActivity.this)
								.show("信息补充完成");
						if (task != null) {
							// Stops the countdown so MyTask does not keep posting to a finishing
							// activity; the Timer itself is cancelled later in onDestroy.
							task.cancel();
						}
						// The sign-in that opened this screen sent no login broadcast; the main
						// screen's tabs are built for the new account now.
						intent = new Intent("GJPGSC_USER_LOGIN_SUCCESS");
						intent.putExtra("type", 1);
						sendBroadcast(intent);
						finish();
					}

				} else if (user_regist_code.equals("-1")) {
					Toast.makeText(this, "个人注册失败,请稍后再试", 0).show();
				} else if (user_regist_code.equals("-2")) {
					Toast.makeText(this, "当前手机号码已经注册", 0).show();
				}
			} catch (Exception e) {
				Log.e(TAG, "个人注册出现异常");
				Log.e(TAG, "meg=" + e.getMessage());
				e.printStackTrace();
				ToastShow.getInstance(this).show("个人注册失败,请稍后再试");
			}

		} else {
			ToastShow.getInstance(this).show("个人注册失败,请稍后再试");
		}

	}

	@Override
	protected void onDestroy() {
		// Cancels everything queued under TAG and stops the countdown, since both would otherwise
		// call back into views of a destroyed activity.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		case R.id.get_yzm_layout:
			if (NetUtils.isConnect(this)) {
				phone_value = phone_edit.getText().toString().trim();
				if (phone_value.equals("")) {
					// Errors go on the field itself; the send is skipped and no progress dialog is
					// shown.
					phone_edit.requestFocus();
					phone_edit.setFocusable(true);
					phone_edit.setError("手机号码不能为空");
				} else {
					// The number must be 11 digits with a 13x, 147, 15x except 154, 17 with 0, 1,
					// 3 or 5-8, or 18x prefix: 13812345678 passes, 15412345678 fails.
					Matcher phone_matcher = phone_pattern.matcher(phone_value);
					if (!phone_matcher.matches()) {
						phone_edit.requestFocus();
						phone_edit.setFocusable(true);
						phone_edit.setError("手机号码格式不合法");
					} else {
						// The progress dialog opened here is closed by Utils.onfinishDialog in
						// either the response or the error callback.
						Utils.onCreateDialog(this, "请稍后...");
						sendSms();
					}
				}
			} else {
				ToastShow.getInstance(this).show("检测不到网络");
			}
			break;
		case R.id.regist_button:
			if (regist_is_sure) {
				// The network check comes after validation, so field errors still show when
				// offline.
				if (CheckInformation()) {
					if (NetUtils.isConnect(this)) {
						Utils.onCreateDialog(this, "请稍后...");
						UserRegistTask();
					} else {
						ToastShow.getInstance(this).show("检测不到网络");
					}
				}
			} else {
				ToastShow.getInstance(this).show("请先查看并同意注册协议");
			}
			break;
		default:
			break;
		}

	}

	private boolean CheckInformation() {
		// Checks fields in a fixed order and marks only the first failing one; is_valid turns true
		// only when every check passes.
		boolean is_valid = false;

		phone_value = phone_edit.getText().toString().trim();
		yzm_value = yzm_edit.getText().toString().trim();
		password_value = password_edit.getText().toString().trim();
		if (phone_value.equals("")) {
			phone_edit.requestFocus();
			phone_edit.setFocusable(true);
			phone_edit.setError("手机号码不能为空");

		} else {
			Matcher phone_matcher = phone_pattern.matcher(phone_value);
			if (!phone_matcher.matches()) {
				phone_edit.requestFocus();
				phone_edit.setFocusable(true);
				phone_edit.setError("手机号码格式不合法");
			} else {
				if (yzm_value.equals("")) {
					yzm_edit.requestFocus();
					yzm_edit.setFocusable(true);
					yzm_edit.setError("验证码不能为空");
				} else {
					// A code sent to another number fails here even when the digits match; if no
					// code was ever sent, local_yanzheng_code is empty and any entered code fails.
					if (!yzm_value.equals(local_yanzheng_code)
							|| !phone_value.equals(yzm_phone)) {
						yzm_edit.requestFocus();
						yzm_edit.setFocusable(true);
						yzm_edit.setError("验证码错误");
					} else {
						if (password_value.equals("")) {
							password_edit.requestFocus();
							password_edit.setFocusable(true);
							password_edit.setError("密码不能为空");
						} else {
							// The length is counted after trimming, so 6 to 16 characters are
							// accepted: "abc12" (5) fails and "abc123" (6) passes.
							if (password_value.length() > 16
									|| password_value.length() < 6) {
								password_edit.requestFocus();
								password_edit.setFocusable(true);
								password_edit.setError("密码长度必须在6-16位之间");
							} else {
								is_valid = true;
							}
						}
					}
				}
			}
		}

		return is_valid;
	}

	private void clearLogin() {
		if (TextUtils.isEmpty(AdvDataShare.userId)) {
			AdvDataShare.userId = "";
			AdvDataShare.userName = "";
			AdvDataShare.passWord = "";
			AdvDataShare.userperm = "";
			AdvDataShare.user_logo = "";
			AdvDataShare.qiye_id = "";
			AdvDataShare.cookie_value = "";
			((Location) getApplication()).mPreference.editor.putString(
					"userId", null);
			((Location) getApplication()).mPreference.editor.putString("logo",
					null);
			((Location) getApplication()).mPreference.editor.putString(
					"cookie_value", null);
			((Location) getApplication()).mPreference.editor.putString(
					"userName", null);
			((Location) getApplication()).mPreference.editor.putString(
					"passWord", null);
			((Location) getApplication()).mPreference.editor.putString(
					"userperm", null);
			((Location) getApplication()).mPreference.saveToPref();

			// 清空本地cookie
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();

			intent = new Intent("GJPGSC_USER_LOGIN_SUCCESS");
			intent.putExtra("type", -1);
			intent.putExtra("logo_image", "");
			intent.putExtra("username", "");
			sendBroadcast(intent);
		}

	}

	@Override
	public void onBackPressed() {
		// The system back key and back_img both land here, so the screen cannot be left without
		// answering the dialog.
		showNoticeDialog();
	}

	/**
	 * 提示补充信息，取消则清空登录信息并退出
	 */
	public void showNoticeDialog() {

		// Cancel wipes the sign-in and closes the screen; confirm only closes the dialog so the
		// user can go on filling in the fields.
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("补充信息")
				.setMessage("第三方登录用户请补充用户信息")
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Empties the shared static login fields, then writes null for
								// each saved key, so neither memory nor storage keeps the
								// third-party sign-in.
								AdvDataShare.userId = "";
								AdvDataShare.userName = "";
								AdvDataShare.passWord = "";
								AdvDataShare.userperm = "";
								AdvDataShare.user_logo = "";
								AdvDataShare.qiye_id = "";
								AdvDataShare.cookie_value = "";
								((Location) getApplication()).mPreference.editor
										.putString("userId", null);
								((Location) getApplication()).mPreference.editor
										.putString("logo", null);
								((Location) getApplication()).mPreference.editor
										.putString("cookie_value", null);
								((Location) getApplication()).mPreference.editor
										.putString("userName", null);
								((Location) getApplication()).mPreference.editor
										.putString("passWord", null);
								((Location) getApplication()).mPreference.editor
										.putString("userperm", null);
								((Location) getApplication()).mPreference
										.saveToPref();

								// 清空本地cookie
								CookieSyncManager.createInstance(context);
								// Removes every WebView cookie, so pages opened later no longer
								// carry the old ticket.
								CookieManager cookieManager = CookieManager
										.getInstance();
								cookieManager.removeAllCookie();
								CookieSyncManager.getInstance().sync();

								intent = new Intent(
										"GJPGSC_USER_LOGIN_SUCCESS");
								// type -1 with an empty logo and username tells receivers of
								// GJPGSC_USER_LOGIN_SUCCESS that the user has been signed out.
								intent.putExtra("type", -1);
								intent.putExtra("logo_image", "");
								intent.putExtra("username", "");
								sendBroadcast(intent);
								finish();
							}
						})
				.setPositiveButton(getString(R.string.determine),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}
	
	
	/** "重新发送验证码(60s)" */
	private static final int DAOJISHI_TIME_SUCCESS = 3001;
	/** "点击重新发送" */
	private static final int DAOJISHI_TIME_FINISH = 3002;

	
	
	// 定时任务
	class MyTask extends TimerTask {

		/**
		 * Runs on the Timer's own thread, so it changes no views and posts messages to the Handler
		 * instead.
		 */
		@Override
		public void run() {
			// At zero it stops both the task and the Timer, so jg_time never goes below zero and
			// the finish message is sent once.
			if (jg_time == 0) {
				task.cancel();
				timer.cancel();
				handle.sendEmptyMessage(DAOJISHI_TIME_FINISH);
			} else {
				--jg_time;
				handle.sendEmptyMessage(DAOJISHI_TIME_SUCCESS);
			}
		}

	}

	private TimerTask task;
	/**
	 * Made without a Looper during the activity's construction, so it belongs to the main thread,
	 * where changing views is allowed.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DAOJISHI_TIME_SUCCESS:
				// Shows the value the task has just lowered, from 59 down to 0.
				get_yzm_text.setText(jg_time + "s后重新发送");
				break;

			case DAOJISHI_TIME_FINISH:
				get_yzm_text.setText("点击重新发送");
				get_yzm_layout.setEnabled(true);
				// Resetting here gives the next successful send a full 60-second countdown again.
				jg_time = 60;
				break;
			}
			super.handleMessage(msg);
		}
	};
}
