/*
 * Signs a user in with a username and password against one of three login endpoints, chosen by the
 * label on the login button, or through WeChat or Weibo authorization that ends in the personal
 * login request. Each task method queues an asynchronous POST and stores the raw body in a field.
 * Its listener then calls the matching Load...AndView method, which parses the JSON, copies the
 * account fields into the AdvDataShare statics and the app preferences, broadcasts a login-success
 * intent and usually finishes. WeChat codes reach the static handler through sendHandlerMessage,
 * and the handler exchanges them for a unionid before logging in. onResume restores saved
 * credentials and the handler; onDestroy drops pending messages and clears the static handler.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.UserInfo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.locTest.Location;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import shangqiu.android.tsou.tuils.MyPreference;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * The activity is its own click listener for the back, login, register, forget, phone, agreement,
 * login-type and third-party buttons; onClick dispatches on the view id.
 */
public class LifeServiceLoginActivity extends Activity implements OnClickListener {
	// 定义各控件		
	@SuppressWarnings("unused")
	private Context context;
	private EditText username_edit, password_edit;
	private ImageButton back_img;
	private TextView btn_login;
	private TextView btn_right;
	private ImageView btn_login_wx, btn_login_wb;
	private LinearLayout continar;
	private TextView tv_forget;
	private TextView tv_login_type;
	private RelativeLayout tv_access;
	private PopupWindow popwindow;
	/**
	 * Shared by several click branches; each branch builds a fresh intent into it before starting
	 * the target activity.
	 */
	private Intent intent;
	
	private static final String TAG = "LifeServiceLoginActivity";
	
	/**
	 * Filled only by CheckInformation, then read by every login URL builder and saved to
	 * preferences on success. For WeChat or Weibo logins they keep whatever the last check left,
	 * which starts out empty.
	 */
	private String username_value = "", password_value = "";
	/**
	 * Each login kind keeps its own raw response and ret code, so a Load method always reads the
	 * body written by its own request.
	 */
	private String user_login_result = "", user_login_code = "";
	private String qiye_login_result = "", qiye_login_code = "";
	private String yuangong_login_result = "", yuangong_login_code = "";
	/**
	 * Raw profile body from SetUserData, read by LoadUserData.
	 */
	private String user_result = "";
	/**
	 * Cleared before each profile fetch and refilled by LoadUserData; only element 0 is used.
	 */
	private List<UserInfo> user_list = new ArrayList<UserInfo>();	
	
	private int login_type;
	/**
	 * Set just before WorkerLoginTask, because both the employee and the individual label use the
	 * employee endpoint. These flags decide which "type" value LoadWorkerLoginAndView accepts and
	 * which message wording it shows.
	 */
	private boolean isYuangong = false, isGetihu = false;
	
