/*
 * Collects a worker's details in a form and either creates the worker or updates an existing one,
 * depending on whether a "worker_id" int extra was supplied. Area buttons fetch province, city and
 * region lists over Volley one level at a time, keyed by the chosen parent id, and each pick
 * resets the levels below it. The service button fetches a service list and caches it. A photo
 * comes from the gallery or camera, is cropped, and is kept as a Base64 PNG string. On submit,
 * checkInput gates a background Task that posts a form with Apache HttpClient and reports through
 * the handle Handler, which toasts, broadcasts and finishes on success; in edit mode the form is
 * first filled from the server's employee record.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AreaInfo;
import cn.sylavik.entity.EmployeeInfo;
import cn.sylavik.entity.ServiceInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
import shangqiu.android.tsou.tuils.CookieRequest;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.MyPreference;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * Implements View.OnClickListener so one onClick routes every view registered in initView. Area,
 * service and photo state lives in fields shared by the network callbacks, the chooser dialogs and
 * the upload tasks.
 */
public class AddWorkerActivity extends Activity implements View.OnClickListener {
	
	private TextView top_title;

	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	private String worker_id;
	
	private Context context;
	private Intent intent;
	private EditText name_edit;
	private EditText sfz_tv_edit;
	private EditText age_edit;
	private EditText workyear_edit;
	private RadioGroup sex_radiogroup;
	private TextView province_button;
	private TextView city_button;
	private TextView region_button;
	private TextView service_button;
	/**
	 * Accepts exactly 18 characters: groups of six, four, two, two and three digits, then a final
	 * digit or an uppercase X. A lowercase x or any other length fails checkInput.
	 */
	Pattern id_pattern = Pattern.compile("^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|X)$"); 
	
	private EditText password_edit;
	private EditText phone_edit;
	
	private CheckBox btn_jkz,btn_bxz,btn_zgz;
	
	private RelativeLayout password_layout;
	private RelativeLayout phone_layout;
	
	
	/**
	 * Also used as the Volley request tag for every request this screen queues.
	 */
	private String TAG = "WorkModifyApply";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. Camera and
	 * gallery results both lead to a crop request, and only the crop result carries the bitmap.
	 */
	private final int MEDIA_CAMERA_REQUEST_CODE = 203949;
	private final int MEDIA_IMAGE_REQUEST_CODE = 203948;
	private final int MEDIA_CROP_REQUEST_CODE = 203947;
	
	/**
	 * Content URI of the MediaStore row created before the camera starts. The camera writes its
	 * output there, the crop reads from it, and the row is deleted if the camera returns without
	 * RESULT_OK.
	 */
	private Uri imageFilePath;
	
	private ImageView add_sfz_image;
	/**
	 * Base64 text of the PNG-compressed photo, null until a photo is captured. The upload tasks
	 * send it as sfcImage only when it is non-empty, so an edit without a new photo leaves that
	 * field out.
	 */
	private String add_sfz_image_value;
	
	/**
	 * Message codes sent by the upload tasks to handle. UPDATE_FAILED may carry a server message
	 * in obj; the others carry nothing.
	 */
	private static final int UPDATE_SUCCESS = 2001;
	private static final int UPDATE_FAILED  = 2002;
	private static final int UPDATE_TIMEOUT = 2003;
	
