/*
 * Runs a form screen for adding a worker or editing an existing one, in one of three modes chosen
 * by the caller through the made_type extra. Add mode downloads the price types and builds one
 * price box per type; the two edit modes download the worker by id and fill every field from it.
 * The province, city and region pickers and the three-level service pickers each send a Volley
 * request, parse the JSON reply with Gson into a shared list and show a choice dialog. A shared
 * level field decides which fill method handles each reply. Photo slots go through gallery or
 * camera, then crop, then Base64 text held in one of five fields. Submit validates the fields,
 * then a background task posts them form-encoded and reports the outcome through a main-thread
 * Handler.
 */
package lifeservice581.android.tsou.expired;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AreaInfo;
import cn.sylavik.entity.EmployeeInfo;
import cn.sylavik.entity.PriceType;
import cn.sylavik.entity.ServiceInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lifeservice581.android.tsou.activity.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.JsonObjectRequestWithCookie;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * One onClick method serves every clickable view and dispatches on the view id. Most state lives
 * in fields that the request callbacks, dialog listeners and the background submit task all read
 * and write.
 */
public class AddWorkerActivity2 extends Activity implements View.OnClickListener {
	/**
	 * Divider images that are hidden in both edit modes, together with the username and password
	 * rows.
	 */
	private ImageView line21, line20;
	private TextView top_title;
	private RelativeLayout username_layout, local_service_layout, password_layout, renzheng_layout;
	private ScrollView  scrollview01;
	private ImageButton back_img;
	private EditText number_edit, name_edit, username_edit, password_edit, age_edit, phone_edit,
			beizhu_edit, detail_edit;
	private RadioGroup sex_radiogroup,shoufei_type_radiogroup;
	private Button first_button, second_button, third_button, province_button, city_button, region_button,
			add_button;// 提交按钮
	private TextView local_service_text;
	private TextView renzheng_text;
	private TextView add_sfz_shenhe;
	private TextView add_bxz_shenhe;
	private TextView add_jkz_shenhe;
	private TextView add_zgz_shenhe;

	/**
	 * onActivityResult chooses among these five views by local_image_position.
	 */
	private ImageView add_zp_image, add_sfz_image, add_bxz_image, add_jkz_image,
			add_zgz_image;// 证件照，身份证照，保险证，健康证，从业资格证
	/**
	 * Holds one inflated row per price type; FillPriceTypeListView adds the rows in list order.
	 */
	private LinearLayout shoufei_type_value_layout;
	/**
	 * The three request codes only need to differ from each other so that onActivityResult can
	 * tell which flow returned. The gallery path and the camera path both finish with the crop
	 * code.
	 */
	private final int MEDIA_CAMERA_REQUEST_CODE = 203949;// 照相机
	private final int MEDIA_IMAGE_REQUEST_CODE = 203948;// 图库请求对应的requsetcode
	private final int MEDIA_CROP_REQUEST_CODE = 203947;// 裁剪
	/**
	 * Set when the camera is chosen and read again when the camera returns, either to feed the
	 * crop step or, on cancel, to delete the empty media entry.
	 */
	private Uri imageFilePath;// 照相机拍摄的图片的路径
	private static final String TAG = "AddWorkerActivity";
	/**
	 * sex_value starts as "0", the same value the man radio button sets, so a user who never
	 * touches the group submits "0". checkinformation copies the other values from the edit boxes
	 * just before submission.
	 */
	private String number_value = "", name_value = "", username_value = "", password_value = "", sex_value = "0", age_value = "", phone_value = "";
	/**
	 * Each holds Base64 PNG text once an image has been picked and cropped. An empty string means
	 * no new image, and the submit code then leaves that field out.
	 */
	private String zp_image_value = "", sfz_image_value = "", bxz_image_value = "", jkz_image_value = "", zgz_image_value = "";// 证件照，身份证照，保险证，健康证，从业资格证
	/**
	 * Area ids picked in the dialogs. Zero means nothing is picked: checkinformation rejects a
	 * zero province, and city or region is left out of the request while zero.
	 */
	private int province_value, city_value, region_value;
	private List<AreaInfo> province_list = new ArrayList<AreaInfo>();
	private List<AreaInfo> city_list = new ArrayList<AreaInfo>();
	private List<AreaInfo> region_list = new ArrayList<AreaInfo>();
	/**
	 * Read inside the response callback, not captured when the request is sent, so it must not
	 * change between sending the area request and receiving its reply.
	 */
	private int local_quyu_type;// 当前选择区域的类型;0省份，1城市，2区县
	/**
	 * Like local_quyu_type, this is read when the reply arrives. It picks which of the three
	 * service fill methods parses service_data_str.
	 */
	private int local_service_type_position;// 当前选择服务类型的类型;0第一级，1第二级，2第三级
	private List<ServiceInfo> first_service_list = new ArrayList<ServiceInfo>();
	private List<ServiceInfo> second_service_list = new ArrayList<ServiceInfo>();
	private List<ServiceInfo> third_service_list = new ArrayList<ServiceInfo>();
	/**
	 * Ids chosen at each service level. Null or empty means the level has not been chosen, and
	 * picking a higher level blanks the lower ones.
	 */
	private String first_service_type_value, second_service_type_value,
			third_service_type_value;// 三级服务类型id
	/**
	 * Raw JSON text of the latest area or service reply, written by the response listener and
	 * parsed by the matching fill method.
	 */
	private String quyu_data_str = "", service_data_str = "";// 区域数据字符串，和三级服务类型数据字符串
	private String shoufei_type_value = "0", shoufei_money_value = "";
	private boolean price_type_flag;
	/**
	 * Index i here always lines up with index i in price_type_list, because both are filled in the
	 * same loop. The add branch of the submit task relies on that to pair each typed price with
	 * its type's pid.
	 */
	private List<EditText> shoufe_type_edit_list = new ArrayList<EditText>();
	/**
	 * Comma-joined price type ids and prices. The submit task builds them with a trailing comma
	 * and removes the last character before sending.
	 */
	private String submit_type_id_str = "";
	private String submit_price_str = "";
	private String beizhu_value = "", detail_value = "";
	/**
	 * Written by every service pick at any level, so it holds the deepest level chosen last. Add
	 * mode refuses to submit while it is empty.
	 */
	private String service_type_value;// 最近一次选中的服务类型id
	/**
	 * Read once in onCreate from the extras. It then controls which rows are visible, which fields
	 * are required, which endpoint is posted to and which Handler codes are used.
	 */
	private int made_type;// 0新增、1未完成、2修改
	/**
	 * Must be set before the picker dialog opens, because the image arrives later in
	 * onActivityResult, which uses this value to route the bitmap.
	 */
	private int local_image_position;// 当前选择的图片位置:0照片，1身份证，2保险证，3健康证，4从业资格证
	/**
	 * Ids the worker had when loaded; they stay zero in add mode. The edit branches of the submit
	 * task compare the current picks against them.
	 */
	private int local_province_id, local_city_id, local_region_id;
	/**
	 * The worker's original service id, or "1" when the loaded record has none. It is sent in the
	 * edit modes when no service level was picked on this screen.
	 */
	private String local_service_id;
	private int worker_id;// 员工的工人id
	private int local_qiye_id;// 员工所属企业ID
	/**
	 * Reply text and ret code from the JSON request built by AddWorkerTask, read by
	 * LoadTiJiaoDataAndView.
	 */
	protected String tijiao_data_str = "", tijiao_code = "";
	private String error_msg = "";// 接口返回的错误信息
	/**
	 * The worker reply is parsed into this list, and only its first element is used.
	 */
	private List<EmployeeInfo> worker_list = new ArrayList<EmployeeInfo>();
	private EmployeeInfo local_worker = new EmployeeInfo();// 需要修改的员工信息
	private String worker_data_str = "";// 员工信息的json字符串
	private LayoutInflater mInflater;
	/**
	 * Raw reply of the price type request; an empty, "null" or "[]" reply counts as a load
	 * failure.
	 */
	private String price_type_list_result = "";
	private List<PriceType> price_type_list =  new ArrayList<PriceType>();
	
