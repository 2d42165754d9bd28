/*
 * Lets a signed-in user change the password for one of three kinds of account. The form values are
 * checked on the UI thread. A Task sent to TaskManager then posts them to an endpoint chosen by
 * the update_password_type extra and parses the reply. The task reports only through message codes
 * sent to handle, whose handleMessage runs on the UI thread and closes the wait dialog in each
 * handled case. On success the stored login is wiped from AdvDataShare, the preferences and the
 * web cookies, an UPDATE_PASSWORD_SUCCESS broadcast is sent, and the screen closes.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.sylavik.entity.AdvDataShare;

import com.baidu.locTest.Location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;

public class UpdateQiYePassWordActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "UpdateQiYePassWordActivity";
	
	/**
	 * Message codes sent from the task to handle; each one maps to one case in handleMessage.
	 */
	private static final int UPDATE_QIYE_PASSWORD_SUCCESS = 1001;
	private static final int UPDATE_QIYE_PASSWORD_FAILED = 1002;
	private static final int UPDATE_QIYE_PASSWORD_TIMEOUT = 1003;
	private static final int UPDATE_QIYE_NOT_LOGIN = 1004;
	/**
	 * Sent when the server answers with ret -6; for this code the handler tells the user that the
	 * old and new passwords must differ.
	 */
	private static final int UPDATE_QIYE_PASSWORD_FAILED_6 = 1006;

	private ImageButton back_img;

	private EditText old_password, new_password, sure_new_password;

	private Button update_login;

	private String old_password_value = "", new_password_value = "",
			sure_password_value = "";

	/**
	 * Chooses the endpoint and the form fields in doTask; the values 0, 1 and 2 are handled.
	 */
	private int update_password_type;
	/**
	 * Written by the background task: the raw reply and its ret value.
	 */
	private String update_password_result = "", update_password_code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_qi_ye_pass_word);

		// The bundle is read without a null check. An int missing from it reads as 0, which
		// selects the first endpoint.
		update_password_type = getIntent().getExtras().getInt(
				"update_password_type");
		
		Log.e(TAG, "***update_password_type=" + update_password_type);

		InitView();
	}

	/**
	 * 初始化界面控件
	 */
	private void InitView() {

		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		sure_new_password = (EditText) findViewById(R.id.sure_new_password);

		update_login = (Button) findViewById(R.id.update_login);
		update_login.setOnClickListener(this);
	}

	/****检查信息****/
	public boolean CheckInformation() {

		// Values are copied here on the UI thread; the background task reads these fields. They
		// are trimmed, as the sign-in trims the password it sends.
		old_password_value = old_password.getText().toString().trim();
		new_password_value = new_password.getText().toString().trim();
		sure_password_value = sure_new_password.getText().toString().trim();
		
		// The checks run in order and the first failure wins: it focuses that field, sets an error
		// on it and returns false. Example: old "a", new "abc" and confirm "abd" pass the three
		// empty checks and stop at the mismatch, marked on the confirm field.
		if (old_password_value.trim().equals("")) {
			old_password.requestFocus();
			old_password.setError(getString(R.string.oldpromptPassword));
			old_password.setFocusable(true);
			return false;
		} else if (new_password_value.trim().equals("")) {
			new_password.requestFocus();
			new_password.setError(getString(R.string.promptPassword));
			new_password.setFocusable(true);
			return false;
		} else if (sure_password_value.trim().equals("")) {
			sure_new_password.requestFocus();
			sure_new_password.setError("确认密码不能为空");
			sure_new_password.setFocusable(true);
			return false;
		} else if (!new_password_value.equals(sure_password_value)) {
			sure_new_password.requestFocus();
			sure_new_password.setError("确认新密码和新密码不一致");
			sure_new_password.setFocusable(true);
			return false;
		} else {
			return true;
		}

	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.update_login:
			if (CheckInformation()) {
				// Every case handleMessage handles closes the dialog opened here, so each outcome
				// of the task must be reported by a message or the dialog stays open.
				Utils.onCreateDialog(this, "请稍后...");
				TaskManager.getInstance().submit(new UpdateQiyePassWordTask(Task.TASK_PRIORITY_HEIGHT));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is built on the main thread, so messages sent from the task are
	 * handled there and may touch views.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_QIYE_PASSWORD_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(UpdateQiYePassWordActivity.this).show("密码修改成功");

				// Clears the in-memory login fields; AdvDataShare.userId is also what the task
				// sends as the account id.
				AdvDataShare.userId = "";
				AdvDataShare.userName = "";
				AdvDataShare.passWord = "";
				AdvDataShare.userperm = "";
				AdvDataShare.user_logo = "";
				AdvDataShare.qiye_id = "";
				AdvDataShare.cookie_value = "";

				((Location) getApplication()).mPreference.editor.putString("userId", null);
				((Location) getApplication()).mPreference.editor.putString("logo", null);
				((Location) getApplication()).mPreference.editor.putString("cookie_value", null);
				((Location) getApplication()).mPreference.editor.putString("userName", null);
				((Location) getApplication()).mPreference.editor.putString("passWord", null);
				((Location) getApplication()).mPreference.editor.putString("userperm", null);
				((Location) getApplication()).mPreference.saveToPref();


				// CookieSyncManager must be created before getInstance().sync() is called;
				// removing all cookies and syncing drops the web cookies of the old login.
				CookieSyncManager.createInstance(UpdateQiYePassWordActivity.this);
				CookieManager cookieManager = CookieManager.getInstance();

				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();

				/** 广播密码修改成功 */
				Intent intent_update = new Intent("UPDATE_PASSWORD_SUCCESS");
				// Sent before finish(), so any receiver registered for this action learns of the
				// change.
				sendBroadcast(intent_update);

				/**销毁当前界面**/
				finish();

				break;
			case UPDATE_QIYE_PASSWORD_FAILED:
				Utils.onfinishDialog();
				ToastShow.getInstance(UpdateQiYePassWordActivity.this).show("密码修改失败,请稍后再试");
				break;
			case UPDATE_QIYE_PASSWORD_TIMEOUT:
				Utils.onfinishDialog();
				ToastShow.getInstance(UpdateQiYePassWordActivity.this).show("密码修改网络超时,请稍后再试");
				break;
			case UPDATE_QIYE_NOT_LOGIN:
				Utils.onfinishDialog();
				Intent login_intent = new Intent(UpdateQiYePassWordActivity.this,
						LifeServiceLoginActivity.class);
				// AdvDataShare.TAG is set before the login screen opens; this screen stays
				// underneath it.
				AdvDataShare.TAG = "finish";
				startActivity(login_intent);
				break;
			case UPDATE_QIYE_PASSWORD_FAILED_6:
				Utils.onfinishDialog();
				ToastShow.getInstance(UpdateQiYePassWordActivity.this).show("新旧密码不能相同");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	class UpdateQiyePassWordTask extends Task{
		public UpdateQiyePassWordTask(int priority) {
			super(priority);
		}
		
		@Override
		protected void doTask() {
			//根据类型选择修改密码接口
			String update_password_url = "";
			
			// Type 1 sends only the new password, while types 0 and 2 send the old and new
			// password under different id field names. All three use AdvDataShare.userId as the
			// id.
			if(update_password_type == 0){
				update_password_url =  "https://api.lifeservice.example/lifeServiceApi/updatePassWord";
			}else if(update_password_type == 1){
				update_password_url = "https://api.lifeservice.example/lifeServiceApi/updateQiyePwd";
			}else if(update_password_type == 2){
				update_password_url = "https://api.lifeservice.example/lifeServiceApi/employee/updatePwd";
			}

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			if(update_password_type == 0){
				list.add(new BasicNameValuePair("userId", AdvDataShare.userId));
				list.add(new BasicNameValuePair("oldPwd", old_password_value));
				list.add(new BasicNameValuePair("newPwd", new_password_value));
			}else if(update_password_type == 1){
				list.add(new BasicNameValuePair("qiyeId", AdvDataShare.userId));
				list.add(new BasicNameValuePair("password", new_password_value));
			}else if(update_password_type == 2){
				list.add(new BasicNameValuePair("id", AdvDataShare.userId));
				list.add(new BasicNameValuePair("oldPwd", old_password_value));
				list.add(new BasicNameValuePair("newPwd", new_password_value));
			}

			try {
				// Runs on the task's thread. A reply holding both "status" and "401" anywhere,
				// such as {"status":401}, counts as signed out and stops here.
				update_password_result = NetUtils.getJsonByUrlFromPost(
						update_password_url, TAG, list);
				if (update_password_result.contains("status")
						&& update_password_result.contains("401")) {
					handle.sendEmptyMessage(UPDATE_QIYE_NOT_LOGIN);
					return;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Protocol errors and I/O errors are both reported to the user as a network
				// timeout.
				handle.sendEmptyMessage(UPDATE_QIYE_PASSWORD_TIMEOUT);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(UPDATE_QIYE_PASSWORD_TIMEOUT);
				return;
			}
			
			// An empty body, an empty array or the literal text null counts as a failure without
			// being parsed.
			if (update_password_result.equals("")
					|| update_password_result.equals("[]")
					|| update_password_result.equals("null")) {
				handle.sendEmptyMessage(UPDATE_QIYE_PASSWORD_FAILED);
			} else {
				JSONObject obj;
				try {
					// ret is read with getString, so a numeric 1 in the JSON still matches "1". A
					// missing ret or a body that is not an object throws, and the catch reports a
					// failure.
					obj = new JSONObject(update_password_result);
					update_password_code = obj.getString("ret");
					Log.e(TAG, "update_password_code=" + update_password_code);
					if (update_password_code.equals("1")) {
						handle.sendEmptyMessage(UPDATE_QIYE_PASSWORD_SUCCESS);
					}else if(update_password_code.equals("-6")){
						handle.sendEmptyMessage(UPDATE_QIYE_PASSWORD_FAILED_6);
					} else {
						handle.sendEmptyMessage(UPDATE_QIYE_PASSWORD_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handle.sendEmptyMessage(UPDATE_QIYE_PASSWORD_FAILED);
				}
			}

		}
	}
	
}
