/*
 * Lets a worker view and edit up to four skill names. On creation it loads the worker's skill list
 * for the stored userId with a Volley request, fills the four text fields in list order, and sets
 * isAdd when the server returns an empty-looking body. Pressing the add button checks that at
 * least one field is filled, then queues a background UploadInfoTask. That task posts the
 * non-empty fields, joined by commas, to the add or update endpoint chosen by isAdd. The task
 * reports back through a Handler on the main thread, which closes the submit dialog, shows a
 * toast, and on success broadcasts "worker_info_update_success" and finishes.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.SkillInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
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
import shangqiu.android.tsou.tuils.CookieRequest;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.MyPreference;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

public class WorkModifySkillActivity extends Activity implements View.OnClickListener{
	/**
	 * Message codes the upload task sends to handle; UPDATE_TIMEOUT also covers an empty or "[]"
	 * reply and any exception while sending, not only a real timeout.
	 */
	private static final int UPDATE_SUCCESS=2001;
	private static final int UPDATE_FAILED=2002;
	private static final int UPDATE_TIMEOUT=2003;
	private static final String TAG="WorkModifySkillActivity";
	private Context context;
	/**
	 * Set true only by MakeEmpDataAndView when the load returns no skills; if the load fails or
	 * has not finished, a submit goes to the update endpoint.
	 */
	private boolean isAdd=false;
	private ImageButton back_img;
	private RelativeLayout progress_bar_layout;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private TextView skill1_edit,skill2_edit,skill3_edit,skill4_edit;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before the content view is installed, otherwise Android rejects the window
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context=WorkModifySkillActivity.this;
		setContentView(R.layout.activity_worker_modify_skill);
		initView();
		GetWorkerInfoByWorkerId();
	}
	
	private void initView() {
		findViewById(R.id.back_img).setOnClickListener(this);
		findViewById(R.id.add_button).setOnClickListener(this);
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		skill1_edit=(TextView) findViewById(R.id.skill1_edit);
		skill2_edit=(TextView) findViewById(R.id.skill2_edit);
		skill3_edit=(TextView) findViewById(R.id.skill3_edit);
		skill4_edit=(TextView) findViewById(R.id.skill4_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.add_button:
			// When checkInput fails it shows its own "请输入技能" toast, so this branch shows a second
			// toast after it.
			if (checkInput()) {
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "正在提交...");
					// The dialog opened above is closed only by handle; every path through doTask
					// sends exactly one UPDATE_* message, so the dialog is always dismissed.
					TaskManager.getInstance().submit(new UploadInfoTask(Task.TASK_PRIORITY_HEIGHT));
				}else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}else {
				ToastShow.getInstance(context).show("没有修改信息");
			}
			break;
		// Retry after a failed load: hide the error layout, show the spinner and request the skill
		// list again.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			GetWorkerInfoByWorkerId();
			break;

		default:
			break;
		}
	}
	/**
	 * 检查是否至少填写了一项技能
	 */
	private boolean checkInput() {
		// Returns false only when all four fields are empty; whitespace-only text counts as filled
		// because isEmpty checks length alone.
		boolean flag=true;
		if (TextUtils.isEmpty(skill1_edit.getText().toString())&&TextUtils.isEmpty(skill2_edit.getText().toString())&&TextUtils.isEmpty(skill3_edit.getText().toString())&&TextUtils.isEmpty(skill4_edit.getText().toString())) {
			ToastShow.getInstance(context).show("请输入技能");
			flag=false;
		}
		return flag;
	}
	/**
	 * 获取员工相关资料
	 */
	private void GetWorkerInfoByWorkerId() {
		// userId defaults to "", so an unset preference sends an empty employee_id.
		String load_url="https://api.lifeservice.example/lifeServiceApi/employee/findEmployeeSkillList?&employee_id="+MyPreference.sPreferences.getString("userId", "");
		Log.e(TAG+"load_rul", load_url);
		CookieRequest request=new CookieRequest(load_url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				String emp_data_str=response.toString();
				Log.e(TAG, "*****emp_data_str="+emp_data_str);
				MakeEmpDataAndView(emp_data_str);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());		
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("员工详情加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);	
			}
		});
		// The ticket cookie is attached only when one is stored; otherwise the request goes
		// without it.
		if (AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals("")) {
			request.setCookie("ticket="+AdvDataShare.cookie_value);
		}
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	private void MakeEmpDataAndView(String str) {
		// Only these exact strings count as "no skills"; any other body goes to Gson, which
		// expects a JSON array of SkillInfo.
		if (str.equals("null")||str.equals("")||str.equals("[]")||str.equals("{}")) {
			isAdd=true;
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.GONE);
			
			return;
		}
		Gson gson=new Gson();
		Type listtype=new TypeToken<List<SkillInfo>>(){}.getType();
		no_data_layout.setVisibility(View.GONE);
		progress_bar_layout.setVisibility(View.GONE);
		String skill_str=str;
		List<SkillInfo> skillList=new ArrayList<>();
		skillList.addAll((List<SkillInfo>)gson.fromJson(skill_str, listtype));
		// Entries map to fields by index and only the first four are shown; with two skills,
		// skill1 and skill2 are filled and skill3 and skill4 keep their current text.
		for (int i = 0; i < skillList.size(); i++) {
			if (i==0) {
				skill1_edit.setText(skillList.get(i).getSkill_name());
			}
			if (i==1) {
				skill2_edit.setText(skillList.get(i).getSkill_name());
			}
			if (i==2) {
				skill3_edit.setText(skillList.get(i).getSkill_name());
			}
			if (i==3) {
				skill4_edit.setText(skillList.get(i).getSkill_name());
			}				
		}		
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread and may touch the dialog and finish the activity for the
	 * background task.
	 */
	Handler handle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改成功");	
				//发送广播通知资料已修改
				Intent intent=new Intent("worker_info_update_success");
				sendBroadcast(intent);
				finish();
				break;
			case UPDATE_FAILED:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改失败,请稍后再试");		
				break;
			case UPDATE_TIMEOUT:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改失败,请稍后再试");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * 提交相关资料
	 */
	private class UploadInfoTask extends Task{
		public UploadInfoTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			Log.e(TAG, "提交任务开始执行");

			HttpPost uploadhttppost;
	     	String fabuzixun_url="";
	     	// isAdd comes from the last load: add when the worker had no skills, update otherwise.
	     	if (isAdd) {
				fabuzixun_url="https://api.lifeservice.example/lifeServiceApi/employee/addEmployeeSkill";
			}else {
				fabuzixun_url="https://api.lifeservice.example/lifeServiceApi/employee/updateEmployeeSkill";
			}
	     	uploadhttppost=new HttpPost(fabuzixun_url);
	     	List<NameValuePair> list=new ArrayList<NameValuePair>();
	     	list.add(new BasicNameValuePair("employee_id",MyPreference.sPreferences.getString("userId", "")));	     	
	     	// Empty fields are skipped so gaps close up; with skill1 "A", skill2 empty and skill3
	     	// "B" the buffer is "A,B," and the trailing comma is cut below to give "A,B".
	     	StringBuffer sb=new StringBuffer();
			if (!TextUtils.isEmpty(skill1_edit.getText().toString())) {				
				sb.append(skill1_edit.getText().toString()).append(",");
			}
			if (!TextUtils.isEmpty(skill2_edit.getText().toString())) {				
				sb.append(skill2_edit.getText().toString()).append(",");
			}	
			if (!TextUtils.isEmpty(skill3_edit.getText().toString())) {				
				sb.append(skill3_edit.getText().toString()).append(",");
			}
			if (!TextUtils.isEmpty(skill4_edit.getText().toString())) {				
				sb.append(skill4_edit.getText().toString()).append(",");
			}
			String skill_name="";
			// This guard avoids substring(0, -1) when no field has text, which leaves skillName as
			// "".
			if (sb.length()>0) {
				skill_name=sb.substring(0, sb.length()-1);
			}
         	list.add(new BasicNameValuePair("skillName", skill_name));
         	
  			Log.e(TAG, "share id:---"+AdvDataShare.userId);
         	Log.e(TAG, "preference id:---"+MyPreference.sPreferences.getString("userId", ""));
			try{
            // Encodes the form as UTF-8 so that non-ASCII skill names reach the server intact.
            uploadhttppost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
            if (AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals("")) {
    			uploadhttppost.addHeader(new BasicHeader("Cookie", "ticket="+AdvDataShare.cookie_value));
    		}
         	HttpClient client=CustomerHttpClient.getHttpClient();
         	HttpResponse response2=client.execute(uploadhttppost);
      	
         	String fabu_result;
			// Any non-200 status is reported as a failure; the body is read here only for the log.
			if (response2.getStatusLine().getStatusCode()!=200) {
				Log.e(TAG, "修改员工返回的错误码是:"+response2.getStatusLine().getStatusCode());
				fabu_result=EntityUtils.toString(response2.getEntity());
				Log.e(TAG, "fabu_result="+fabu_result);
				handle.sendEmptyMessage(UPDATE_FAILED);
				return;
			}
			Log.e(TAG, "返回码==200执行");
			fabu_result=EntityUtils.toString(response2.getEntity());
			Log.e(TAG, "fabu_result="+fabu_result);
			// A 200 reply whose body is empty or "[]" is reported as UPDATE_TIMEOUT rather than as
			// failure.
			if (!fabu_result.equals("")&&!fabu_result.equals("[]")) {
				try {
					JSONObject json=new JSONObject(fabu_result);
					String response_result=json.getString("ret");	
					Log.e(TAG, "response_result="+response_result);
					// A "ret" of "1" means success and any other value failure, while a missing "ret"
					// or a non-JSON body throws into the catch below and reports failure.
					if (response_result.equals("1")) {
						Log.e(TAG, "提交成功");
						handle.sendEmptyMessage(UPDATE_SUCCESS);
					}else {
						Log.e(TAG, "提交失败");
						handle.sendEmptyMessage(UPDATE_FAILED);
					}
				} catch (Exception e) {
					Log.e(TAG, "出现异常");
					handle.sendEmptyMessage(UPDATE_FAILED);
				}	
			}else {
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
			}
         	
			}
			catch(Exception e){
				Log.e(TAG, "接口提交出现异常");
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
			}				
		}
	}
}
