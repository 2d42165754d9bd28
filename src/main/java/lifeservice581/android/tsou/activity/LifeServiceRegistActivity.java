/*
 * Handles sign-up by phone number for three account kinds, chosen by the "type" extra (0, 1 or 2),
 * and each kind posts to its own registration endpoint. Tapping the code button checks the phone
 * number and posts an SMS request through Volley. When the server answers ret "1", the returned
 * code is kept locally and a 60-second countdown starts, keeping the button disabled. Tapping
 * register requires the agreement checkbox, checks the fields against that stored code and
 * dispatches on the type. Each result handler saves the credentials to the application's
 * preferences and opens the login screen. A Timer thread drives the countdown through a
 * main-thread Handler, and onDestroy cancels pending requests and the timer.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.locTest.Location;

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
 * 注册页
 */
public class LifeServiceRegistActivity extends Activity implements View.OnClickListener{
	//TAG
	private static final String TAG = "LifeServiceRegistActivity";
	/**
	 * Seconds left in the resend countdown. MyTask lowers it once per tick, and the handler resets
	 * it to 60 when the count finishes, so each new countdown starts from 60.
	 */
	private int jg_time=60;
	/**
	 * Message codes the timer thread posts to handle: one for each tick while counting, and one
	 * when the count has reached zero.
	 */
	private static final int DAOJISHI_TIME_SUCCESS = 3001;
	private static final int DAOJISHI_TIME_FINISH = 3002;
	//请求
	private String send_result="";
	/**
	 * Return code of the last SMS request. Only "1", "0", "-1" and "-2" produce a toast; any other
	 * value is ignored.
	 */
	private String send_code="";
	/**
	 * Code the server returns on a successful SMS send. It stays empty until then, and
	 * CheckInformation compares the typed code with it.
	 */
	private String local_yanzheng_code="";
	//总体类型
	private int regist_type=0;//用户-0/企业-1/个人-2
	//布局文件
	private Intent intent;
	/**
	 * Current countdown task and its timer. Both are replaced on each successful send, and both
	 * are cancelled by MyTask at zero and by onDestroy.
	 */
	private TimerTask task;
	private Timer timer;
	private ImageButton back_img;
	private EditText phone_edit,yzm_edit,password_edit;
	//获取验证码
	private RelativeLayout get_yzm_layout;
	private TextView get_yzm_text;
	//注册
	private Button regist_button;
	private TextView top_title;
	//是否同意注册协议
	private TextView goto_regist_xieyi_text;
	/**
	 * Mirrors the agreement checkbox through its listener and starts as false; the register button
	 * refuses to go on while it is false.
	 */
	private boolean regist_is_sure=false;
	private CheckBox regist_xieyi_checkbox;
	private Context context;
	//注册参数
	private String phone_value="";
	/**
	 * Trimmed field values. CheckInformation rewrites all three before each registration, and the
	 * code button rewrites the phone. The request builders and result handlers read these fields,
	 * not the views.
	 */
	private String yzm_value="";
	private String password_value="";
	//手机号码正则
	Pattern phone_pattern = Pattern.compile("^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$");			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, or the framework throws once
		// the window has content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);		
		context=this;
		setContentView(R.layout.activity_life_service_regist);
		// Falls back to -1 when the extra is absent; then no title is set and none of the branches
		// keyed on the type match.
		regist_type=getIntent().getIntExtra("type", -1);
		InitView();
	}
	private void InitView() {
		//checkbox
		regist_xieyi_checkbox=(CheckBox)findViewById(R.id.regist_xieyi_checkbox);
		// Keeps regist_is_sure in step with the box, so the register click reads the latest
		// checked state without querying the view.
		regist_xieyi_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				regist_is_sure=isChecked;				
			}
		});
		//注册协议
		goto_regist_xieyi_text=(TextView)findViewById(R.id.goto_regist_xieyi_text);
		goto_regist_xieyi_text.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				//前往注册协议
				intent=new Intent(LifeServiceRegistActivity.this,SingleWebViewActivity.class);		
				// Each of the three type cases sets the agreement page address; for any other
				// type, the intent carries no web_url extra.
				switch (regist_type) {
				case 0:
					intent.putExtra("web_url", "https://lifeservice.example/lifeServiceApi/findContentWapById?content_id=34");
					break;
				case 1:
					intent.putExtra("web_url", "https://lifeservice.example/lifeServiceApi/findContentWapById?content_id=34");
					break;
				case 2:
					intent.putExtra("web_url", "https://lifeservice.example/lifeServiceApi/findContentWapById?content_id=34");
					break;
				}				
				intent.putExtra("web_title", "注册协议");
				startActivity(intent);
			}
		});
		//头部
		back_img=(ImageButton)findViewById(R.id.back_img);
		// The back button, the code layout and the register button all share this activity's
		// onClick, which dispatches on the view id.
		back_img.setOnClickListener(this);
		//手机号
		phone_edit=(EditText)findViewById(R.id.phone_edit);		
		//验证码
		yzm_edit=(EditText)findViewById(R.id.yzm_edit);
		get_yzm_layout=(RelativeLayout)findViewById(R.id.get_yzm_layout);
		get_yzm_layout.setOnClickListener(this);
		get_yzm_text=(TextView)findViewById(R.id.get_yzm_text);		
		//密码
		password_edit=(EditText)findViewById(R.id.password_edit);
		//注册键
		regist_button=(Button)findViewById(R.id.regist_button);
		regist_button.setOnClickListener(this);
		//标题
		top_title=(TextView)findViewById(R.id.top_title);
		// The title follows the type: 0 user, 2 individual, 1 merchant. Any other value leaves the
		// layout's default title.
		if (regist_type==0) {
			top_title.setText("用户注册");
		}else if (regist_type==2) {
			top_title.setText("个人注册");
		}else if (regist_type==1) {
			top_title.setText("商家注册");
		}
	}
	/***
	 * 发送短信
	 */
	private void sendSms() {
		String send_url="https://lifeservice.example/lifeServiceApi/sendSms?telphone="+phone_value;
		// Volley delivers onResponse on the main thread, so the chain can touch views. The body is
		// parked in send_result and parsed by LoadSendMmsAndView.
		StringRequest stringRequest=new StringRequest(Request.Method.POST, send_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				send_result=response.toString();
				LoadSendMmsAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				Utils.onfinishDialog();
				ToastShow.getInstance(LifeServiceRegistActivity.this).show("短信发送失败,请稍后再试");
			}
		});
		// The shared tag lets onDestroy cancel this request with cancelRequest(TAG), so no
		// callback reaches a destroyed screen.
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}	
	/***
	 * 加载发送短信数据并加载
	 */
	protected void LoadSendMmsAndView() {
		// Closes the progress dialog opened in onClick before any outcome is handled, so every
		// path below, the catch included, leaves no dialog showing.
		Utils.onfinishDialog();
		// An empty body or a bare "[]" counts as failure without parsing. Anything else is parsed
		// as a JSON object, and a missing "ret" or a non-object body lands in the catch.
		if (send_result!=null && !send_result.equals("") && !send_result.equals("[]")) {
			try {
				JSONObject login_obj= new JSONObject(send_result);
				send_code=login_obj.getString("ret");
				if (send_code.equals("1")) {
					Toast.makeText(LifeServiceRegistActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
					//获取验证码
					local_yanzheng_code=login_obj.getString("code");
					task = new MyTask();
					timer = new Timer();
					// Zero delay with a one-second period: the first tick runs at once and drops
					// jg_time to 59, so the label set below soon gives way to the tick text.
					timer.schedule(task, 0, 1000);
					get_yzm_text.setText("重新发送验证码(60s)");
					// Disabling the layout blocks taps until the handler re-enables it on
					// DAOJISHI_TIME_FINISH, so a second timer cannot start mid-countdown.
					get_yzm_layout.setEnabled(false);
				}else if (send_code.equals("0")) {
					Toast.makeText(LifeServiceRegistActivity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
				}else if (send_code.equals("-1")) {
					Toast.makeText(LifeServiceRegistActivity.this, "一天之内同一个号码只能发送五条短信", Toast.LENGTH_SHORT).show();
				}else if (send_code.equals("-2")) {
					Toast.makeText(LifeServiceRegistActivity.this, "每分钟只能发送一条短信", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e(TAG, "发送短信过程出现异常");
				Log.e(TAG, "meg="+e.getMessage());
				Toast.makeText(LifeServiceRegistActivity.this, "发送过程出现异常", Toast.LENGTH_SHORT).show();
			}
		}else {
			ToastShow.getInstance(LifeServiceRegistActivity.this).show("发送失败,请稍后再试");	
		}
	}
	private String user_regist_result="";
	private String user_regist_code="";
	/***
	 * 用户注册
	 */
	public void UserRegistTask() {
		//手机号    密码
		String user_regist_url="https://lifeservice.example/lifeServiceApi/register?mobile="+phone_value+"&password="+Uri.encode(password_value);
		// Posts the mobile number and the URL-encoded password. The error path closes the dialog
		// and toasts; the success path hands the body to LoadUserRegistAndView through
		// user_regist_result.
		StringRequest stringRequest=new StringRequest(Request.Method.POST, user_regist_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				user_regist_result=response.toString();
				Log.e(TAG, "user_regist_result="+user_regist_result);
				LoadUserRegistAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				Utils.onfinishDialog();
				ToastShow.getInstance(LifeServiceRegistActivity.this).show("短信发送失败,请稍后再试");
			}
		});
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}
	/***
	 * 加载用户注册数据并显示
	 */
	protected void LoadUserRegistAndView() {
		Utils.onfinishDialog();
		Log.e(TAG, "****user_regist_result="+user_regist_result);	
		// Same empty and "[]" guard as the SMS handler. Ret "1" is success, "-1" a failure and
		// "-2" an already-registered number; other codes do nothing.
		if (user_regist_result!=null && !user_regist_result.equals("") && !user_regist_result.equals("[]")) {
			try {
				JSONObject obj= new JSONObject(user_regist_result);
				user_regist_code=obj.getString("ret");
				if (user_regist_code.equals("1")) {
					//注册成功-保存本地
					((Location) getApplication()).mPreference.editor.putString("userName", phone_value);
					((Location) getApplication()).mPreference.editor.putString("passWord", password_value);
					// The two puts above are written by this save. The rest of the success path
					// runs only when it reports true; otherwise it ends with no toast and no
					// navigation.
					boolean islogin = ((Location) getApplication()).mPreference.saveToPref();
					if (islogin) {
						ToastShow.getInstance(LifeServiceRegistActivity.this).show("个人注册成功");
						// Stops the resend countdown; the timer object itself is cancelled in
						// onDestroy.
						if (task!=null) {
							task.cancel();	
						}
						// finish only schedules teardown, so the commits and the login launch
						// below still run in this call.
						finish();
						((Location) getApplication()).mPreference.editor.putString("userName", phone_value).commit();
						((Location) getApplication()).mPreference.editor.putString("passWord", password_value).commit();
						//至登录页
						Intent intent=new Intent(context, LifeServiceLoginActivity.class);
						// Only this path gives the login screen the new phone and password as
						// extras; the business and individual paths start it without them.
						intent.putExtra("userName", phone_value);
						intent.putExtra("passWord", password_value);
						AdvDataShare.TAG="finish";						
						startActivity(intent);
					}
				}else if (user_regist_code.equals("-1")) {
					Toast.makeText(LifeServiceRegistActivity.this, "个人注册失败,请稍后再试", Toast.LENGTH_SHORT).show();
				}else if (user_regist_code.equals("-2")) {
					Toast.makeText(LifeServiceRegistActivity.this, "当前手机号码已经注册", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e(TAG, "个人注册出现异常");
				Log.e(TAG, "meg="+e.getMessage());
				e.printStackTrace();
				Toast.makeText(LifeServiceRegistActivity.this, "个人注册过程出现异常", Toast.LENGTH_SHORT).show();
			}
		}else {
			//返回数据为空
			ToastShow.getInstance(LifeServiceRegistActivity.this).show("个人注册失败,请稍后再试");
		}
	}
	private String qiye_regist_result="";
	private String qiye_regist_code="";	
	/***
	 * 企业注册
	 */
	public void QiyeRegistTask() {
		//手机号    密码
		String qiye_regist_url="https://lifeservice.example/lifeServiceApi/shopRegister?username="
		+phone_value+"&password="+Uri.encode(password_value)+"&qiyeTuijian=false&qiyeVerify=false";
		// Same flow as the user request but against the shop endpoint. It sends the phone as
		// username, plus two fixed "false" flags.
		StringRequest stringRequest=new StringRequest(Request.Method.POST, qiye_regist_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				qiye_regist_result=response.toString();
				Log.e(TAG, "qiye_regist_result="+qiye_regist_result);
				LoadQiyeRegistAndView();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				Utils.onfinishDialog();
				ToastShow.getInstance(LifeServiceRegistActivity.this).show("企业注册失败,请稍后再试");
			}
		});
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}	
	/***
	 * 加载企业注册数据并显示
	 */
	protected void LoadQiyeRegistAndView() {
		Utils.onfinishDialog();
		Log.e(TAG, "****qiye_regist_result="+qiye_regist_result);	
		if (qiye_regist_result!=null && !qiye_regist_result.equals("") && !qiye_regist_result.equals("[]")) {
			try {
				JSONObject obj= new JSONObject(qiye_regist_result);
				qiye_regist_code=obj.getString("ret");
				if (qiye_regist_code.equals("1")) {
					//注册成功-保存本地
					((Location) getApplication()).mPreference.editor.putString("userName", phone_value);
					((Location) getApplication()).mPreference.editor.putString("passWord", password_value);
					boolean islogin = ((Location) getApplication()).mPreference.saveToPref();
					if (islogin) {
						ToastShow.getInstance(LifeServiceRegistActivity.this).show("企业注册成功");
						if (task!=null) {
							task.cancel();	
						}
						//清除之前的登录信息
						clearLogin();
						((Location) getApplication()).mPreference.editor.putString("userName", phone_value).commit();
						((Location) getApplication()).mPreference.editor.putString("passWord", password_value).commit();
						// The two commits just before this must follow clearLogin, which writes
						// null for userName and passWord and saves. In the other order the new
						// credentials would be wiped.
						finish();
						Intent intent=new Intent(context, LifeServiceLoginActivity.class);
						AdvDataShare.TAG="finish";						
						startActivity(intent);
					}
				}else if (qiye_regist_code.equals("-1")) {
					Toast.makeText(LifeServiceRegistActivity.this, "企业注册失败,请稍后再试", Toast.LENGTH_SHORT).show();
				}else if (qiye_regist_code.equals("-2")) {
					Toast.makeText(LifeServiceRegistActivity.this, "当前手机号码已经注册", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e(TAG, "个人注册过程出现异常");
				Log.e(TAG, "meg="+e.getMessage());
				Toast.makeText(LifeServiceRegistActivity.this, "企业注册过程出现异常", Toast.LENGTH_SHORT).show();
			}
		}else {
			//返回数据为空
			ToastShow.getInstance(LifeServiceRegistActivity.this).show("企业注册失败,请稍后再试");
		}
	}
	@Override
	protected void onDestroy() {
		// Drops every queued Volley request tagged TAG, so no response handler runs against views
		// after destroy.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		// Both the task and the timer are cancelled; otherwise the Timer thread keeps posting
		// ticks to handle.
		if (task!=null) {
			task.cancel();
		}
		if (timer!=null) {
			timer.cancel();
		}
		super.onDestroy();
	}	
	@Override
	public void onClick(View v) {
		// Dispatches the three views registered with this listener; the agreement text has its own
		// listener.
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.get_yzm_layout:
			//获取验证码
			if (NetUtils.isConnect(LifeServiceRegistActivity.this)) {
				phone_value=phone_edit.getText().toString().trim();
				if (phone_value.equals("")) {
					phone_edit.requestFocus();
					phone_edit.setFocusable(true);
					phone_edit.setError("手机号码不能为空");
				}else {
					// The pattern needs a prefix of 13x, 147, 15x other than 154, 17 followed by
					// 0, 1, 3 or 5 to 8, or 18x, then eight digits. For example, "13812345678"
					// passes, while "15412345678" and "1381234567" fail.
					Matcher phone_matcher = phone_pattern.matcher(phone_value); 	 
					if (!phone_matcher.matches()) {
						phone_edit.requestFocus();
						phone_edit.setFocusable(true);
						phone_edit.setError("手机号码格式不合法");
					}else {
						// The dialog stays up until LoadSendMmsAndView or the error listener
						// closes it.
						Utils.onCreateDialog(LifeServiceRegistActivity.this, "请稍后...");
						sendSms();
					}
				}
			}else {
				ToastShow.getInstance(LifeServiceRegistActivity.this).show("检测不到网络");
			}
			break;
		case R.id.regist_button:
			//注册
			if (regist_is_sure) {
				// CheckInformation reads and checks every field and marks the first bad one. Only
				// after it passes is the network checked and a dialog shown.
				if (CheckInformation()) {
					if (NetUtils.isConnect(LifeServiceRegistActivity.this)) {
						Utils.onCreateDialog(LifeServiceRegistActivity.this, "请稍后...");
						// Types 0, 1 and 2 map to user, business and individual registration; any
						// other value starts no request.
						if (regist_type==0) {
							UserRegistTask();
						}else if (regist_type==1) {
							QiyeRegistTask();
						}else if (regist_type==2) {
							WorkerRegistTask();
						}
					}else {
						ToastShow.getInstance(LifeServiceRegistActivity.this).show("检测不到网络");
					}
				}
			}else {
				ToastShow.getInstance(LifeServiceRegistActivity.this).show("请先查看并同意注册协议");
			}
			break;	
		}
	}
	private String worker_regist_result="";
	private String worker_regist_code="";
	// 个体户注册
	private void WorkerRegistTask() {
		//手机号    密码
			String worker_regist_url="https://lifeservice.example/lifeServiceApi/employeeRegister?phone="+phone_value+"&password="+Uri.encode(password_value);
			// Individual variant: it posts the phone and the URL-encoded password and hands the
			// result to LoadWorkerRegistAndView through worker_regist_result.
			StringRequest stringRequest=new StringRequest(Request.Method.POST,worker_regist_url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					worker_regist_result=response.toString();
					Log.e(TAG, "worker_regist_result="+worker_regist_result);
					LoadWorkerRegistAndView();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, error.getMessage(), error);
					Utils.onfinishDialog();
					ToastShow.getInstance(LifeServiceRegistActivity.this).show("个体户注册失败,请稍后再试");
				}
			});
			stringRequest.setTag(TAG);
			VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);	
	}
	protected void LoadWorkerRegistAndView() {
		Utils.onfinishDialog();
		Log.e(TAG, "****worker_regist_result="+worker_regist_result);	
		if (worker_regist_result!=null && !worker_regist_result.equals("") && !worker_regist_result.equals("[]")) {
			try {
				JSONObject obj= new JSONObject(worker_regist_result);
				worker_regist_code=obj.getString("ret");
				if (worker_regist_code.equals("1")) {
					//注册成功-保存本地
					((Location) getApplication()).mPreference.editor.putString("userName", phone_value);
					((Location) getApplication()).mPreference.editor.putString("passWord", password_value);
					// Same success order as the business path: save, stop the countdown,
					// clearLogin, commit the credentials again, finish, then open login without
					// extras.
					boolean islogin = ((Location) getApplication()).mPreference.saveToPref();
					if (islogin) {
						ToastShow.getInstance(LifeServiceRegistActivity.this).show("个体户注册成功");
						if (task!=null) {
							task.cancel();	
						}
						clearLogin();
						((Location) getApplication()).mPreference.editor.putString("userName", phone_value).commit();
						((Location) getApplication()).mPreference.editor.putString("passWord", password_value).commit();
						finish();
						//至登录页
						Intent intent=new Intent(context, LifeServiceLoginActivity.class);
						AdvDataShare.TAG="finish";						
						startActivity(intent);
					}
				}else if (worker_regist_code.equals("-1")) {
					Toast.makeText(LifeServiceRegistActivity.this, "个体户注册失败,请稍后再试", Toast.LENGTH_SHORT).show();
				}else if (worker_regist_code.equals("-2")) {
					Toast.makeText(LifeServiceRegistActivity.this, "当前手机号码已经注册", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e(TAG, "个体户注册过程出现异常");
				Log.e(TAG, "meg="+e.getMessage());
				Toast.makeText(LifeServiceRegistActivity.this, "个体户注册过程出现异常", Toast.LENGTH_SHORT).show();
			}
		}else {
			//返回数据为空
			ToastShow.getInstance(LifeServiceRegistActivity.this).show("个体户注册失败,请稍后再试");
		}
	}
	/***
	 * 验证输入信息
	 */
	private boolean CheckInformation() {
		// The checks run in a fixed order and stop at the first failure, which gets focus and an
		// inline error: phone empty, phone pattern, code empty, code mismatch, password empty,
		// password length.
		boolean islegal=false;
		phone_value=phone_edit.getText().toString().trim();
		yzm_value=yzm_edit.getText().toString().trim();
		password_value=password_edit.getText().toString().trim();
		if (phone_value.equals("")) {
			phone_edit.requestFocus();
			phone_edit.setFocusable(true);
			phone_edit.setError("手机号码不能为空");
		}else
		{	
			Matcher phone_matcher = phone_pattern.matcher(phone_value); 	 
			if (!phone_matcher.matches()) {
				phone_edit.requestFocus();
				phone_edit.setFocusable(true);
				phone_edit.setError("手机号码格式不合法");
			}else if (yzm_value.equals("")) {
				yzm_edit.requestFocus();
				yzm_edit.setFocusable(true);
				yzm_edit.setError("验证码不能为空");
			}else if (!yzm_value.equals(local_yanzheng_code)) {
				// Exact match against local_yanzheng_code. Before any successful send that field
				// is empty, and empty input was rejected just above, so every typed code fails
				// here.
				yzm_edit.requestFocus();
				yzm_edit.setFocusable(true);
				yzm_edit.setError("验证码错误");
			}else if (password_value.equals("")) {
				password_edit.requestFocus();
				password_edit.setFocusable(true);
				password_edit.setError("密码不能为空");
			}else if (password_value.length()>16 || password_value.length()<6) {
				// Measured on the trimmed password: 5 characters fail, 6 and 16 pass, 17 fail.
				password_edit.requestFocus();
				password_edit.setFocusable(true);
				password_edit.setError("密码长度必须在6-16位之间");
			}else {
				islegal=true;
			}
		}	
		return islegal;
	}
	/*
	 * 清除之前的登陆痕迹
	 */
	private  void clearLogin() {
		// Acts only when a user id is held; otherwise nothing is cleared and no broadcast is sent.
		if (!TextUtils.isEmpty(AdvDataShare.userId)) {   				
			
			AdvDataShare.userId = "";
			AdvDataShare.userName = "";
			AdvDataShare.passWord = "";
			AdvDataShare.userperm = "";
			AdvDataShare.user_logo = "";
			AdvDataShare.qiye_id= "";
			AdvDataShare.cookie_value="";
			((Location) getApplication()).mPreference.editor.putString("userId", null);
			((Location) getApplication()).mPreference.editor.putString("logo", null);
			((Location) getApplication()).mPreference.editor.putString("cookie_value", null);
			((Location) getApplication()).mPreference.editor.putString("userName", null);
			((Location) getApplication()).mPreference.editor
					.putString("passWord", null);
			((Location) getApplication()).mPreference.editor.putString("userperm", null);
			((Location) getApplication()).mPreference.saveToPref();
			// CookieSyncManager.getInstance needs createInstance to have run first, so the manager
			// is created here before the removal is synced.
			CookieSyncManager.createInstance(context);  
			CookieManager cookieManager = CookieManager.getInstance();  
			cookieManager.removeAllCookie(); 
			CookieSyncManager.getInstance().sync(); 
			// Broadcast with type -1. The logo and name are read after being cleared above, so
			// both extras are empty strings.
			intent = new Intent("GJPGSC_USER_LOGIN_SUCCESS");
			intent.putExtra("type", -1);
			intent.putExtra("logo_image", AdvDataShare.user_logo);
			intent.putExtra("username", AdvDataShare.userName);		
			sendBroadcast(intent);
		}
	}
	// =====================================计时器==============================================
	// 设置一个TimerTask
	class MyTask extends TimerTask{
		/**
		 * Runs on the Timer's background thread, so it changes only jg_time and posts messages;
		 * the views are updated in handle.
		 */
		@Override
		public void run() {
			// 倒计时
			if (jg_time == 0) {
				// On the tick after jg_time reaches zero, both are cancelled before the finish
				// message. Starting from 60, that tick falls about 60 seconds after scheduling.
				task.cancel();
				timer.cancel();
				handle.sendEmptyMessage(DAOJISHI_TIME_FINISH);
			} else {
				jg_time--;
				handle.sendEmptyMessage(DAOJISHI_TIME_SUCCESS);
			}
		}
	}	
	/**
	 * Created as a field on the main thread, so it is bound to the main looper and may update
	 * views from messages the timer thread sends.
	 */
	Handler handle = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DAOJISHI_TIME_SUCCESS:
				// Shows the value the tick has already lowered, from 59 down to 0.
				get_yzm_text.setText(jg_time+"s后重新发送");
				break;
			case DAOJISHI_TIME_FINISH:
				get_yzm_text.setText("点击重新发送");
				get_yzm_layout.setEnabled(true);
				// Reset so that the next successful send counts down from 60 again.
				jg_time=60;
			}
			super.handleMessage(msg);
		}
	};
	// =====================================计时器==============================================
}
