/*
 * Android screen for editing the signed-in enterprise's join details: it loads the saved record,
 * fills the form, lets the user change fields, area, service kinds and licence image, then posts
 * everything back. onCreate builds the views and requests the record; its success handler fills
 * the form and then requests the service list, so the grid can pre-check the record's service ids.
 * Area buttons share local_quyu_type and quyu_data_str between each request and its response
 * callback. A gallery or camera image passes through a crop activity and ends as a Base64 string.
 * Submitting runs checkInput, then UploadInfoTask off the UI thread, which reports back to handle
 * through message codes.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AreaInfo;
import cn.sylavik.entity.NatureInfo;
import cn.sylavik.entity.QiyeInfo;
import cn.sylavik.entity.ServiceInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.example.zszpw_9.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lifeservice581.android.tsou.adapter.ServiceKindAdapter;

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
import shangqiu.android.tsou.tuils.CookieRequest;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.MyPreference;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * The activity is its own click listener, so every clickable view set up in initView ends up in
 * the single onClick switch.
 */
public class QiyeModifyApplyActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "QiyeModifyApplyActivity";
	private Context context;
	private ImageButton back_img;

	private EditText name_edit,yyzznum_edit,num_edit;
	private TextView service_button,province_button,city_button,region_button;
	private ImageView yyzz_image;
	private MyGridView zs_gridView;
	/**
	 * Parsed service kinds; FillServiceInfoDataAndView adds to it and hands it to the grid
	 * adapter.
	 */
	private List<ServiceInfo> service_list = new ArrayList<ServiceInfo>();
	private String service_data_str = "";
	private List<AreaInfo> city_list = new ArrayList<AreaInfo>();
	private List<AreaInfo> region_list = new ArrayList<AreaInfo>();
	private List<AreaInfo> province_list = new ArrayList<AreaInfo>();
	/**
	 * Raw body of the latest area request; the three Fill methods read this field instead of
	 * taking a parameter.
	 */
	private String quyu_data_str="";
	/**
	 * -1 means the level has never been chosen and steers onClick to load a higher level first;
	 * choosing a parent sets the levels below it to 0 along with the label "其他".
	 */
	private int province_value=-1,city_value=-1,region_value=-1;
	/**
	 * 0 = province, 1 = city, 2 = region. It is set before GetQuYuListTask and read again when the
	 * response arrives, so its value at that moment decides which list is filled and which dialog
	 * opens.
	 */
	private int local_quyu_type;
    /**
     * add_sfz_image_value holds the Base64 PNG of the chosen licence image and stays null until an
     * image is collected. serviceId_value holds the comma-joined ids of the checked service boxes
     * and is set by checkInput.
     */
    private String add_sfz_image_value,serviceId_value;
    private Intent intent;

    //修改信息
    private QiyeInfo qiye;

	/**
	 * what codes that UploadInfoTask posts to handle; success closes the screen, and both other
	 * codes show the same failure toast.
	 */
	private static final int UPDATE_SUCCESS = 2001,UPDATE_FAILED = 2002,UPDATE_TIMEOUT = 2003;
	
    private RelativeLayout progress_bar_layout,no_data_layout;
    private TextView no_data_text;
    /**
     * Nature list cache; once it is non-empty, tapping service_button opens the dialog without
     * another request.
     */
    private List<NatureInfo> natureInfo = new ArrayList<NatureInfo>();
    
    /**
     * Request codes that let onActivityResult tell the camera, gallery and crop results apart.
     */
    private final int MEDIA_CAMERA_REQUEST_CODE = 203949;
	  /**
	   * Content URI inserted just before the camera starts; the crop step reads it, and it is
	   * deleted if the capture is cancelled.
	   */
	  private Uri imageFilePath;// 来自相机的图片地址
	  private final int MEDIA_IMAGE_REQUEST_CODE = 203948;
	  private final int MEDIA_CROP_REQUEST_CODE = 203947;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this call
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_qiye_modify_apply);
		// initView must run before GetQiyeInfoTask, because that request's callbacks write into
		// the views it looks up.
		initView();
		GetQiyeInfoTask();
	}

	private void initView() {
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView)findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
	    findViewById(R.id.back_img).setOnClickListener(this);
	    findViewById(R.id.add_button).setOnClickListener(this);
	    findViewById(R.id.tv_userrole).setOnClickListener(this);
	    name_edit = (EditText) findViewById(R.id.name_edit);
	    yyzznum_edit = (EditText) findViewById(R.id.yyzznum_edit);
	    num_edit = (EditText) findViewById(R.id.num_edit);
	    service_button = (TextView) findViewById(R.id.service_button);
	    service_button.setOnClickListener(this);
	    province_button = (TextView) findViewById(R.id.province_button);
	    province_button.setOnClickListener(this);
	    city_button = (TextView) findViewById(R.id.city_button);
	    city_button.setOnClickListener(this);
	    region_button = (TextView) findViewById(R.id.region_button);
	    region_button.setOnClickListener(this);
	    yyzz_image = (ImageView) findViewById(R.id.yyzz_image);
	    yyzz_image.setOnClickListener(this);
	    zs_gridView = (MyGridView) findViewById(R.id.zs_gridView);
	}

	@Override
	public void onClick(View v) {
		// Each branch that needs the network checks connectivity first and then shows a wait
		// dialog; the Fill methods or the error listeners close it through Utils.onfinishDialog.
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.province_button:
			if (!NetUtils.isConnect(context)) {
				ToastShow.getInstance(context).show("检测不到网络");
			} else {
				Utils.onCreateDialog(context,"请稍后...");
			    local_quyu_type=0;
				GetQuYuListTask(0);
			}
			break;
		// Without a chosen province, the province list is loaded instead, so the user is led
		// through the levels top-down.
		case R.id.city_button:
			if(province_value==-1)
			{
				if (!NetUtils.isConnect(context)) {
					ToastShow.getInstance(context).show("检测不到网络");
				} else {
					Utils.onCreateDialog(context,"请稍后...");
				    local_quyu_type=0;
					GetQuYuListTask(0);
				}
			}else
			{
				if (!NetUtils.isConnect(context)) {
					ToastShow.getInstance(context).show("检测不到网络");
				} else {
					Utils.onCreateDialog(context,"请稍后...");
				    local_quyu_type=1;
					GetQuYuListTask(province_value);
				}
			}
			break;
		// The request goes to the nearest level that is still -1. Example: province_value=5 and
		// city_value=12 give type 2 and load the regions under 12; province_value=-1 loads
		// provinces whatever city_value is.
		case R.id.region_button:
			if(province_value==-1)
			{
				if (!NetUtils.isConnect(context)) {
					ToastShow.getInstance(context).show("检测不到网络");
				} else {
					Utils.onCreateDialog(context,"请稍后...");
				    local_quyu_type=0;
					GetQuYuListTask(0);
				}
			}else
			{
				if(city_value==-1)
				{
					if (!NetUtils.isConnect(context)) {
						ToastShow.getInstance(context).show("检测不到网络");
					} else {
						Utils.onCreateDialog(context,"请稍后...");
					    local_quyu_type=1;
						GetQuYuListTask(province_value);
					}
				}else
				{
					if (!NetUtils.isConnect(context)) {
						ToastShow.getInstance(context).show("检测不到网络");
					} else {
						Utils.onCreateDialog(context,"请稍后...");
					    local_quyu_type=2;
					    Log.e(TAG, "*****city_value="+city_value);
						GetQuYuListTask(city_value);
					}
				}
			}
			break;
		// Validation runs first. The upload then goes through TaskManager as a high-priority Task,
		// and its result comes back through handle.
		case R.id.add_button:
			if(checkInput())
			{
				if (!NetUtils.isConnect(context)) {
					ToastShow.getInstance(context).show("检测不到网络");
				} else {
					Utils.onCreateDialog(context,"正在提交...");
					TaskManager.getInstance().submit(new UploadInfoTask(Task.TASK_PRIORITY_HEIGHT));
				}
			}
			break;
		// Retry tap: swaps the error layout for the progress layout and restarts the whole load
		// chain, record first and then services.
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			GetQiyeInfoTask();
			break;

		case R.id.service_button:
			// The nature list is fetched only while the cache is empty. Later taps reuse it.
			if(natureInfo.size()==0)
			{
				if (!NetUtils.isConnect(context)) {
					ToastShow.getInstance(context).show("检测不到网络");
				} else {
					Utils.onCreateDialog(context,"请稍后...");
					GetNatureInfoTask();
				}
			}else
			{
				ShowChooseNatureInfoDialog(natureInfo,service_button,"选择单位性质");
			}
			break;
			
		case R.id.yyzz_image:
			ShowChooseUploadImageDialog();
			break;
			
		case R.id.tv_userrole:
			intent = new Intent(context, SingleWebViewActivity.class);
		    intent.putExtra("web_url", "https://service.example/lifeServiceApi/findContentWapById?content_id=34");
		    intent.putExtra("web_title", "示例家政使用协议");
		    startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order and the first one that fails shows its toast and returns false. A null
	 * tag on service_button means no nature is set; FillQiyeDetail or the nature dialog sets it.
	 * When no service box is checked, the method returns false without a toast.
	 */
	private boolean checkInput() {

		if(TextUtils.isEmpty(name_edit.getText().toString()))
		{
			ToastShow.getInstance(context).show("请输入单位名称");
		}else if(service_button.getTag()==null)
		{
			ToastShow.getInstance(context).show("请选择单位性质");
		}else if(TextUtils.isEmpty(yyzznum_edit.getText().toString()))
		{
			ToastShow.getInstance(context).show("请输入营业执照号");
		}else
		{
			StringBuffer sb=new StringBuffer();
			// Walks the grid's child views; each one is expected to hold a CheckBox with id box
			// whose tag carries a service id.
			for(int i=0;i<zs_gridView.getChildCount();i++)
			{
				CheckBox cb = (CheckBox) zs_gridView.getChildAt(i).findViewById(R.id.box);
				if (cb.isChecked()) {
					sb.append(cb.getTag().toString()).append(",");
				}	
			}

			if(sb.length()>0)
			{
				// Drops the trailing comma. Example: checked tags 3 and 7 build "3,7," and store
				// "3,7". serviceId_value is set even if the employee-number check below fails.
				serviceId_value= sb.substring(0, sb.length()-1);
				
				if(TextUtils.isEmpty(num_edit.getText().toString()))
				{
					ToastShow.getInstance(context).show("请输入员工人数");
					return false;
				}else
				{
					return true;
				}
			}else
			{
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 根据上级区域获取下级区域列表
	 */
	private void GetQuYuListTask(int parent_id) {
		// Empties the target list before the request, because the Fill methods append with addAll
		// and would otherwise add to an older result. Parent id 0 is what onClick passes for the
		// top-level province list.
		if(local_quyu_type==0)
			province_list.clear();
		else if(local_quyu_type==1)
			city_list.clear();
		else if(local_quyu_type==2)
			region_list.clear();
		String quyu_data_url = "https://service.example/lifeServiceApi/ajaxCity?parent_id="+parent_id;
		CookieRequest request=new CookieRequest(quyu_data_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Kept in the shared field, then routed by local_quyu_type as it stands
						// when the response arrives.
						quyu_data_str = response.toString();
						Log.e(TAG, "****quyu_data_str="+quyu_data_str);
						if (local_quyu_type==0)
						{
							FillProvinceDataAndView();
						}else if (local_quyu_type==1)
						{
							FillCityDataAndView();
						}else if (local_quyu_type==2)
						{
							FillRegionDataAndView();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// On failure the wait dialog is closed and only a toast is shown; the
						// lists cleared above stay empty.
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("获取区域信息出错,请稍后再试");
					}
				});
		// Each request in this activity is tagged with TAG.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	
	/**
	 * 解析区县列表并弹出选择框
	 */
	private void FillRegionDataAndView() {
		// The wait dialog closes first, so it goes away even when the body is "" or "[]" and only
		// the failure toast is shown.
		Utils.onfinishDialog();
		if (quyu_data_str.equals("") || quyu_data_str.equals("[]")) {
			ToastShow.getInstance(context).show("获取区县列表信息失败,请稍后再试");
		} else {
			// 解析json字符串
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			// Gson turns the JSON array into AreaInfo objects. If the array parses to no elements,
			// neither a dialog nor a toast appears.
			region_list.addAll( (List<AreaInfo>) gson.fromJson(quyu_data_str, listtype));
			Log.e(TAG, "------region_list.size="+region_list.size());
			if (region_list.size() > 0) {
				ShowChooseRegionDialog();
			}
		}
	}
	
	/**
	 * 解析城市列表并弹出选择框
	 */
	private void FillCityDataAndView() {
		Utils.onfinishDialog();
		if (quyu_data_str.equals("") || quyu_data_str.equals("[]")) {
			ToastShow.getInstance(context).show("获取城市列表信息失败,请稍后再试");
		} else {
			// 解析json字符串
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			city_list.addAll( (List<AreaInfo>) gson.fromJson(quyu_data_str, listtype));
			Log.e(TAG, "------city_list.size="+city_list.size());
			if (city_list.size() > 0) {
				ShowChooseCityDialog();
			}
		}
	}

	/**
	 * 解析省份列表并弹出选择框
	 */
	private void FillProvinceDataAndView() {
		Utils.onfinishDialog();
		if (quyu_data_str.equals("") || quyu_data_str.equals("[]")) {
			ToastShow.getInstance(context).show("获取省份列表信息失败,请稍后再试");
		} else {
			// 解析json字符串
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			province_list.addAll( (List<AreaInfo>) gson.fromJson(quyu_data_str, listtype));
			Log.e(TAG, "------province_list.size="+province_list.size());
			if (province_list.size() > 0) {
				ShowChooseProvinceDialog();
			}
		}
	}

	/**
	 * 获取服务项目信息
	 */
	private void GetServiceInfoTask() {
		// Service kinds are always requested under the fixed parentId=1.
		String quyu_data_url = "https://service.example/lifeServiceApi/findServiceInterface?parentId=1";
		JsonArrayRequest request=new JsonArrayRequest(quyu_data_url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						String str = response.toString();
						Log.e(TAG, "****str="+str);
						FillServiceInfoDataAndView(str);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						// A failure here shows the no-data layout, whose text reloads the record
						// and then the services when tapped.
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	
	/**
	 * 解析服务项目列表并勾选企业已有的服务
	 */
	private void FillServiceInfoDataAndView(String str) {
		// Both the progress and the no-data layouts are hidden whatever the body holds, so the
		// form becomes visible even when the list is empty.
		Utils.onfinishDialog();
		progress_bar_layout.setVisibility(View.GONE);
		no_data_layout.setVisibility(View.GONE);
		if (str.equals("") || str.equals("[]")) {
			ToastShow.getInstance(context).show("获取服务信息失败,请稍后再试");
		} else {
			// 解析json字符串
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<ServiceInfo>>() {
			}.getType();
			service_list.addAll( (List<ServiceInfo>) gson.fromJson(str, listtype));
			if (service_list.size() > 0) {
				// The record's service_id is a comma list. For example, "3,7" becomes ["3","7"],
				// and the adapter uses it to pre-check those kinds. Without a record, an empty
				// array means nothing is pre-checked.
				String[] sid = qiye != null ? qiye.getService_id().split(",") : new String[0];
				List<String> sids=new ArrayList<String>();
				Collections.addAll(sids, sid);
				ServiceKindAdapter adapter2 = new ServiceKindAdapter(context, service_list, sids);
				zs_gridView.setAdapter(adapter2);
			}
		}
	}

	
	/**
	 * Names are built in the same order as region_list, so the tapped index maps straight back to
	 * its AreaInfo and id.
	 */
	public void ShowChooseRegionDialog() {
		if(region_list!=null&&region_list.size()>0)
		{
			AlertDialog.Builder builder3 = new AlertDialog.Builder(context);
			final String[] region_style = new String[region_list.size()];
			for(int i = 0; i< region_list.size(); i++)
			{
				region_style[i]=region_list.get(i).getArea_name();
			}
			final CharSequence[] regionItems = region_style;
			// Marks the entry equal to the button's current text as checked; setItems below then
			// supplies the click listener.
			for(int i=0;i<regionItems.length;i++)
			{
			   if(region_button.getText().toString().equals(regionItems[i]))
			   {
				   builder3.setSingleChoiceItems(regionItems, i, null);
			   }
			}
			builder3.setTitle("请选择区县");
			//监听事件
			builder3.setItems(regionItems, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					region_button.setText(regionItems[which]);
					region_value=region_list.get(which).getArea_id();
					Log.e(TAG, "选中的区县是"+String.valueOf(regionItems[which]));
					dialog.cancel();
				}
			});
			// The positive button is labelled as cancel and only closes the dialog.
			builder3.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder3.create().show();
		}
	}

	public void ShowChooseCityDialog() {
		if(city_list!=null&&city_list.size()>0)
		{
			AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
			final String[] city_style = new String[city_list.size()];
			for(int i = 0; i< city_list.size(); i++)
			{
				city_style[i]=city_list.get(i).getArea_name();
			}
			final CharSequence[] cityItems = city_style;
			for(int i=0;i<cityItems.length;i++)
			{
			   if(city_button.getText().toString().equals(cityItems[i]))
			   {
				   builder2.setSingleChoiceItems(cityItems, i, null);
			   }
			}
			builder2.setTitle("请选择城市");
			//监听事件
			builder2.setItems(cityItems, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					city_button.setText(cityItems[which]);
					city_value=city_list.get(which).getArea_id();
					Log.e(TAG, "选中的城市是"+String.valueOf(cityItems[which]));
					// A new city invalidates the region, so the region resets to "其他" with value 0
					// and the region button is enabled.
					region_button.setText("其他");
					region_value=0;
					region_button.setEnabled(true);
					dialog.cancel();
				}
			});
			builder2.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder2.create().show();
		}
	}

	public void ShowChooseProvinceDialog() {
		if(province_list!=null&&province_list.size()>0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final String[] province_style = new String[province_list.size()];
			for(int i = 0; i< province_list.size(); i++)
			{
				province_style[i]=province_list.get(i).getArea_name();
			}
			final CharSequence[] provinceItems = province_style;
			for(int i=0;i<provinceItems.length;i++)
			{
			   if(province_button.getText().toString().equals(provinceItems[i]))
			   {
				   builder.setSingleChoiceItems(provinceItems, i, null);
			   }
			}
			builder.setTitle("请选择省份");
			//监听事件
			builder.setItems(provinceItems, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					province_button.setText(provinceItems[which]);
					Log.e(TAG, "******province_list.size="+province_list.size());
					province_value=province_list.get(which).getArea_id();
					Log.e(TAG, "选中的省份是"+String.valueOf(provinceItems[which]));
					Log.e(TAG, "which="+which);
					Log.e(TAG, "选中省份后province_value="+province_value);
					// A new province resets city and region to "其他" and 0, enables the city button
					// and disables the region button until a city is picked.
					city_button.setText("其他");
					region_button.setText("其他");
					city_value=0;
					region_value=0;
					city_button.setEnabled(true);
					region_button.setEnabled(false);
					dialog.cancel();
				}
			});
			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.create().show();
		}
	}
	/**
	 * Index 0 opens the gallery and index 1 opens the camera. The camera path inserts an empty
	 * MediaStore image row first and passes its URI as EXTRA_OUTPUT, so the camera writes the full
	 * image there for the crop step.
	 */
	public void ShowChooseUploadImageDialog() {
		final CharSequence[] items = {"相册","拍照" };
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("选择图片")
				.setItems(items,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0)
								{
									  Intent galleryintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
							          startActivityForResult(galleryintent, MEDIA_IMAGE_REQUEST_CODE);  
								}else if(which == 1)
								{
									  Intent cameraintent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);  
							          ContentValues values=new ContentValues();
							          values.put(MediaStore.Images.Media.DISPLAY_NAME, "testing");  
							          values.put(MediaStore.Images.Media.DESCRIPTION, "this is description");  
							          values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");  
							          imageFilePath = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
							          cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);   
							          startActivityForResult(cameraintent, MEDIA_CAMERA_REQUEST_CODE);
								}
							}
						}).create();
		dialog.show();
	}
	
	/**
	 * Images flow from gallery or camera, through crop, to a final bitmap. The crop and no-crop
	 * paths both end by showing the bitmap, compressing it as PNG (lossless, so the quality value
	 * is ignored) and storing it Base64-encoded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==MEDIA_CROP_REQUEST_CODE)
		{
			// return-data=true asks the crop activity to hand back the bitmap in the "data" extra.
			// Nothing changes when it is missing.
			if(data != null && data.getParcelableExtra("data") != null)
			{
				Bitmap bmp = data.getParcelableExtra("data");
				yyzz_image.setImageBitmap(bmp);  
				ByteArrayOutputStream bos = new ByteArrayOutputStream();  
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);  
				add_sfz_image_value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
				ToastShow.getInstance(context).show("照片数据采集完毕");
			}
		}else if(requestCode==MEDIA_CAMERA_REQUEST_CODE)
		{
			if(resultCode!=RESULT_OK)
			{
				// A cancelled or failed capture deletes the row inserted before launch, so no
				// empty media entry remains.
				if(imageFilePath!=null)
					context.getContentResolver().delete(imageFilePath, null, null);
				return;
			}
			try {
		        // The camera image is cropped to a 3:2 frame at 300x200. The gallery path below
		        // uses 2:3 at 200x300.
		        Intent intent = new Intent("com.android.camera.action.CROP");
		        intent.setData(imageFilePath);
		        intent.putExtra("crop", "true");
		        intent.putExtra("aspectX", 3);  
		        intent.putExtra("aspectY", 2);
		        intent.putExtra("outputX", 300);
		        intent.putExtra("outputY", 200);
		        intent.putExtra("return-data", true);
		        startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);

		    } catch (ActivityNotFoundException anfe) {
		        // 没有裁剪程序时直接使用相机返回的缩略图
		        if(data != null && data.getParcelableExtra("data") != null)
				{
					// Fallback used when no crop activity exists. It only works when the camera's
					// result intent carries a bitmap in "data"; otherwise no image is stored.
					Bitmap bmp = data.getParcelableExtra("data");
					Log.e(TAG, "图片宽度="+bmp.getWidth());
					Log.e(TAG, "图片高度="+bmp.getHeight());
					yyzz_image.setImageBitmap(bmp);  
					ByteArrayOutputStream bos = new ByteArrayOutputStream();  
					bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);  
					add_sfz_image_value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
					ToastShow.getInstance(context).show("照片数据采集完毕");
				}
		    }
		}else if(requestCode==MEDIA_IMAGE_REQUEST_CODE)
		{
			// The result code is not checked here; a null intent, as on cancel, leaves everything
			// unchanged.
			if(data != null)
			{
			  Uri imageuri = data.getData();
	          Intent intent = new Intent("com.android.camera.action.CROP");
	          
	          intent.setData(imageuri);
	          intent.putExtra("crop", "true");
	          intent.putExtra("aspectX", 2);  
	          intent.putExtra("aspectY", 3);
	          intent.putExtra("outputX", 200);
	          intent.putExtra("outputY", 300);               
	          intent.putExtra("return-data", true);
	          startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE); 
			}
         }
	}
	

    /**
	 * 获取单位性质信息
	 */
	private void GetNatureInfoTask() {
		String quyu_data_url = "https://service.example/lifeServiceApi/listNatureInfo";
		JsonArrayRequest request=new JsonArrayRequest(quyu_data_url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						String str = response.toString();
						Log.e(TAG, "****str="+str);
						FillNatureDataAndView(str);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("获取信息出错,请稍后再试");
					}
				});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	
	/**
	 * 解析单位性质列表并弹出选择框
	 */
	private void FillNatureDataAndView(String str) {
		// The wait dialog closes before parsing. The parsed list stays in natureInfo, so later
		// taps skip this request.
		Utils.onfinishDialog();
		if (str.equals("") || str.equals("[]")) {
			ToastShow.getInstance(context).show("获取信息失败,请稍后再试");
		} else {
			// 解析json字符串
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<NatureInfo>>() {
			}.getType();
			natureInfo.addAll( (List<NatureInfo>) gson.fromJson(str, listtype));
			if (natureInfo.size() > 0) {
				ShowChooseNatureInfoDialog(natureInfo,service_button,"选择单位性质");
			}
		}
	}
	
	/**
	 * Generic picker over a nature list. A tap puts the name into the TextView and the nature id
	 * into its tag, and checkInput tests that tag while UploadInfoTask sends it as natureId.
	 */
	private void ShowChooseNatureInfoDialog(final List<NatureInfo> list,
			final TextView tv,final String title) {
		if(list!=null&&list.size()>0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final String[] region_style = new String[list.size()];
			for(int i = 0; i< list.size(); i++)
			{
				region_style[i]=list.get(i).getNatureName();
			}
			final CharSequence[] natureItems = region_style;
			for(int i=0;i<natureItems.length;i++)
			{
			   if(tv.getText().toString().equals(natureItems[i]))
			   {
				   builder.setSingleChoiceItems(natureItems, i, null);
			   }
			}
			builder.setTitle(title);
			//监听事件
			builder.setItems(natureItems, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv.setText(natureItems[which]);
					tv.setTag(list.get(which).getNatureId());
					dialog.cancel();
				}
			});
			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * 获取企业详情
	 */
	private void GetQiyeInfoTask() {
		// The record is requested by AdvDataShare.userId. Its success handler fills the form
		// before starting the service request, so qiye is already set when the grid is built.
		String qiye_data_url = "https://service.example/lifeServiceApi/qiye/getQiyeJoinInfo?qiye_id="+AdvDataShare.userId;
		CookieRequest request=new CookieRequest(qiye_data_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(TAG, response);
						FillQiyeDetail(response.toString());
						GetServiceInfoTask();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// On failure the retry layout appears and the service request is never
						// started.
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				});
		request.setTag(TAG);
		// The ticket cookie is sent only when the shared cookie value is set and not empty. The
		// upload repeats this same choice.
		if(AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals(""))
        {
        	request.setCookie("ticket="+AdvDataShare.cookie_value);
        }
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}

	protected void FillQiyeDetail(String str) {
		// A body of "", "null", "[]" or "{}" leaves the form blank and qiye null.
		if(str.equals("") || str.equals("null") ||  str.equals("[]") || str.equals("{}"))
		{
		}else
		{
			// 解析json字符串
			Gson gson = new Gson();
			Type listtype = new TypeToken<List<QiyeInfo>>() {
			}.getType();
			List<QiyeInfo> qiye_list=new ArrayList<QiyeInfo>();
			// The body is one JSON object. Wrapping it as "[" + body + "]" lets the same list
			// TypeToken parse it, for example {...} becoming [{...}], and element 0 is taken.
			qiye_list.addAll( (List<QiyeInfo>) gson.fromJson("["+str+"]", listtype));
			qiye=qiye_list.get(0);
			
			name_edit.setText(qiye.getQiye_name());
			yyzznum_edit.setText(qiye.getBusiness_licence_number());
			num_edit.setText(qiye.getEmployee_num());
			service_button.setText(qiye.getNature_name());
			// Setting the tag lets checkInput accept the saved nature without the user reopening
			// the dialog.
			service_button.setTag(qiye.getNature_id());
			if(TextUtils.isEmpty(qiye.getBusiness_licence()))
			{
			}else
			{
				// The stored licence is only displayed, loaded from a path relative to the server.
				// add_sfz_image_value stays unset, so the upload leaves businessLicence out unless
				// a new image is picked.
				ImageLoader.getInstance().displayImage(
						"https://service.example/lifeService/" + qiye.getBusiness_licence(),
						yyzz_image);
			}

		}
	}
	
	/**
	 * 处理提交结果
	 */
	Handler handle = new Handler() {
		// handle is created as a field while the activity is built on the main thread, so this
		// runs on the UI thread even though UploadInfoTask posts from a worker.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改成功");
				// Success sends a broadcast with action "worker_info_update_success" before
				// closing the screen.
				Intent success_intent=new Intent("worker_info_update_success");
				sendBroadcast(success_intent);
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
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Reads the form views from the worker thread and posts a URL-encoded form. Each outcome is
	 * turned into one of the three message codes.
	 */
	private class UploadInfoTask extends Task
	{
		public UploadInfoTask(int priority)
		{
			super(priority);
		}
		
		@Override
		protected void doTask() {
			Log.e(TAG, "提交任务开始执行");
			String url= "https://service.example/lifeServiceApi/qiye/updateJoinInfo";
			HttpPost uploadhttppost =new HttpPost(url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// qiyeId is taken from the stored "userId" preference, not from AdvDataShare.userId,
			// which was used for loading.
			list.add(new BasicNameValuePair("qiyeId",MyPreference.sPreferences.getString("userId","")));
			list.add(new BasicNameValuePair("qiyeName",name_edit.getText().toString()));
			// checkInput has already made sure this tag is not null.
			list.add(new BasicNameValuePair("natureId",service_button.getTag().toString()));
			list.add(new BasicNameValuePair("service_id",serviceId_value));
			list.add(new BasicNameValuePair("businessLicenceNumber",yyzznum_edit.getText().toString()));
			if(!TextUtils.isEmpty(add_sfz_image_value))
			{
				list.add(new BasicNameValuePair("businessLicence",add_sfz_image_value));
			}
			list.add(new BasicNameValuePair("employeeNum",num_edit.getText().toString()));
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				if(AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals(""))
				{
					uploadhttppost.addHeader(new BasicHeader("Cookie","ticket="+AdvDataShare.cookie_value));
				}
				HttpClient client = CustomerHttpClient.getHttpClient();
				HttpResponse httpResponse = client.execute(uploadhttppost);
				String fabu_result ="";
				// Any status other than 200 counts as failure; the body is read only for the log.
				if(httpResponse.getStatusLine().getStatusCode()!=200)
				{
					Log.e(TAG, "修改员工返回的错误码是:"+httpResponse.getStatusLine().getStatusCode());
					fabu_result = EntityUtils.toString(httpResponse.getEntity()); 
					Log.e(TAG, "fabu_result="+fabu_result);
					handle.sendEmptyMessage(UPDATE_FAILED);
					return;
				}else
				{
					Log.e(TAG, "返回码==200执行");
					fabu_result = EntityUtils.toString(httpResponse.getEntity());
					Log.e(TAG, "fabu_result="+fabu_result);
				}
				// An empty or "[]" body on a 200 response is reported with the timeout code.
				if(fabu_result.equals("")||fabu_result.equals("[]"))
				{
					handle.sendEmptyMessage(UPDATE_TIMEOUT);
				}else
				{
					try
					{
						// The body must be a JSON object with a "ret" field. A missing field or an
						// unparsable body throws, and the handler below reports failure.
						JSONObject new_json = new JSONObject(fabu_result);
						String response_result=new_json.getString("ret");
						Log.e(TAG, "response_result="+response_result);
						// Only ret "1" counts as success; "-1" and any other ret value count as
						// failure.
						if(response_result.equals("1"))
						{
							Log.e(TAG, "提交成功");
							handle.sendEmptyMessage(UPDATE_SUCCESS);
						}else if(response_result.equals("-1"))
						{
							Log.e(TAG, "提交失败");
							handle.sendEmptyMessage(UPDATE_FAILED);
						}else
						{
							handle.sendEmptyMessage(UPDATE_FAILED);
						}
					}catch(Exception e)
					{
						Log.e(TAG, "出现异常");
						handle.sendEmptyMessage(UPDATE_FAILED);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "接口提交出现异常");
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
			} 
		}
	}
}