	/**
	 * @see {@link Activity#onCreate}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because the platform rejects window features once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlogin);
		context = LifeServiceLoginActivity.this;	
		//向微信注册appid
		Location.api = WXAPIFactory.createWXAPI(Location.getInstance().getApplicationContext(), APP_ID, true);		
		// Location.api is a static shared with loginWX, so registration has to happen here before
		// any WeChat request is sent.
		Location.api.registerApp(APP_ID);
		
		// Done before the views exist; the handler touches no view and only starts network work.
		initHandler();
		
		InitView();
		
		// 创建微博实例
		mAuthInfo = new AuthInfo(context, APP_KEY, REDIRECT_URL, "");
		// Kept in a field because loginWB starts SSO with it and onActivityResult must hand the
		// result back to the same instance.
		mSsoHandler = new SsoHandler(this, mAuthInfo);
	}
	
	
	/**
	 * Static so sendHandlerMessage can reach the live login screen without a reference to it.
	 * own_handler remembers this instance's handler, so onResume can reinstall it and onDestroy
	 * can tell whether the static still points here.
	 */
	private static  Handler handler;
	private Handler own_handler;
	/**
	 * 发消息
	 */
	public static void sendHandlerMessage(int what,Object obj){
		// When no login screen has installed a handler, the message is silently dropped.
		if(handler!=null){
			Message msg=handler.obtainMessage(what,obj);
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops queued messages so no WeChat exchange starts after the activity is gone.
		own_handler.removeCallbacksAndMessages(null);
		// Clears the static only if it is still this instance's handler, so a newer login screen
		// keeps its own.
		if (handler == own_handler) {
			handler = null;
		}
		super.onDestroy();
	}
	
	private void initHandler() {
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WX_LOGIN:	//微信登录更新
					// msg.obj carries the WeChat authorization code; toString is called on it, so
					// a null obj would throw here.
					WXgetTokenTask(msg.obj.toString());
					break;
				default:
					break;
				}
			}
		};
		own_handler=handler;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		// Reinstalls this instance's handler, since another login screen may have replaced the
		// static while this one was in the background.
		handler=own_handler;
		// Prefills the fields with the credentials saved by the last successful password login, if
		// any.
		if(MyPreference.sPreferences.getString("userName", null)!=null)
		{
			username_edit.setText(MyPreference.sPreferences.getString("userName", null));	
		}
		if(MyPreference.sPreferences.getString("passWord", null)!=null)
		{
			password_edit.setText(MyPreference.sPreferences.getString("passWord", null));	
		}
		
		super.onResume();
	}

	/**
	 * 初始化各控件
	 */
	@SuppressWarnings("deprecation")
	private void InitView() {
		// continar is the anchor view for the login-type popup in initPopWindow.
		continar = (LinearLayout) findViewById(R.id.continar);
		
		/** username_edit **/
		username_edit = (EditText) findViewById(R.id.et_username);

		/** password_edit **/
		password_edit = (EditText) findViewById(R.id.et_password);
		
		/** back_img **/
		back_img = (ImageButton) findViewById(R.id.back_img);
		/** back_img **/
   		back_img.setOnClickListener(this);
		
		/** btn_login **/
		btn_login = (TextView) findViewById(R.id.btn_login);
		/** btn_login **/
		btn_login.setOnClickListener(this);
		
		/** tv_login_type **/
		tv_login_type = (TextView) findViewById(R.id.tv_login_type);
		/** tv_login_type **/
		tv_login_type.setOnClickListener(this);
		
		/** btn_right **/
		btn_right = (TextView) findViewById(R.id.btn_right);
		/** btn_right **/
		btn_right.setOnClickListener(this);
		
		/** tv_forget **/
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		/** tv_forget **/
		tv_forget.setOnClickListener(this);
		
		/** btn_login_wx **/
		btn_login_wx = (ImageView) findViewById(R.id.btn_login_wx);
		btn_login_wb = (ImageView) findViewById(R.id.btn_login_wb);
		/** btn_login_wx **/
		btn_login_wx.setOnClickListener(this);
		btn_login_wb.setOnClickListener(this);
		
		tv_access = (RelativeLayout) findViewById(R.id.tv_access);

		// These two views have no fields; only their ids are matched in onClick.
		findViewById(R.id.tv_phone).setOnClickListener(this);
		findViewById(R.id.tv_userrole).setOnClickListener(this);
	}
	
	/**
	 * 个人登录
	 */
	public void UserLoginTask() {
		// Null uids make the overload take the username/password branch.
		UserLoginTask(null, null);
	}
	
	
	/**
	 * 个人登录，也用于微信、微博账号登录
	 */
	public void UserLoginTask(String wx_uid, String wb_uid) {
		// Picks one query form. With both uids empty it sends the Uri-encoded username and
		// password. Otherwise wx_uid takes priority over wb_uid; for example, ("abc", null)
		// produces wx_uid=abc. The uids are appended without encoding.
		String user_login_url = "";
		if (TextUtils.isEmpty(wx_uid) && 
				TextUtils.isEmpty(wb_uid)) {
			user_login_url = "https://api.lifeservice.example/lifeServiceApi/loginUserInfo?username=" + Uri.encode(username_value) + 
					"&password=" + Uri.encode(password_value);
		} else if (!TextUtils.isEmpty(wx_uid)) {	//微信登录
			user_login_url = "https://api.lifeservice.example/lifeServiceApi/loginUserInfo?wx_uid=" + wx_uid;
		} else if (!TextUtils.isEmpty(wb_uid)) {	//微博登录
			user_login_url = "https://api.lifeservice.example/lifeServiceApi/loginUserInfo?wb_uid=" + wb_uid;
		}
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, user_login_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						user_login_result = response.toString();
						Log.e(TAG, "user_login_result=" + user_login_result);
						LoadUserLoginAndView();
					}

					//用于发送失败回调
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On network failure the progress dialog opened in onClick is closed here,
						// because LoadUserLoginAndView, which would otherwise close it, is not
						// reached.
						Log.e(TAG, error.getMessage(), error);
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("个人登录失败,请稍后再试");
					}
				});

		// Tags the request with TAG so every request from this screen shares one tag in the queue.
		stringRequest.setTag(TAG);

		VolleyRequestUtil.getInstance(context).addToRequestQueue(stringRequest);
	}

	/**
	 * 获取用户信息
	 */
	private void SetUserData() {
		// Empties the previous result so LoadUserData's get(0) refers to the user just fetched.
		if (user_list != null && user_list.size() > 0)
		{
			user_list.clear();
		}
		// Reads AdvDataShare.userId, so this must only run after a login has stored the id.
		String user_url = "http://wap.builder.example/3gbuilder_Wap_new/getUserById?door_id=581&user_id=" + AdvDataShare.userId;
		StringRequest stringRequest = new StringRequest(Request.Method.POST, user_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						user_result = response.toString();
						Log.d(TAG,"user_result=" + user_result);
						LoadUserData();
					}

					//用于发送失败回调
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
					}
				});

		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(stringRequest);
	}

	/**
	 *获取用户信息
	 */
	protected void LoadUserData() {
		UserInfo user_info = new UserInfo();
		// A body of "null", "" or "[]" is treated as no user, and the logo set at login stays
		// unchanged.
		if (user_result.equals("null") || user_result.equals("") || user_result.equals("[]")) {

		} else {
			Gson gson = new Gson();
			// Wraps the single object in brackets so Gson can parse it as a list; for example,
			// {"image":"a.png"} becomes [{"image":"a.png"}] and get(0) returns that user.
			String user_gson = "[" + user_result + "]";
			Type listtype = new TypeToken<ArrayList<UserInfo>>() {}.getType();
			user_list.addAll((ArrayList<UserInfo>) gson.fromJson(user_gson, listtype));
			UserInfo local_user = user_list.get(0);
			// The logo is overwritten only by a non-empty image, so the value from the login
			// response survives otherwise.
			if (local_user.getImage() != null && !local_user.getImage().equals("")) {
				AdvDataShare.user_logo = local_user.getImage();
			}
		}
	}
	
	/**
	 * 解析个人登录结果，并跳转
	 */
	protected void LoadUserLoginAndView() {
		// The dialog is closed before any branch, so every outcome, including parse errors, leaves
		// it dismissed.
		Utils.onfinishDialog();
		Log.e(TAG, "****user_login_result=" + user_login_result);
		if (user_login_result != null && !user_login_result.equals("") && !user_login_result.equals("[]")) {
			try {
				JSONObject login_obj = new JSONObject(user_login_result);
				// getString throws JSONException for a missing key. That covers the ret code and
				// every field read on success, and the catch below turns it into a toast.
				user_login_code = login_obj.getString("ret");
				// "1" means success. "-2" and "-3" show the username or password message; any
				// other code shows nothing.
				if (user_login_code.equals("1")) {
					AdvDataShare.userId = login_obj.getString("id");
					AdvDataShare.userperm = login_obj.getString("type");
					AdvDataShare.user_logo = login_obj.getString("image");
					AdvDataShare.userName = login_obj.getString("name");
					AdvDataShare.cookie_value = login_obj.getString("ticket");

					Log.e(TAG, "AdvDataShare.userId=" + AdvDataShare.userId);
					Log.e(TAG, "AdvDataShare.userperm=" + AdvDataShare.userperm);
					Log.e(TAG, "AdvDataShare.user_logo=" + AdvDataShare.user_logo);
					Log.e(TAG, "AdvDataShare.userName=" + AdvDataShare.userName);

					// After the toast, the id, logo, ticket, role and the typed credentials are
					// written through the application's preference editor; nothing persists until
					// saveToPref runs.
					Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT)
							.show();
					((Location) getApplication()).mPreference.editor.putString("userId",
							AdvDataShare.userId);
					((Location) getApplication()).mPreference.editor.putString("logo",
							AdvDataShare.user_logo);
					((Location) getApplication()).mPreference.editor.putString("cookie_value",
							AdvDataShare.cookie_value);
					((Location) getApplication()).mPreference.editor.putString("userName",
							username_value);
					((Location) getApplication()).mPreference.editor.putString("passWord",
							password_value);
					((Location) getApplication()).mPreference.editor.putString("userperm",
							AdvDataShare.userperm);
					((Location) getApplication()).mPreference.saveToPref();

					// 判断用户信息是否补充完整
					if (TextUtils.isEmpty(login_obj.getString("name"))) {
						// An empty name sends the user to complete the profile instead. Neither
						// the broadcast nor the profile fetch happens on this path.
						ToastShow.getInstance(this).show("请补充用户信息");
						Intent intent = new Intent(context, LifeServiceAddInfoActivity.class);
						startActivity(intent);
						finish();
					} else {
						// 发广播
						Intent login_success_intent = new Intent("GJPGSC_USER_LOGIN_SUCCESS");
						// All three login kinds broadcast the same action with type 1.
						login_success_intent.putExtra("type", 1);
						sendBroadcast(login_success_intent);
						// Fetches the profile to refresh the logo; its response may arrive after
						// this activity has finished.
						SetUserData();

						// Only the values "finish" and "user_center" close the screen; any other
						// AdvDataShare.TAG value leaves it open after a successful login.
						if (AdvDataShare.TAG.equals("finish")) {
							finish();
						} else if (AdvDataShare.TAG.equals("user_center")) {
							finish();
						}
					}
				} else if (user_login_code.equals("-2")) {
					Toast.makeText(context, "用户名不正确,个人登录失败", Toast.LENGTH_SHORT).show();
				} else if (user_login_code.equals("-3")) {
					Toast.makeText(context, "密码不正确,个人登录失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e1) {
				// Reached for malformed JSON or a missing field; the dialog was already closed
				// above.
				Log.e(TAG, "个人登录出现异常");
				Log.e(TAG, "meg=" + e1.getMessage());
				Toast.makeText(context, "个人登录出现异常", Toast.LENGTH_SHORT).show();
			}
		} else {
			// An empty or "[]" response counts as a failed login.
			ToastShow.getInstance(context).show("个人登录失败,请稍后再试");
		}
	}

	/**
	 * 点击监听事件
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.btn_right:
			Intent regist_intent = new Intent(context, LifeServiceRegistActivity.class);
			regist_intent.putExtra("type", 0);
			startActivity(regist_intent);
			break;
		case R.id.tv_userrole:
			intent = new Intent(context, SingleWebViewActivity.class);
			intent.putExtra("web_url", "https://api.lifeservice.example/lifeServiceApi/findContentWapById?content_id=34");
			intent.putExtra("web_title", "示例服务使用协议");
			startActivity(intent);
			break;
		case R.id.tv_login_type:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    // Hides the keyboard first so the popup at the bottom is not covered by it.
		    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			initPopWindow();
			break;
		case R.id.btn_login:
			// Also copies the trimmed field values into username_value and password_value, which
			// every login URL reads.
			if (!CheckInformation()) {
				break;
			}

			// The button label, set from the popup, selects the endpoint. "用户登录" uses the personal
			// endpoint and "商家登录" the merchant one. "员工登录" and "个人登录" both use the employee
			// endpoint, with different flags.
			if (btn_login.getText().equals("用户登录")) {
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					UserLoginTask();
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			} else if (btn_login.getText().equals("商家登录")) {
				if (CheckInformation()) {
					if (NetUtils.isConnect(context)) {
						Utils.onCreateDialog(context, "请稍后...");
						QiyeLoginTask();
					} else {
						ToastShow.getInstance(context).show("检测不到网络");
					}
				}
			} else if (btn_login.getText().equals("员工登录")) {
				if (CheckInformation()) {
					if (NetUtils.isConnect(context)) {
						Utils.onCreateDialog(context, "请稍后...");
						// Makes LoadWorkerLoginAndView accept only a "type" of "2" and use the
						// employee wording.
						isYuangong = true;
						isGetihu = false;
						WorkerLoginTask();
					} else {
						ToastShow.getInstance(context).show("检测不到网络");
					}
				}
			} else if (btn_login.getText().equals("个人登录")) {
				if (CheckInformation()) {
					if (NetUtils.isConnect(context)) {
						Utils.onCreateDialog(context, "请稍后...");
						isYuangong = false;
						// Makes LoadWorkerLoginAndView accept only a "type" of "4" and use the
						// individual wording.
						isGetihu = true;
						WorkerLoginTask();
					} else {
						ToastShow.getInstance(context).show("检测不到网络");
					}
				}
			}
			break;
		case R.id.tv_forget:
            intent = new Intent(context,
                    LifeServiceForgetActivity.class);
            startActivity(intent);
			break;
		case R.id.tv_phone:
			String local_number = getString(R.string.service_phone);
			// An empty service_phone resource shows a toast, and the return leaves onClick without
			// dialing.
			if (local_number == null || local_number.equals("")) {
				ToastShow.getInstance(context).show("咨询电话未设置");
				return;
			}
			// ACTION_CALL dials immediately rather than opening the dialer, which the platform
			// only allows with the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ local_number));
			startActivity(intent);
			break;
		case R.id.btn_login_wx:
			loginWX();
			break;
		case R.id.btn_login_wb:
			loginWB();
			break;
		}
	}
	
	/**
	 * 获取商家登录信息
	 */
	private void QiyeLoginTask() {
		// Same credential query as the personal login, sent to the merchant endpoint.
		String worker_login_url = "https://api.lifeservice.example/lifeServiceApi/loginQiyeInfo?username=" + Uri.encode(username_value) + 
				"&password=" + Uri.encode(password_value);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, worker_login_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						qiye_login_result = response.toString();
						Log.e(TAG, "qiye_login_result=" + qiye_login_result);
						LoadQiyeLoginAndView();
					}

					//用于发送失败回调
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("商家登录失败,请稍后再试");
					}
				});

		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(stringRequest);
	}
	
	/**
	 * 解析商家登录结果，并跳转
	 */
	protected void LoadQiyeLoginAndView() {
		// Mirrors LoadUserLoginAndView, but success always broadcasts and finishes, with no name
		// check and no profile fetch.
		Utils.onfinishDialog();
		Log.e(TAG, "****qiye_login_result=" + qiye_login_result);
		if (qiye_login_result != null && !qiye_login_result.equals("") && !qiye_login_result.equals("[]")) {
			try {
				JSONObject login_obj = new JSONObject(qiye_login_result);
				qiye_login_code = login_obj.getString("ret");
				if (qiye_login_code.equals("1")) {
					Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT)
							.show();
					AdvDataShare.userId = login_obj.getString("id");
					AdvDataShare.userperm = login_obj.getString("type");
					AdvDataShare.user_logo = login_obj.getString("image");
					AdvDataShare.userName = login_obj.getString("name");
					AdvDataShare.cookie_value = login_obj.getString("ticket");

					Log.e(TAG, "AdvDataShare.userId=" + AdvDataShare.userId);
					Log.e(TAG, "AdvDataShare.userperm=" + AdvDataShare.userperm);
					Log.e(TAG, "AdvDataShare.user_logo=" + AdvDataShare.user_logo);
					Log.e(TAG, "AdvDataShare.userName=" + AdvDataShare.userName);
					((Location) getApplication()).mPreference.editor.putString("userId",
							AdvDataShare.userId);

					((Location) getApplication()).mPreference.editor.putString("logo",
							AdvDataShare.user_logo);

					((Location) getApplication()).mPreference.editor.putString("cookie_value",
							AdvDataShare.cookie_value);
					((Location) getApplication()).mPreference.editor.putString("userName",
							username_value);

					((Location) getApplication()).mPreference.editor.putString("passWord",
							password_value);
					((Location) getApplication()).mPreference.editor.putString("userperm",
							AdvDataShare.userperm);
					((Location) getApplication()).mPreference.saveToPref();

					// 发广播
					Intent login_success_intent = new Intent("GJPGSC_USER_LOGIN_SUCCESS");
					login_success_intent.putExtra("type", 1);
					sendBroadcast(login_success_intent);
					finish();
				} else if (qiye_login_code.equals("-2")) {
					Toast.makeText(context, "用户名不正确,商家登录失败", Toast.LENGTH_SHORT).show();
				} else if (qiye_login_code.equals("-3")) {
					Toast.makeText(context, "密码不正确,商家登录失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e1) {
				Log.e(TAG, "个人登录出现异常");
				Log.e(TAG, "meg=" + e1.getMessage());
				Toast.makeText(context, "商家登录出现异常", Toast.LENGTH_SHORT).show();
			}
		} else {
			ToastShow.getInstance(context).show("商家登录失败,请稍后再试");
		}
	}

	/**
	 * 获取员工登录信息
	 */
	private void WorkerLoginTask() {
		// The employee endpoint serves both the employee and the individual choices; the flags set
		// in onClick tell the result apart.
		String worker_login_url = "https://api.lifeservice.example/lifeServiceApi/loginEmployeeInfo?username=" + Uri.encode(username_value) + 
				"&password=" + Uri.encode(password_value);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, worker_login_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						yuangong_login_result = response.toString();
						Log.e(TAG, "yuangong_login_result=" + yuangong_login_result);
						LoadWorkerLoginAndView();
					}

					//用于发送失败回调
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("员工登录失败,请稍后再试");
					}
				});

		stringRequest.setTag(TAG);

		VolleyRequestUtil.getInstance(context).addToRequestQueue(stringRequest);
	}

	/**
	 * 解析员工登录结果，并跳转
	 */
	protected void LoadWorkerLoginAndView() {
		Utils.onfinishDialog();
		Log.e(TAG, "****yuangong_login_result=" + yuangong_login_result);
		if (yuangong_login_result != null && !yuangong_login_result.equals("") && !yuangong_login_result.equals("[]")) {
			try {
				JSONObject login_obj = new JSONObject(yuangong_login_result);
				yuangong_login_code = login_obj.getString("ret");
				if (yuangong_login_code.equals("1"))
				{
					// ret "1" is not enough: the returned type must match the chosen role. For
					// example, type "2" while "个人登录" is selected shows the account-not-found
					// message and stores nothing.
					if ((isGetihu && login_obj.getString("type").equals("4")) || 
							(isYuangong && login_obj.getString("type").equals("2")))
					{
						Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT)
								.show();
						AdvDataShare.userId = login_obj.getString("id");
						AdvDataShare.userperm = login_obj.getString("type");
						AdvDataShare.user_logo = login_obj.getString("image");
						AdvDataShare.userName = login_obj.getString("name");
						AdvDataShare.cookie_value = login_obj.getString("ticket");

						Log.e(TAG, "AdvDataShare.userId=" + AdvDataShare.userId);
						Log.e(TAG, "AdvDataShare.userperm=" + AdvDataShare.userperm);
						Log.e(TAG, "AdvDataShare.user_logo=" + AdvDataShare.user_logo);
						Log.e(TAG, "AdvDataShare.userName=" + AdvDataShare.userName);

						((Location) getApplication()).mPreference.editor.putString("userId",
								AdvDataShare.userId);

						((Location) getApplication()).mPreference.editor.putString("logo",
								AdvDataShare.user_logo);

						((Location) getApplication()).mPreference.editor.putString("cookie_value",
								AdvDataShare.cookie_value);
						((Location) getApplication()).mPreference.editor.putString("userName",
								username_value);

						((Location) getApplication()).mPreference.editor.putString("passWord",
								password_value);
						((Location) getApplication()).mPreference.editor.putString("userperm",
								AdvDataShare.userperm);
						((Location) getApplication()).mPreference.saveToPref();

						// 发广播
						Intent login_success_intent = new Intent("GJPGSC_USER_LOGIN_SUCCESS");
						login_success_intent.putExtra("type", 1);
						sendBroadcast(login_success_intent);
						finish();
					} else if (isYuangong)
					{
						Toast.makeText(context, "账号不存在,员工登录失败", Toast.LENGTH_SHORT).show();
					}
					else if (isGetihu)
					{
						Toast.makeText(context, "账号不存在,个人登录失败", Toast.LENGTH_SHORT).show();
					}
					
				} else if (yuangong_login_code.equals("-2")) {
					if (isYuangong)
					{
						Toast.makeText(context, "用户名不正确,员工登录失败", Toast.LENGTH_SHORT).show();		
					}
					else if (isGetihu)
					{
						Toast.makeText(context, "用户名不正确,个人登录失败", Toast.LENGTH_SHORT).show();		
					}
					
				} else if (yuangong_login_code.equals("-3")) {
					if (isYuangong)
					{
						Toast.makeText(context, "密码不正确,员工登录失败", Toast.LENGTH_SHORT).show();
					}
					else if (isGetihu)
					{
						Toast.makeText(context, "密码不正确,个人登录失败", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e1) {
				Log.e(TAG, "员工登录出现异常");
				Log.e(TAG, "meg=" + e1.getMessage());
				Toast.makeText(context, "员工登录出现异常", Toast.LENGTH_SHORT).show();
			}
		} else {
			ToastShow.getInstance(context).show("员工登录失败,请稍后再试");
		}
	}
	
	/**
	 * 校验用户名和密码是否已填写
	 * @return true或false
	 */
	private boolean CheckInformation() {
		// Fields are trimmed, so whitespace-only input counts as empty. The username is checked
		// first, so with both empty only the username error shows.
		boolean result = false;
		username_value = username_edit.getText().toString().trim();
		password_value = password_edit.getText().toString().trim();
		if (username_value.equals("")) {
			username_edit.requestFocus();
			username_edit.setFocusable(true);
			username_edit.setError("用户名不能为空");
		} else if (password_value.equals("")) {
			password_edit.requestFocus();
			password_edit.setFocusable(true);
			password_edit.setError("密码不能为空");
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * 初始化弹出框
	 */
	@SuppressWarnings("deprecation")
	private void initPopWindow() {
		// The popup is built once and reused. Its row listeners refer to the popwindow field,
		// which is assigned below before any row can be clicked.
		if (popwindow == null) {
			LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.pop_login, null);
			
			RelativeLayout user_login_layout = (RelativeLayout) v
					.findViewById(R.id.user_login_layout);
			user_login_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_login.setText("用户登录");
					// Third-party login is shown only for "用户登录", because only UserLoginTask
					// accepts WeChat or Weibo uids.
					setAcessVisiable(true);
					popwindow.dismiss();
				}
			});
			
			RelativeLayout qiye_login_layout = (RelativeLayout) v
					.findViewById(R.id.qiye_login_layout);
			qiye_login_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_login.setText("商家登录");
					setAcessVisiable(false);
					popwindow.dismiss();
				}
			});

			RelativeLayout yuangong_login_layout = (RelativeLayout) v
					.findViewById(R.id.yuangong_login_layout);
			yuangong_login_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_login.setText("员工登录");
					setAcessVisiable(false);
					popwindow.dismiss();
				}
			});
			
			RelativeLayout getihu_login_layout = (RelativeLayout) v
					.findViewById(R.id.getihu_login_layout);
			getihu_login_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_login.setText("个人登录");
					setAcessVisiable(false);
					popwindow.dismiss();
				}
			});
			popwindow=new PopupWindow(v, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		popwindow.setAnimationStyle(R.style.PopupAnimation);
		// A background drawable is set so that, together with outside touchable, tapping outside
		// dismisses the popup.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE); 
		
		// Shown at the bottom of the window that holds continar, with no offset.
		popwindow.showAtLocation(continar, Gravity.BOTTOM, 0, 0);
	}
	
	private void setAcessVisiable(boolean flag)
	{
		if (flag)
		{
			btn_login_wx.setVisibility(View.VISIBLE);
			btn_login_wb.setVisibility(View.VISIBLE);
			tv_access.setVisibility(View.VISIBLE);
		}
		else
		{
			btn_login_wx.setVisibility(View.GONE);
			btn_login_wb.setVisibility(View.GONE);
			tv_access.setVisibility(View.GONE);
		}
	}
	
	// 此处换成其他appId
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String APP_SECRET = "YOUR_WX_APP_SECRET";
	/**
	 * The message "what" that initHandler treats as a WeChat authorization code.
	 */
	public static final int WX_LOGIN = 4100;
	
	/**
	 * 发起微信登录授权请求
	 */
	@SuppressWarnings("deprecation")
	private void loginWX() {
		// 发送授权请求
		SendAuth.Req req = new SendAuth.Req();
		// Asks for the user-info scope. The fixed state value is returned with the response but is
		// not checked here.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		// The result does not come back to this method; the code is expected to arrive through
		// sendHandlerMessage with WX_LOGIN.
		Location.api.sendReq(req);
	}
	
	// 此处换成其他APP_KEY
	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * Passed to AuthInfo with APP_KEY and must match the redirect registered for that key.
	 */
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	
	/**
	 * 微博授权信息，包含accessToken、uid等数据
	 */
	private com.sina.weibo.sdk.auth.Oauth2AccessToken mAccessToken;

	/**
	 * 授权信息，包括appKey、redirectUrl、scope等
	 */
	private AuthInfo mAuthInfo;

	/**
	 * 用于获取微博授权code、token等信息，并提供SSO到微博客户端的功能
	 */
	private SsoHandler mSsoHandler;
	
	/** 
	 * 发起微博登录授权请求
	 */
	private void loginWB() {
        // SSO配置
        mSsoHandler.authorizeClientSso(new AuthListener());
	}
	
	/**
	 * Receives the Weibo SSO result that onActivityResult forwards through mSsoHandler.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			String phoneNum = mAccessToken.getPhoneNum();
			// A valid session logs in with the Weibo uid as wb_uid; otherwise only the returned
			// code is logged and no login starts.
			if (mAccessToken.isSessionValid()) {
				Log.e(TAG, "uid" + mAccessToken.getUid());
				UserLoginTask(null, mAccessToken.getUid());
			} else {
				String code = values.getString("code");
				Log.e(TAG, code);

			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
			// Cancellation above is ignored, while SDK errors show their message in a long toast.
			Toast.makeText(LifeServiceLoginActivity.this, "操作失败" + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * @see {@link Activity#onActivityResult}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		if (mSsoHandler != null) {
			// Forwards the result to the SsoHandler so AuthListener is called; without this,
			// client SSO never completes.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * 用微信授权码换取unionid，再登录
	 */
	private void WXgetTokenTask(String code) {
		// Exchanges the WeChat authorization code for an access token at the WeChat OAuth
		// endpoint; the app id, secret and code are sent in the query.
		String worker_login_url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID
				+ "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, worker_login_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String uid = response.toString();
						try {
							JSONObject obj = new JSONObject(uid);
							// The unionid from the token response becomes wx_uid. A missing
							// unionid or a non-JSON body throws JSONException and shows the
							// verification-failed toast.
							UserLoginTask(obj.getString("unionid"), null);
						} catch (JSONException e) {
							e.printStackTrace();
							ToastShow.getInstance(context).show("验证失败");
						}
					}

					//用于发送失败回调
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("员工登录失败,请稍后再试");
					}
				});

		// Tagged like every other request from this screen.
		stringRequest.setTag(TAG);

		VolleyRequestUtil.getInstance(context).addToRequestQueue(stringRequest);
	}
}