	/**
	 * Message codes that the background submit task posts to handle. The 1xxx codes are used in
	 * add mode and the 2xxx codes in both edit modes.
	 */
	private static final int ADD_SUCCESS = 1001;// 添加成功
	private static final int ADD_FAILED = 1002;// 添加失败
	private static final int ADD_TIMEOUT = 1003;// 添加超时
	private static final int UPDATE_SUCCESS = 2001;// 修改成功
	private static final int UPDATE_FAILED = 2002;// 修改失败
	private static final int UPDATE_TIMEOUT = 2003;// 修改超时
	/**
	 * Built during field initialization without an explicit Looper, so it binds to the thread that
	 * creates the activity, the main thread. That lets the background task trigger toasts and
	 * finish() through messages. Every case first closes the progress dialog opened when submit
	 * was pressed.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_SUCCESS:// 添加成功
				Utils.onfinishDialog();
				ToastShow.getInstance(AddWorkerActivity2.this).show("提交成功");
				finish();
				break;
			case ADD_FAILED:// 添加失败
				Utils.onfinishDialog();
				ToastShow.getInstance(AddWorkerActivity2.this).show(
						"提交失败," + error_msg);
				break;
			case ADD_TIMEOUT:// 添加超时
				Utils.onfinishDialog();
				ToastShow.getInstance(AddWorkerActivity2.this).show(
						"提交失败,网络超时");
				break;
			case UPDATE_SUCCESS:// 修改成功
				Utils.onfinishDialog();
				ToastShow.getInstance(AddWorkerActivity2.this).show("修改成功");
				// Only a successful edit sends this broadcast, which lets other screens registered
				// for the action reload the worker. A successful add just finishes.
				Intent intent = new Intent("worker_info_update_success");
				sendBroadcast(intent);
				finish();
				break;
			case UPDATE_FAILED:// 修改失败
				Utils.onfinishDialog();
				ToastShow.getInstance(AddWorkerActivity2.this).show(
						"修改失败,请稍后再试");
				break;
			case UPDATE_TIMEOUT:// 修改超时
				Utils.onfinishDialog();
				ToastShow.getInstance(AddWorkerActivity2.this).show(
						"修改失败,请稍后再试");
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to run before setContentView; Android throws if a window feature is requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_worker);
		mInflater =  LayoutInflater.from(this);	
		// The caller must start this screen with an extras bundle. Bundle.getInt returns 0 when
		// the key is absent, which selects add mode.
		made_type = getIntent().getExtras().getInt("made_type");
		// InitView reads made_type to decide whether the verification labels appear, so made_type
		// has to be set first.
		InitView();	
	
		// Both edit modes hide the username and password rows and load the worker by id. The
		// progress dialog opened here is closed by MakeSingleWorkerDataAndView or by the request's
		// error listener.
		if (made_type == 1) {// 未完成对员工的操作	
			worker_id = getIntent().getExtras().getInt("worker_id");
			password_layout.setVisibility(View.GONE);
			username_layout.setVisibility(View.GONE);
			line21.setVisibility(View.GONE);
			line20.setVisibility(View.GONE);
			local_service_layout.setVisibility(View.VISIBLE);
			top_title.setText("编辑员工资料");
			add_button.setText("提      交");
			if(NetUtils.isConnect(AddWorkerActivity2.this)){
				Utils.onCreateDialog(AddWorkerActivity2.this, "请稍后...");
                GetLocalWorkerByIdTask(); 
			}else{
				ToastShow.getInstance(AddWorkerActivity2.this).show("检测不到网络");
			}
		} else if (made_type == 2) {// 修改员工操作
			worker_id = getIntent().getExtras().getInt("worker_id");
			local_service_layout.setVisibility(View.VISIBLE);
			line21.setVisibility(View.GONE);
			line20.setVisibility(View.GONE);
			password_layout.setVisibility(View.GONE);
			username_layout.setVisibility(View.GONE);
			add_button.setText("提      交");
			top_title.setText("编辑员工资料");
			if(NetUtils.isConnect(AddWorkerActivity2.this)){
		        Utils.onCreateDialog(AddWorkerActivity2.this, "请稍后...");
				GetLocalWorkerByIdTask(); 
			}else{
				ToastShow.getInstance(AddWorkerActivity2.this).show("检测不到网络");
			}
		} else if (made_type == 0) {//新增
			Utils.onCreateDialog(AddWorkerActivity2.this, "请稍后...");
            GetAllPriceTypeListTask();  
		}
	}

	
	/**
	 * 获取全部收费标准列表任务
	 */
	public void GetAllPriceTypeListTask() {
		// A StringRequest built without a method argument is a GET. The reply text goes into
		// price_type_list_result, and the form rows are then built from it.
		String load_url = "https://lifeservice.example/lifeServiceApi/findAllPriceType";
		StringRequest request = new StringRequest(load_url,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					price_type_list_result = response.toString();
					Log.e(TAG, "*****price_type_list_result=" + price_type_list_result);
					FillPriceTypeListView();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, "*****error=" + error.getMessage());
					Utils.onfinishDialog();
					ToastShow.getInstance(AddWorkerActivity2.this).show("服务收费类型加载失败");
				}
			});
		// Tagging with TAG lets every request from this screen be cancelled together through the
		// queue's cancelAll(TAG).
		request.setTag(TAG);
		// Volley delivers both listeners on the main thread by default, so the fill methods they
		// call can create and change views directly.
		VolleyRequestUtil.getInstance(AddWorkerActivity2.this).addToRequestQueue(request);
	}
	
	/**
	 * 填充收费标准list的view
	 */
	protected void FillPriceTypeListView() {
		// Closes the progress dialog before anything else so that it also goes away on the failure
		// branch.
		Utils.onfinishDialog();
		// An empty body, a literal "null" or an empty JSON array counts as nothing to show, and no
		// price rows are built.
		if(price_type_list_result.equals("")||price_type_list_result.equals("null")||price_type_list_result.equals("[]")){
			ToastShow.getInstance(AddWorkerActivity2.this).show("服务类型加载失败");
		}else{
			Gson gson = new Gson();
			Type listtype = new TypeToken<List<PriceType>>(){}.getType(); 
			// The TypeToken carries the generic element type so that Gson builds PriceType objects
			// rather than maps; the cast only satisfies addAll.
			price_type_list.addAll((Collection<? extends PriceType>) gson.fromJson(price_type_list_result, listtype));
			Log.e(TAG, "*****price_type_list.size=" + price_type_list.size());
			// Adds one row per price type. The edit box gets its index as a tag and is appended to
			// shoufe_type_edit_list at the same index. For example, three types produce three
			// boxes at indexes 0, 1 and 2 of both lists.
			for(int i=0;i<price_type_list.size();i++){
				View local_view = mInflater.inflate(R.layout.price_type_item, null);
				EditText price_edit = (EditText) local_view.findViewById(R.id.price_edit);
				price_edit.setTag(i);
				shoufe_type_edit_list.add(price_edit);
				TextView price_type = (TextView) local_view.findViewById(R.id.price_type);
				price_type.setTag(i);						
				price_type.setText(price_type_list.get(i).getPrice_name());
				shoufei_type_value_layout.addView(local_view);
			}
		}
	}


	/**
	 * 加根据id获取员工信息任务
	 */
	public void GetLocalWorkerByIdTask() {
		// Emptied first so that get(0) in MakeSingleWorkerDataAndView returns this reply's worker
		// and not one left from an earlier load.
		if (worker_list != null && worker_list.size() > 0) {
			worker_list.clear();
		}
		// The worker id goes in the query string even though the request method is POST.
		String load_url = "https://lifeservice.example/lifeServiceApi/getEmployeeById?employee_id=" + worker_id;
		StringRequest request = new StringRequest(Request.Method.POST,load_url,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					worker_data_str = response.toString();
					Log.e(TAG, "*****worker_data_str=" + worker_data_str);
					MakeSingleWorkerDataAndView();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, "*****error=" + error.getMessage());
					Utils.onfinishDialog();
					ToastShow.getInstance(AddWorkerActivity2.this).show(
							"员工信息加载失败");
				}
			});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(AddWorkerActivity2.this).addToRequestQueue(request);
	}

	/**
	 * 根据json返回的标准化数据填充员工信息页面
	 */
	protected void MakeSingleWorkerDataAndView() {
		Utils.onfinishDialog();
		// When nothing usable comes back the whole scroll view is hidden, so the user cannot
		// submit an empty edit form.
		if (worker_data_str.equals("null") || worker_data_str.equals("") || worker_data_str.equals("[]")) {
			scrollview01.setVisibility(View.GONE);
			ToastShow.getInstance(AddWorkerActivity2.this).show("员工信息加载失败");
		} else {
			Gson gson = new Gson();
			Type listtype = new TypeToken<List<EmployeeInfo>>() {
			}.getType();
			// The reply is a single JSON object, so it is wrapped in brackets and parsed as a
			// one-element list. For example, {"id":5} becomes [{"id":5}], a list of size 1 whose
			// element 0 is the worker.
			worker_list.addAll((Collection<? extends EmployeeInfo>) gson.fromJson("[" + worker_data_str + "]", listtype));
			local_worker = worker_list.get(0);	
			Log.e(TAG,"*****local_worker.getId="+ local_worker.getId());
			FillWorkerView();
		}
	}

	/**
	 * Copies the loaded worker into the views and into the fields the submit task reads. The
	 * local_* fields keep the original ids, while the *_value fields start out equal to them and
	 * change only when the user picks again.
	 */
	private void FillWorkerView() {
		number_edit.setText(local_worker.getNumber());		
		name_edit.setText(local_worker.getName());
		if (made_type == 2) {
			password_edit.setText(local_worker.getPassword());
		}
		// "0" checks the first radio button and "1" the second. RadioGroup passes these checks to
		// its listener, which sets sex_value to match; any other value leaves the radios as they
		// were.
		if (local_worker.getSex().equals("0")) {
			((RadioButton) sex_radiogroup.getChildAt(0)).setChecked(true);
			((RadioButton) sex_radiogroup.getChildAt(1)).setChecked(false);
		} else if (local_worker.getSex().equals("1")) {
			((RadioButton) sex_radiogroup.getChildAt(0)).setChecked(false);
			((RadioButton) sex_radiogroup.getChildAt(1)).setChecked(true);
		}
		// Concatenating an empty string turns the getter's value into text before setText.
		age_edit.setText(local_worker.getAge()+"");
		phone_edit.setText(local_worker.getPhone()+"");
		
		// Only the exact text "false" shows the not-certified label; any other value, including an
		// empty string, shows certified.
		if (local_worker.getEmployee_verify().equals("false")) {
			renzheng_text.setText("【未通过认证】");
		}else{
			renzheng_text.setText("【已通过认证】");
		}
		
		// The four document checks share one rule: an empty string or "0" means not approved, and
		// any other value means approved.
		if (local_worker.getSfz_verify().equals("")||local_worker.getSfz_verify().equals("0")) {
			add_sfz_shenhe.setText("【身份证未通过审核】");
		}else{
			add_sfz_shenhe.setText("【身份证通过审核】");
		}
		
		if (local_worker.getBxz_verify().equals("")||local_worker.getBxz_verify().equals("0")) {
			add_bxz_shenhe.setText("【保险证未通过审核】");
		}else{
			add_bxz_shenhe.setText("【保险证通过审核】");
		}
		
		if (local_worker.getJkz_verify().equals("")||local_worker.getJkz_verify().equals("0")) {
			add_jkz_shenhe.setText("【健康证未通过审核】");
		}else{
			add_jkz_shenhe.setText("【健康证通过审核】");
		}
		
		if (local_worker.getZgz_verify().equals("")||local_worker.getZgz_verify().equals("0")) {
			add_zgz_shenhe.setText("【从业资格证未通过审核】");
		}else{
			add_zgz_shenhe.setText("【从业资格证通过审核】");
		}
		
		// Image paths arrive relative and are joined to the server's base path. A null or empty
		// path skips loading, so the view keeps its layout image.
		if (local_worker.getImage()!=null&&!local_worker.getImage().equals("")) {
			ImageLoader.getInstance().displayImage(
					 "https://lifeservice.example/lifeService/" + local_worker.getImage(),
					add_zp_image);
		}
		
		if (local_worker.getSfc_image()!=null&&!local_worker.getSfc_image().equals("")) {
			ImageLoader.getInstance().displayImage(
					 "https://lifeservice.example/lifeService/" + local_worker.getSfc_image(),
					add_sfz_image);
		}
		
		if (local_worker.getBxz_image()!=null&&!local_worker.getBxz_image().equals("")) {
			ImageLoader.getInstance().displayImage(
					 "https://lifeservice.example/lifeService/" + local_worker.getBxz_image(),
					add_bxz_image);
		}
		
		// The health certificate image is stored in the worker's reserve1 field, and the submit
		// task sends a new one back under the same key.
		if (local_worker.getReserve1()!=null&&!local_worker.getReserve1().equals("")) {
			ImageLoader.getInstance().displayImage(
					 "https://lifeservice.example/lifeService/" + local_worker.getReserve1(),
					add_jkz_image);
		}
		
		if (local_worker.getZgz_image()!=null&&!local_worker.getZgz_image().equals("")) {
			ImageLoader.getInstance().displayImage(
					 "https://lifeservice.example/lifeService/" + local_worker.getZgz_image(),
					add_zgz_image);
		}	

		// Parsed only when present; otherwise local_qiye_id keeps its earlier value.
		if(local_worker.getQiye_id()!=null&&!local_worker.getQiye_id().equals("")){
			local_qiye_id = Integer.parseInt(local_worker.getQiye_id());
		}
		
		sex_value = local_worker.getSex();// 性别
		shoufei_type_value = local_worker.getPrice_type();// 收费标准
		// Without a stored service the label shows a default category and local_service_id becomes
		// "1", so the edit branches always have a service id to fall back on.
		if (local_worker.getService_id() != null
				&& !local_worker.getService_id().equals("")) {
			local_service_id = local_worker.getService_id();			
			local_service_text.setText(local_worker.getService_name());
		} else {
			local_service_id = "1";
			local_service_text.setText("家政");
		}
		shoufei_type_value = local_worker.getPrice_type();
		// Sets both local_province_id and province_value, so an untouched province passes the
		// non-zero check in checkinformation and compares equal to the original at submit time.
		if (local_worker.getProvince_id() != null
				&& !local_worker.getProvince_id().equals("")) {
			local_province_id = Integer.parseInt(local_worker.getProvince_id());
			province_value = Integer.parseInt(local_worker.getProvince_id());// 给服务器提交数据时判断用的类型，保存当前修改前的原类型
			province_button.setText(local_worker.getProvince_name());
		} else {
			local_province_id = 330000;// 默认省份用浙江省
			province_value = 330000;
			province_button.setText("浙江省");
		}
		
		// Chooses one of three layouts from which ids are empty: city and region, city only, or
		// neither. A record with a region but no city matches none of the branches and keeps the
		// buttons as the layout defines them.
		if (!local_worker.getCity_id().equals("")&&!local_worker.getRegion_id().equals("")) {// 如果这个员工有城市和区县
			Log.e(TAG,"第一种情况执行");
			city_button.setText(local_worker.getCity_name());
			
			local_city_id = Integer.parseInt(local_worker.getCity_id());
			city_value = Integer.parseInt(local_worker.getCity_id());// 给服务器提交数据时判断用的类型，保存当前修改前的原类型
			region_button.setText(local_worker.getRegion_name());
			
			local_region_id = Integer.parseInt(local_worker.getRegion_id());
			city_button.setEnabled(true);
			region_button.setEnabled(true);
		} else if (!local_worker.getCity_id().equals("") && local_worker.getRegion_id().equals("")) {// 有城市无区县
			Log.e(TAG,"第二种情况执行");
			city_button.setText(local_worker.getCity_name());
			local_city_id = Integer.parseInt(local_worker.getCity_id());
			city_value = Integer.parseInt(local_worker.getCity_id());// 给服务器提交数据时判断用的类型，保存当前修改前的原类型
			// A city is known, so the region button is enabled and region_button can query regions
			// under city_value.
			city_button.setEnabled(true);
			region_button.setEnabled(true);
			region_button.setText("选择区县");
		} else if (local_worker.getCity_id().equals("")
				&& local_worker.getRegion_id().equals("")) {// 既没有城市，也没有区县
			Log.e(TAG,"第三种情况执行");
			city_button.setText("选择城市");
			city_button.setEnabled(true);
			region_button.setText("选择区县");
			// With no city there is no parent id for a region query, so the region button stays
			// disabled until a city is picked.
			region_button.setEnabled(false);
		}

		Log.e(TAG, "修改时:local_qiye_id="+  local_qiye_id);
		Log.e(TAG, "修改时:sex_value="+  sex_value);
		Log.e(TAG, "修改时:shoufei_type_value="+  shoufei_type_value);
		Log.e(TAG, "修改时:local_service_id="+local_service_id);
		Log.e(TAG, "修改时:shoufei_type_value="+shoufei_type_value);
		Log.e(TAG, "修改时:local_province_id="+  local_province_id);
		Log.e(TAG, "修改时:local_city_id="+  local_city_id);
		Log.e(TAG, "修改时:local_region_id="+  local_region_id);


		// The note and introduction boxes are filled last; checkinformation later replaces an
		// empty value with a placeholder text.
		beizhu_edit.setText(local_worker.getRemark());
		detail_edit.setText(local_worker.getIntroduction());
	}

	/**
	 * Looks up every view and registers the activity as the click listener. It must run before any
	 * code that touches these fields and after made_type has been read.
	 */
	private void InitView() {
		line21 =  (ImageView) findViewById(R.id.line21);
		line20 =  (ImageView) findViewById(R.id.line20);
		top_title = (TextView) findViewById(R.id.top_title);
		username_layout = (RelativeLayout) findViewById(R.id.username_layout);
		scrollview01 = (ScrollView) findViewById(R.id.scrollview01);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		number_edit = (EditText) findViewById(R.id.number_edit);
		name_edit = (EditText) findViewById(R.id.name_edit);
		username_edit = (EditText) findViewById(R.id.username_edit);
		password_layout = (RelativeLayout) findViewById(R.id.password_layout);
		password_edit = (EditText) findViewById(R.id.password_edit);
		sex_radiogroup = (RadioGroup) findViewById(R.id.sex_radiogroup);
		// Keeps sex_value in step with the radio group: the man button gives "0" and the woman
		// button gives "1".
		sex_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checked_id) {
						switch (checked_id) {
						case R.id.man_button:
							sex_value = "0";// 设置为0是男的，
							break;
						case R.id.woman_button:
							sex_value = "1";
							break;
						}
					}
				});

		age_edit = (EditText) findViewById(R.id.age_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
	
		add_zp_image = (ImageView) findViewById(R.id.add_zp_image);
		add_zp_image.setOnClickListener(this);
		add_sfz_image = (ImageView) findViewById(R.id.add_sfz_image);
		add_sfz_image.setOnClickListener(this);
		add_bxz_image = (ImageView) findViewById(R.id.add_bxz_image);
		add_bxz_image.setOnClickListener(this);
		add_jkz_image = (ImageView) findViewById(R.id.add_jkz_image);
		add_jkz_image.setOnClickListener(this);
		add_zgz_image = (ImageView) findViewById(R.id.add_zgz_image);
		add_zgz_image.setOnClickListener(this);
		renzheng_layout = (RelativeLayout) findViewById(R.id.renzheng_layout);
		renzheng_text = (TextView) findViewById(R.id.renzheng_text);	
		add_sfz_shenhe = (TextView) findViewById(R.id.sfz_shenhe);
		add_bxz_shenhe = (TextView) findViewById(R.id.bxz_shenhe);
		add_jkz_shenhe = (TextView) findViewById(R.id.jkz_shenhe);
		add_zgz_shenhe = (TextView) findViewById(R.id.zgz_shenhe);
		
		Log.e(TAG, "-----当前made_type="+made_type);
		// The certification row and the four document review labels appear only in the two edit
		// modes, because a new worker has no review status yet.
		if(made_type!=0){
			Log.e(TAG, "显示认证布局执行-----");
			renzheng_layout.setVisibility(View.VISIBLE);
			add_sfz_shenhe.setVisibility(View.VISIBLE);
			add_bxz_shenhe.setVisibility(View.VISIBLE);
			add_jkz_shenhe.setVisibility(View.VISIBLE);
			add_zgz_shenhe.setVisibility(View.VISIBLE);
		}
		
		first_button = (Button) findViewById(R.id.first_button);
		first_button.setOnClickListener(this);
		second_button = (Button) findViewById(R.id.second_button);
		second_button.setOnClickListener(this);
		third_button = (Button) findViewById(R.id.third_button);
		third_button.setOnClickListener(this);
		province_button = (Button) findViewById(R.id.province_button);
		province_button.setOnClickListener(this);
		city_button = (Button) findViewById(R.id.city_button);
		city_button.setOnClickListener(this);
		region_button = (Button) findViewById(R.id.region_button);
		region_button.setOnClickListener(this);
				
		// Stays empty in the edit modes because only add mode downloads price types, so no price
		// boxes exist there.
		shoufei_type_value_layout = (LinearLayout) findViewById(R.id.shoufei_type_value_layout);		
		beizhu_edit = (EditText) findViewById(R.id.beizhu_edit);
		detail_edit = (EditText) findViewById(R.id.detail_edit);
		add_button = (Button) findViewById(R.id.add_button);
		add_button.setOnClickListener(this);
		local_service_layout = (RelativeLayout) findViewById(R.id.local_service_layout);
		local_service_text = (TextView) findViewById(R.id.local_service_text);
	}

	/**
	 * Copies every edit box into its *_value field and then checks them in a fixed order. The
	 * first failure focuses the field or shows a toast and returns false. The submit task reads
	 * the copied values, so this must run right before it.
	 */
	public boolean checkinformation() {	
		Pattern age_pattern = Pattern.compile("^100|[1-9]\\d|0$");		
		// The phone must be 11 digits that start with 13, 14, 15, 17 or 18. For example,
		// 13800000000 matches, while a number starting with 16 or one with ten digits does not.
		Pattern phone_pattern = Pattern.compile("^((13[0-9])|(15[0-9])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");

		number_value = number_edit.getText().toString().trim();
		name_value = name_edit.getText().toString().trim();
		username_value = username_edit.getText().toString().trim();
		password_value = password_edit.getText().toString().trim();
		age_value = age_edit.getText().toString().trim();
		phone_value = phone_edit.getText().toString().trim();
		// The two free-text fields are not trimmed, so text made only of spaces passes as filled
		// in.
		beizhu_value = beizhu_edit.getText().toString();
		detail_value = detail_edit.getText().toString();
		
		
		
		if (number_value.equals("")) {
			// Focusing the box first makes setError show its popup message next to the field that
			// failed.
			number_edit.requestFocus();
			number_edit.setFocusable(true);
			number_edit.setError("编号不能为空");
			return false;
		}
		
		if (name_value.equals("")) {
			name_edit.requestFocus();
			name_edit.setFocusable(true);
			name_edit.setError("编号不能为空");
			return false;
		}
		
		// Username and password are required only in add mode, because both edit modes hide those
		// rows.
		if (made_type == 0) {
			if (username_value.equals("")) {
				username_edit.requestFocus();
				username_edit.setFocusable(true);
				username_edit.setError("用户名不能为空");
				return false;
			}
			
			if (password_value.equals("")) {
				password_edit.requestFocus();
				password_edit.setFocusable(true);
				password_edit.setError("密码不能为空");
				return false;
			}
		}

		if (age_value.equals("")) {
			age_edit.requestFocus();
			age_edit.setFocusable(true);
			age_edit.setError("年龄不能为空");
			return false;
		} else {
			Matcher age_matcher = age_pattern.matcher(age_value);
			if (!age_matcher.matches()) {
				age_edit.requestFocus();
				age_edit.setFocusable(true);
				age_edit.setError("年龄数字不合法");
				return false;
			}
		}

		if (phone_value.equals("")) {
			phone_edit.requestFocus();
			phone_edit.setFocusable(true);
			phone_edit.setError("手机号码不能为空");
			return false;
		} else {
			Matcher phone_matcher = phone_pattern.matcher(phone_value);
			if (!phone_matcher.matches()) {
				phone_edit.requestFocus();
				phone_edit.setFocusable(true);
				phone_edit.setError("手机号码格式不合法");
				return false;
			}
		}

		// Only add mode requires a service pick this session; the edit modes can fall back to the
		// worker's stored service id.
		if (made_type == 0) {
			if (TextUtils.isEmpty(service_type_value)) {
				ToastShow.getInstance(AddWorkerActivity2.this).show("必须选定至少一种服务类型");
				return false;
			}
		}
		
		// A zero province means nothing is chosen. The edit modes pass this check because
		// FillWorkerView pre-sets province_value.
		if(province_value==0){
			ToastShow.getInstance(AddWorkerActivity2.this).show("必须选定至少一个地区");
			return false;
		}else{
			price_type_flag = false;
			// Passes as soon as any one price box has non-blank text. For example, boxes holding
			// "", " " and "50" pass on the third box.
			for(int i=0;i<shoufe_type_edit_list.size();i++){
				if(!shoufe_type_edit_list.get(i).getText().toString().trim().equals("")){// 只要有一种收费标准不为空即可
					price_type_flag = true;
					break;
				}
			}
			Log.e(TAG, "验证后price_type_flag="+price_type_flag);
			if(!price_type_flag){
				ToastShow.getInstance(AddWorkerActivity2.this).show("必须至少选择一种收费标准");
				return false;
			}
		}

		// Empty note and introduction are replaced with a placeholder text, so the request always
		// carries non-empty values for them.
		if (beizhu_value.equals("")) {
			beizhu_value = "未填写";
		}
		if (detail_value.equals("")) {
			detail_value = "未填写";
		}
		return true;
	}

	/**
	 * Clears the list for the level being requested, so the reply replaces it instead of adding to
	 * it. The first level asks with parent "0"; the second and third levels pass the id chosen one
	 * level up.
	 */
	public void GetServiceTypeListTask(String parent_id) {
		if (local_service_type_position == 0) {// 第一级
			first_service_list.clear();
		} else if (local_service_type_position == 1) {
			second_service_list.clear();
		} else if (local_service_type_position == 2) {
			third_service_list.clear();
		}

		String quyu_data_url = "https://lifeservice.example/lifeServiceApi/findServiceInterface?parentId=" + parent_id;

		// JsonArrayRequest parses the body as a JSON array; the listener turns it back into text
		// so the fill method can parse it with Gson into ServiceInfo objects.
		JsonArrayRequest request = new JsonArrayRequest(quyu_data_url,
		new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				service_data_str=response.toString();	
				Log.e(TAG, "****service_data_str="+ service_data_str);
									
				if (local_service_type_position == 0) {
					FillFirstServiceDataAndView();
				}else if (local_service_type_position == 1) {
					FillSecondServiceDataAndView();
				}else if (local_service_type_position == 2) {
					FillThirdServiceDataAndView();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				Utils.onfinishDialog();
				ToastShow.getInstance(AddWorkerActivity2.this).show("获取区域信息出错,请稍后再试");
			}
		});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(AddWorkerActivity2.this).addToRequestQueue(request);
	}

	/**
	 * Parses the first-level reply and opens the picker only when at least one entry came back. An
	 * empty array shows a failure toast instead.
	 */
	protected void FillFirstServiceDataAndView() {
		Utils.onfinishDialog();
		if (service_data_str.equals("") || service_data_str.equals("[]")) {
			ToastShow.getInstance(AddWorkerActivity2.this).show("获取第一级服务类型列表信息失败,请稍后再试");
		} else {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<ServiceInfo>>() {
			}.getType();
			first_service_list
					.addAll((Collection<? extends ServiceInfo>) gson.fromJson(
							service_data_str, listtype));
			Log.e(TAG, "------first_service_list.size=" + first_service_list.size());
			if (first_service_list.size() > 0) {
				ShowChooseFirstServiceListDialog();
			}
		}
	}

	protected void FillSecondServiceDataAndView() {
		Utils.onfinishDialog();
		if (service_data_str.equals("") || service_data_str.equals("[]")) {
			ToastShow.getInstance(AddWorkerActivity2.this).show(
					"当前一级分类下暂未添加二级分类");
			// The second level is disabled when the chosen first level has no children. A new
			// first-level pick enables it again.
			second_button.setEnabled(false);
		} else {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<ServiceInfo>>() {
			}.getType();
			second_service_list
					.addAll((Collection<? extends ServiceInfo>) gson.fromJson(
							service_data_str, listtype));
			Log.e(TAG, "------second_service_list.size=" + second_service_list.size());
			if (second_service_list.size() > 0) {
				ShowChooseSecondServiceListDialog();
			}
		}
	}

	/**
	 * Builds the name array in list order, so the dialog's which index also indexes
	 * second_service_list.
	 */
	private void ShowChooseSecondServiceListDialog() {
		if (second_service_list != null && second_service_list.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AddWorkerActivity2.this);
			String[] second_service_style = new String[second_service_list.size()];
			for (int j = 0; j < second_service_list.size(); j++) {
				second_service_style[j] = second_service_list.get(j).getService_name();
			}
			final CharSequence[] second_service_items = second_service_style;
			// Pre-marks the entry whose name equals the button's current text, if there is one;
			// the setItems call that follows supplies the click listener.
			for (int x = 0; x < second_service_items.length; x++) {
				if (second_button.getText().toString().equals(second_service_items[x])) {
					builder.setSingleChoiceItems(second_service_items, x, null);
				}
			}
			builder.setTitle("请选择第二级服务类型");
			builder.setItems(second_service_items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							second_button.setText(second_service_items[which]);
							Log.e(TAG, "******second_service_list.size="+ second_service_list.size());
							// Stores the id in both the level field and service_type_value, so the
							// deepest pick made last becomes the service sent in add mode.
							second_service_type_value = second_service_list.get(which).getId();// 第二级服务id
							service_type_value =second_service_list.get(which).getId();
							Log.e(TAG,"选中的第一级服务类型是"+ String.valueOf(second_service_items[which]));
							Log.e(TAG, "which=" + which);
							// Picking a second level resets the third, blanking its id and text,
							// so no third-level id is left over from another branch.
							third_button.setText("请选择类型");
							third_service_type_value = "";
							third_button.setEnabled(true);	
							dialog.cancel();
						}
					})
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create().show();
		}
	}

	/**
	 * Parses the third-level reply. An empty array disables the third button until a new
	 * second-level pick enables it again.
	 */
	protected void FillThirdServiceDataAndView() {
		Utils.onfinishDialog();
		if (service_data_str.equals("") || service_data_str.equals("[]")) {
			ToastShow.getInstance(AddWorkerActivity2.this).show(
					"当前二级分类下暂未添加三级分类");
			third_button.setEnabled(false);
		} else {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<ServiceInfo>>() {
			}.getType();
			third_service_list
					.addAll((Collection<? extends ServiceInfo>) gson.fromJson(
							service_data_str, listtype));
			Log.e(TAG, "------third_service_list.size=" + third_service_list.size());
			if (third_service_list.size() > 0) {
				ShowChooseThirdServiceListDialog();
			}
		}
	}

	private void ShowChooseThirdServiceListDialog() {
		if (third_service_list != null && third_service_list.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AddWorkerActivity2.this);
			String[] third_service_style = new String[third_service_list.size()];
			for (int j = 0; j < third_service_list.size(); j++) {
				third_service_style[j] = third_service_list.get(j).getService_name();
			}
			final CharSequence[] third_service_items = third_service_style;
			for (int x = 0; x < third_service_items.length; x++) {
				if (third_button.getText().toString().equals(third_service_items[x])) {
					builder.setSingleChoiceItems(third_service_items, x, null);
				}
			}
			builder.setTitle("请选择第三级服务类型");
			builder.setItems(third_service_items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							third_button.setText(third_service_items[which]);
							Log.e(TAG, "******third_service_list.size="+ third_service_list.size());
							// The third level is the deepest, so its pick resets nothing below it.
							third_service_type_value = third_service_list.get(which).getId();// 第三级服务id
							service_type_value =third_service_list.get(which).getId();
							Log.e(TAG,"选中的第三级服务类型是"+ String.valueOf(third_service_items[which]));
							Log.e(TAG, "which=" + which);
							dialog.cancel();
						}
					})
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create().show();
		}
	}

	private void ShowChooseFirstServiceListDialog() {
		if (first_service_list != null && first_service_list.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AddWorkerActivity2.this);
			String[] first_service_style = new String[first_service_list.size()];
			for (int j = 0; j < first_service_list.size(); j++) {
				first_service_style[j] = first_service_list.get(j).getService_name();
			}
			final CharSequence[] first_service_items = first_service_style;
			for (int x = 0; x < first_service_items.length; x++) {
				if (first_button.getText().toString().equals(first_service_items[x])) {
					builder.setSingleChoiceItems(first_service_items, x, null);
				}
			}
			builder.setTitle("请选择第一级服务类型");
			builder.setItems(first_service_items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A new first-level pick blanks the second and third ids and texts,
						// enables the second button and disables the third, so the levels are
						// chosen top down.
						first_button.setText(first_service_items[which]);
						Log.e(TAG, "******first_service_list.size="+ first_service_list.size());
						first_service_type_value = first_service_list.get(which).getId();// 第一级服务id
						service_type_value =first_service_list.get(which).getId();
						Log.e(TAG,"选中的第一级服务类型是"+ String.valueOf(first_service_items[which]));
						Log.e(TAG, "which=" + which);
						second_button.setText("请选择类型");
						third_button.setText("请选择类型");
						second_service_type_value = "";
						third_service_type_value = "";
						second_button.setEnabled(true);
						third_button.setEnabled(false);
						dialog.cancel();
					}
				}).setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
		}
	}

	/**
	 * Parent id 0 lists provinces, a province id lists its cities and a city id lists its regions.
	 * The list for the current level is emptied before the request, just as in the service
	 * version.
	 */
	public void GetQuYuListTask(int parent_id) {
		if (local_quyu_type == 0) {// 省份列表
			province_list.clear();
		} else if (local_quyu_type == 1) {
			city_list.clear();
		} else if (local_quyu_type == 2) {
			region_list.clear();
		}
		String quyu_data_url = "https://lifeservice.example/lifeServiceApi/"
				+ "ajaxCity?parent_id=" + parent_id;

		JsonArrayRequest request = new JsonArrayRequest(quyu_data_url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// The response listener picks the fill method from local_quyu_type as it
						// stands when the reply arrives.
						quyu_data_str=response.toString();	
						Log.e(TAG, "****quyu_data_str="+ quyu_data_str);
											
						if (local_quyu_type == 0) {
							FillProvinceDataAndView();
						}else if (local_quyu_type == 1) {
							FillCityDataAndView();
						}else if (local_quyu_type == 2) {
							Log.e(TAG, "FillRegionDataAndView执行");
							FillRegionDataAndView();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(AddWorkerActivity2.this).show("获取区域信息出错,请稍后再试");
					}
				});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(AddWorkerActivity2.this).addToRequestQueue(request);
	}

	/**
	 * Each area fill method closes the dialog, treats an empty array as failure and otherwise
	 * parses AreaInfo entries and opens the picker.
	 */
	protected void FillRegionDataAndView() {
		Utils.onfinishDialog();
		if(quyu_data_str.equals("")||quyu_data_str.equals("[]")){
			ToastShow.getInstance(AddWorkerActivity2.this).show("获取区县列表信息失败,请稍后再试");
		}else{
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			region_list.addAll((Collection<? extends AreaInfo>) gson.fromJson(
					quyu_data_str, listtype));
			Log.e(TAG, "------region_list.size=" + region_list.size());
			if (region_list.size() > 0) {
				ShowChooseRegionDialog();
			}
		}
	}

	protected void FillCityDataAndView() {
		Utils.onfinishDialog();
		if(quyu_data_str.equals("")||quyu_data_str.equals("[]")){
			ToastShow.getInstance(AddWorkerActivity2.this).show("获取城市列表信息失败,请稍后再试");
		}else{
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			city_list.addAll((Collection<? extends AreaInfo>) gson.fromJson(
					quyu_data_str, listtype));
			Log.e(TAG, "------city_list.size=" + city_list.size());
			if (city_list.size() > 0) {
				ShowChooseCityDialog();
			}
		}
	}

	protected void FillProvinceDataAndView() {
		Utils.onfinishDialog();
		if(quyu_data_str.equals("")||quyu_data_str.equals("[]")){
			ToastShow.getInstance(AddWorkerActivity2.this).show("获取省份列表信息失败,请稍后再试");
		}else{
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			province_list.addAll((Collection<? extends AreaInfo>) gson
					.fromJson(quyu_data_str, listtype));
			Log.e(TAG, "------province_list.size=" + province_list.size());
			if (province_list.size() > 0) {
				ShowChooseProvinceDialog();
			}
		}
	}

	// 显示区县列表
	public void ShowChooseRegionDialog() {
		// The dialog's which index points straight into region_list because the names are copied
		// in the same order.
		if (region_list != null && region_list.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AddWorkerActivity2.this);
			String[] region_style = new String[region_list.size()];
			for (int j = 0; j < region_list.size(); j++) {
				region_style[j] = region_list.get(j).getArea_name();
			}
			final CharSequence[] region_items = region_style;
			for (int x = 0; x < region_items.length; x++) {
				if (region_button.getText().toString().equals(region_items[x])) {
					builder.setSingleChoiceItems(region_items, x, null);
				}
			}
			builder.setTitle("请选择区县");
			builder.setItems(region_items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							region_button.setText(region_items[which]);
							// Only the region changes here; the province and city picks stay as
							// they were.
							region_value = region_list.get(which).getArea_id();// 当前区县
							Log.e(TAG,"选中的区县是" + String.valueOf(region_items[which]));
							dialog.cancel();
						}
					})
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create().show();
		}
	}

	// 显示城市列表
	public void ShowChooseCityDialog() {
		if (city_list != null && city_list.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AddWorkerActivity2.this);
			String[] city_style = new String[city_list.size()];
			for (int j = 0; j < city_list.size(); j++) {
				city_style[j] = city_list.get(j).getArea_name();
			}
			final CharSequence[] city_items = city_style;
			for (int x = 0; x < city_items.length; x++) {
				if (city_button.getText().toString().equals(city_items[x])) {
					builder.setSingleChoiceItems(city_items, x, null);
				}
			}
			builder.setTitle("请选择城市");
			builder.setItems(city_items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							city_button.setText(city_items[which]);
							// A new city makes any earlier region invalid, so region_value goes
							// back to zero and the region is left out of the request until picked
							// again.
							city_value = city_list.get(which).getArea_id();// 当前城市
							Log.e(TAG,"选中的城市是" + String.valueOf(city_items[which]));
							region_button.setText("请选择区县");
							region_value = 0;
							region_button.setEnabled(true);
							dialog.cancel();
						}
					})
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create().show();
		}
	}

	// 显示省份列表
	public void ShowChooseProvinceDialog() {
		if (province_list != null && province_list.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AddWorkerActivity2.this);
			String[] province_style = new String[province_list.size()];
			for (int j = 0; j < province_list.size(); j++) {
				province_style[j] = province_list.get(j).getArea_name();
			}
			final CharSequence[] province_items = province_style;
			for (int x = 0; x < province_items.length; x++) {
				if (province_button.getText().toString().equals(province_items[x])) {
					builder.setSingleChoiceItems(province_items, x, null);
				}
			}
			builder.setTitle("请选择省份");
			builder.setItems(province_items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						province_button.setText(province_items[which]);
						Log.e(TAG, "******province_list.size="+ province_list.size());
						// Choosing a province resets city and region to zero and disables the
						// region button, so a region can only be picked after a city under the new
						// province.
						province_value = province_list.get(which).getArea_id();// 当前省份
						Log.e(TAG,"选中的省份是" + String.valueOf(province_items[which]));
						Log.e(TAG, "which=" + which);
						Log.e(TAG, "选中省份后province_value=" + province_value);
						city_button.setText("请选择城市");
						region_button.setText("请选择区县");
						city_value = 0;
						region_value= 0;
						city_button.setEnabled(true);
						region_button.setEnabled(false);
						dialog.cancel();
					}
				}).setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With return-data set, the cropper puts a small bitmap in the "data" extra. It is shown
		// in the slot named by local_image_position, encoded as PNG and stored as Base64 text in
		// that slot's field. A missing extra, as on cancel, leaves everything unchanged.
		if (requestCode == MEDIA_CROP_REQUEST_CODE) { // 返回的是剪裁后的图片
			if (data != null && data.getParcelableExtra("data") != null) {
				Bitmap bitmap = data.getParcelableExtra("data");
				if (local_image_position == 0) {
					add_zp_image.setImageBitmap(bitmap);
				} else if (local_image_position == 1) {
					add_sfz_image.setImageBitmap(bitmap);
				} else if (local_image_position == 2) {
					add_bxz_image.setImageBitmap(bitmap);
				} else if (local_image_position == 3) {
					add_jkz_image.setImageBitmap(bitmap);
				} else if (local_image_position == 4) {
					add_zgz_image.setImageBitmap(bitmap);
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 100 has no effect on the output bytes.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

				if (local_image_position == 0) {
					zp_image_value = Base64.encodeToString(
							bos.toByteArray(), Base64.DEFAULT);
					ToastShow.getInstance(AddWorkerActivity2.this).show(
							"照片数据采集完毕");
				} else if (local_image_position == 1) {
					sfz_image_value = Base64.encodeToString(
							bos.toByteArray(), Base64.DEFAULT);
					ToastShow.getInstance(AddWorkerActivity2.this).show(
							"身份证数据采集完毕");
				} else if (local_image_position == 2) {
					bxz_image_value = Base64.encodeToString(
							bos.toByteArray(), Base64.DEFAULT);
					ToastShow.getInstance(AddWorkerActivity2.this).show(
							"保险证数据采集完毕");
				} else if (local_image_position == 3) {
					jkz_image_value = Base64.encodeToString(
							bos.toByteArray(), Base64.DEFAULT);
					ToastShow.getInstance(AddWorkerActivity2.this).show(
							"健康证数据采集完毕");
				} else if (local_image_position == 4) {
					zgz_image_value = Base64.encodeToString(
							bos.toByteArray(), Base64.DEFAULT);
					ToastShow.getInstance(AddWorkerActivity2.this).show(
							"从业资格证数据采集完毕");
				}				
			}
		} else if (requestCode == MEDIA_CAMERA_REQUEST_CODE) { // 返回是拍摄的照片
			// On a cancelled capture the empty media entry inserted before the camera launched is
			// deleted, so no blank picture is left in the gallery.
			if (resultCode != RESULT_OK) {
				if (imageFilePath != null) {
					getContentResolver().delete(imageFilePath, null, null);
				}
				return;
			}
			try {
				// Sends the captured image to a crop activity for a 1:1, 300 by 300 result, which
				// comes back under the crop request code.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setData(imageFilePath);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);

				intent.putExtra("return-data", true);
				startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				if (data != null) {
					if (data.getParcelableExtra("data") != null) {
						Bitmap bitmap = data.getParcelableExtra("data");
						Log.e(TAG, "图片宽度=" + bitmap.getWidth());
						Log.e(TAG, "图片高度=" + bitmap.getHeight());
						if (local_image_position == 0) {
							add_zp_image.setImageBitmap(bitmap);
						} else if (local_image_position == 1) {
							add_sfz_image.setImageBitmap(bitmap);
						} else if (local_image_position == 2) {
							add_bxz_image.setImageBitmap(bitmap);
						} else if (local_image_position == 3) {
							add_jkz_image.setImageBitmap(bitmap);
						} else if (local_image_position == 4) {
							add_zgz_image.setImageBitmap(bitmap);
						}
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

						if (local_image_position == 0) {
							zp_image_value = Base64.encodeToString(
									bos.toByteArray(), Base64.DEFAULT);
							ToastShow.getInstance(AddWorkerActivity2.this).show(
									"照片数据采集完毕");
						} else if (local_image_position == 1) {
							sfz_image_value = Base64.encodeToString(
									bos.toByteArray(), Base64.DEFAULT);
							ToastShow.getInstance(AddWorkerActivity2.this).show(
									"身份证数据采集完毕");
						} else if (local_image_position == 2) {
							bxz_image_value = Base64.encodeToString(
									bos.toByteArray(), Base64.DEFAULT);
							ToastShow.getInstance(AddWorkerActivity2.this).show(
									"保险证数据采集完毕");
						} else if (local_image_position == 3) {
							jkz_image_value = Base64.encodeToString(
									bos.toByteArray(), Base64.DEFAULT);
							ToastShow.getInstance(AddWorkerActivity2.this).show(
									"健康证数据采集完毕");
						} else if (local_image_position == 4) {
							zgz_image_value = Base64.encodeToString(
									bos.toByteArray(), Base64.DEFAULT);
							ToastShow.getInstance(AddWorkerActivity2.this).show(
									"从业资格证数据采集完毕");
						}
						
					}
				}
			}
		} else if (requestCode == MEDIA_IMAGE_REQUEST_CODE) {
			// A cancelled gallery pick returns null data and is ignored; otherwise the chosen
			// image's uri goes to the same crop step as the camera path.
			if (data != null) {
				Uri imageuri = data.getData();
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setData(imageuri);
				intent.putExtra("crop", "true");// 可裁剪
				// aspectX aspectY 是宽高的比例
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// outputX,outputY 是剪裁图片的宽高
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);

				intent.putExtra("return-data", true);
				startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);
			}
		}
	}

	/**
	 * Item 0 opens the gallery and item 1 the camera. For the camera, a new MediaStore image entry
	 * is inserted first so the camera writes to its content uri, and that uri is kept in
	 * imageFilePath for the crop step and for cleanup on cancel.
	 */
	public void ShowChooseUploadImageDialog() {
		CharSequence[] items = { "相册", "拍照" };
		new AlertDialog.Builder(AddWorkerActivity2.this).setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent galleryintent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(galleryintent,
									MEDIA_IMAGE_REQUEST_CODE);
						} else if (which == 1) {
							Intent cameraintent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DISPLAY_NAME,
									"testing");
							values.put(MediaStore.Images.Media.DESCRIPTION,
									"this is description");
							values.put(MediaStore.Images.Media.MIME_TYPE,
									"image/jpeg");
							imageFilePath = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
							cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageFilePath);
							startActivityForResult(cameraintent,
									MEDIA_CAMERA_REQUEST_CODE);
						}
					}
				}).create().show();
	}

	/**
	 * Builds a JSON body from the validated values and sends it with the stored ticket cookie. The
	 * reply is passed to LoadTiJiaoDataAndView. Images, city and region are added only when they
	 * are set.
	 */
	public void AddWorkerTask() {
		String add_shoucang_url = "https://lifeservice.example/lifeServiceApi/"
				+ "addEmployee";
		Map<String, String> map = new HashMap<String, String>();
		map.put("number", number_value);
		map.put("name", name_value);
		map.put("age", age_value);
		map.put("sex", sex_value);
		if (!zp_image_value.equals("")) {
			map.put("image", zp_image_value);
		}
		if (!sfz_image_value.equals("")) {
			map.put("sfcImag", sfz_image_value);
		}
		if (!bxz_image_value.equals("")) {
			map.put("bxzImage", bxz_image_value);
		}
		if (!zgz_image_value.equals("")) {
			map.put("zgzImage", zgz_image_value);
		}
		Log.e(TAG, "提交时username_value=" + username_value);
		map.put("username", username_value);
		map.put("password", password_value);

		map.put("phone", phone_value);
		map.put("provinceId", province_value + "");
		if (city_value != 0) {
			map.put("cityId", city_value + "");
		}
		if (region_value != 0) {
			map.put("regionId", region_value + "");
		}

		// The enterprise id comes from AdvDataShare.qiye_id when present, and falls back to "2"
		// otherwise.
		if (AdvDataShare.qiye_id != null && !AdvDataShare.qiye_id.equals("")) {
			map.put("qiyeId", AdvDataShare.qiye_id);
		} else {// 默认企业id是2
			map.put("qiyeId", "2");
		}

		// Sends the deepest service level chosen. For example, a first id "3", a second id "7" and
		// an empty third id give serviceId "7".
		if (!TextUtils.isEmpty(third_service_type_value)) {
			map.put("serviceId", third_service_type_value + "");
		} else if (TextUtils.isEmpty(third_service_type_value)
				&& !TextUtils.isEmpty(second_service_type_value)) {
			map.put("serviceId", second_service_type_value + "");
		} else if (TextUtils.isEmpty(second_service_type_value)
				&& !TextUtils.isEmpty(first_service_type_value)) {
			map.put("serviceId", first_service_type_value + "");
		}

		map.put("detail", detail_value);
		map.put("remark", beizhu_value);
		
		map.put("priceType", shoufei_type_value);
		map.put("price", shoufei_money_value);
			
		Log.e(TAG, "**map.size=" + map.size());

		// Each map entry becomes a string property of the JSON body.
		JSONObject opJsonObject = new JSONObject(map);
		JsonObjectRequestWithCookie request = new JsonObjectRequestWithCookie(
				add_shoucang_url, opJsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						tijiao_data_str =response.toString();	
						Log.d(TAG, "tijiao_data_str="+tijiao_data_str);
						LoadTiJiaoDataAndView();	
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						Utils.onfinishDialog();
						ToastShow.getInstance(AddWorkerActivity2.this).show("提交失败,请稍后再试");
					}
				});	
		
		// The ticket cookie is attached only when one is stored. If setCookie throws
		// AuthFailureError, the failure is logged and the request is sent without the cookie.
		if(AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals("")){
			try {
				request.setCookie("ticket="+AdvDataShare.cookie_value);
			} catch (AuthFailureError e) {
				e.printStackTrace();
				Log.e(TAG, "cookie绑定失败啦");
			}
		}
		
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(AddWorkerActivity2.this).addToRequestQueue(request);
	}

	/**
	 * A ret of "1" means success and finishes the screen; "-1" shows the server's msg text. Any
	 * other ret only closes the dialog, and a body that cannot be parsed shows a generic failure
	 * toast.
	 */
	protected void LoadTiJiaoDataAndView() {
		Utils.onfinishDialog();
		Log.e(TAG, "***tijiao_data_str="+tijiao_data_str);	
		if (tijiao_data_str.equals("") || tijiao_data_str.equals("[]")) {
			ToastShow.getInstance(AddWorkerActivity2.this).show("接口异常,AddWorkerActivity");
		} else {
			try {
				JSONObject obj = new JSONObject(tijiao_data_str);
				tijiao_code = obj.getString("ret");				
				if (tijiao_code.equals("1")) {
					ToastShow.getInstance(AddWorkerActivity2.this).show("添加成功");
					finish();
				} else if(tijiao_code.equals("-1")){
					ToastShow.getInstance(AddWorkerActivity2.this).show("添加失败,"+obj.getString("msg"));
				}
			} catch (Exception e) {
				Log.e(TAG,"发表评论接口出现异常");
				ToastShow.getInstance(AddWorkerActivity2.this).show("添加失败");
			}
		}	
	}
	
	
	@Override
	public void onClick(View view) {
		// The image cases record the slot before opening the picker, and the service and area
		// cases record the level before sending the request, because the results come back later
		// and are routed by these fields.
		switch (view.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.add_zp_image:
			local_image_position = 0;
			ShowChooseUploadImageDialog();
			break;
		case R.id.add_sfz_image:
			local_image_position = 1;
			ShowChooseUploadImageDialog();
			break;
		case R.id.add_bxz_image:
			local_image_position = 2;
			ShowChooseUploadImageDialog();
			break;
		case R.id.add_jkz_image:
			local_image_position = 3;
			ShowChooseUploadImageDialog();
			break;
		case R.id.add_zgz_image:
			local_image_position = 4;
			ShowChooseUploadImageDialog();
			break;	
		case R.id.first_button:
			if(NetUtils.isConnect(AddWorkerActivity2.this)){
				Utils.onCreateDialog(AddWorkerActivity2.this, "请稍后...");
				local_service_type_position = 0;
				GetServiceTypeListTask("0");
			}else{
				ToastShow.getInstance(AddWorkerActivity2.this).show("检测不到网络");
			}
			break;
		case R.id.second_button:
			if(NetUtils.isConnect(AddWorkerActivity2.this)){
				Utils.onCreateDialog(AddWorkerActivity2.this, "请稍后...");
				local_service_type_position = 1;
				// The second level is requested under the id of the first-level pick.
				GetServiceTypeListTask(first_service_type_value);
			}else{
				ToastShow.getInstance(AddWorkerActivity2.this).show("检测不到网络");
			}		
			break;
		case R.id.third_button:
			if(NetUtils.isConnect(AddWorkerActivity2.this)){
				Utils.onCreateDialog(AddWorkerActivity2.this, "请稍后...");
				local_service_type_position = 2;
				GetServiceTypeListTask(second_service_type_value);
			}else{
				ToastShow.getInstance(AddWorkerActivity2.this).show("检测不到网络");
			}		
			break;
		case R.id.province_button:
			if(NetUtils.isConnect(AddWorkerActivity2.this)){
				Utils.onCreateDialog(AddWorkerActivity2.this, "请稍后...");
				local_quyu_type = 0;// 省份
				GetQuYuListTask(0);
			}else{
				ToastShow.getInstance(AddWorkerActivity2.this).show("检测不到网络");
			}		
			break;
		case R.id.city_button:
			if(NetUtils.isConnect(AddWorkerActivity2.this)){
				Utils.onCreateDialog(AddWorkerActivity2.this, "请稍后...");
				local_quyu_type = 1;
				// Cities are listed under province_value. In the edit modes it is pre-set from the
				// worker, so a city can be changed without picking the province again.
				GetQuYuListTask(province_value);
			}else{
				ToastShow.getInstance(AddWorkerActivity2.this).show("检测不到网络");
			}		
			break;
		case R.id.region_button:
			if(NetUtils.isConnect(AddWorkerActivity2.this)){
				Utils.onCreateDialog(AddWorkerActivity2.this, "请稍后...");
				local_quyu_type = 2;
				Log.e(TAG, "*****city_value="+city_value);
				// Regions are listed under city_value, which FillWorkerView sets from the worker
				// or the city dialog sets when a city is picked.
				GetQuYuListTask(city_value);
			}else{
				ToastShow.getInstance(AddWorkerActivity2.this).show("检测不到网络");
			}				
			break;
		case R.id.add_button:
			// Validation runs first because it fills the *_value fields that the task sends. The
			// network check comes next, then the task is submitted at high priority, with the
			// progress dialog left open until the Handler closes it.
			if (checkinformation()) {
				if(NetUtils.isConnect(AddWorkerActivity2.this)){
					Utils.onCreateDialog(AddWorkerActivity2.this, "正在提交...");
					TaskManager.getInstance().submit(
							new TijiaoZiXunTask(Task.TASK_PRIORITY_HEIGHT));
				}else{
					ToastShow.getInstance(AddWorkerActivity2.this).show("检测不到网络");
				}
			}
		    break;
		}
	}

	/**
	 * doTask makes blocking HTTP calls and updates the screen only by posting codes to handle.
	 */
	class TijiaoZiXunTask extends Task {
		public TijiaoZiXunTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			Log.e(TAG, "提交任务开始执行");
			String fabuzixun_url = "";
			// Add mode posts to the add endpoint, and both edit modes post to the update endpoint.
			if (made_type == 0) {
				fabuzixun_url = "https://lifeservice.example/lifeServiceApi/addEmployee";
			} else {
				fabuzixun_url = "https://lifeservice.example/lifeServiceApi/updateEmployee";
			}
			
			HttpPost uploadhttppost = new HttpPost(fabuzixun_url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			
			if(made_type==1){
				Log.e(TAG, "type==1执行");
				// Tells the server which record to update; the id comes from the worker loaded in
				// MakeSingleWorkerDataAndView.
				list.add(new BasicNameValuePair("id", ""+local_worker.getId()));
				Log.e(TAG, "提交修改时:id="+  local_worker.getId());
				list.add(new BasicNameValuePair("number", number_value+""));
				Log.e(TAG, "提交修改时:number="+  number_value);
				list.add(new BasicNameValuePair("name", name_value));
				Log.e(TAG, "提交修改时:name="+  name_value);			
				list.add(new BasicNameValuePair("age", age_value));
				Log.e(TAG, "提交修改时:age="+  age_value);
				if (!zp_image_value.equals("")) {
					list.add(new BasicNameValuePair("image", zp_image_value));
				}
				Log.e(TAG, "提交修改时:image="+  zp_image_value);
				list.add(new BasicNameValuePair("phone", phone_value));
				Log.e(TAG, "提交修改时:phone="+  phone_value);
				// A zero area id counts as unset and leaves that field out. Otherwise the current
				// pick is sent, which still equals the original id when the user did not pick
				// again.
				if (province_value != 0) {
					if (province_value == local_province_id) {
						list.add(new BasicNameValuePair("provinceId", local_province_id+""));
					}else{
						list.add(new BasicNameValuePair("provinceId", province_value+""));
					}			
				}
				if (city_value != 0) {
					if (city_value == local_city_id) {
						list.add(new BasicNameValuePair("cityId", local_city_id+""));
					}else{
						list.add(new BasicNameValuePair("cityId", city_value+""));
					}			
				}
				if (region_value != 0) {
					if (region_value == local_region_id) {
						list.add(new BasicNameValuePair("regionId", local_region_id+""));
					} else {
						list.add(new BasicNameValuePair("regionId", region_value+""));
					}
				}				
				// In this task the enterprise id sent is AdvDataShare.userId, not the worker's
				// loaded qiye id.
				list.add(new BasicNameValuePair("qiyeId", AdvDataShare.userId+""));
				Log.e(TAG, "提交修改时:qiyeId="+  AdvDataShare.userId);
				
				// When no service level was picked on this screen, the worker's stored
				// local_service_id is sent; otherwise the id of the last pick in
				// service_type_value is sent.
				if(TextUtils.isEmpty(third_service_type_value)&&TextUtils.isEmpty(second_service_type_value)&&TextUtils.isEmpty(first_service_type_value)){
					list.add(new BasicNameValuePair("serviceId", local_service_id+""));
					Log.e(TAG, "提交修改时:serviceId="+  local_service_id);
				}else{
					list.add(new BasicNameValuePair("serviceId", service_type_value+""));
					Log.e(TAG, "提交修改时:serviceId="+  service_type_value);
				}
				
				if (!TextUtils.isEmpty(third_service_type_value)) {
					if (!local_service_id.equals(third_service_type_value)) {
						list.add(new BasicNameValuePair("serviceId", third_service_type_value+""));
						Log.e(TAG, "提交修改时:serviceId="+  third_service_type_value);
					} else {
						list.add(new BasicNameValuePair("serviceId", local_service_id+""));
						Log.e(TAG, "提交修改时:serviceId="+  local_service_id);
					}
				}else if (TextUtils.isEmpty(third_service_type_value)&& !TextUtils.isEmpty(second_service_type_value)) {
					if (second_service_type_value != local_service_id) {
						list.add(new BasicNameValuePair("serviceId", second_service_type_value+""));
						Log.e(TAG, "提交修改时:serviceId="+  second_service_type_value);
					} else {
						list.add(new BasicNameValuePair("serviceId", local_service_id+""));
						list.add(new BasicNameValuePair("serviceId", local_service_id+""));
						Log.e(TAG, "提交修改时:serviceId="+  local_service_id);
					}
				}else if (TextUtils.isEmpty(second_service_type_value)&& !TextUtils.isEmpty(first_service_type_value)) {
					if (first_service_type_value != local_service_id) {
						list.add(new BasicNameValuePair("serviceId", first_service_type_value+""));
						Log.e(TAG, "提交修改时:serviceId="+  first_service_type_value);
					} else {
						list.add(new BasicNameValuePair("serviceId", local_service_id+""));
						list.add(new BasicNameValuePair("serviceId", local_service_id+""));
						Log.e(TAG, "提交修改时:serviceId="+  local_service_id);
					}
				}	
				if (!sfz_image_value.equals("")) {
					list.add(new BasicNameValuePair("sfcImage", sfz_image_value));
				}
				Log.e(TAG, "提交修改时:sfcImage="+  sfz_image_value);
				if (!bxz_image_value.equals("")) {
					list.add(new BasicNameValuePair("bxzImage", bxz_image_value));
				}
				Log.e(TAG, "提交修改时:bxzImage="+  bxz_image_value);
				if (!zgz_image_value.equals("")) {
					list.add(new BasicNameValuePair("zgzImage", zgz_image_value));
				}
				Log.e(TAG, "提交修改时:zgzImage="+  zgz_image_value);
				// The health certificate goes under the reserve1 key, the same field
				// FillWorkerView reads the image path from.
				if (!jkz_image_value.equals("")) {
					list.add(new BasicNameValuePair("reserve1", jkz_image_value));
				}
				Log.e(TAG, "提交修改时:reserve1="+  jkz_image_value);
				
				if(!submit_type_id_str.equals("")){
					submit_type_id_str = submit_type_id_str.substring(0, submit_type_id_str.length() - 1);
				}
				if(!submit_price_str.equals("")){
					submit_price_str = submit_price_str.substring(0, submit_price_str.length() - 1);
				}

				Log.e(TAG, "提交时submit_type_id_str="+submit_type_id_str);
				Log.e(TAG, "提交时submit_price_str="+submit_price_str);
				
				list.add(new BasicNameValuePair("typeIdList", submit_type_id_str));
				list.add(new BasicNameValuePair("priceList", submit_price_str));
				
				list.add(new BasicNameValuePair("detail", detail_value));
				Log.e(TAG, "提交修改时:detail="+  detail_value);
				list.add(new BasicNameValuePair("remark",beizhu_value));
				Log.e(TAG, "提交修改时:remark="+  beizhu_value);		
				
				// sex_value was set by FillWorkerView from the loaded worker and is updated by the
				// radio listener if the user changes it.
				list.add(new BasicNameValuePair("sex", sex_value));
				Log.e(TAG, "提交修改时:sex="+  sex_value);
			}else if(made_type==2){// 修改
				
				// Uses the same request fields as the other edit mode and posts to the same update
				// endpoint.
				list.add(new BasicNameValuePair("id", ""+local_worker.getId()));
				Log.e(TAG, "提交修改时:id="+  local_worker.getId());
				list.add(new BasicNameValuePair("number", number_value+""));				
				Log.e(TAG, "提交修改时:number="+  number_value);
				list.add(new BasicNameValuePair("name", name_value));
				Log.e(TAG, "提交修改时:name="+  name_value);			
				list.add(new BasicNameValuePair("age", age_value));
				Log.e(TAG, "提交修改时:age="+  age_value);
				if (!zp_image_value.equals("")) {
					list.add(new BasicNameValuePair("image", zp_image_value));
				}
				Log.e(TAG, "提交修改时:image="+  zp_image_value);
				list.add(new BasicNameValuePair("phone", phone_value));
				Log.e(TAG, "提交修改时:phone="+  phone_value);
				if (province_value != 0) {
					if (province_value == local_province_id) {
						list.add(new BasicNameValuePair("provinceId", local_province_id+""));
					}else{
						list.add(new BasicNameValuePair("provinceId", province_value+""));
					}			
				}
				if (city_value != 0) {
					if (city_value == local_city_id) {
						list.add(new BasicNameValuePair("cityId", local_city_id+""));
					}else{
						list.add(new BasicNameValuePair("cityId", city_value+""));
					}			
				}
				if (region_value != 0) {
					if (region_value == local_region_id) {
						list.add(new BasicNameValuePair("regionId", local_region_id+""));
					} else {
						list.add(new BasicNameValuePair("regionId", region_value+""));
					}
				}				
				list.add(new BasicNameValuePair("qiyeId", AdvDataShare.userId+""));
				Log.e(TAG, "提交修改时:qiyeId="+  AdvDataShare.userId);
				
				if(TextUtils.isEmpty(third_service_type_value)&&TextUtils.isEmpty(second_service_type_value)&&TextUtils.isEmpty(first_service_type_value)){
					list.add(new BasicNameValuePair("serviceId", local_service_id+""));
					Log.e(TAG, "提交修改时:serviceId="+  local_service_id);
				}else{
					list.add(new BasicNameValuePair("serviceId", service_type_value+""));
					Log.e(TAG, "提交修改时:serviceId="+  service_type_value);
				}
				
				if (!TextUtils.isEmpty(third_service_type_value)) {
					if (local_service_id!=third_service_type_value) {
						list.add(new BasicNameValuePair("serviceId", third_service_type_value+""));
						Log.e(TAG, "提交修改时:serviceId="+  third_service_type_value);
					} else {
						list.add(new BasicNameValuePair("serviceId", local_service_id+""));
						Log.e(TAG, "提交修改时:serviceId="+  local_service_id);
					}
				}else if (TextUtils.isEmpty(third_service_type_value)&& !TextUtils.isEmpty(second_service_type_value)) {
					if (second_service_type_value != local_service_id) {
						list.add(new BasicNameValuePair("serviceId", second_service_type_value+""));
						Log.e(TAG, "提交修改时:serviceId="+  second_service_type_value);
					} else {
						list.add(new BasicNameValuePair("serviceId", local_service_id+""));
						list.add(new BasicNameValuePair("serviceId", local_service_id+""));
						Log.e(TAG, "提交修改时:serviceId="+  local_service_id);
					}
				}else if (TextUtils.isEmpty(second_service_type_value)&& !TextUtils.isEmpty(first_service_type_value)) {
					if (first_service_type_value != local_service_id) {
						list.add(new BasicNameValuePair("serviceId", first_service_type_value+""));
						Log.e(TAG, "提交修改时:serviceId="+  first_service_type_value);
					} else {
						list.add(new BasicNameValuePair("serviceId", local_service_id+""));
						list.add(new BasicNameValuePair("serviceId", local_service_id+""));
						Log.e(TAG, "提交修改时:serviceId="+  local_service_id);
					}
				}
				if (!sfz_image_value.equals("")) {
					list.add(new BasicNameValuePair("sfcImage", sfz_image_value));
				}
				Log.e(TAG, "提交修改时:sfcImage="+  sfz_image_value);
				if (!bxz_image_value.equals("")) {
					list.add(new BasicNameValuePair("bxzImage", bxz_image_value));
				}
				Log.e(TAG, "提交修改时:bxzImage="+  bxz_image_value);
				if (!zgz_image_value.equals("")) {
					list.add(new BasicNameValuePair("zgzImage", zgz_image_value));
				}
				Log.e(TAG, "提交修改时:zgzImage="+  zgz_image_value);
				if (!jkz_image_value.equals("")) {
					list.add(new BasicNameValuePair("reserve1", jkz_image_value));
				}
				Log.e(TAG, "提交修改时:reserve1="+  jkz_image_value);
				
				if(!submit_type_id_str.equals("")){
					submit_type_id_str = submit_type_id_str.substring(0, submit_type_id_str.length() - 1);
				}
				if(!submit_price_str.equals("")){
					submit_price_str = submit_price_str.substring(0, submit_price_str.length() - 1);
				}

				Log.e(TAG, "提交时submit_type_id_str="+submit_type_id_str);
				Log.e(TAG, "提交时submit_price_str="+submit_price_str);
				
				list.add(new BasicNameValuePair("typeIdList", submit_type_id_str));
				list.add(new BasicNameValuePair("priceList", submit_price_str));
				
				list.add(new BasicNameValuePair("detail", detail_value));
				Log.e(TAG, "提交修改时:detail="+  detail_value);
				list.add(new BasicNameValuePair("remark",beizhu_value));
				Log.e(TAG, "提交修改时:remark="+  beizhu_value);		
				
				list.add(new BasicNameValuePair("sex", sex_value));
				Log.e(TAG, "提交修改时:sex="+  sex_value);
				
			} else {// 新增				
				// Add mode sends the login username and password, which the edit modes leave out.
				Log.e(TAG, "type==0执行");				
				list.add(new BasicNameValuePair("number", number_value));
				list.add(new BasicNameValuePair("name", name_value));
				list.add(new BasicNameValuePair("username", username_value));
				list.add(new BasicNameValuePair("password", password_value));
				list.add(new BasicNameValuePair("sex", sex_value));
				list.add(new BasicNameValuePair("age", age_value));
				list.add(new BasicNameValuePair("phone", phone_value));

				if (!zp_image_value.equals("")) {
					list.add(new BasicNameValuePair("image", zp_image_value));
				}
				
				if (!sfz_image_value.equals("")) {
					list.add(new BasicNameValuePair("sfcImage", sfz_image_value));		
				}
				if (!bxz_image_value.equals("")) {
					list.add(new BasicNameValuePair("bxzImage", bxz_image_value));		
				}
				if (!jkz_image_value.equals("")) {
					list.add(new BasicNameValuePair("reserve1", jkz_image_value));		
				}
				if (!zgz_image_value.equals("")) {
					list.add(new BasicNameValuePair("zgzImage", zgz_image_value));		
				}

				list.add(new BasicNameValuePair("provinceId", province_value+""));
				if (city_value != 0) {
					list.add(new BasicNameValuePair("cityId", city_value+""));		
				}
				if (region_value != 0) {
					list.add(new BasicNameValuePair("regionId", region_value+""));		
				}				
				
				list.add(new BasicNameValuePair("qiyeId", AdvDataShare.userId+""));
				// checkinformation has already ensured that service_type_value is not empty in
				// this mode.
				list.add(new BasicNameValuePair("serviceId", service_type_value+""));
                
				
				list.add(new BasicNameValuePair("detail", detail_value+""));
				list.add(new BasicNameValuePair("remark", beizhu_value));

				StringBuffer type_id_sb = new StringBuffer();
				StringBuffer price_value_sb = new StringBuffer();
				// Joins the pid and text of every non-blank price box, relying on the index match
				// between the two lists. For example, pids 4, 5 and 6 with boxes "", "80" and
				// "120" give "5,6," and "80,120,".
				for(int i=0;i<shoufe_type_edit_list.size();i++){
					if(!shoufe_type_edit_list.get(i).getText().toString().trim().equals("")){// 判断该收费标准有内容就拿出来拼接起来
						type_id_sb.append(price_type_list.get(i).getPid()+",");// 拼接需要提交的服务收费标准id
						price_value_sb.append(shoufe_type_edit_list.get(i).getText().toString().trim()+",");// 拼接需要提交的服务收费标准
					}
				}

				submit_type_id_str = type_id_sb.toString().trim();
				submit_price_str = price_value_sb.toString().trim();
				
				// Removes the trailing comma left by the loop, turning "5,6," into "5,6". An empty
				// string stays empty, although checkinformation already requires at least one
				// filled box.
				if(!submit_type_id_str.equals("")){
					submit_type_id_str = submit_type_id_str.substring(0, submit_type_id_str.length() - 1);
				}
				if(!submit_price_str.equals("")){
					submit_price_str = submit_price_str.substring(0, submit_price_str.length() - 1);
				}

				Log.e(TAG, "提交时submit_type_id_str="+submit_type_id_str);
				Log.e(TAG, "提交时submit_price_str="+submit_price_str);
				
				list.add(new BasicNameValuePair("typeIdList", submit_type_id_str));
				list.add(new BasicNameValuePair("priceList", submit_price_str));
			}
		
			try {
				// The pairs are form-encoded as UTF-8, so Chinese text in names and notes reaches
				// the server intact.
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				if (AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")) {
					// Sends the stored ticket as a Cookie header; the request goes out without it
					// when no ticket is stored.
					uploadhttppost.addHeader(new BasicHeader("Cookie", "ticket="+ AdvDataShare.cookie_value));
			    }	
				HttpClient client = CustomerHttpClient.getHttpClient();
				// execute blocks until the server answers or the client gives up, and it throws on
				// I/O failure, which the outer catch turns into a timeout code.
				HttpResponse http_response = client.execute(uploadhttppost);
				// Only a 200 reply is parsed. Any other status logs the body and posts the failure
				// code for the mode.
				if (http_response.getStatusLine().getStatusCode() == 200) {
					Log.e(TAG, "返回码==200执行");
					String fabu_result = EntityUtils.toString(http_response.getEntity());
					Log.e(TAG, "fabu_result=" + fabu_result);													
					// An empty or "[]" body is reported through ADD_TIMEOUT.
					if (fabu_result.equals("") || fabu_result.equals("[]")) {
						handle.sendEmptyMessage(ADD_TIMEOUT);
					} else {
						try {
							JSONObject obj = new JSONObject(fabu_result);
							// A ret of "1" means success. A ret of "-1" stores the server's msg in
							// error_msg before posting, so the ADD_FAILED toast can show it. Any
							// other ret counts as a failure.
							String response_result = obj.getString("ret");
							Log.e(TAG, "response_result=" + response_result);
							if (response_result.equals("1")) {
								if (made_type == 0) {
									Log.e(TAG, "提交成功");
									handle.sendEmptyMessage(ADD_SUCCESS);
								} else {
									Log.e(TAG, "修改成功");
									handle.sendEmptyMessage(UPDATE_SUCCESS);
								}
							} else if (response_result.equals("-1")) {
								if (made_type == 0) {
									Log.e(TAG, "提交失败");
									error_msg = obj.getString("msg");
									handle.sendEmptyMessage(ADD_FAILED);
								} else {
									Log.e(TAG, "修改失败");
									error_msg = obj.getString("msg");
									handle.sendEmptyMessage(UPDATE_FAILED);
								}
							} else {
								handle.sendEmptyMessage(made_type == 0 ? ADD_FAILED : UPDATE_FAILED);
							}

						} catch (Exception e) {
							Log.e(TAG, "出现异常");
							handle.sendEmptyMessage(made_type == 0 ? ADD_FAILED : UPDATE_FAILED);
						}
					}
				} else {// 返回码非200
					if (made_type == 0) {
						Log.e(TAG,"添加员工返回的错误码是:"+ http_response.getStatusLine().getStatusCode());
						String error_result = EntityUtils.toString(http_response.getEntity());
						Log.e(TAG, "fabu_result=" + error_result);
						handle.sendEmptyMessage(ADD_FAILED);
					} else {
						Log.e(TAG,"修改员工返回的错误码是:"+ http_response.getStatusLine().getStatusCode());
						String error_result = EntityUtils.toString(http_response.getEntity());
						Log.e(TAG, "fabu_result=" + error_result);
						handle.sendEmptyMessage(UPDATE_FAILED);
					}
				}
			} catch (Exception e) {
				if (made_type == 0) {
					Log.e(TAG, "发布接口提交出现异常");
					handle.sendEmptyMessage(ADD_TIMEOUT);
				} else {
					Log.e(TAG, "修改接口提交出现异常");
					handle.sendEmptyMessage(UPDATE_TIMEOUT);
				}
			}
		}
	}
}
