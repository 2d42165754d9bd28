/*
 * Runs a forgotten-password screen where the user enters a phone number, requests an SMS code,
 * picks an account kind from a bottom popup and sets a new password. The code request goes through
 * Volley, and on success the server's code is kept in a field. A one-second Timer then posts ticks
 * to a main-thread Handler, which counts down on the resend button and re-enables it at the end.
 * The submit button runs checkInput first, which compares the typed code with the stored one. Only
 * then does changeTask send the reset request, and loadDataAndView turns its JSON reply into a
 * toast, closing the screen on success.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

public final class LifeServiceForgetActivity extends Activity implements
		android.view.View.OnClickListener {
	private Context context;
	private ImageButton back_img;
	private final String TAG = "LifeServiceForgetActivity";
	private LinearLayout continar;
	private EditText et_username, et_password, et_password2,et_yzm;
	/**
	 * Accepts exactly 11 digits: a three-digit prefix (13x, 147, 15x except 154, 17 followed by 0,
	 * 1, 3 or 5-8, or 18x) followed by eight more digits; a number starting with 154 or 172 fails.
	 */
	Pattern phone_pattern = Pattern
			.compile("^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$");;
	private Button regist_button;
	private RelativeLayout regist_type_layout,get_yzm_layout;
	private TextView tv_type,get_yzm_text;
	/**
	 * Empty until a choice is made in the popup, and checkInput rejects submission while it stays
	 * empty; the popup sets "1", "2", "3" or "4" and it is sent as the type parameter.
	 */
	private String type = "";
	private PopupWindow popwindow;
	/**
	 * Seconds left before another code may be requested; MyTask lowers it on a timer thread and
	 * the handler resets it to 60 when the countdown ends.
	 */
	private int jg_time = 60;
	private static final int DAOJISHI_TIME_SUCCESS = 3001;
	private static final int DAOJISHI_TIME_FINISH = 3002;
	private String send_result = "";
	private Timer timer;
	private TimerTask task;
	private String send_code = "";
	/**
	 * Filled from the "code" field of a successful send reply; while it is still empty no
	 * submission can pass checkInput, because an empty typed code is rejected first.
	 */
	private String local_yanzheng_code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = LifeServiceForgetActivity.this;
		setContentView(R.layout.activity_life_service_forget);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so MyTask no longer posts ticks to the handler after the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		continar = (LinearLayout) findViewById(R.id.continar);
		et_username = (EditText) findViewById(R.id.et_username);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password2 = (EditText) findViewById(R.id.et_password2);
		regist_type_layout = (RelativeLayout) findViewById(R.id.regist_type_layout);
		regist_type_layout.setOnClickListener(this);
		tv_type = (TextView) findViewById(R.id.tv_type);
		regist_button = (Button) findViewById(R.id.regist_button);
		regist_button.setOnClickListener(this);
		get_yzm_layout = (RelativeLayout) findViewById(R.id.get_yzm_layout);
		get_yzm_layout.setOnClickListener(this);
		get_yzm_text = (TextView) findViewById(R.id.get_yzm_text);
		findViewById(R.id.back_img).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.get_yzm_layout:
			// Validation runs only when a connection is detected; an empty or malformed number
			// sets an error on the field and sends nothing.
			if (NetUtils.isConnect(context)) {
				String phone_value = et_username.getText().toString().trim();
				if (phone_value.equals("")) {
					et_username.requestFocus();
					et_username.setFocusable(true);
					et_username.setError("手机号码不能为空");
				} else {
					Matcher phone_matcher = phone_pattern.matcher(phone_value);
					if (!phone_matcher.matches()) {
						et_username.requestFocus();
						et_username.setFocusable(true);
						et_username.setError("手机号码格式不合法");
					} else {
						// The wait dialog opened here is closed either in LoadSendMmsAndView or in
						// the request's error listener.
						Utils.onCreateDialog(context, "请稍后...");
						sendSms();
					}
				}
			}else {
				ToastShow.getInstance(context).show("检测不到网络");
			}
			
			break;
		case R.id.regist_button:
			if (checkInput()) {
				changeTask();
			}
			break;
		case R.id.regist_type_layout:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			initPopWindow();
			break;

		default:
			break;
		}
	}

	/**
	 * 短信验证
	 */
	private void sendSms() {
		// The trimmed phone number is appended to the query unencoded, which suffices because the
		// pattern above admits digits only.
		String send_url = "https://lifeservice.example/lifeServiceApi/sendSms?telphone="+ et_username.getText().toString().trim();
		StringRequest stringRequest = new StringRequest(Method.POST, send_url,
				new Listener<String>() {
					public void onResponse(String response) {// 请求成功返回的结果集
						send_result = response.toString();
						LoadSendMmsAndView();
					}
				}, new Response.ErrorListener() {// 请求失败时调用。
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("短信发送失败,请稍后再试");// 请求失败时,如果不处理,不会有任何动静
					}
				});
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(
				stringRequest);
	}
	protected void LoadSendMmsAndView() {
		Utils.onfinishDialog();
		// A null, empty or "[]" body counts as a failed send and only shows a toast.
		if (send_result != null && !send_result.equals("")&& !send_result.equals("[]")) {
			try {
				JSONObject login_obj = new JSONObject(send_result);
				// getString throws when "ret" or "code" is missing, and the generic catch below
				// reports that as a send error; a "ret" other than 1, 0, -1 or -2 shows nothing.
				send_code = login_obj.getString("ret");
				if (send_code.equals("1")) {
					Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
					local_yanzheng_code = login_obj.getString("code");
					// A delay of 0 makes the first tick run at once, taking jg_time from 60 to 59,
					// so the "60s" text set below is replaced almost immediately; the button stays
					// disabled until the finish message.
					task = new MyTask();
					timer = new Timer();
					timer.schedule(task, 0, 1000);
					get_yzm_text.setText("重新发送验证码(60s)");
					get_yzm_layout.setEnabled(false);
				}else if (send_code.equals("0")) {
					Toast.makeText(context, "短信发送失败", Toast.LENGTH_SHORT).show();
				}else if (send_code.equals("-1")) {
					Toast.makeText(context, "一天之内同一个号码只能发送五条短信", Toast.LENGTH_SHORT).show();
				}else if (send_code.equals("-2")) {
					Toast.makeText(context, "每分钟只能发送一条短信", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e(TAG, "发送短信过程出现异常");
				Log.e(TAG, "meg="+e.getMessage());
				Toast.makeText(context, "发送过程出现异常", Toast.LENGTH_SHORT).show();
			}
		}else{
			ToastShow.getInstance(context).show("发送失败,请稍后再试");  
		}
	}
	private void initPopWindow() {
		// The popup and its four listeners are built once and reused, and the listeners can refer
		// to popwindow because it is assigned before any row can be tapped.
		if (null == popwindow) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.pop_forget, null);
			RelativeLayout user_login_layout = (RelativeLayout) view
					.findViewById(R.id.user_login_layout);
			user_login_layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					tv_type.setText("用户");
					// Each row writes its label into tv_type and the matching type code: user "1",
					// employee "2", merchant "3", individual "4".
					type = "1";
					popwindow.dismiss();
				}
			});;
			final RelativeLayout qiye_login_layout = (RelativeLayout) view
					.findViewById(R.id.qiye_login_layout);
			qiye_login_layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					tv_type.setText("商家");
					type = "3";
					popwindow.dismiss();
				}
			});;
			final RelativeLayout yuangong_login_layout = (RelativeLayout) view
					.findViewById(R.id.yuangong_login_layout);
			yuangong_login_layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					tv_type.setText("员工");
					type = "2";
					popwindow.dismiss();
				}
			});
			;
			final RelativeLayout getihu_login_layout = (RelativeLayout) view
					.findViewById(R.id.getihu_login_layout);
			getihu_login_layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					tv_type.setText("个人");
					type = "4";
					popwindow.dismiss();
				}
			});
			;
			popwindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		popwindow.setAnimationStyle(R.style.PopupAnimation);
		// With a background drawable set, together with focusable and outside-touchable, a tap
		// outside the popup dismisses it.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		popwindow.showAtLocation(continar, Gravity.BOTTOM, 0, 0);
	}

	public void changeTask() {
		String new_password = et_password.getText().toString().trim();
		try {
			// Only the password is percent-encoded, so characters such as '&' or '=' in it cannot
			// break the query; if encoding throws, the raw text is sent.
			new_password = URLEncoder.encode(new_password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available; keep the raw value otherwise
		}
		// Sends the untrimmed phone text, the chosen type and the encoded password as query
		// parameters of a POST with no body.
		String qiye_regist_url = "https://lifeservice.example/lifeServiceApi//forget/forgetPassword?"+"username="
				+ et_username.getText().toString() + "&type=" + type
				+ "&newpasword=" + new_password;
		StringRequest stringRequest = new StringRequest(Method.POST,
				qiye_regist_url, new Listener<String>() {
					public void onResponse(String response) {// 请求成功返回的结果集
						String result = response.toString();
						Log.e(TAG, "forget_result=" + result);
						loadDataAndView(result);
					}
				}, new Response.ErrorListener() {// 请求失败时调用。
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("重置密码失败,请稍后再试");// 请求失败时,如果不处理,不会有任何动静
					}
				});
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(stringRequest);
	}

	/*** 处理返回的json数据 */
	private void loadDataAndView(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// optString yields an empty string for a missing key, so a reply without "ret" counts
			// as a failure and shows the "mst" text, which may be blank.
			String ret = obj.optString("ret");
			String message = obj.optString("mst");
			if (ret.equals("1")) {
				ToastShow.getInstance(context).show("重置成功,请登录");
				finish();
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show("重置密码失败,请稍后再试");
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: phone empty, phone format, code
	 * empty, code match, account type, password empty, password length, confirmation match.
	 */
	private boolean checkInput() {
		if (et_username.getText().toString().equals("")) {
			et_username.requestFocus();
			et_username.setFocusable(true);
			et_username.setError("手机号码不能为空");
			ToastShow.getInstance(context).show("手机号码不能为空");
			return false;
		} else {
			Matcher phone_matcher = phone_pattern.matcher(et_username.getText()
					.toString());
			if (!phone_matcher.matches()) {
				et_username.requestFocus();
				et_username.setFocusable(true);
				et_username.setError("手机号码格式不合法");
				ToastShow.getInstance(context).show("手机号码格式不合法");
				return false;
			} else if (et_yzm.getText().toString().equals("")) {
				et_yzm.requestFocus();
				et_yzm.setFocusable(true);
				et_yzm.setError("验证码不能为空");
				ToastShow.getInstance(context).show("验证码不能为空");
				return false;
			} else if (!et_yzm.getText().toString().equals(local_yanzheng_code)) {
				et_yzm.requestFocus();
				et_yzm.setFocusable(true);
				et_yzm.setError("验证码不正确");
				ToastShow.getInstance(context).show("验证码不正确");
				return false;
			}else if (TextUtils.isEmpty(type)) {
				ToastShow.getInstance(context).show("请选择账号身份");
				return false;
			} else if (et_password.getText().toString().equals("")) {
				et_password.requestFocus();
				et_password.setFocusable(true);
				et_password.setError("密码不能为空");
				return false;
			} else if (et_password.getText().toString().length() > 16
					|| et_password.getText().toString().length() < 6) {
				// Length is counted on the untrimmed text: 5 characters fail, 6 to 16 pass, 17
				// fail.
				et_password.requestFocus();
				et_password.setFocusable(true);
				et_password.setError("密码长度必须在6-16位之间");
				return false;
			} else if (!et_password.getText().toString()
					.equals(et_password2.getText().toString())) {
				et_password2.requestFocus();
				et_password2.setFocusable(true);
				et_password2.setError("两次输入密码不一致");
				return false;
			}
		}
		return true;
	}
	//倒计时

	class MyTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's thread, so it only changes the counter and hands the UI work to
			// the handler; 60 ticks count 60 down to 0, and the next tick cancels the timer and
			// sends the finish message.
			if (jg_time == 0) {
				timer.cancel();
				handle.sendEmptyMessage(DAOJISHI_TIME_FINISH);
			} else {
				jg_time--;
				handle.sendEmptyMessage(DAOJISHI_TIME_SUCCESS);
			}
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so its messages are handled
	 * there and may touch the views.
	 */
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DAOJISHI_TIME_SUCCESS:
				get_yzm_text.setText(jg_time + "s"+"后重新发送");
				break;
			case DAOJISHI_TIME_FINISH:
				get_yzm_text.setText("点击重新发送");
				get_yzm_layout.setEnabled(true);
				// Resetting here lets the next successful send count down from 60 again.
				jg_time = 60;
				break;
			}
			super.handleMessage(msg);
		};
	};
}
