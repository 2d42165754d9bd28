/*
 * Lets a signed-in user post a message made of a title, a phone number and details. A tap on the
 * publish button sends users with no userId to the login screen; otherwise checkinformation
 * validates the fields, NetUtils checks connectivity, the progress dialog is shown and a
 * FabiaoLiuYanTask is submitted to the shared TaskManager. The task posts the form and reports one
 * of three result codes to handle. handle is created with the activity on the UI thread; it
 * dismisses the dialog, shows a toast and closes the screen on success.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.MatchUtil;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;

public class OnLineLiuyanActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "OnLineLiuyanActivity";
	private ImageButton back_img;
	private Button fabiao_button;
	private EditText title_edit;
	private EditText dianhua_edit;
	private EditText detail_edit;
	private ProgressDialog pd;
	/**
	 * Result codes sent to handle. 1001 means the reply's ret equals "1". 1002 covers a non-200
	 * status, an empty or "[]" body, and any other ret value. 1003 means the request threw.
	 */
	private static final int LIUYAN_FABIAO_SUCCESS = 1001;
	private static final int LIUYAN_FABIAO_FAILED = 1002;
	private static final int LIUYAN_FABIAO_NETWORK = 1003;
	private TaskManager taskmanager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_on_line_liuyan);
		InitGloableTools();
		InitView();
	}

	private void InitView() {
		// The dialog cannot be cancelled by the user, so only one of handle's three cases
		// dismisses it.
		pd = new ProgressDialog(this);
		pd.setMessage("请稍后...");
		pd.setIndeterminate(false);
		pd.setCancelable(false);

		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		fabiao_button = (Button) findViewById(R.id.fabiao_button);
		fabiao_button.setOnClickListener(this);
		title_edit = (EditText) findViewById(R.id.title_edit);
		dianhua_edit = (EditText) findViewById(R.id.dianhua_edit);
		detail_edit = (EditText) findViewById(R.id.detail_edit);

	}

	private void InitGloableTools() {
		taskmanager = TaskManager.getInstance();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.fabiao_button:
			// A null or empty userId skips validation entirely and opens the login screen; the
			// form contents stay as typed.
			if (AdvDataShare.userId == null || AdvDataShare.userId.equals("")) {
				AdvDataShare.TAG = "finish";
				Intent intent = new Intent(OnLineLiuyanActivity.this,
						LifeServiceLoginActivity.class);
				startActivity(intent);
			} else {
				// Validation runs first, so an offline user still sees field errors before the
				// connectivity toast.
				if (checkinformation()) {
					if (NetUtils.isConnect(OnLineLiuyanActivity.this)) {
						pd.show();
						taskmanager.submit(new FabiaoLiuYanTask(
								Task.TASK_PRIORITY_HEIGHT));
					} else {
						Toast.makeText(OnLineLiuyanActivity.this, "当前检测不到网络",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which gets focus and an error
	 * mark; true is returned only when every check passes. The phone must be 11 digits in one of
	 * the listed prefix groups. For example, 13812345678 passes, while 15412345678 fails because
	 * the 15 group excludes 4, and 14412345678 fails because only 147 is allowed after 14.
	 */
	private boolean checkinformation() {
		boolean pass = false;
		String title = title_edit.getText().toString();
		String dianhua = dianhua_edit.getText().toString();
		String detail = detail_edit.getText().toString();
		if (title.trim().equals("")) {
			title_edit.requestFocus();
			title_edit.setFocusable(true);
			title_edit.setError("留言标题不能为空");
		} else if (dianhua.trim().equals("")) {
			dianhua_edit.requestFocus();
			dianhua_edit.setFocusable(true);
			dianhua_edit.setError("联系电话不能为空");
		} else if (!MatchUtil
				.regStr(
						"^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$",
						dianhua.trim())) {
			dianhua_edit.requestFocus();
			dianhua_edit.setFocusable(true);
			dianhua_edit.setError("联系电话格式错误");
		} else if (detail.trim().equals("")) {
			detail_edit.requestFocus();
			detail_edit.setFocusable(true);
			detail_edit.setError("留言详细不能为空");
		} else if (!AdvDataShare.userperm.equals("1")) {
			ToastShow.getInstance(OnLineLiuyanActivity.this).show("只有个人会员才需要留言");
		} else {
			pass = true;
		}
		return pass;
	}

	class FabiaoLiuYanTask extends Task {

		public FabiaoLiuYanTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			String fabiao_url = "https://lifeservice.example/lifeServiceApi/addMessageInterface";
			String fabiao_result = "";
			String liuyan_code = "";
			HttpPost uploadhttppost = new HttpPost(fabiao_url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", AdvDataShare.userId));
			params.add(new BasicNameValuePair("messageTitle", title_edit
					.getText().toString())); // 标题
			params.add(new BasicNameValuePair("messageDetail", detail_edit
					.getText().toString())); // 留言详细内容
			params.add(new BasicNameValuePair("mobile", dianhua_edit.getText()
					.toString())); // 联系方式
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(params,
						HTTP.UTF_8));

				// The ticket cookie is sent only when the shared cookie value is set and not empty.
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					uploadhttppost.addHeader(new BasicHeader("Cookie",
							"ticket=" + AdvDataShare.cookie_value));
				}
				// 下面就是执行了
				HttpClient httpclient = CustomerHttpClient.getHttpClient();
				HttpResponse response = httpclient.execute(uploadhttppost);
				// Only status 200 has its body read; any other status is logged and reported as a
				// failure.
				if (response.getStatusLine().getStatusCode() == 200) {
					fabiao_result = EntityUtils.toString(response.getEntity());
					Log.e(TAG, "fabiao_result=" + fabiao_result);

					if (fabiao_result.equals("")
							|| fabiao_result.equals("[]")) {
						handle.sendEmptyMessage(LIUYAN_FABIAO_FAILED);
					} else {
						// If the body is not JSON or has no ret, liuyan_code stays "" and the
						// outcome falls through to the failure code.
						try {
							JSONObject json = new JSONObject(fabiao_result);
							liuyan_code = json.getString("ret");
						} catch (Exception ex) {
							Log.e(TAG, "留言发表接口出现异常");
						}
						if (liuyan_code.equals("1")) {
							handle.sendEmptyMessage(LIUYAN_FABIAO_SUCCESS);
						} else {
							handle.sendEmptyMessage(LIUYAN_FABIAO_FAILED);
						}
					}
				} else {
					Log.e(TAG, "提交在线留言接口返回的错误码是:"
							+ response.getStatusLine().getStatusCode());
					handle.sendEmptyMessage(LIUYAN_FABIAO_FAILED);
				}
			} catch (Exception ex) {
				Log.e(TAG, "提交在线留言接口出现异常");
				handle.sendEmptyMessage(LIUYAN_FABIAO_NETWORK);
			} finally {
				// Runs on every path, ending the request whether or not the body was consumed.
				uploadhttppost.abort();
			}
		}
	}
	
	/**
	 * Every case dismisses the dialog only if it is still showing, so a second message cannot fail
	 * on an already dismissed dialog.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LIUYAN_FABIAO_SUCCESS:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(OnLineLiuyanActivity.this, "留言发表成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case LIUYAN_FABIAO_FAILED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(OnLineLiuyanActivity.this, "留言发表失败,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			case LIUYAN_FABIAO_NETWORK:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(OnLineLiuyanActivity.this, "网络不给力,建议换一个好的网络",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

}
