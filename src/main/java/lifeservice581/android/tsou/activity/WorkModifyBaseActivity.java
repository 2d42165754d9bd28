/*
 * Shows and submits an employee's resume form. On creation it loads the stored resume for the
 * userId kept in MyPreference and fills the fields, or treats the form as new when the server
 * returns an empty marker. Each choice field fetches its option list on first tap, caches it in an
 * info_N list and shows a pick dialog that writes the display name to the view's text and the id
 * to its tag. Area fields cascade province, city and region through GetQuYuListTask, with
 * local_quyu_type choosing which list a response fills. Submitting runs checkInput, posts a form
 * from a Task and reports back through the Handler, which closes the screen on success.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AreaInfo;
import cn.sylavik.entity.EmployeeBaseInfo;
import cn.sylavik.entity.GeneralInfo;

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

/**
 * The activity is its own click listener, so every view registered in initView is dispatched by id
 * in onClick.
 */
public class WorkModifyBaseActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "WorkModifyBaseActivity";
	/**
	 * Message codes that UploadInfoTask posts to handle to report the outcome of a submit.
	 */
	private static final int UPDATE_SUCCESS = 2001; //修改成功
	private static final int UPDATE_FAILED= 2002; 
	private static final int UPDATE_TIMEOUT = 2003; //提交超时
	private Context context;
	/**
	 * Resume parsed in MakeEmpDataAndView. It stays null when the load returned an empty marker,
	 * and the upload then sends employeeId instead of resumeId.
	 */
	private EmployeeBaseInfo emp;	
	/**
	 * progress_bar_layout covers the form while the resume loads; no_data_layout replaces it with
	 * a clickable retry text when the load fails.
	 */
	private RelativeLayout no_data_layout,progress_bar_layout;
	private TextView no_data_text;
	private EditText height_edit,weight_edit,huji_edit,familyaddress_edit,sxbest_edit,xzbest_edit;
	private EditText workrecord_edit; //工作经历
	private TextView nation_button,xl_button,sx_button,xz_button,xx_button,zzmm_button,zzxy_button;
	private RadioGroup radio_pth,radio_merry,radio_live;
	private RadioGroup radio_backhome;
	private TextView province_button,city_button,region_button;
	private ImageButton back_img;
	private Intent intent;
	//个人信息各个分类的选项列表
	private List<GeneralInfo> info_1 = new ArrayList<GeneralInfo>();
	/**
	 * Option caches keyed by the findSjzdList type number: 1 nation, 2 education, 3 blood type, 4
	 * religion, 5 constellation, 6 political status, 8 zodiac, each feeding the button of that
	 * field. A list is fetched only while it is empty, so after one successful load its dialog
	 * opens from memory.
	 */
	private List<GeneralInfo> info_2 = new ArrayList<GeneralInfo>();
	private List<GeneralInfo> info_3 = new ArrayList<GeneralInfo>();
	private List<GeneralInfo> info_4 = new ArrayList<GeneralInfo>();
	private List<GeneralInfo> info_5 = new ArrayList<GeneralInfo>();
	private List<GeneralInfo> info_6 = new ArrayList<GeneralInfo>();
	private List<GeneralInfo> info_8 = new ArrayList<GeneralInfo>();
	/**
	 * Set to true only when the load finds no resume; it picks the add endpoint over the update
	 * endpoint in UploadInfoTask.
	 */
	private boolean isAdd = false;
	/**
	 * Area options for each level. Each list is cleared just before its level is requested, so the
	 * Fill methods append into an empty list.
	 */
	private List<AreaInfo> city_list = new ArrayList<AreaInfo>();
	private List<AreaInfo> region_list = new ArrayList<AreaInfo>();
	private List<AreaInfo> province_list = new ArrayList<AreaInfo>();
	/**
	 * Raw JSON of the most recent area response, read by whichever Fill method the response is
	 * routed to.
	 */
	private String quyu_data_str = "";
	/**
	 * -1 means no choice yet, and both onClick's cascade and checkInput test for it; 0 is written
	 * when a higher level changes and the lower button is reset to "其他".
	 */
	private int province_value = -1;
	private int city_value = -1;
	private int region_value = -1;
	/**
	 * 0 loads provinces, 1 cities, 2 regions. It must be set before GetQuYuListTask, which reads
	 * it once to clear a list and again when the response arrives to pick the Fill method.
	 */
	private int local_quyu_type;//本地类型
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread. Each case closes the progress dialog that onClick opened before submitting.
	 */
	Handler handle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what){
			case UPDATE_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改成功");
				// Broadcast action for other screens to react to the saved resume, sent before the
				// screen closes.
				Intent intent = new Intent("worker_info_update_success");
				sendBroadcast(intent);
				// Only success closes the screen; both failure cases leave the form filled so the
				// user can submit again.
				finish();
				break;
			case UPDATE_FAILED:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改失败,请稍后再试");
				break;
			// Sent for a transport exception or an empty or "[]" response body.
			case UPDATE_TIMEOUT:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改失败,请稍后再试");
				break;
			
			}
			super.handleMessage(msg);
		}
		
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView because a window feature can only be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_worker_modify_base);
		initView();
		// The load starts at once; the form stays behind the progress layout until the response or
		// error arrives.
		GetWorkerInfoByWorkerId();//获取员工信息
	}

	private void initView() {
		no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text = (TextView)findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout)findViewById(R.id.progress_bar_layout);
		// The back and submit views are bound only for clicks; neither is kept in a field here.
		findViewById(R.id.back_img).setOnClickListener(this);
		findViewById(R.id.add_button).setOnClickListener(this);
		//基本信息
		height_edit = (EditText)findViewById(R.id.height_edit);
		weight_edit = (EditText)findViewById(R.id.weight_edit);
		huji_edit = (EditText)findViewById(R.id.huji_edit);
		familyaddress_edit = (EditText)findViewById(R.id.familyaddress_edit);
		workrecord_edit = (EditText)findViewById(R.id.workrecord_edit);
		sxbest_edit = (EditText)findViewById(R.id.sxbest_edit); //属相最佳拍档
		xzbest_edit = (EditText)findViewById(R.id.xzbest_edit);
		nation_button = (TextView)findViewById(R.id.nation_button);
		xl_button = (TextView)findViewById(R.id.xl_button);
		sx_button = (TextView)findViewById(R.id.sx_button);
		xz_button = (TextView)findViewById(R.id.xz_button);
		xx_button= (TextView)findViewById(R.id.xx_button);
		zzmm_button = (TextView)findViewById(R.id.zzmm_button);
		zzxy_button = (TextView)findViewById(R.id.zzxy_button);
		nation_button.setOnClickListener(this);
		xl_button.setOnClickListener(this);
		sx_button.setOnClickListener(this);
		xz_button.setOnClickListener(this);
		xx_button.setOnClickListener(this);
		zzmm_button.setOnClickListener(this);
		zzxy_button.setOnClickListener(this);
		// The radio groups have no listeners; their checked ids are read only when UploadInfoTask
		// builds its form.
		radio_pth= (RadioGroup)findViewById(R.id.radio_pth);
		radio_merry= (RadioGroup)findViewById(R.id.radio_merry);
		radio_live= (RadioGroup)findViewById(R.id.radio_live);
		radio_backhome= (RadioGroup)findViewById(R.id.radio_backhome);
		// Area buttons keep their chosen ids in province_value, city_value and region_value rather
		// than in the view tag that the dialogs read.
		province_button = (TextView)findViewById(R.id.province_button);
		province_button.setOnClickListener(this);
		city_button = (TextView)findViewById(R.id.city_button);
		city_button.setOnClickListener(this);
		region_button = (TextView)findViewById(R.id.region_button);
		region_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_img:
			finish();
			break;
		case R.id.province_button: //获取省份列表
			if (NetUtils.isConnect(context)) {
				Utils.onCreateDialog(context, "请稍后...");
				local_quyu_type = 0; //上级为中国
				GetQuYuListTask(0); //父类id为0
			} else {
				ToastShow.getInstance(context).show("检测不到网络");
			}
			break;
		// Without a province, a city tap falls back to loading provinces; otherwise it loads the
		// children of the chosen province with local_quyu_type 1.
		case R.id.city_button:
			if(province_value == -1){
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					local_quyu_type = 0;
					GetQuYuListTask(0); //父类id为0
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}else{
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					local_quyu_type = 1; //上级为省份
					GetQuYuListTask(province_value);
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}
			break;
		// A region tap walks up to the first unset level. Example: province_value 5 and city_value
		// -1 call GetQuYuListTask(5) with type 1, so the city dialog opens instead of the region
		// dialog.
		case R.id.region_button:
			if(province_value == -1){
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					local_quyu_type = 0;
					GetQuYuListTask(0); //父类id为0
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}else{
				if(city_value == -1){
					if (NetUtils.isConnect(context)) {
						Utils.onCreateDialog(context, "请稍后...");
						local_quyu_type = 1;
						GetQuYuListTask(province_value);
					} else {
						ToastShow.getInstance(context).show("检测不到网络");
					}
				}else{
					if (NetUtils.isConnect(context)) {
						Utils.onCreateDialog(context, "请稍后...");
						local_quyu_type = 2;
						Log.e(TAG,"*****city_value="+city_value);
						GetQuYuListTask(city_value); //父类编号,相当于pid
					} else {
						ToastShow.getInstance(context).show("检测不到网络");
					}
				}
			}
			break;
		// checkInput shows a toast for the first missing field and returns false; only a complete
		// form is handed to TaskManager at high priority.
		case R.id.add_button:
			if(checkInput()){
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "正在提交...");
					TaskManager.getInstance().submit(new UploadInfoTask(Task.TASK_PRIORITY_HEIGHT));
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}	
			}
			break;
		// Retry after a failed load: hide the error layout, show the progress layout again and
		// repeat the request.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
    		progress_bar_layout.setVisibility(View.VISIBLE);
    		GetWorkerInfoByWorkerId();	
			break;
		// Every choice button follows one pattern: fetch the options once while the cache is
		// empty, then show the dialog from the cache. On the fetch path the response handler opens
		// the dialog itself.
		case R.id.nation_button:
			if (info_1.size()==0){
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					GetGeneralInfoTask(1);
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}else{
			    ShowChooseGeneralInfoDialog(info_1,1,nation_button,"选择民族");
			}
			break;
		case R.id.xl_button:
			if (info_2.size()==0){
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					GetGeneralInfoTask(2);
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}else{
			    ShowChooseGeneralInfoDialog(info_2,1,xl_button,"选择学历");
			}
			break;
		case R.id.sx_button:
			if (info_8.size()==0){
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					GetGeneralInfoTask(8);
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}else{
			    ShowChooseGeneralInfoDialog(info_8,8,sx_button,"选择生肖");
			}
			break;
		case R.id.xz_button:
			if (info_5.size()==0){
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					GetGeneralInfoTask(5);
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}else{
			    ShowChooseGeneralInfoDialog(info_5,5,xz_button,"选择星座");
			}
			break;
		case R.id.xx_button:
			if (info_3.size()==0){
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					GetGeneralInfoTask(3);
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}else{
			    ShowChooseGeneralInfoDialog(info_3,3,xx_button,"选择血型");
			}
			break;
		case R.id.zzmm_button:
			if (info_6.size()==0){
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					GetGeneralInfoTask(6);
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}else{
			    ShowChooseGeneralInfoDialog(info_6,6,zzmm_button,"选择政治面貌");
			}
			break;
		case R.id.zzxy_button:
			if (info_4.size()==0){
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					GetGeneralInfoTask(4);
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}else{
			    ShowChooseGeneralInfoDialog(info_4,4,zzxy_button,"选择宗教信仰");
			}
			break;	
		}
	}
	//获取系统设置里的数据
	private void GetGeneralInfoTask(final int type){
		// The type number goes into the query and is passed back to FillGeneralInfoDataAndView to
		// pick the cache and the button. This request sets no cookie, unlike the resume load.
		String quyu_data_url = "https://api.lifeservice.example/lifeServiceApi/findSjzdList?type="+type;
        CookieRequest request = new CookieRequest(quyu_data_url, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				String str = response.toString();
				Log.e(TAG,"****str="+str);
				FillGeneralInfoDataAndView(str,type);
			}}, 
			new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG,"*****error="+error.getMessage());
					Utils.onfinishDialog();
					ToastShow.getInstance(context).show("获取信息出错,请稍后再试");
				}}
        );
        // TAG marks every request from this screen so they can be matched by Volley's
        // cancelAll(tag).
        request.setTag(TAG);
        VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	//填充数据
	@SuppressWarnings("unchecked")
	private void FillGeneralInfoDataAndView(String str,int type) {
		// The dialog is closed first so both the success and the empty-response paths dismiss it.
		// An empty or "[]" body gives a toast and leaves the cache empty, so the next tap fetches
		// again.
		Utils.onfinishDialog();
		if(!str.equals("")&&!str.equals("[]")){			
		       Gson gson_general_info = new Gson();
		       Type listType__general_info = new TypeToken<ArrayList<GeneralInfo>>() {}.getType();	
		       // Each case appends the parsed options to its cache and opens the dialog only if
		       // something was parsed. Example: type 5 fills info_5 and shows the constellation
		       // dialog on xz_button. Types outside these cases parse nothing.
		       switch(type){
		         case 1:
		        	 info_1.addAll((List<GeneralInfo>)gson_general_info.fromJson(str, listType__general_info));	        	 
			         if(info_1.size()>0){    
			             ShowChooseGeneralInfoDialog(info_1,type,nation_button,"选择民族");	            
				         }
		        	 break;
		         case 2:
		        	 info_2.addAll((List<GeneralInfo>)gson_general_info.fromJson(str, listType__general_info));	      		         	 
			         if(info_2.size()>0){		  
			        	 ShowChooseGeneralInfoDialog(info_2,type,xl_button,"选择学历");	
				         }
		        	 break;
		         case 3:
		        	 info_3.addAll((List<GeneralInfo>)gson_general_info.fromJson(str, listType__general_info));			         	  
			         if(info_3.size()>0){	
			        	 ShowChooseGeneralInfoDialog(info_3,type,xx_button,"选择血型");	
				         }
		        	 break;
		         case 4:
		        	 info_4.addAll((List<GeneralInfo>)gson_general_info.fromJson(str, listType__general_info));			         	 
			         if(info_4.size()>0){	
			        	 ShowChooseGeneralInfoDialog(info_4,type,zzxy_button,"选择宗教信仰");	
				         }
		        	 break;
		         case 5:
		        	 info_5.addAll((List<GeneralInfo>)gson_general_info.fromJson(str, listType__general_info));			      	 
			         if(info_5.size()>0){	
			        	 ShowChooseGeneralInfoDialog(info_5,type,xz_button,"选择星座");	
				         }
		        	 break;
		         case 6:
		        	 info_6.addAll((List<GeneralInfo>)gson_general_info.fromJson(str, listType__general_info));			        	 
			         if(info_6.size()>0){	
			        	 ShowChooseGeneralInfoDialog(info_6,type,zzmm_button,"选择政治面貌");	
				         }
		        	 break;
		         case 8:
		        	 info_8.addAll((List<GeneralInfo>)gson_general_info.fromJson(str, listType__general_info));			       	 
			         if(info_8.size()>0){	
			        	 ShowChooseGeneralInfoDialog(info_8,type,sx_button,"选择生肖");	
				         }
		        	 break;
		     }
		}else{
			 ToastShow.getInstance(context).show("获取信息失败,请稍后再试");			
		}
	}
	//展示系统设置里的数据列表
	private void ShowChooseGeneralInfoDialog(final List<GeneralInfo> list,final int type,final TextView tv,String title) {
		// names is filled in the same order as list, so the index a tap reports maps straight back
		// to its GeneralInfo.
		if (list!=null) {
			if (list.size() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				int j=0;
				String[] names = new String[list.size()];
				for (j=0;j<list.size();j++) {
					names[j]=list.get(j).getName();
				}
				final CharSequence[] items =names;
				// Compares the button's current text with each name. On a match, that index
				// becomes the checked item so reopening the dialog marks the current value; with
				// no match nothing is marked.
				for(int x=0;x<items.length;x++){
					if(tv.getText().toString().equals(items[x])){
						builder.setSingleChoiceItems(items, x, null);
					}
				}
					builder.setTitle(title);
					// The text shows the name while the tag holds the uid. checkInput and the
					// upload read only the tag, so a field counts as chosen once its tag is set,
					// either here or from the loaded resume.
					builder.setItems(items, new DialogInterface.OnClickListener() {
	
						public void onClick(DialogInterface dialog,
								int which) {
							 tv.setText(items[which]);
							 tv.setTag(list.get(which).getUid());
							dialog.cancel();
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					}).create().show();
			}
		}
	}
    //检查输入
	private boolean checkInput(){
		// Fields are checked in a fixed order and the first failure shows a single toast. Choice
		// fields are tested by tag, not text. The area test only rejects -1, so the 0 values
		// written by the province and city dialogs pass.
		boolean go = false;
		if(nation_button.getTag()==null){
			ToastShow.getInstance(context).show("请选择民族");
		}else if(TextUtils.isEmpty(height_edit.getText().toString())){
			ToastShow.getInstance(context).show("请输入身高");
		}else if(TextUtils.isEmpty(weight_edit.getText().toString())){
			ToastShow.getInstance(context).show("请输入体重");
		}else if(TextUtils.isEmpty(huji_edit.getText().toString())){
			ToastShow.getInstance(context).show("请输入户籍");
		}else if(province_value == -1
			 ||city_value == -1
			 ||region_value == -1){
			ToastShow.getInstance(context).show("请选择居住地区");
		}else if (TextUtils.isEmpty(familyaddress_edit.getText().toString())){
			ToastShow.getInstance(context).show("请输入家庭住址");
		}else if (TextUtils.isEmpty(workrecord_edit.getText().toString())){
			ToastShow.getInstance(context).show("请输工作记录");
		}else if(xl_button.getTag()==null){
			ToastShow.getInstance(context).show("请选择学历");
		}else if(sx_button.getTag()==null){
			ToastShow.getInstance(context).show("请选择生肖");
		}else if(TextUtils.isEmpty(sxbest_edit.getText().toString())){
			ToastShow.getInstance(context).show("请选择生肖最佳拍档");
		}else if(xz_button.getTag()==null){
			ToastShow.getInstance(context).show("请选择星座");
		}else if(TextUtils.isEmpty(xzbest_edit.getText().toString())){
			ToastShow.getInstance(context).show("请选择星座最佳拍档");
		}else if(sx_button.getTag()==null){
			ToastShow.getInstance(context).show("请选择生肖");
		}else if(xx_button.getTag()==null){
			ToastShow.getInstance(context).show("请选择血型");
		}else if(zzmm_button.getTag()==null){
			ToastShow.getInstance(context).show("请选择政治面貌");
		}else if(zzxy_button.getTag()==null){
			ToastShow.getInstance(context).show("请选择宗教信仰");
		}else{
			go = true;
		}
		return go;
	}
	//根据员工id获取员工所有详细信息
	private void GetWorkerInfoByWorkerId() {
		// The user id comes from MyPreference with an empty default. The request carries the
		// ticket cookie only when AdvDataShare.cookie_value is non-empty.
		String load_url = "https://api.lifeservice.example/lifeServiceApi/employee/getEmployeeResumeById?&employee_id="+MyPreference.sPreferences.getString("userId","");
		Log.e(TAG+"load_rul",load_url);
		CookieRequest request = new CookieRequest(load_url, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				String str = response.toString();
				Log.e(TAG,"*****emp_data_str="+str);
				MakeEmpDataAndView(str);
			}}, new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG,"*****error="+error.getMessage());
					// On failure the progress layout gives way to a clickable retry text, which
					// onClick handles under no_data_text.
					progress_bar_layout.setVisibility(View.GONE);
					no_data_text.setText("员工详情加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);	
			}});
        if(AdvDataShare.cookie_value != null&&!AdvDataShare.cookie_value.equals("")){ 
            request.setCookie("ticket="+AdvDataShare.cookie_value);
        }
        request.setTag(TAG);
        VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	//根据员工信息填补员工界面信息
	@SuppressWarnings("unchecked")
	private void MakeEmpDataAndView(String str){
		// Any of these four empty markers means no resume exists yet. The form opens blank and the
		// next submit goes to the add endpoint.
		if(str.equals("null")||str.equals("")||str.equals("[]")||str.equals("{}")){
			isAdd = true;
			no_data_layout.setVisibility(View.GONE);
    		progress_bar_layout.setVisibility(View.GONE);
		}else{
			 Gson gson = new Gson();
		       Type listType = new TypeToken<List<EmployeeBaseInfo>>() {}.getType();
		       List<EmployeeBaseInfo> emp_list = new ArrayList<EmployeeBaseInfo>();
		       // The response is a single object. Wrapping it in brackets lets the list TypeToken
		       // parse it as a one-element list, whose first element becomes emp.
		       emp_list.addAll((List<EmployeeBaseInfo>)gson.fromJson("["+str+"]", listType));
		       Log.e(TAG,"*****emp_list.size="+emp_list.size());
		       emp = emp_list.get(0);
		       no_data_layout.setVisibility(View.GONE);
		       progress_bar_layout.setVisibility(View.GONE);
               // Plain text fields are copied as they are; the choice buttons below are set only
               // when their name is non-empty, leaving the tag null so checkInput asks for them.
               height_edit.setText(emp.getHeight());
               weight_edit.setText(emp.getWeight());
               huji_edit.setText(emp.getHuji());
               familyaddress_edit.setText(emp.getAddress());
               workrecord_edit.setText(emp.getWork_record());
               if(!TextUtils.isEmpty(emp.getNationsName())){
            	   nation_button.setText(emp.getNationsName());
            	   nation_button.setTag(emp.getNations());
               }
               if(!TextUtils.isEmpty(emp.getEducationName())){
					xl_button.setText(emp.getEducationName()); 
					xl_button.setTag(emp.getEducation());
               }
               if(!TextUtils.isEmpty(emp.getZodiacName())){
            	   sx_button.setText(emp.getZodiacName());
            	   sx_button.setTag(emp.getZodiac());
               }
               if(!TextUtils.isEmpty(emp.getConstellationName())){
					xz_button.setText(emp.getConstellationName());          	   
					xz_button.setTag(emp.getConstellation());
               }
               if(!TextUtils.isEmpty(emp.getBloodName())){
            	   xx_button.setText(emp.getBloodName());            	   
            	   xx_button.setTag(emp.getBlood_type());
               }
               if(!TextUtils.isEmpty(emp.getPoliticalName())){
                   zzmm_button.setText(emp.getPoliticalName());
                   zzmm_button.setTag(emp.getPolitical());
               }
               if(!TextUtils.isEmpty(emp.getReligionName())){
            	   zzxy_button.setText(emp.getReligionName());
            	   zzxy_button.setTag(emp.getReligion());
               }
               // Area ids arrive as strings and are parsed into the cascade fields, so they must
               // be decimal integers or parseInt throws. A missing name leaves the value at -1.
               if(!TextUtils.isEmpty(emp.getHome_province_name())){
            	   province_button.setText(emp.getHome_province_name());
            	   province_button.setTag(emp.getHome_province_id());
            	   province_value = Integer.parseInt(emp.getHome_province_id());
               }
               if(!TextUtils.isEmpty(emp.getHome_city_name())){
            	   city_button.setText(emp.getHome_city_name());
            	   city_button.setTag(emp.getHome_city_id());
            	   city_value = Integer.parseInt(emp.getHome_city_id());
               }
               if(!TextUtils.isEmpty(emp.getHome_region_name())){
            	   region_button.setText(emp.getHome_region_name());
            	   region_button.setTag(emp.getHome_region_id());
            	   region_value = Integer.parseInt(emp.getHome_region_id());
				}            
               sxbest_edit.setText(emp.getZodiac_best_partner());
               xzbest_edit.setText(emp.getBest_partner());
               // A stored "90" checks the normal Mandarin button; any other value, including null,
               // checks the standard one. The upload maps them back to "90" and "91", so those two
               // values round-trip.
               if(emp.getMandarin()!=null&&emp.getMandarin().equals("90")){
            	   radio_pth.check(R.id.btn_pth_nomal);
               }else{
            	   radio_pth.check(R.id.btn_pth_standerd);
               }
               // Only "0" maps to unmarried; null or any other value shows married, which the
               // upload then sends as "1".
               if(emp.getMarry()!=null&&emp.getMarry().equals("0")){
            	   radio_merry.check(R.id.btn_unmerry);
               }else{
            	   radio_merry.check(R.id.btn_merry);
               }
               // Same mapping for living at home: "0" unchecks it, anything else checks it. The
               // upload sends "1" or "0".
               if(emp.getIs_home()!=null&&emp.getIs_home().equals("0")){
            	   radio_live.check(R.id.btn_not_live_home);
               }else{
            	   radio_live.check(R.id.btn_live_home);
               }
               // Spring Festival return follows the same "0" versus anything-else mapping.
               if(emp.getSpringfestival_home()!=null&&emp.getSpringfestival_home().equals("0")){
            	   radio_backhome.check(R.id.btn_notbackhome);
               }else{
            	   radio_backhome.check(R.id.btn_backhome);
               }
		}
	}
	//获得区域数据,根据local_quyu_type填充省份、城市或区县列表
	private void GetQuYuListTask(int parent_id){
		// The list for the requested level is cleared before the request so a reload does not
		// append duplicates.
		if(local_quyu_type == 0){
			province_list.clear();
		}else if(local_quyu_type == 1){
			city_list.clear();
		}else if(local_quyu_type == 2){
			region_list.clear();
		}
		String quyu_data_url = "https://api.lifeservice.example/lifeServiceApi/ajaxCity?parent_id="+parent_id;
        CookieRequest request = new CookieRequest(quyu_data_url, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				// The response is routed by local_quyu_type as it stands when the response
				// arrives, not when the request was made.
				quyu_data_str = response.toString();
				Log.e(TAG,"****quyu_data_str="+quyu_data_str);
				if(local_quyu_type == 0){
				     FillProvinceDataAndView();
				}else if(local_quyu_type == 1){
					FillCityDataAndView();
				}else if(local_quyu_type == 2){
					FillRegionDataAndView();
				}
			}}, 
			new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG,"*****error="+error.getMessage());
					Utils.onfinishDialog();
					ToastShow.getInstance(context).show("获取区域信息出错,请稍后再试");
				}}
        );
        request.setTag(TAG);
        VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	//填充区县列表数据
	@SuppressWarnings("unchecked")
	private void FillRegionDataAndView() {
		// The region list is filled and shown only for a non-empty, non-"[]" body; otherwise the
		// dialog is closed and a toast is shown.
		Utils.onfinishDialog();
		if((!quyu_data_str.equals(""))&&(!quyu_data_str.equals("[]"))){
		       Gson gson = new Gson();
		       Type listType = new TypeToken<ArrayList<AreaInfo>>() {}.getType();				
		       region_list.addAll((List<AreaInfo>)gson.fromJson(quyu_data_str, listType));
		       Log.e(TAG,"------region_list.size="+region_list.size());
		       if(region_list.size()>0){
		    	   ShowChooseRegionDialog();
		       }
		}else{
			ToastShow.getInstance(context).show("获取区县列表信息失败,请稍后再试");
		}
	}
	//填充城市列表数据
	@SuppressWarnings("unchecked")
	private void FillCityDataAndView() {
		// Same flow as the region fill, targeting city_list and the city dialog.
		Utils.onfinishDialog();
		if((!quyu_data_str.equals(""))&&(!quyu_data_str.equals("[]"))){
		       Gson gson = new Gson();
		       Type listType = new TypeToken<ArrayList<AreaInfo>>() {}.getType();				
		       city_list.addAll((List<AreaInfo>)gson.fromJson(quyu_data_str, listType));
		       Log.e(TAG,"------city_list.size="+city_list.size());
		       if(city_list.size()>0){
		    	    ShowChooseCityDialog();
		       }
		}else{
			ToastShow.getInstance(context).show("获取城市列表信息失败,请稍后再试");
		}
	}
	//填充省份数据
	@SuppressWarnings("unchecked")
	private void FillProvinceDataAndView() {
		// Same flow again for provinces; reached only when local_quyu_type was 0 at response time.
		Utils.onfinishDialog();
		if((!quyu_data_str.equals(""))&&(!quyu_data_str.equals("[]"))){
		       Gson gson = new Gson();
		       Type listType = new TypeToken<ArrayList<AreaInfo>>() {}.getType();				
		       province_list.addAll((List<AreaInfo>)gson.fromJson(quyu_data_str, listType));
		       Log.e(TAG,"------province_list.size="+province_list.size());
		       if(province_list.size()>0){
		    	    ShowChooseProvinceDialog();
		       }
		}else{
			ToastShow.getInstance(context).show("获取省份列表信息失败,请稍后再试");
		}		
	}
	//展示选择区域列表
	public void ShowChooseRegionDialog(){
		// The names array keeps the order of region_list, so which indexes back into it for the
		// area id.
		if (region_list!=null) {
			if (region_list.size() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				int j=0;
				String[] names = new String[region_list.size()];
				for (j=0;j<region_list.size();j++) {
					names[j]=region_list.get(j).getArea_name();
				}
				final CharSequence[] items =names;
				for(int x=0;x<items.length;x++){
					if(region_button.getText().toString().equals(items[x])){
						builder.setSingleChoiceItems(items, x, null);
					}
				}
				builder.setTitle("请选择区县");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// The region id is stored in region_value rather than in a view tag, since
						// the upload reads the value fields for area ids.
						region_button.setText(items[which]); 
						region_value = region_list.get(which).getArea_id();
						Log.e(TAG,"选中的区县是"+String.valueOf(items[which]));
						dialog.cancel();
					}}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					}).create().show();
			}
		}		
	}
	//展示选择城市列表
	public void ShowChooseCityDialog(){
		if (city_list!=null) {
			if (city_list.size() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				int j=0;
				String[] names = new String[city_list.size()];
				for (j=0;j<city_list.size();j++) {
					names[j]=city_list.get(j).getArea_name();
				}
				final CharSequence[] items =names;
				for(int x=0;x<items.length;x++){
					if(city_button.getText().toString().equals(items[x])){
						builder.setSingleChoiceItems(items, x, null);
					}
				}
				builder.setTitle("请选择城市");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// Choosing a city resets the region to "其他" with value 0 and enables the
						// region button, so no region from a previous city is kept.
						city_button.setText(items[which]);
						city_value = city_list.get(which).getArea_id();
						Log.e(TAG,"选中的城市是"+String.valueOf(items[which]));
						region_button.setText("其他");
						region_value = 0;
						region_button.setEnabled(true);
						dialog.cancel();
					}}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					}).create().show();
			}
		}		
	}
	//展示选择省份列表
	public void ShowChooseProvinceDialog(){
		if (province_list!=null) {
			if (province_list.size() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				int j=0;
				String[] province_style = new String[province_list.size()];
				for (j=0;j<province_list.size();j++) {
					province_style[j]=province_list.get(j).getArea_name();
				}
				final CharSequence[] items =province_style;
				for(int x=0;x<items.length;x++){
					if(province_button.getText().toString().equals(items[x])){
						builder.setSingleChoiceItems(items, x, null);
					}
				}
				builder.setTitle("请选择省份");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// Choosing a province resets both lower levels to "其他" and 0, enables the
						// city button and disables the region button until a city is picked.
						// Example: tapping index 2 sets province_value to
						// province_list.get(2).getArea_id() and city_value and region_value to 0.
						province_button.setText(items[which]);
						Log.e(TAG,"******province_list.size="+province_list.size());
						province_value = province_list.get(which).getArea_id();
						Log.e(TAG,"选中的省份是"+String.valueOf(items[which]));
						Log.e(TAG,"which="+which);
						Log.e(TAG,"选中省份后province_value="+province_value);
						city_button.setText("其他");
						region_button.setText("其他");
						city_value = 0;
						region_value = 0;
						city_button.setEnabled(true);
						region_button.setEnabled(false);
						dialog.cancel();
					}}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					}).create().show();
			}
		}		
	}
	//上传员工信息的任务
	private class UploadInfoTask extends Task {

		/**
		 * The priority is handed to Task; onClick submits with Task.TASK_PRIORITY_HEIGHT.
		 */
		public UploadInfoTask(int priority) {
			super(priority);
		}
		@Override
		protected void doTask() {
			// Builds a URL-encoded form from the current views, posts it through
			// CustomerHttpClient and reports the result only through handle messages.
			Log.e(TAG,"提交任务开始执行");
			String fabuzixun_url;
			// isAdd is true only when the load found no resume. After a successful submit it is
			// cleared, so a later submit on this screen goes to the update endpoint.
			if (isAdd) {
				fabuzixun_url = "https://api.lifeservice.example/lifeServiceApi/employee/addEmployeeResume";
			} else {
				fabuzixun_url = "https://api.lifeservice.example/lifeServiceApi/employee/updateEmployeeResume";
			}
			HttpPost uploadhttppost = new HttpPost(fabuzixun_url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// A loaded resume is identified by its resumeId; a new one by the stored userId.
			if (emp != null) {
				list.add(new BasicNameValuePair("resumeId", emp.getResume_id()));//简历id		
			} else {
				list.add(new BasicNameValuePair("employeeId", MyPreference.sPreferences.getString("userId","")));//员工id
			}
			// Choice fields are sent only when a tag is set and text fields only when non-empty;
			// checkInput has already required most of them.
			if(nation_button.getTag()!=null){
	             list.add(new BasicNameValuePair("nations", nation_button.getTag().toString()));//民族
			}
			if(!TextUtils.isEmpty(height_edit.getText().toString())){
	             list.add(new BasicNameValuePair("height", height_edit.getText().toString()));//身高
			}
			if(!TextUtils.isEmpty(weight_edit.getText().toString())){
	             list.add(new BasicNameValuePair("weight", weight_edit.getText().toString()));//体重
			}
			if(!TextUtils.isEmpty(huji_edit.getText().toString())){
	             list.add(new BasicNameValuePair("huji", huji_edit.getText().toString()));//户籍所在地
			}
			// String.valueOf of an int is never empty, so all three area ids are always sent, for
			// example region_value 0 as "0".
			if(!TextUtils.isEmpty(new StringBuilder(String.valueOf(province_value)).toString())){
	             list.add(new BasicNameValuePair("homeProvinceId", new StringBuilder(String.valueOf(province_value)).toString()));//省份
			}
			if(!TextUtils.isEmpty(new StringBuilder(String.valueOf(city_value)).toString())){
	             list.add(new BasicNameValuePair("homeCityId", new StringBuilder(String.valueOf(city_value)).toString()));//城市
			}
			if(!TextUtils.isEmpty(new StringBuilder(String.valueOf(region_value)).toString())){
	             list.add(new BasicNameValuePair("homeRegionId", new StringBuilder(String.valueOf(region_value)).toString()));//区县
			}
			if(!TextUtils.isEmpty(familyaddress_edit.getText().toString())){
	             list.add(new BasicNameValuePair("address", familyaddress_edit.getText().toString()));//住址
			}
			if(!TextUtils.isEmpty(workrecord_edit.getText().toString())){
	             list.add(new BasicNameValuePair("workRecord", workrecord_edit.getText().toString()));//工作记录
			}
		    // Radio fields always send a value. A group with no checked button returns -1 and
		    // falls into the else branch.
		    if(radio_merry.getCheckedRadioButtonId()==R.id.btn_merry){
			     list.add(new BasicNameValuePair("marry", "1"));//婚否(1：已婚，0：未婚)
		    }else{
			     list.add(new BasicNameValuePair("marry", "0"));
		    }
		    if(xl_button.getTag()!=null){
			     list.add(new BasicNameValuePair("education", xl_button.getTag().toString()));//学历
		    }
		    if(sx_button.getTag()!=null){
			     list.add(new BasicNameValuePair("zodiac", sx_button.getTag().toString()));//生肖
		    }
			if(!TextUtils.isEmpty(sxbest_edit.getText().toString())){
	             list.add(new BasicNameValuePair("zodiacBestPartner", sxbest_edit.getText().toString()));//生肖最佳拍档
			}
		    if(xz_button.getTag()!=null){
			     list.add(new BasicNameValuePair("constellation", xz_button.getTag().toString()));//星座
		    }
		    if(!TextUtils.isEmpty(xzbest_edit.getText().toString())){
			    list.add(new BasicNameValuePair("bestPartner", xzbest_edit.getText().toString()));//星座最佳拍档
		    }
		    if(xx_button.getTag()!=null){
			     list.add(new BasicNameValuePair("bloodType", xx_button.getTag().toString()));//血型
		    }
		    if(zzmm_button.getTag()!=null){
			     list.add(new BasicNameValuePair("political", zzmm_button.getTag().toString()));//政治面貌
		    }
		    if(zzxy_button.getTag()!=null){
			     list.add(new BasicNameValuePair("religion", zzxy_button.getTag().toString()));//宗教信仰
		    }
			if(radio_pth.getCheckedRadioButtonId()==R.id.btn_pth_nomal){
	             list.add(new BasicNameValuePair("mandarin", "90"));//普通话
			}else{
		         list.add(new BasicNameValuePair("mandarin", "91"));
			}
			if(radio_live.getCheckedRadioButtonId()==R.id.btn_live_home){
	             list.add(new BasicNameValuePair("isHome", "1"));//是否在家居住
	             Log.e(TAG+"isHome", "1");
			}else{
		         list.add(new BasicNameValuePair("isHome", "0"));
		         Log.e(TAG+"isHome", "0");
			}
			if(radio_backhome.getCheckedRadioButtonId()==R.id.btn_backhome){
				list.add(new BasicNameValuePair("springfestivalHome", "1"));//春节是否回家
			}else{
				list.add(new BasicNameValuePair("springfestivalHome", "0"));
			}												
			String fabu_result;
			try {
				// UTF-8 encoding keeps non-ASCII input intact in the form body.
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
			    // Same ticket cookie rule as the resume load, added here as a raw Cookie header.
			    if(AdvDataShare.cookie_value != null&&!AdvDataShare.cookie_value.equals("")){ 
	            	 uploadhttppost.addHeader(new BasicHeader("Cookie", "ticket="+AdvDataShare.cookie_value));
	             }
				HttpClient client = CustomerHttpClient.getHttpClient();	
				HttpResponse uploadResponse = client.execute(uploadhttppost);
				// Only status 200 continues to parse the body. Any other status logs the body and
				// reports UPDATE_FAILED.
				if (uploadResponse.getStatusLine().getStatusCode() == 200) {
					Log.e(TAG,"返回码==200执行");
					fabu_result = EntityUtils.toString(uploadResponse.getEntity());
					Log.e(TAG,"fabu_result="+fabu_result);
				} else {					
					Log.e(TAG,"修改员工返回的错误码是:"+uploadResponse.getStatusLine().getStatusCode());				
					fabu_result = EntityUtils.toString(uploadResponse.getEntity());
					Log.e(TAG,"fabu_result="+fabu_result);
					handle.sendEmptyMessage(UPDATE_FAILED);
					return;	
				}
			} catch (Exception e1) {
				// Any exception while encoding or executing the request is reported as
				// UPDATE_TIMEOUT.
				Log.e(TAG,"接口提交出现异常");
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
				return;
			}
			// An empty or "[]" body from a 200 response is treated like a timeout.
			if((fabu_result.equals(""))||(fabu_result.equals("[]"))){
				 handle.sendEmptyMessage(UPDATE_TIMEOUT);
			}else{
				try {
					// The body must be a JSON object with a "ret" field. "1" means success and
					// "-1" means failure; a body without "ret" throws and is reported as
					// UPDATE_FAILED.
					JSONObject jsonObj = new JSONObject(fabu_result);
					String response_result = jsonObj.getString("ret");
					Log.e(TAG, "response_result="+response_result);
					if(response_result.equals("1")){
						Log.e(TAG,"提交成功");
						// Cleared on success so a later submit from this screen goes to the update
						// endpoint.
						isAdd = false;
						handle.sendEmptyMessage(UPDATE_SUCCESS);
						// A second broadcast, separate from the one sent in handleMessage; it is
						// sent from the task after the success message is posted.
						intent = new Intent("USER_INFO_REFRESH");
						sendBroadcast(intent);
					}else if(response_result.equals("-1")){
						Log.e(TAG,"提交失败");
						 handle.sendEmptyMessage(UPDATE_FAILED);
					}
				} catch (Exception e) {
					Log.e(TAG, "出现异常");
					handle.sendEmptyMessage(UPDATE_FAILED);
				}
	   }
	  }	
   }
}