	/**
	 * worker_id must be resolved before initView, because initView shows the password and phone
	 * rows only when it is empty. For example, an extra of 42 gives "42" and edit mode, while a
	 * missing extra falls back to -1 and gives "", which means add mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		super.onCreate(savedInstanceState);
		context = this;
		worker_id = (getIntent().getIntExtra("worker_id", -1)) == -1?"":(new StringBuilder(String.valueOf(getIntent().getIntExtra("worker_id", -1)))).toString();
		setContentView(R.layout.activity_worker_modify_apply);
		initView();
		// Only edit mode loads an existing record. Add mode starts with a blank form and all three
		// area values at -1.
		if(!TextUtils.isEmpty(worker_id)){
			GetWorkerInfoByWorkerId();
		}
	}
	 
	/** 
	 *  做一些初始化工作，实例化一些对象
	 */
	private void initView() {
		// The empty-data and progress overlays are looked up first because both the retry tap on
		// no_data_text and the employee load drive them.
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		
		findViewById(R.id.back_img).setOnClickListener(this);
		findViewById(R.id.add_button).setOnClickListener(this);
		findViewById(R.id.tv_userrole).setOnClickListener(this);
		
		name_edit = (EditText) findViewById(R.id.name_edit);
		sfz_tv_edit = (EditText) findViewById(R.id.sfz_tv_edit);
		age_edit = (EditText) findViewById(R.id.age_edit);
		workyear_edit = (EditText) findViewById(R.id.workyear_edit);
		sex_radiogroup = (RadioGroup) findViewById(R.id.sex_radiogroup);
		
		province_button = (TextView) findViewById(R.id.province_button);
		province_button.setOnClickListener(this);
		city_button = (TextView) findViewById(R.id.city_button);
		city_button.setOnClickListener(this);
		region_button = (TextView) findViewById(R.id.region_button);
		region_button.setOnClickListener(this);

		service_button = (TextView) findViewById(R.id.service_button);
		service_button.setOnClickListener(this);

		add_sfz_image = (ImageView) findViewById(R.id.add_sfz_image);
		add_sfz_image.setOnClickListener(this);
		
		btn_jkz = (CheckBox) findViewById(R.id.btn_jkz);
		btn_bxz = (CheckBox) findViewById(R.id.btn_bxz);
		btn_zgz = (CheckBox) findViewById(R.id.btn_zgz);
		
		password_layout = (RelativeLayout) findViewById(R.id.password_layout);
		phone_layout = (RelativeLayout) findViewById(R.id.phone_layout);
		// Password and phone are collected only when adding. In edit mode these rows keep the
		// visibility the layout gives them, and checkInput skips them.
		if(TextUtils.isEmpty(worker_id)){
			password_layout.setVisibility(View.VISIBLE);
			phone_layout.setVisibility(View.VISIBLE);
		}
		password_edit = (EditText) findViewById(R.id.password_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
				
		// Both overlays start hidden. The progress overlay is shown again only by a retry tap.
		no_data_layout.setVisibility(View.GONE);
		progress_bar_layout.setVisibility(View.GONE);
		
	}

	/**
	 * Each area button asks the server for the first level that has no choice yet. With
	 * province_value at -1, any area button loads provinces; once a province is set, the city
	 * button loads cities; the region button loads regions under city_value only when city_value
	 * is not -1. Every network action checks connectivity first and shows a toast instead when
	 * offline.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back_img:
			finish();
			break;
		case R.id.add_sfz_image:
			ShowChooseUploadImageDialog();
			break;
		// local_quyu_type is set before the request so the response callback knows which list to
		// fill. Parent id 0 asks for the top level.
		case R.id.province_button:
			if (NetUtils.isConnect(context)) {
				Utils.onCreateDialog(context, "请稍后...");
				local_quyu_type = 0;
				GetQuYuListTask(0);
			} else {
				ToastShow.getInstance(context).show("检测不到网络");
			}
			break;
			
		case R.id.city_button:
			if (province_value == -1) {
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					local_quyu_type = 0;
					GetQuYuListTask(0);
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			} else {
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					local_quyu_type = 1;
					GetQuYuListTask(province_value);
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}
			break;
			
		case R.id.region_button:
			if (province_value == -1) {
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					local_quyu_type = 0;
					GetQuYuListTask(0);
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			} else {
				if (city_value == -1) {
					if (NetUtils.isConnect(context)) {
						Utils.onCreateDialog(context, "请稍后...");
						local_quyu_type = 1;
						GetQuYuListTask(province_value);
					} else {
						ToastShow.getInstance(context).show("检测不到网络");
					}
				} else {
					if (NetUtils.isConnect(context)) {
						Utils.onCreateDialog(context, "请稍后...");
						local_quyu_type = 2;
						Log.e(TAG, "*****city_value=" + city_value);
						GetQuYuListTask(city_value);
					} else {
						ToastShow.getInstance(context).show("检测不到网络");
					}
				}
			}
			break;
			
		// Both modes share checkInput; add mode posts through UploadInfoTask and edit mode through
		// UploadInfoTask2. The progress dialog opened here is closed by handle when the task
		// reports back.
		case R.id.add_button:
			if (TextUtils.isEmpty(worker_id)) {
				if (checkInput()) {
					if (NetUtils.isConnect(context)) {
						Utils.onCreateDialog(context, "正在提交...");
						TaskManager.getInstance().submit(new UploadInfoTask(Task.TASK_PRIORITY_HEIGHT));
					} else {
						ToastShow.getInstance(context).show("检测不到网络");
					}
				}
			} else {
				if (checkInput()) {
					if (NetUtils.isConnect(context)) {
						Utils.onCreateDialog(context, "正在提交...");
						TaskManager.getInstance().submit(new UploadInfoTask2(Task.TASK_PRIORITY_HEIGHT));
					} else {
						ToastShow.getInstance(context).show("检测不到网络");
					}
				}
			}
			break;
		// Retry after a failed employee load: hides the error text, shows the progress overlay and
		// requests the record again.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			GetWorkerInfoByWorkerId();
			break;
			
		// service_list is filled only once. After a successful fetch, later taps open the dialog
		// from the cached list without a request.
		case R.id.service_button:
			if (service_list.size() == 0) {
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					GetServiceInfoTask();
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			} else {
				ShowChooseServiceInfoDialog(service_list,service_button,"选择服务类型");
			}
			break;
		case R.id.tv_userrole:
			intent = new Intent(context,SingleWebViewActivity.class);
			intent.putExtra("web_url", "https://lifeservice.example/lifeServiceApi/findContentWapById?content_id=34");
			intent.putExtra("web_title", "示例服务使用协议");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Area level the pending request fills: 0 for provinces, 1 for cities, 2 for regions. It is
	 * read here to clear a list and read again when the response arrives.
	 */
	private int local_quyu_type;
	
	/**
	 * 获取省市数据
	 * 
	 * @param parent_id
	 */
	private void GetQuYuListTask(int parent_id) {
		// The fill methods append with addAll, so the target list is emptied before each request.
		// Without this, every tap would add another copy of the entries.
		if (local_quyu_type == 0) {
			province_list.clear();
		} else if (local_quyu_type == 1) {
			city_list.clear();
		} else if(local_quyu_type==2){
			region_list.clear();
		}
		// The server returns the children of parent_id, so this one endpoint serves all three
		// levels.
		String quyu_data_url = "https://lifeservice.example/lifeServiceApi/ajaxCity?parent_id=" + parent_id;
		CookieRequest request = new CookieRequest(quyu_data_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The body is handed over through the shared quyu_data_str field, not as
						// an argument; the fill method chosen below reads it.
						quyu_data_str = (response.toString());
						Log.e(TAG, "****quyu_data_str=" + quyu_data_str);
						if (local_quyu_type == 0) {
							FillProvinceDataAndView();
 						} else if (local_quyu_type == 1) {
							FillCityDataAndView();
						} else if (local_quyu_type == 2) {
							FillRegionDataAndView();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The progress dialog is closed here on failure because no fill method
						// will run to close it.
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("获取区域信息出错,请稍后再试");
					}
				});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	
	/**
	 * Services fetched from the server and cached for the life of the activity. Their names feed
	 * the service dialog, and their ids end up as service_button's tag.
	 */
	private List<ServiceInfo> service_list = new ArrayList<ServiceInfo>();
	private String service_data_str = "";
		
	/**
	 * 获取地区数据-----区县(区域)
	 */
	private void FillRegionDataAndView() {
		// The progress dialog is closed first so it goes away on both the data path and the empty
		// path. An empty string or "[]" counts as no data and shows a toast; otherwise Gson parses
		// the JSON array into AreaInfo objects appended to region_list.
		Utils.onfinishDialog();
		if (!quyu_data_str.equals("") && !quyu_data_str.equals("[]")) {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			region_list.addAll((List<AreaInfo>) gson.fromJson(quyu_data_str,
					listtype));
			Log.e(TAG, "------region_list.size=" + region_list.size());
			// A response that parses to an empty list closes the dialog but opens no chooser and
			// shows no toast.
			if (region_list.size() > 0) {
				ShowChooseRegionDialog();
			}
		} else {
			ToastShow.getInstance(context).show("获取区县列表信息失败,请稍后再试");
		}
	}
	
	/**
	 * Each list holds the last fetched level under the current parent. The index tapped in a
	 * dialog maps straight into it to get the area id.
	 */
	private List<AreaInfo> city_list = new ArrayList<AreaInfo>();
	private List<AreaInfo> region_list = new ArrayList<AreaInfo>();
	/**
	 * 获取地区数据-----城市
	 */
	private void FillCityDataAndView() {
		// Same flow as FillRegionDataAndView, but fills city_list and opens the city chooser.
		Utils.onfinishDialog();
		if (!quyu_data_str.equals("") && !quyu_data_str.equals("[]")) {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			city_list.addAll((List<AreaInfo>) gson
					.fromJson(quyu_data_str, listtype));
			Log.e(TAG, "------city_list.size=" + city_list.size());
			if (city_list.size() > 0) {
				ShowChooseCityDialog();
			}
		} else {
			ToastShow.getInstance(context).show("获取城市列表信息失败,请稍后再试");
		}
	}

	private List<AreaInfo> province_list = new ArrayList<AreaInfo>();
	/**
	 * Last response body of the area request, shared between GetQuYuListTask and the three fill
	 * methods.
	 */
	private String quyu_data_str = "";
	/**
	 * Each area value is -1 until chosen, the area id once picked, and 0 after a higher level is
	 * picked again. checkInput rejects only -1, so after a province pick the 0 values for city and
	 * region pass its check.
	 */
	private int province_value = -1;
	private int city_value = -1;
	private int region_value = -1;
	/**
	 * 获取地区数据-----省份
	 */
	private void FillProvinceDataAndView() {
		// Same flow as FillRegionDataAndView, but fills province_list and opens the province
		// chooser.
		Utils.onfinishDialog();
		if (!quyu_data_str.equals("") && !quyu_data_str.equals("[]")) {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			province_list.addAll((List<AreaInfo>) gson.fromJson(quyu_data_str,
					listtype));
			Log.e(TAG, "------province_list.size=" + province_list.size());
			if (province_list.size() > 0) {
				ShowChooseProvinceDialog();
			}
		} else {
			ToastShow.getInstance(context).show("获取省份列表信息失败,请稍后再试");
		}

	}
	
	/**
	 * 显示区县选择对话框
	 */
	public void ShowChooseRegionDialog() {
		// Builds the names in the same order as region_list, so the tapped index also indexes
		// region_list for the area id.
		if (region_list != null && region_list.size() > 0) {
			AlertDialog.Builder regionBuilder = new AlertDialog.Builder(context);
			String region_style[] = new String[region_list.size()];
			for (int j = 0; j < region_list.size(); j++) {
				region_style[j] = region_list.get(j).getArea_name();
			}
			final CharSequence[] regionItems = region_style;
			// If the button already shows one of the names, that index is passed as the checked
			// item. The setItems call that follows supplies the tap listener.
			for (int x = 0; x < regionItems.length; x++) {
				if (region_button.getText().toString()
						.equals(regionItems[x])) {
					regionBuilder.setSingleChoiceItems(regionItems, x, null);
				}
			}
			regionBuilder.setTitle("请选择区县");
			regionBuilder.setItems(regionItems,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					region_button.setText(regionItems[which]);
					// Stores the id, not the name; the id is what the upload tasks send as
					// regionId.
					region_value = region_list.get(which).getArea_id();
					Log.e(TAG, "选中的区县是" + String.valueOf(regionItems[which]));
					dialog.cancel();
				}
			}).setPositiveButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
		}
	}
	
	/**
	 * 显示城市选择对话框
	 */
	public void ShowChooseCityDialog() {
		if (city_list != null && city_list.size() > 0) {
			// Works like ShowChooseRegionDialog, over city_list and city_button.
			AlertDialog.Builder cityBuilder = new AlertDialog.Builder(context);
			String city_style[] = new String[city_list.size()];
			for (int j = 0; j < city_list.size(); j++) {
				city_style[j] = city_list.get(j).getArea_name();
			}
			final CharSequence[] cityItems = city_style;
			for (int x = 0; x < cityItems.length; x++) {
				if (city_button.getText().toString().equals(cityItems[x])) {
					cityBuilder.setSingleChoiceItems(cityItems, x, null);
				}
			}
			cityBuilder.setTitle("请选择城市");
			cityBuilder.setItems(cityItems, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							city_button.setText(cityItems[which]);
							city_value = city_list.get(which).getArea_id();
							Log.e(TAG,
									"选中的城市是"
											+ String.valueOf(cityItems[which]));
							/**
							 * 重置区域数据
							 */
							region_button.setText("其他");
							// Picking a city invalidates the previous region. The region text is
							// reset, region_value becomes 0 rather than -1, and the region button
							// is enabled again so a region under the new city can be chosen.
							region_value = 0;
							/**
							 * 重新设置按钮控件
							 */
							region_button.setEnabled(true);
							dialog.cancel();
						}
	
					}).setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
		}
	}
	
	/**
	 * 显示省份选择对话框
	 */
	public void ShowChooseProvinceDialog() {
		if (province_list != null && province_list.size() > 0) {
			AlertDialog.Builder provinceBuilder = new AlertDialog.Builder(context);
			String province_style[] = new String[province_list.size()];
			for (int j = 0; j < province_list.size(); j++) {
				province_style[j] = province_list.get(j).getArea_name();
			}
			final CharSequence[] provinceItems = province_style;
			for (int x = 0; x < provinceItems.length; x++) {
				if (province_button.getText().toString() .equals(provinceItems[x])) {
					provinceBuilder.setSingleChoiceItems(provinceItems, x, null);
				}
			}
			provinceBuilder.setTitle("请选择省份");
			provinceBuilder.setItems(provinceItems,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							province_button.setText(provinceItems[which]);
							Log.e(TAG, "******province_list.size=" + province_list.size());
							// province_value becomes the parent id for the next city request.
							province_value = province_list.get(which).getArea_id();
							Log.e(TAG, "选中的省份是"+ String.valueOf(provinceItems[which]));
							Log.e(TAG, "which=" + which);
							Log.e(TAG, "选中省份后province_value=" + province_value);
							/**
							 * 重置区域数据
							 */
							city_button.setText("其他");
							region_button.setText("其他");
							// A new province makes the old city and region meaningless, so both
							// are reset to 0 with placeholder text. The region button stays
							// disabled until a city is picked, which enables it again.
							city_value = 0;
							region_value = 0;
							/**
							 * 重新设置按钮控件
							 */
							city_button.setEnabled(true);
							region_button.setEnabled(false);
							dialog.cancel();
						}
					}).setPositiveButton("取消",new DialogInterface.OnClickListener() {
						// The positive button is labelled as a cancel action and only dismisses
						// the dialog, changing no value.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
		}
	}
	
	public void ShowChooseUploadImageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final CharSequence[] chooseitems = new CharSequence[] { "相册", "拍照" };
		builder.setTitle("选择图片").setItems(chooseitems,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 matches the first entry in chooseitems, the gallery. The picked
						// image's URI comes back under MEDIA_IMAGE_REQUEST_CODE.
						if (which == 0) {
							Intent galleryintent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(galleryintent,MEDIA_IMAGE_REQUEST_CODE);
						} else if (which == 1) {
							// An empty MediaStore image row is inserted first and passed as
							// EXTRA_OUTPUT so the camera writes the full picture there.
							// imageFilePath keeps that URI for the crop step and for deletion on
							// cancel.
							Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DISPLAY_NAME,"testing");
							values.put(MediaStore.Images.Media.DESCRIPTION,"this is description");
							values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
							imageFilePath = context
									.getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
							cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,imageFilePath);
							startActivityForResult(cameraintent,MEDIA_CAMERA_REQUEST_CODE);
						}
					}
				}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The crop was asked for return-data, so the cropped bitmap arrives in the "data" extra.
		// It is shown, compressed to PNG (the quality value 100 is ignored for this lossless
		// format) and Base64-encoded with DEFAULT flags, which wrap lines. If the extra is
		// missing, nothing changes.
		if (requestCode == MEDIA_CROP_REQUEST_CODE) {
			if (data != null && data.getParcelableExtra("data") != null) {
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				add_sfz_image.setImageBitmap(bitmap);
				ByteArrayOutputStream os1 = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os1);
				add_sfz_image_value = Base64.encodeToString(os1.toByteArray(),Base64.DEFAULT);
				ToastShow.getInstance(context).show("照片数据采集完毕");
			}
		} else if (requestCode == MEDIA_CAMERA_REQUEST_CODE) {
			// A cancelled camera leaves the pre-inserted MediaStore row empty, so the row is
			// deleted before returning.
			if (resultCode != RESULT_OK) {
				if (imageFilePath != null) {
					getContentResolver().delete(imageFilePath, null, null);
				}
				return;
			}
			try {
				// Asks for a 3:2 crop scaled to 300 by 200 pixels, with the result returned inline
				// rather than saved.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setData(imageFilePath);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 3);
				intent.putExtra("aspectY", 2);
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 200);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);
			} catch (ActivityNotFoundException anf) {
				// When no activity answers the crop action, the code falls back to a bitmap in the
				// camera result's own "data" extra, if present, and handles it the same way as a
				// crop result.
				if (data != null && data.getParcelableExtra("data") != null) {
					Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
					Log.e(TAG, "图片宽度=" + bitmap.getWidth());
					Log.e(TAG, "图片高度=" + bitmap.getHeight());
					add_sfz_image.setImageBitmap(bitmap);
					ByteArrayOutputStream os1 = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os1);
					add_sfz_image_value = Base64.encodeToString(os1.toByteArray(),Base64.DEFAULT);
					ToastShow.getInstance(context).show("照片数据采集完毕");
				}
			}
		} else if (requestCode == MEDIA_IMAGE_REQUEST_CODE) {
			// A cancelled pick returns no data, so nothing happens. Otherwise the chosen image's
			// URI goes through the same crop request as the camera path.
			if (data != null) {
				Uri imageuri = data.getData();
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setData(imageuri);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 3);
				intent.putExtra("aspectY", 2);
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 200);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);
			}
		}
	}
	
	private void GetServiceInfoTask() {
		// Asks for the service list for the user id held in AdvDataShare. The response goes to
		// FillServiceInfoDataAndView; a failure closes the progress dialog and shows a toast.
		String quyu_data_url = "https://lifeservice.example/lifeServiceApi/findServiceInterface?parentId=1&qiye_id="
				+ AdvDataShare.userId;
		CookieRequest request = new CookieRequest(quyu_data_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String str = (response.toString());
						Log.e(TAG, "****str=" + str);
						FillServiceInfoDataAndView(str);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("获取区域信息出错,请稍后再试");
					}
				});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	
	/**
	 * 显示服务列表选择对话框
	 * @param list
	 * @param tv
	 * @param title
	 */
	private void ShowChooseServiceInfoDialog(final List<ServiceInfo> list,final TextView tv,String title) {
		// Generic chooser over any ServiceInfo list. The tapped name is written into tv and its id
		// into tv's tag, which checkInput and the upload tasks read.
		if (list != null && list.size() > 0) {
			AlertDialog.Builder serviceBuilder = new AlertDialog.Builder(context);
			String region_style[] = new String[list.size()];
			for (int j = 0; j < list.size(); j++) {
				region_style[j] = list.get(j).getService_name();
			}
			final CharSequence[] serviceItems = region_style;
			for (int x = 0; x < serviceItems.length; x++) {
				if (tv.getText().toString()
						.equals(serviceItems[x])) {
					serviceBuilder.setSingleChoiceItems(serviceItems, x, null);
				}
			}
			serviceBuilder.setTitle(title);
			serviceBuilder.setItems(serviceItems,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv.setText(serviceItems[which]);
					tv.setTag(list.get(which).getId());
					Log.e(TAG, "选中的区县是" + String.valueOf(serviceItems[which]));
					dialog.cancel();
				}
			}).setPositiveButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
		}
	}
	
	private void FillServiceInfoDataAndView(String str) {
		// Closes the progress dialog, then parses a non-empty JSON array into service_list and
		// opens the chooser. An empty string or "[]" shows a failure toast and leaves the cache
		// empty, so the next tap fetches again.
		Utils.onfinishDialog();
		if (!str.equals("") && !str.equals("[]")) {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<ServiceInfo>>() {
			}.getType();
			service_list.addAll((List<ServiceInfo>) gson.fromJson(str,
					listtype));
			if (service_list.size() > 0) {
				ShowChooseServiceInfoDialog(service_list,service_button,"选择服务类型");
			}
		} else {
			ToastShow.getInstance(context).show("获取服务信息失败,请稍后再试");
		}
	}
	
	/**
	 * Add-mode upload run through TaskManager. doTask builds a URL-encoded form from the current
	 * field values, posts it, and turns the outcome into one message to handle. An exception or an
	 * empty or "[]" body gives UPDATE_TIMEOUT. A non-200 status, a ret other than "1", or
	 * unparsable JSON gives UPDATE_FAILED. A ret of "1" gives UPDATE_SUCCESS.
	 */
	private class UploadInfoTask extends Task {

		public UploadInfoTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			Log.e(TAG, "提交任务开始执行");
			String fabuzixun_url = "https://lifeservice.example/lifeServiceApi/addEmployee";
			HttpPost uploadhttppost = new HttpPost(fabuzixun_url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// The owner id comes from the stored preference "userId", and is an empty string when
			// that preference is absent.
			list.add(new BasicNameValuePair("qiye_id",MyPreference.sPreferences.getString("userId", "")));
			// The phone number is sent twice, as both username and phone.
			if (!TextUtils.isEmpty(phone_edit.getText().toString())) {
				list.add(new BasicNameValuePair("username",phone_edit.getText().toString()));
				list.add(new BasicNameValuePair("phone",phone_edit.getText().toString()));
			}
			if(!TextUtils.isEmpty(password_edit.getText().toString())){
				list.add(new BasicNameValuePair("password",password_edit.getText().toString().trim()));
			}
			if (!TextUtils.isEmpty(name_edit.getText().toString())) {
				list.add(new BasicNameValuePair("name", name_edit.getText().toString()));
			}
			if (!TextUtils.isEmpty(age_edit.getText().toString())) {
				list.add(new BasicNameValuePair("age", age_edit.getText().toString()));
			}
			// Any state other than man_button checked, including no selection, is sent as sex "1".
			if (sex_radiogroup.getCheckedRadioButtonId() == R.id.man_button) {
				list.add(new BasicNameValuePair("sex", "0"));
			} else {
				list.add(new BasicNameValuePair("sex", "1"));
			}
			if (!TextUtils.isEmpty(sfz_tv_edit.getText().toString())) {
				list.add(new BasicNameValuePair("idCard", sfz_tv_edit.getText().toString()));
			}
			if (!TextUtils.isEmpty(add_sfz_image_value)) {
				list.add(new BasicNameValuePair("sfcImage", add_sfz_image_value));
			}
			Log.e(TAG, "sfcImage_value = " + add_sfz_image_value);
			if (service_button.getTag() != null) {
				list.add(new BasicNameValuePair("serviceId",service_button.getTag().toString()));
			}
			// String.valueOf of an int is never empty, so these three ids are always sent. Once
			// checkInput has passed, none of them is -1.
			if (!TextUtils.isEmpty((new StringBuilder(String.valueOf(province_value))).toString())) {
				list.add(new BasicNameValuePair("provinceId",
						(new StringBuilder(String.valueOf(province_value)))
								.toString()));
			}
			if (!TextUtils.isEmpty((new StringBuilder(String.valueOf(city_value))).toString())) {
				list.add(new BasicNameValuePair("cityId", (new StringBuilder(String.valueOf(city_value))).toString()));
			}
			if (!TextUtils.isEmpty((new StringBuilder(String.valueOf(region_value))).toString())) {
				list.add(new BasicNameValuePair("regionId", (new StringBuilder(String.valueOf(region_value))).toString()));
			}

			if (!TextUtils.isEmpty(workyear_edit.getText().toString())) {
				list.add(new BasicNameValuePair("workYear", workyear_edit.getText().toString()));
			}
			// The log masks the password. service_button's tag is non-null here because checkInput
			// requires it.
			Log.e(TAG, new StringBuilder(String.valueOf(fabuzixun_url)).append("?username=")
					.append(phone_edit.getText().toString())
					.append("&password=***")
					.append("&phone=")
					.append(phone_edit.getText().toString())
					.append("&name=")
					.append(name_edit.getText().toString())
					.append("&age=")
					.append(age_edit.getText().toString())
					.append("&sex=1")
					.append("&idCard=")
					.append(sfz_tv_edit.getText().toString())
					.append("&serviceId=")
					.append(service_button.getTag().toString())
					.append("&provinceId=")
					.append(province_value).append("&cityId=")
					.append(city_value).append("&regionId=")
					.append(region_value).append("&workYear=")
					.append(workyear_edit.getText().toString()).toString());
			String fabu_result;
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				// The session ticket is attached as a cookie only when AdvDataShare holds a
				// non-empty value.
				if(AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")){
					uploadhttppost.addHeader(new BasicHeader("Cookie",	"ticket="+AdvDataShare.cookie_value));
				}
				HttpClient client = CustomerHttpClient.getHttpClient();										
				HttpResponse response = client.execute(uploadhttppost);
				if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
					Log.e(TAG, "返回码==200执行");
					fabu_result = EntityUtils.toString(response.getEntity());
					Log.e(TAG, "fabu_result="+ fabu_result);
				}else{
					// A non-200 response is reported as UPDATE_FAILED with a null obj, so handle
					// shows its generic text.
					Log.e(TAG,"修改员工返回的错误码是:"+ response.getStatusLine().getStatusCode());
					fabu_result = EntityUtils.toString(response.getEntity());
					Log.e(TAG, "fabu_result="+ fabu_result);
					Message m = new Message();
					m.what = UPDATE_FAILED;
					m.obj = null;
					handle.sendMessage(m);
					return;
				} 
			} catch (Exception e) {
				// Any exception while encoding, sending or reading, including a network failure,
				// is reported as UPDATE_TIMEOUT.
				Log.e(TAG, "接口提交出现异常");
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
				return;
			}
		
			// The body is expected to be a JSON object with a string "ret". An empty string or
			// "[]" is treated like a failed call.
			if(!fabu_result.equals("") && !fabu_result.equals("[]")){
				try {
					JSONObject obj = new JSONObject(fabu_result);
					String response_result = obj.getString("ret");
					Log.e(TAG, "response_result="+response_result);
					if(response_result.equals("1")){//提交成功后
						Log.e(TAG, "提交成功");
						handle.sendEmptyMessage(UPDATE_SUCCESS);
					}else if(response_result.equals("-1")){//提交失败后
						Log.e(TAG, "提交失败");
						Message m = new Message();
						m.what = UPDATE_FAILED;
						m.obj = obj.getString("msg");
						handle.sendMessage(m);
					}else{
						handle.sendEmptyMessage(UPDATE_FAILED);
					}
				} catch (Exception e) {
					Log.e(TAG, "出现异常");
					handle.sendEmptyMessage(UPDATE_FAILED);
					return;
				}
			}else{
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
				return;
			}
		}
	}
	
	/**
	 * Checks fields in a fixed order, stops at the first problem and shows one toast for it; it
	 * returns true only when every check passes. Add mode first requires phone and password. Both
	 * modes then need a name, an age, a value matching id_pattern, all three area values other
	 * than -1, a chosen service and work years. Age and work years are checked only for being
	 * non-empty.
	 */
	private boolean checkInput(){
		if(TextUtils.isEmpty(worker_id)){
			if(TextUtils.isEmpty(phone_edit.getText().toString())){
				ToastShow.getInstance(context).show("请输入手机号");
				return false;
			}
			if(TextUtils.isEmpty(password_edit.getText().toString())){
				ToastShow.getInstance(context).show("请输入密码");
				return false;
			}
		}
		if (TextUtils.isEmpty(name_edit.getText().toString())) {
			ToastShow.getInstance(context).show("请输入姓名");
		} else if (TextUtils.isEmpty(age_edit.getText().toString())) {
			ToastShow.getInstance(context).show("请输入年龄");
		} else if (TextUtils.isEmpty(sfz_tv_edit.getText().toString())) {
			ToastShow.getInstance(context).show("请输入身份证号");
		} else {
			Matcher matcher = id_pattern.matcher(sfz_tv_edit.getText().toString());
			if (!matcher.matches()) {
				ToastShow.getInstance(context).show("身份证格式不正确");
				return false;
			}
			// Values of 0 left by a reset pass this test; only areas never chosen are still -1.
			if (province_value == -1
					|| city_value == -1
					|| region_value == -1) {
				ToastShow.getInstance(context).show("请选择服务区域");
			} else {
				if (service_button.getTag() == null) {
					ToastShow.getInstance(context).show("请选择服务类型");
				} else {
					if (TextUtils.isEmpty(workyear_edit.getText().toString())) {
						ToastShow.getInstance(context).show("请输入从业年限");
					} else {
						return true;
					}
				}

			}
		}
		return false;
	}
	
	
	/**
	 * Edit-mode counterpart of UploadInfoTask. It posts to the update endpoint with the worker id
	 * and owner id and no phone or password. It maps outcomes the same way, except that every
	 * failure reaches handle without a server message.
	 */
	private class UploadInfoTask2 extends Task {

		public UploadInfoTask2(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			Log.e(TAG, "提交任务开始执行");
			String fabuzixun_url = "https://lifeservice.example/lifeServiceApi//qiye/updateEmployeeJoinInfo";
			HttpPost uploadhttppost = new HttpPost(fabuzixun_url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("id", worker_id));
			// The owner id here comes from AdvDataShare.userId, not from the stored preference the
			// add task reads.
			list.add(new BasicNameValuePair("qiyeId",AdvDataShare.userId));
			if (!TextUtils.isEmpty(name_edit.getText().toString())) {
				list.add(new BasicNameValuePair("name", name_edit.getText().toString()));
			}
			if (!TextUtils.isEmpty(age_edit.getText().toString())) {
				list.add(new BasicNameValuePair("age", age_edit.getText().toString()));
			}
			if (sex_radiogroup.getCheckedRadioButtonId() == R.id.man_button) {
				list.add(new BasicNameValuePair("sex", "0"));
			} else {
				list.add(new BasicNameValuePair("sex", "1"));
			}
			if (!TextUtils.isEmpty(sfz_tv_edit.getText().toString())) {
				list.add(new BasicNameValuePair("idCard", sfz_tv_edit.getText().toString()));
			}
			if (!TextUtils.isEmpty(add_sfz_image_value)) {
				list.add(new BasicNameValuePair("sfcImage", add_sfz_image_value));
			}
			Log.e(TAG, "sfcImage_value = " + add_sfz_image_value);
			if (service_button.getTag() != null) {
				list.add(new BasicNameValuePair("serviceId",service_button.getTag().toString()));
			}
			if (!TextUtils.isEmpty((new StringBuilder(String.valueOf(province_value))).toString())) {
				list.add(new BasicNameValuePair("provinceId",
						(new StringBuilder(String.valueOf(province_value)))
								.toString()));
			}
			if (!TextUtils.isEmpty((new StringBuilder(String.valueOf(city_value))).toString())) {
				list.add(new BasicNameValuePair("cityId", (new StringBuilder(String.valueOf(city_value))).toString()));
			}
			if (!TextUtils.isEmpty((new StringBuilder(String.valueOf(region_value))).toString())) {
				list.add(new BasicNameValuePair("regionId", (new StringBuilder(String.valueOf(region_value))).toString()));
			}

			if (!TextUtils.isEmpty(workyear_edit.getText().toString())) {
				list.add(new BasicNameValuePair("workYear", workyear_edit.getText().toString()));
			}
			Log.e(TAG, new StringBuilder(String.valueOf(fabuzixun_url)).append("?qiyeId=")
					.append(AdvDataShare.userId)
					.append("&id=")
					.append(worker_id)
					.append("&name=")
					.append(name_edit.getText().toString())
					.append("&age=")
					.append(age_edit.getText().toString())
					.append("&sex=1")
					.append("&idCard=")
					.append(sfz_tv_edit.getText().toString())
					.append("&serviceId=")
					.append(service_button.getTag().toString())
					.append("&provinceId=")
					.append(province_value).append("&cityId=")
					.append(city_value).append("&regionId=")
					.append(region_value).append("&workYear=")
					.append(workyear_edit.getText().toString()).toString());
			String fabu_result;
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				if(AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")){
					uploadhttppost.addHeader(new BasicHeader("Cookie",	"ticket="+AdvDataShare.cookie_value));
				}
				HttpClient client = CustomerHttpClient.getHttpClient();										
				HttpResponse response = client.execute(uploadhttppost);
				if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
					Log.e(TAG, "返回码==200执行");
					fabu_result = EntityUtils.toString(response.getEntity());
					Log.e(TAG, "fabu_result="+ fabu_result);
				}else{
					Log.e(TAG,"修改员工返回的错误码是:"+ response.getStatusLine().getStatusCode());
					fabu_result = EntityUtils.toString(response.getEntity());
					Log.e(TAG, "fabu_result="+ fabu_result);
					handle.sendEmptyMessage(UPDATE_FAILED);
					return;
				} 
			} catch (Exception e) {
				Log.e(TAG, "接口提交出现异常");
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
				return;
			}
		
			if(!fabu_result.equals("") && !fabu_result.equals("[]")){
				try {
					JSONObject obj = new JSONObject(fabu_result);
					String response_result = obj.getString("ret");
					Log.e(TAG, "response_result="+response_result);
					if(response_result.equals("1")){//提交成功后
						Log.e(TAG, "提交成功");
						handle.sendEmptyMessage(UPDATE_SUCCESS);
					}else if(response_result.equals("-1")){//提交失败后
						Log.e(TAG, "提交失败");
						handle.sendEmptyMessage(UPDATE_FAILED);
					}else{
						handle.sendEmptyMessage(UPDATE_FAILED);
					}
				} catch (Exception e) {
					Log.e(TAG, "出现异常");
					handle.sendEmptyMessage(UPDATE_FAILED);
					return;
				}
			}else{
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
				return;
			}
		}
	}
	
	
	/**
	 * Created as a field, so it is bound to the Looper of the thread that builds the activity, the
	 * main thread. The upload tasks therefore update the UI only by sending it messages. Each
	 * handled case closes the progress dialog opened in onClick.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				Utils.onfinishDialog();
				if (!TextUtils.isEmpty(worker_id)) {
					ToastShow.getInstance(context).show("修改成功");
				} else {
					ToastShow.getInstance(context).show("添加成功");
				}
				// On success a broadcast with action "worker_info_update_success" is sent before
				// finishing, so any registered receiver can react.
				Intent intent = new Intent("worker_info_update_success");
				sendBroadcast(intent);
				finish();
				break;
			case UPDATE_FAILED:
				Utils.onfinishDialog();
				// msg.obj is non-null only when the add task received ret "-1"; the server's text
				// is then shown.
				if(msg.obj == null || TextUtils.isEmpty(msg.obj.toString())){
					ToastShow.getInstance(context).show("修改失败,请稍后再试");
				}else{
					ToastShow.getInstance(context).show(msg.obj.toString());
				}
				break;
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
	
	
	private void GetWorkerInfoByWorkerId() {
		String load_url = "https://lifeservice.example/lifeServiceApi/getEmployeeById?&employee_id="+ worker_id;
		// Requests the employee record by worker_id with a plain StringRequest. Success passes the
		// body to MakeEmpDataAndView. Failure swaps the progress overlay for a clickable retry
		// text that onClick handles.
		StringRequest request = new StringRequest(load_url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						String str = (response.toString());
						Log.e(TAG, "*****emp_data_str=" + str);
						MakeEmpDataAndView(str);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("员工详情加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);

	}
	
	private void MakeEmpDataAndView(String str) {
		// The body "null", an empty string or "[]" leaves the form untouched; otherwise the
		// wrapped body is parsed and the first element fills the fields.
		if (!str.equals("null") && !str.equals("") && !str.equals("[]")) {
			Gson gson = new Gson();
			Type listtype = new TypeToken<List<EmployeeInfo>>() {
			}.getType();
			List<EmployeeInfo> emp_list = new ArrayList<EmployeeInfo>();
			// 因为返回的json是对象而非数组，因此需要自己处理
			emp_list.addAll((List<EmployeeInfo>) gson.fromJson("[" + str + "]",
					listtype));
			Log.e(TAG, "*****emp_list.size=" + emp_list.size());
			EmployeeInfo emp = emp_list.get(0);
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.GONE);
			name_edit.setText(emp.getName());
			age_edit.setText(emp.getAge());
			sfz_tv_edit.setText(emp.getId_card());
			workyear_edit.setText(emp.getWork_year());
			// Sex "0" checks man_button, matching what the upload tasks send for it; any other
			// value, including null, checks woman_button.
			if (emp.getSex() != null && emp.getSex().equals("0")) {
				sex_radiogroup.check(R.id.man_button);
			} else {
				sex_radiogroup.check(R.id.woman_button);
			}
			if (!TextUtils.isEmpty(emp.getSfc_image())) {
				// The stored image path is joined to the server's base URL before Universal Image
				// Loader displays it. add_sfz_image_value stays null, so an edit that keeps this
				// photo sends no sfcImage.
				ImageLoader.getInstance().displayImage(
						"https://lifeservice.example/lifeService/"+ emp.getSfc_image(),
						add_sfz_image);
			}

			// Each id must be a decimal integer string, since Integer.parseInt throws otherwise. A
			// level missing from the record stays at -1 and fails checkInput until it is chosen.
			if (!TextUtils.isEmpty(emp.getProvince_id())) {
				province_button.setText(emp.getProvince_name());
				province_value = Integer.parseInt(emp.getProvince_id());
			}
			if (!TextUtils.isEmpty(emp.getCity_id())) {
				city_button.setText(emp.getCity_name());
				city_value = Integer.parseInt(emp.getCity_id());
			}
			if (!TextUtils.isEmpty(emp.getRegion_id())) {
				region_button.setText(emp.getRegion_name());
				region_value = Integer.parseInt(emp.getRegion_id());
			}
			// The service id goes into the tag as a String, which the upload tasks send via
			// toString.
			if (!TextUtils.isEmpty(emp.getService_id())) {
				service_button.setText(emp.getService_name());
				service_button.setTag(emp.getService_id());
			}
			// Only the value "1" checks a box; null or any other value clears it.
			if (emp.getJkz_verify() != null && emp.getJkz_verify().equals("1")) {
				btn_jkz.setChecked(true);
			} else {
				btn_jkz.setChecked(false);
			}
			if (emp.getBxz_verify() != null && emp.getBxz_verify().equals("1")) {
				btn_bxz.setChecked(true);
			} else {
				btn_bxz.setChecked(false);
			}
			if (emp.getZgz_verify() != null && emp.getZgz_verify().equals("1")) {
				btn_zgz.setChecked(true);
			} else {
				btn_zgz.setChecked(false);
			}
		}
	}
	
}
