/*
 * Loads the signed-in user's work history with a Volley GET, shows it as editable rows, and sends
 * every row back in one form POST. The first load sets the order: onCreate runs initView, then
 * GetWorkerInfoByWorkerId, whose reply goes to MakeEmpDataAndView to fill data_list. On submit,
 * checkInput packs the visible rows into uploadInfo, then UploadInfoTask posts it off the UI
 * thread. The task reports back only through the handle Handler, which closes the dialog and shows
 * the outcome. The isAdd flag, set when the first load comes back empty, picks the add endpoint
 * over the update endpoint.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.WorkHistoryInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zszpw_9.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.adapter.WorkHistoryEditAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.CookieRequest;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.MyPreference;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * Screen for editing the work-history list, with back, submit, add-row and retry clicks all routed
 * through onClick.
 */
public class WorkModifyHistoryActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "WorkModifyHistoryActivity";
	private Context context;
	/**
	 * Message codes sent from UploadInfoTask to handle; UPDATE_TIMEOUT covers an empty or "[]"
	 * reply and any exception while posting.
	 */
	private static final int UPDATE_SUCCESS = 2001;
	private static final int UPDATE_FAILED = 2002;
	private static final int UPDATE_TIMEOUT = 2003;

	/**
	 * The list is handed to the adapter once, so it is only changed in place (clear, addAll, add),
	 * each time followed by notifyDataSetChanged.
	 */
	private List<WorkHistoryInfo> data_list = new ArrayList<WorkHistoryInfo>();
	/**
	 * Written by checkInput on the UI thread and read by UploadInfoTask, so the task is submitted
	 * only after checkInput has returned true.
	 */
	private WorkHistoryInfo uploadInfo;
	private WorkHistoryEditAdapter adapter;

	private Intent intent;
	private MyListView listview_history;
	private TextView btn_addnew;
	private RelativeLayout no_data_layout, progress_bar_layout;
	private TextView no_data_text;

	/**
	 * Becomes true only when the load returns no records; nothing in this class sets it back to
	 * false.
	 */
	private boolean isAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this must
		// stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_worker_modify_history);
		// 先初始化控件
		initView();
		//获取用户信息
		GetWorkerInfoByWorkerId();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {

		findViewById(R.id.back_img).setOnClickListener(this);
		findViewById(R.id.add_button).setOnClickListener(this);
		btn_addnew = (TextView) findViewById(R.id.btn_addnew);
		btn_addnew.setOnClickListener(this);
		listview_history = (MyListView) findViewById(R.id.listview_history);
		// The adapter is attached before the first request, so the reply only has to refill
		// data_list and notify.
		adapter = new WorkHistoryEditAdapter(context, data_list);
		listview_history.setAdapter(adapter);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
	
	}

	// onClick
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			WorkModifyHistoryActivity.this.finish();
			break;

		case R.id.add_button:
			// 检测之后再上传，
			if (checkInput()) {
				// A false result from checkInput always shows the "no changes" toast, even after
				// checkInput showed its own toast for an empty field.
				if (NetUtils.isConnect(context)) {
					// The progress dialog opened here is closed in every case of handle, so each
					// path in the task must send a message.
					Utils.onCreateDialog(context, "正在提交...");
					TaskManager.getInstance().submit(
							new UploadInfoTask(Task.TASK_PRIORITY_HEIGHT));
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			} else {
				ToastShow.getInstance(context).show("没有修改信息");
			}
			break;

		case R.id.no_data_text:
			// Retry path: the error layout is swapped for the progress layout and the same load
			// runs again.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			GetWorkerInfoByWorkerId();
			break;

		case R.id.btn_addnew:
			// The list draws every row again from data_list, so the texts typed so far go there
			// first, row i to position i as in checkInput.
			for (int i = 0; i < listview_history.getChildCount(); i++) {
				data_list.get(i).setWork_address(((TextView) listview_history.getChildAt(i).findViewById(R.id.et_workplace)).getText().toString());
				data_list.get(i).setWork_content(((TextView) listview_history.getChildAt(i).findViewById(R.id.et_workcontent)).getText().toString());
			}
			// Example: with 3 rows the click gives 4; with 4 rows it gives 5 and hides the button,
			// so this button stops at five rows. If the server returned more than 4 rows, the
			// click saves the typed text and adds nothing.
			if (adapter != null && adapter.getCount() < 4) {
				data_list.add(new WorkHistoryInfo());
				adapter.notifyDataSetChanged();
			}else if (adapter != null && adapter.getCount() == 4) {
				data_list.add(new WorkHistoryInfo());
				adapter.notifyDataSetChanged();
				btn_addnew.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

	}

	// 输入检测，并且数据封装,checkInput
	private boolean checkInput() {
		// A new object on each call, so nothing from an earlier submit is carried over when a row
		// fails the checks.
		uploadInfo = new WorkHistoryInfo();
		StringBuffer fromDates = new StringBuffer();
		StringBuffer toDates = new StringBuffer();
		StringBuffer workAddresses = new StringBuffer();
		StringBuffer workContents = new StringBuffer();

		// Values come from the visible row views, not from data_list, and row i goes to position i
		// in all four comma lists. A comma typed in an address or a description is sent as the
		// full-width "，", so the four lists stay aligned by index.
		for (int i = 0; i < listview_history.getChildCount(); i++) {
			String str1 = ((TextView) listview_history.getChildAt(i)
					.findViewById(R.id.tv_time_left)).getText().toString();
			// An empty date returns false with no toast of its own, so the caller's "no changes"
			// toast is all the user sees.
			if (TextUtils.isEmpty(str1)) {
				return false;
			} else {
				// Example: a left date of "2015-03" is added as "2015-03-01,".
				fromDates.append(str1).append("-01").append(",");
			}
			String str2 = ((TextView) listview_history.getChildAt(i)
					.findViewById(R.id.tv_time_right)).getText().toString();

			if (TextUtils.isEmpty(str2)) {
				return false;
			} else {
				toDates.append(str2).append("-01").append(",");
			}
			String str3 = ((TextView) listview_history.getChildAt(i)
					.findViewById(R.id.et_workplace)).getText().toString();
			if (TextUtils.isEmpty(str3)) {
				ToastShow.getInstance(context).show("请输入工作地址");
				return false;
			} else {
				workAddresses.append(str3.replace(",", "，")).append(",");
			}
			String str4 = ((TextView) listview_history.getChildAt(i)
					.findViewById(R.id.et_workcontent)).getText().toString();
			if (TextUtils.isEmpty(str4)) {
				ToastShow.getInstance(context).show("请输入工作内容");
				return false;
			} else {
				workContents.append(str4.replace(",", "，")).append(",");
			}

		}

		// With no child rows the buffers are empty, and the substring below would be called with
		// end index -1; this check returns false first.
		if (fromDates.length() == 0) {
			return false;
		}
		// 去掉末尾多余的逗号
		uploadInfo.setFrom_date(fromDates.substring(0, fromDates.length() - 1));
		uploadInfo.setTo_date(toDates.substring(0, toDates.length() - 1));
		uploadInfo.setWork_address(workAddresses.substring(0,
				workAddresses.length() - 1));
		uploadInfo.setWork_content(workContents.substring(0,
				workContents.length() - 1));

		return true;

	}

	// 提交任务
	private class UploadInfoTask extends Task {
		public UploadInfoTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			Log.e(TAG, "提交任务开始执行");
			String fabuzixun_url = null;

			// The endpoint depends only on isAdd: add after an empty first load, update otherwise.
			if (isAdd) {
				fabuzixun_url = "https://lifeservice.example/lifeServiceApi/employee/addEmployeeWork";
			} else {
				fabuzixun_url = "https://lifeservice.example/lifeServiceApi/employee/updateEmployeeWork";
			}

			HttpPost uploadhttppost = new HttpPost(fabuzixun_url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// Falls back to an empty employee_id if no userId is stored in the preferences.
			list.add(new BasicNameValuePair("employee_id", MyPreference.sPreferences.getString(
					"userId", "")));// userId
			list.add(new BasicNameValuePair("fromDate",
					uploadInfo.getFrom_date()));
			list.add(new BasicNameValuePair("toDate", uploadInfo.getTo_date()));
			list.add(new BasicNameValuePair("workAddress",
					uploadInfo.getWork_address()));
			list.add(new BasicNameValuePair("workContent",
					uploadInfo.getWork_content()));
			Log.e(TAG, "share id:---" + AdvDataShare.userId);
			Log.e(TAG, "preference id:---" + MyPreference.sPreferences.getString(
					"userId", ""));
			HttpResponse uploadhttpresponse;
			try {
				// The form body is encoded as UTF-8 so Chinese text in addresses and descriptions
				// reaches the server intact.
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list,
						"UTF-8"));
				Log.e("WorkModifyHistoryActivity" + "url",
						uploadhttppost.getURI().toURL() + EntityUtils.toString(uploadhttppost.getEntity()));
				// The ticket cookie is sent only when the shared cookie value is set and not
				// empty. The list request below does the same.
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					uploadhttppost.addHeader(new BasicHeader("Cookie",
							"ticket=" + AdvDataShare.cookie_value));
				}
				HttpClient client = CustomerHttpClient.getHttpClient();

				uploadhttpresponse = client.execute(uploadhttppost);
				// A status other than 200 counts as a failure; the body is read only for logging.
				if (uploadhttpresponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {

					Log.e(TAG,
							"修改员工返回的错误码是:"
									+ uploadhttpresponse.getStatusLine()
											.getStatusCode());
					String fabu_result = EntityUtils
							.toString(uploadhttpresponse.getEntity());
					Log.e(TAG, "fabu_result=" + fabu_result);
					handle.sendEmptyMessage(UPDATE_FAILED);
					return;
				} else {
					Log.e(TAG, "返回码==200执行");
					String fabu_result = EntityUtils
							.toString(uploadhttpresponse.getEntity());
					Log.e(TAG, "fabu_result=" + fabu_result);
					// An empty body or "[]" is reported as UPDATE_TIMEOUT rather than
					// UPDATE_FAILED.
					if (fabu_result.equals("") || fabu_result.equals("[]")) {
						handle.sendEmptyMessage(UPDATE_TIMEOUT);
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(fabu_result);
						// Only "1" counts as success; "-1" and any other code count as failure.
						String response_result = jsonObject.getString("ret");
						Log.e(TAG, "response_result=" + response_result);
						if (response_result.equals("1")) {
							Log.e(TAG, "提交成功");
							handle.sendEmptyMessage(UPDATE_SUCCESS);
						} else {
							Log.e(TAG, "提交失败");
							handle.sendEmptyMessage(UPDATE_FAILED);
						}

					} catch (Exception e) {
						Log.e(TAG, "出现异常");
						handle.sendEmptyMessage(UPDATE_FAILED);
					}

				}
			} catch (Exception e) {
				Log.e(TAG, "接口提交出现异常");
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
				return;
			}

		}
	}

	/********************** 先显示数据，再看修改数据 ****************************/
	// 获取员工经历详情
	private void GetWorkerInfoByWorkerId() {

		// The employee id goes into the query string from the same preference key the submit uses.
		String load_url = "https://lifeservice.example"
				+ "/lifeServiceApi/employee/findEmployeeWorkList?&employee_id="
				+ MyPreference.sPreferences.getString("userId", "");
		Log.e("WorkModifyHistoryActivity" + "load_rul", load_url);
		CookieRequest request = new CookieRequest(load_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String emp_data_str = response.toString();

						Log.e(TAG, "*****" + "emp_data_str=" + emp_data_str);
						MakeEmpDataAndView(emp_data_str);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e(TAG, "*****" + "error=" + error.getMessage());
						// On a network error the retry text becomes clickable, which leads to the
						// no_data_text case in onClick.
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("员工详情加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				});
		if (AdvDataShare.cookie_value != null
				&& !AdvDataShare.cookie_value.equals("")) {
			request.setCookie("ticket=" + AdvDataShare.cookie_value);
		}
		request.setTag("WorkModifyHistoryActivity");
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);

	}

	private void MakeEmpDataAndView(String json_data_str) {

		// Any of these four bodies means no stored history: one blank row is shown and isAdd makes
		// the next submit call the add endpoint.
		if (json_data_str.equals("null") || json_data_str.equals("")
				|| json_data_str.equals("[]") || json_data_str.equals("{}")) {

			data_list.clear();
			data_list.add(new WorkHistoryInfo());// data_list.size()==1
			// 告诉后台添加
			adapter.notifyDataSetChanged();
			isAdd = true;
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.GONE);
			return;
		}
		Gson gson = new Gson();
		Type listtype = new TypeToken<List<WorkHistoryInfo>>() {
		}.getType();
		List<WorkHistoryInfo> emp_list = new ArrayList<WorkHistoryInfo>();
		try {
			// Gson fills a list of WorkHistoryInfo; a body that is not a JSON array of matching
			// objects throws JsonSyntaxException and shows the retry text.
			emp_list.addAll(gson.<List<WorkHistoryInfo>> fromJson(json_data_str,
					listtype));
		} catch (JsonSyntaxException e) {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("员工详情加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
			return;
		}
		// The old rows are replaced in place so the adapter, which was built on this same list,
		// sees the new data.
		data_list.clear();
		data_list.addAll(emp_list);
		adapter.notifyDataSetChanged();
		Log.e(TAG, "*****" + "emp_list.size=" + emp_list.size());
		no_data_layout.setVisibility(View.GONE);
		progress_bar_layout.setVisibility(View.GONE);

	}

	// 更新或者添加的Handler
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改成功");
				// sendBroadcast
				Intent intent = new Intent("worker_info_update_success");
				sendBroadcast(intent);

				WorkModifyHistoryActivity.this.finish();
				break;
			case UPDATE_FAILED:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改失败,请稍后再试");
				break;
			// Shows the same message as UPDATE_FAILED, so the user cannot tell a failed reply from
			// an exception.
			case UPDATE_TIMEOUT:

				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改失败,请稍后再试");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
