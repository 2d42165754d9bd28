/*
 * Lets a user submit a complaint text about an order passed in the intent as "order". A tap on the
 * add button checks that the text is non-empty and a network is present, shows a progress dialog
 * and submits UploadInfoTask to TaskManager. The task posts the form with the ticket cookie and
 * reports the outcome through the handle Handler as one of three message codes. The handler then
 * closes the dialog and shows a toast; on success it also broadcasts ORDER_SUBMIT and closes the
 * screen.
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
import android.widget.EditText;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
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
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.MyPreference;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;

public class FeedBackActivity extends Activity implements View.OnClickListener{
	private Context context;
	private EditText et;
	private OrderInfo order;
	private static final String TAG="FeedBackActivity";
	// 提交成功
	private static final int SUBMIT_SUCCESS = 1001;
	// 提交失败
	private static final int SUBMIT_FAIL = 1002;
	// 提交超时
	private static final int SUBMIT_TIMEOUT = 1003;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_feedback);
		// The launching intent must carry extras with a serializable OrderInfo under "order";
		// doTask later reads its order id.
		order=(OrderInfo) getIntent().getExtras().getSerializable("order");
		initView();
	}

	private void initView() {
		et=(EditText) findViewById(R.id.comment_edit);
		findViewById(R.id.back_img).setOnClickListener(this);
		findViewById(R.id.add_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.add_button:
			if(checkInput()){
				if(NetUtils.isConnect(context)){
					Utils.onCreateDialog(context, "正在提交...");
					// The dialog opened here is closed by the handler once doTask reports a
					// result.
					TaskManager.getInstance().submit(new UploadInfoTask(Task.TASK_PRIORITY_HEIGHT));
				}else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}
		
			break;
		}
	}
	private boolean checkInput(){
		// Only an empty field is rejected; whitespace-only text passes.
		if(TextUtils.isEmpty(et.getText().toString())){
			ToastShow.getInstance(context).show("请输入申诉内容");
			return false;
		}
		return true;
	}
	private class UploadInfoTask extends Task{
		public UploadInfoTask(int priority) {
			super(priority);
		}
		@Override
		protected void doTask() {
			Log.e(TAG, "提交任务开始执行");
			String fabuzixun_url="https://api.service.example/lifeServiceApi/employee/employeeOrderApply";
			HttpPost uploadhttppost = new HttpPost(fabuzixun_url);
			// Form fields are the employee id values from the stored preference and from
			// AdvDataShare.userId, the order id and the entered text, url-encoded as UTF-8 below.
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("employee_id", MyPreference.sPreferences.getString("userId", "")));
			StringBuffer sb=new StringBuffer();
			list.add(new BasicNameValuePair("employee_id", AdvDataShare.userId));
			list.add(new BasicNameValuePair("order_id", order.getOrder_id()+""));
			list.add(new BasicNameValuePair("apply_content", et.getText().toString()));

			Log.e(TAG, "share id:---"+ AdvDataShare.userId);
			Log.e(TAG, "preference id:---"+ MyPreference.sPreferences.getString("userId", ""));
			try{ 
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				if ((AdvDataShare.cookie_value != null)
				&& !AdvDataShare.cookie_value.equals("")) 
					uploadhttppost.addHeader(new BasicHeader("Cookie", "ticket="+ AdvDataShare.cookie_value));
				HttpClient client = CustomerHttpClient.getHttpClient();
				HttpResponse response2 = client.execute(uploadhttppost);
				String fabu_result ="";
				// Any status other than 200 is a failure regardless of the body, which is read
				// only for the log.
				if(response2.getStatusLine().getStatusCode() != 200){ 
					Log.e(TAG, ""+response2.getStatusLine().getStatusCode());
					fabu_result = EntityUtils.toString(response2.getEntity());
					Log.e(TAG, "fabu_result="+fabu_result);
					handle.sendEmptyMessage(SUBMIT_FAIL);
				}else{ 
					Log.e(TAG, "返回码==200执行");
					fabu_result = EntityUtils.toString(response2.getEntity());
					Log.e(TAG, "fabu_result="+fabu_result);
					// With status 200, an empty body or "[]" is taken as success without parsing.
					if(fabu_result.equals("")||fabu_result.equals("[]")){
						handle.sendEmptyMessage(SUBMIT_SUCCESS);
					}else {
						try{
							// A body that is not a JSON object, or that lacks "ret", throws here
							// and is reported as a failure, not a timeout.
							JSONObject job = new JSONObject(fabu_result);//防空处理（以防链接成功但是返回为null的情况），防空内部也必须要进行防异常处理
							// Only "1" counts as success. Any other ret value counts as failure.
							String response_result=job.getString("ret");
							Log.e(TAG, "response_result="+response_result);
							if (response_result.equals("1")) {
								Log.e(TAG, "提交成功");
								handle.sendEmptyMessage(SUBMIT_SUCCESS);
							}else if(response_result.equals("-1")){
								Log.e(TAG, "提交失败");
								handle.sendEmptyMessage(SUBMIT_FAIL);
							}else {
								handle.sendEmptyMessage(SUBMIT_FAIL);
							}
						}catch(Exception e){
							Log.e(TAG, "出现异常");
							handle.sendEmptyMessage(SUBMIT_FAIL);
						}
					}
				}
			}catch(Exception e){
				Log.e(TAG, "接口提交出现异常");
				handle.sendEmptyMessage(SUBMIT_TIMEOUT);
			}
		}
		
	}
	
	/**
	 * Created on the thread that builds the activity, so messages sent from doTask are handled
	 * there, where the dialog, toasts and finish run.
	 */
	Handler handle=new Handler(){
	@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUBMIT_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("申诉成功");
				Intent intent=new Intent("ORDER_SUBMIT");
				// The ORDER_SUBMIT broadcast carries no extras, so receivers learn only that a
				// submission succeeded.
				sendBroadcast(intent);
				finish();
				
				break;

			case SUBMIT_FAIL:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("申诉失败，请稍候再试");
				break;
			case SUBMIT_TIMEOUT:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("申诉失败，请稍候再试");
				break;
			}
			super.handleMessage(msg);
		}
	};
}
