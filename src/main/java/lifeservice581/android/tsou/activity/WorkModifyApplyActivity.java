/*
 * Lets a signed-in worker load their stored profile, edit it and post it back to the server. On
 * start the profile is fetched by the saved user id and spread over the form fields, the area ids
 * and the service button's tag. Province, city, district and service choices come from further
 * requests whose results feed list dialogs. An ID photo can come from the gallery or the camera,
 * passes through a crop step and is kept as Base64 text. Submit validates the form and hands
 * UploadInfoTask to TaskManager, which reports back only through messages to handle.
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
 * Acts as the click listener for every clickable view, so onClick dispatches on the view id.
 */
public class WorkModifyApplyActivity extends Activity implements
		View.OnClickListener {
	private Context context;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;

	private EditText name_edit, age_edit, sfz_tv_edit, workyear_edit;
	private RadioGroup sex_radiogroup;
	private TextView province_button, city_button ,region_button, service_button;
	private ImageView add_sfz_image;
	private CheckBox btn_jkz, btn_bxz, btn_zgz;

	/**
	 * -1 means nothing chosen, 0 is the '其他' placeholder set after a parent level changes, and any
	 * other value is an area id from the server or the loaded profile.
	 */
	private int province_value = -1;
	private int city_value = -1;
	private int region_value = -1;

	/**
	 * Message codes UploadInfoTask posts to handle: UPDATE_FAILED for a non-200 status, a ret
	 * other than "1" or an unparsable body; UPDATE_TIMEOUT for an empty body or an exception while
	 * building or sending the request.
	 */
	private static final int UPDATE_SUCCESS = 2001;
	private static final int UPDATE_FAILED = 2002;
	private static final int UPDATE_TIMEOUT = 2003;

	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView or Android throws, so it
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_worker_modify_apply);
		initView();
		// Loading starts at once; the progress layout stays up until MakeEmpDataAndView or the
		// error listener changes it.
		GetWorkerInfoByWorkerId();
	}

	private void initView() {
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		// no_data_text works as a retry button: its click hides the error layout, shows progress
		// and reloads the profile.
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			this.finish();
			break;
		case R.id.add_sfz_image:
			ShowChooseUploadImageDialog();
			break;
		case R.id.province_button:
			// Province always loads from the top level, parent id 0, and the list is fetched again
			// on every click.
			if (NetUtils.isConnect(context)) {
				Utils.onCreateDialog(context, "请稍后...");
				local_quyu_type = 0;
				GetQuYuListTask(0);
			} else {
				ToastShow.getInstance(context).show("检测不到网络");
			}
			break;
		case R.id.city_button:
			// A city list needs a chosen province; without one the click falls back to provinces,
			// e.g. province_value -1 requests parent 0 and shows the province dialog.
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
		// Same fallback chain: no province leads to provinces, no city to the cities of the
		// current province, otherwise districts of city_value.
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
		case R.id.add_button:
			// checkInput shows its own toast on failure, so nothing else is needed when it returns
			// false.
			if (checkInput()) {
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "正在提交...");
					TaskManager.getInstance().submit(
							new UploadInfoTask(Task.TASK_PRIORITY_HEIGHT));
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}
			break;
		case R.id.no_data_text:
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			GetWorkerInfoByWorkerId();
			break;
		case R.id.service_button:
			// Service types are fetched once; after a successful load the cached service_list is
			// reused and the dialog opens without a request.
			if (service_list.size() == 0) {
				if (NetUtils.isConnect(context)) {
					Utils.onCreateDialog(context, "请稍后...");
					GetServiceInfoTask();
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			} else {
				ShowChooseServiceInfoDialog(service_list, service_button,
						"选择服务类型");
			}
			break;
		case R.id.tv_userrole:
			// Opens the usage agreement page in SingleWebViewActivity, passing its address and
			// title as extras.
			intent = new Intent(context,SingleWebViewActivity.class);
			intent.putExtra("web_url", "https://api.lifeservice.example/lifeServiceApi/findContentWapById?content_id=34");
			intent.putExtra("web_title", "示例家政使用协议");
			startActivity(intent);
			break;
		}
	}
	/**
	 * 获取区域列表
	 * */
	private String TAG = "WorkModifyApply";
	/**
	 * local_quyu_type, set by the caller just before this call, picks both the list emptied here
	 * and the fill method the response goes to: 0, 1 and 2 map to province, city and district. The
	 * emptied list is refilled only from the response, so a failed request leaves that level
	 * empty.
	 */
	private void GetQuYuListTask(int parent_id) {
		if (local_quyu_type == 0) {
			province_list.clear();
		}else if (local_quyu_type == 1) {
			city_list.clear();
		}else if (local_quyu_type == 2) {
			region_list.clear();
		}
		String quyu_data_url = "https://api.lifeservice.example/lifeServiceApi/ajaxCity?parent_id="+ parent_id;
		CookieRequest request = new CookieRequest(quyu_data_url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The raw body goes into quyu_data_str, shared by the three fill methods,
						// which parse it.
						quyu_data_str = response.toString();
						Log.e(TAG, "****quyu_data_str=" + quyu_data_str);
						if (local_quyu_type == 0) {
							FillProvinceDataAndView();
						}else if (local_quyu_type == 1) {
							FillCityDataAndView();
						}else if (local_quyu_type == 2) {
							FillRegionDataAndView();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// Closes the wait dialog opened in onClick; on success the fill method
						// closes it instead.
						Utils.onfinishDialog();
						ToastShow.getInstance(context).show("获取区域信息出错,请稍后再试");
					}
				});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	/**
	 * Closes the wait dialog, treats an empty body or "[]" as failure, otherwise parses the JSON
	 * array into AreaInfo items appended to region_list; the dialog opens only when at least one
	 * item came back.
	 */
	private void FillRegionDataAndView() {
		Utils.onfinishDialog();
		if (quyu_data_str.equals("") || quyu_data_str.equals("[]")) {
			ToastShow.getInstance(context).show("获取区县列表信息失败,请稍后再试");
		} else {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			region_list.addAll((List<AreaInfo>) gson.fromJson(quyu_data_str,listtype));
			Log.e(TAG, "------region_list.size=" + region_list.size());
			if (region_list.size() > 0) {
				ShowChooseRegionDialog();
			}
		}
	}
	/**
	 * Same flow as FillRegionDataAndView, filling city_list and opening the city dialog.
	 */
	private void FillCityDataAndView() {
		Utils.onfinishDialog();
		if (quyu_data_str.equals("") || quyu_data_str.equals("[]")) {
			ToastShow.getInstance(context).show("获取城市列表信息失败,请稍后再试");
		} else {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			city_list.addAll((List<AreaInfo>) gson.fromJson(quyu_data_str,listtype));
			Log.e(TAG, "------city_list.size=" + city_list.size());
			if (city_list.size() > 0) {
				ShowChooseCityDialog();
			}
		}
	}
	/**
	 * Same flow again, filling province_list and opening the province dialog.
	 */
	private void FillProvinceDataAndView() {
		Utils.onfinishDialog();
		if (quyu_data_str.equals("") || quyu_data_str.equals("[]")) {
			ToastShow.getInstance(context).show("获取省份列表信息失败,请稍后再试");
		} else {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			province_list.addAll((List<AreaInfo>) gson.fromJson(quyu_data_str,listtype));
			Log.e(TAG, "------province_list.size=" + province_list.size());
			if (province_list.size() > 0) {
				ShowChooseProvinceDialog();
			}
		}
	}
	/**
	 * 选择区域，区县
	 * */
	public void ShowChooseRegionDialog() {
		// Labels are built in list order, so a tapped index maps straight back to region_list for
		// the area id.
		if (region_list != null && region_list.size() > 0) {
			AlertDialog.Builder region_builder = new AlertDialog.Builder(context);
			String[] region_style = new String[region_list.size()];
			for (int j = 0; j < region_list.size(); j++) {
				region_style[j] = region_list.get(j).getArea_name();
			}
			final CharSequence[] region_items = region_style;
			// Marks the entry whose name equals the button's current text as checked, highlighting
			// the present choice; with no match nothing is marked.
			for (int x = 0; x < region_items.length; x++) {
				if (region_button.getText().toString().equals(region_items[x])) {
					region_builder.setSingleChoiceItems(region_items, x, null);
				}
			}
			region_builder.setTitle("请选择区县");
			region_builder.setItems(region_items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Choosing a district changes only region_value; province and city
							// stay as they are.
							region_button.setText(region_items[which]);
							region_value = region_list.get(which).getArea_id();
							Log.e(TAG, "选中的区县是" + region_items[which]);
							dialog.cancel();
						}
					}).setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			region_builder.create().show();
		}
	}
	/**
	 * 选择区域，城市
	 * */
	public void ShowChooseCityDialog() {
		if (city_list != null && city_list.size() > 0) {
			AlertDialog.Builder city_builder = new AlertDialog.Builder(context);
			String[] city_style = new String[city_list.size()];
			for (int j = 0; j < city_list.size(); j++) {
				city_style[j] = city_list.get(j).getArea_name();
			}
			final CharSequence[] city_items = city_style;
			for (int x = 0; x < city_items.length; x++) {
				if (city_button.getText().toString().equals(city_items[x])) {
					city_builder.setSingleChoiceItems(city_items, x, null);
				}
			}
			city_builder.setTitle("请选择城市");
			city_builder.setItems(city_items,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A new city invalidates the old district: region resets to '其他' with
							// value 0, which passes checkInput, and the region button is enabled
							// again.
							city_button.setText(city_items[which]);
							city_value = city_list.get(which).getArea_id();
							Log.e(TAG, "选中的城市是" + city_items[which]);
							region_button.setText("其他");
							region_value = 0;
							region_button.setEnabled(true);
							dialog.cancel();
						}
					}).setPositiveButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			city_builder.create().show();
		}
	}
	/**
	 * 选择区域，省份
	 * */
	public void ShowChooseProvinceDialog() {
		if (province_list != null && province_list.size() > 0) {
			AlertDialog.Builder province_builder = new AlertDialog.Builder(context);
			String[] province_style = new String[province_list.size()];
			for (int j = 0; j < province_list.size(); j++) {
				province_style[j] = province_list.get(j).getArea_name();
			}
			final CharSequence[] province_items = province_style;
			for (int x = 0; x < province_items.length; x++) {
				if (province_button.getText().toString().equals(province_items[x])) {
					province_builder.setSingleChoiceItems(province_items, x, null);
				}
			}
			province_builder.setTitle("请选择省份");
			province_builder.setItems(province_items,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A new province resets both lower levels to '其他' with value 0,
							// enables the city button and disables the region button, so a
							// district can be picked only after a city. E.g. submitting right
							// after picking a province sends its id with cityId 0 and regionId 0.
							province_button.setText(province_items[which]);
							Log.e(TAG,"******province_list.size="+ province_list.size());
							province_value = province_list.get(which).getArea_id();
							Log.e(TAG, "选中的省份是" + province_items[which]);
							Log.e(TAG, "which=" + which);
							Log.e(TAG, "选中省份后province_value=" + province_value);
							city_button.setText("其他");
							region_button.setText("其他");
							city_value = 0;
							region_value = 0;
							city_button.setEnabled(true);
							region_button.setEnabled(false);
							dialog.cancel();
						}
					}).setPositiveButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			province_builder.create().show();
		}
	}
	/**
	 * 选择照片
	 * */
	public void ShowChooseUploadImageDialog() {
		String[] data_item = { "相册", "拍照" };
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("选择图片").setItems(data_item, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 picks from the gallery, index 1 takes a photo.
						if (which == 0) {
							// 选择相册
							Intent galleryintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(galleryintent,MEDIA_IMAGE_REQUEST_CODE);
						} else if (which == 1) {
							// 拍照
							Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DISPLAY_NAME,"testing");
							values.put(MediaStore.Images.Media.DESCRIPTION,"this is description");
							values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
							// A new MediaStore row is inserted first and its Uri passed as
							// EXTRA_OUTPUT, so the camera writes the photo there and imageFilePath
							// can later be cropped or deleted.
							imageFilePath = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,imageFilePath);
							startActivityForResult(cameraintent,MEDIA_CAMERA_REQUEST_CODE);
						}
					}
				}).create();
		dialog.show();
	}
	/**
	 * Three request codes form a chain: gallery and camera results are sent to the system crop
	 * activity, and the crop result delivers the final bitmap.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MEDIA_CROP_REQUEST_CODE) {
			// 完成裁剪请求
			if (data != null && data.getParcelableExtra("data") != null) {
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				add_sfz_image.setImageBitmap(bitmap);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so quality 100 has no effect; the bytes become Base64 with
				// DEFAULT flags, which wraps lines, and are kept in add_sfz_image_value for the
				// upload.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				add_sfz_image_value = Base64.encodeToString(bos.toByteArray(),Base64.DEFAULT);
				ToastShow.getInstance(context).show("照片数据采集完毕");
			}
		} else if (requestCode == MEDIA_CAMERA_REQUEST_CODE) {
			// 拍照的请求
			if (resultCode != RESULT_OK) {
				if (imageFilePath != null) {
					context.getContentResolver().delete(imageFilePath, null, null);
				}
				return;
			}
			try {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setData(imageFilePath);
				intent.putExtra("crop", "true");
				// Crop settings: a 3:2 aspect ratio scaled to 300 by 200 pixels, returned inline.
				intent.putExtra("aspectX", 3);
				intent.putExtra("aspectY", 2);
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 200);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);
			} catch (ActivityNotFoundException anfe) {
				// When no activity handles the crop action, the camera result is used only if it
				// carries a "data" bitmap; otherwise nothing is stored.
				if (data != null && data.getParcelableExtra("data") != null) {
					Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
					Log.e(TAG, "图片宽度=" + bitmap.getWidth());
					Log.e(TAG, "图片高度=" + bitmap.getHeight());
					add_sfz_image.setImageBitmap(bitmap);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					add_sfz_image_value = Base64.encodeToString(bos.toByteArray(),Base64.DEFAULT);
					ToastShow.getInstance(context).show("照片数据采集完毕");
				}
			}
		} else if (requestCode == MEDIA_IMAGE_REQUEST_CODE) {
			// A gallery result with no intent, e.g. after backing out, is ignored; otherwise the
			// picked Uri is cropped with the same settings as a photo.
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
	/**
	 * Each request code ties a startActivityForResult call to its branch in onActivityResult.
	 */
	private final int MEDIA_CAMERA_REQUEST_CODE = 203949;
	private final int MEDIA_IMAGE_REQUEST_CODE = 203948;
	private final int MEDIA_CROP_REQUEST_CODE = 203947;
	/**
	 * imageFilePath holds the MediaStore row of the latest capture; add_sfz_image_value holds the
	 * Base64 image sent as sfcImage and stays null until a new crop succeeds.
	 */
	private Uri imageFilePath;
	private String add_sfz_image_value;
	/**
	 * 获取服务信息
	 * */
	private void GetServiceInfoTask() {
		String quyu_data_url = "https://api.lifeservice.example/lifeServiceApi/findServiceInterface?parentId=1";
		// AdvDataShare.qiye_id is appended as a query parameter only when it is not empty.
		if (!TextUtils.isEmpty(AdvDataShare.qiye_id)) {
			quyu_data_url = quyu_data_url + "&qiye_id="+ AdvDataShare.qiye_id;
		}
		CookieRequest request = new CookieRequest(quyu_data_url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String str = response.toString();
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
	 * Filled once by FillServiceInfoDataAndView and then kept as a cache for later clicks on the
	 * service button.
	 */
	private List<ServiceInfo> service_list = new ArrayList<ServiceInfo>();
	private String service_data_str = "";

	/**
	 * Same pattern as the area fill methods: close the dialog, reject an empty body or "[]",
	 * otherwise parse a ServiceInfo array and show it.
	 */
	private void FillServiceInfoDataAndView(String str) {
		Utils.onfinishDialog();
		if (str.equals("") || str.equals("[]")) {
			ToastShow.getInstance(context).show("获取服务信息失败,请稍后再试");
		} else {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<ServiceInfo>>() {
			}.getType();
			service_list.addAll((List<ServiceInfo>) gson.fromJson(str, listtype));
			if (service_list.size() > 0) {
				ShowChooseServiceInfoDialog(service_list, service_button,"选择服务类型");
			}
		}
	}
	/**
	 * The chosen service's name becomes the text of tv and its id the tag of tv; checkInput and
	 * UploadInfoTask read the tag, not the text.
	 */
	private void ShowChooseServiceInfoDialog(final List<ServiceInfo> list,final TextView tv, String title) {
		if (list != null && list.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			String[] region_style = new String[list.size()];
			for (int j = 0; j < list.size(); j++) {
				region_style[j] = list.get(j).getService_name();
			}
			final CharSequence[] service_items = region_style;
			for (int x = 0; x < service_items.length; x++) {
				if (tv.getText().toString().equals(service_items[x])) {
					builder.setSingleChoiceItems(service_items, x, null);
				}
			}
			builder.setTitle(title);
			builder.setItems(service_items,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tv.setText(service_items[which]);
							tv.setTag(list.get(which).getId());
							Log.e(TAG, "选中的区县是" + service_items[which]);
							dialog.cancel();
						}
					}).setPositiveButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Checks fields in a fixed order and shows a toast only for the first problem, returning true
	 * only when all pass. Age and work years need only be non-empty; their content is not checked.
	 */
	private boolean checkInput() {
		boolean ishaveinfo = false;
		if (TextUtils.isEmpty(name_edit.getText().toString())) {
			ToastShow.getInstance(context).show("请输入姓名");
		} else if (TextUtils.isEmpty(age_edit.getText().toString())) {
			ToastShow.getInstance(context).show("请输入年龄");
		} else if (TextUtils.isEmpty(sfz_tv_edit.getText().toString())) {
			ToastShow.getInstance(context).show("请输入身份证号");
		} else {
			// The ID number must be 18 characters: 17 digits then a digit or upper-case X, so 17
			// digits followed by a lower-case x fails. A wrong format returns at once.
			Matcher matcher = id_pattern.matcher(sfz_tv_edit.getText().toString());
			if (!matcher.matches()) {
				ToastShow.getInstance(context).show("身份证格式不正确");
				return false;
			}
			// Every area level must be set; the 0 placeholders pass, -1 does not.
			if (province_value == -1|| city_value == -1|| region_value == -1) {
				ToastShow.getInstance(context).show("请选择服务区域");
			} else {
				// The service is checked by tag, which holds an id from the profile or the dialog;
				// text alone does not count.
				if (service_button.getTag() == null) {
					ToastShow.getInstance(context).show("请选择服务类型");
				} else if (TextUtils.isEmpty(workyear_edit.getText().toString())) {
					ToastShow.getInstance(context).show("请输入从业年限");
				} else {
					ishaveinfo = true;
				}
			}
		}
		return ishaveinfo;
	}

	/**
	 * 根据员工id，获取员工信息
	 * */
	private void GetWorkerInfoByWorkerId() {
		// The employee id is the userId saved in MyPreference; when it is missing the empty string
		// is sent.
		String load_url = "https://api.lifeservice.example/lifeServiceApi/getEmployeeById?&employee_id="+ MyPreference.sPreferences.getString("userId", "");
		StringRequest request = new StringRequest(load_url,new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								String str = response.toString();
								Log.e(TAG, "*****emp_data_str=" + str);
								MakeEmpDataAndView(str);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e(TAG, "*****error=" + error.getMessage());
								// On failure the progress view gives way to the error text, made
								// clickable for a retry.
								progress_bar_layout.setVisibility(View.GONE);
								no_data_text.setText("员工详情加载失败,点击重试");
								no_data_text.setClickable(true);
								no_data_layout.setVisibility(View.VISIBLE);
							}
						});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	/**
	 * The body is one JSON object, so it is wrapped in brackets to parse with a list type and
	 * element 0 is taken. A body of "null", "" or "[]" changes nothing on screen.
	 */
	private void MakeEmpDataAndView(String str) {
		if (str.equals("null") || str.equals("") || str.equals("[]")) {
		} else {
			Gson gson = new Gson();
			Type listtype = new TypeToken<List<EmployeeInfo>>() {
			}.getType();
			List<EmployeeInfo> emp_list = new ArrayList<EmployeeInfo>();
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
			// Sex "0" checks the man button; any other value or null checks the woman button.
			// UploadInfoTask maps back the same way: man to "0", anything else to "1".
			if (emp.getSex() != null) {
				if (emp.getSex().equals("0")) {
					sex_radiogroup.check(R.id.man_button);
				} else {
					sex_radiogroup.check(R.id.woman_button);
				}
			}else {
				sex_radiogroup.check(R.id.woman_button);
			}
			// The stored image path is relative and is shown by ImageLoader under the server's
			// base path; add_sfz_image_value stays null, so the old image is not sent again.
			if(!TextUtils.isEmpty(emp.getSfc_image())){
				ImageLoader.getInstance().displayImage("https://api.lifeservice.example/lifeService/"+emp.getSfc_image(), add_sfz_image);
			}
			// Empty ids leave the matching value at -1, so checkInput later asks for an area.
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
			// service_id goes into the tag, where the service dialog also writes, so an unchanged
			// profile passes the service check.
			if(!TextUtils.isEmpty(emp.getService_id())){
				service_button.setText(emp.getService_name());
				service_button.setTag(emp.getService_id());
			}
			// Each certificate box is checked only when its flag equals "1"; null or any other
			// value clears it.
			if (emp.getJkz_verify() != null) {
				if (emp.getJkz_verify().equals("1")) {
					btn_jkz.setChecked(true);
				} else {
					btn_jkz.setChecked(false);
				}
			}else {
				btn_jkz.setChecked(false);
			}
			if (emp.getBxz_verify() != null) {
				if (emp.getBxz_verify().equals("1")) {
					btn_bxz.setChecked(true);
				} else {
					btn_bxz.setChecked(false);
				}
			}else {
				btn_bxz.setChecked(false);
			}
			if (emp.getZgz_verify() != null) {
				if (emp.getZgz_verify().equals("1")) {
					btn_zgz.setChecked(true);
				} else {
					btn_zgz.setChecked(false);
				}
			}else {
				btn_zgz.setChecked(false);
			}
		}
	}

	/**
	 * 员工信息修改
	 * */
	private class UploadInfoTask extends Task {
		/**
		 * doTask reads the form views directly and reports back only through messages to handle;
		 * onClick submits it with TASK_PRIORITY_HEIGHT.
		 */
		public UploadInfoTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			Log.e(TAG, "提交任务开始执行");
			String fabuzixun_url = "https://api.lifeservice.example/lifeServiceApi/employee/updateJoinInfo";
			HttpPost uploadhttppost = new HttpPost(fabuzixun_url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// id and sex are always sent; the text fields are added only when non-empty.
			list.add(new BasicNameValuePair("id", MyPreference.sPreferences.getString("userId", "")));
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
			// The image goes out only after a new crop produced Base64 data.
			if (!TextUtils.isEmpty(add_sfz_image_value)) {
				list.add(new BasicNameValuePair("sfcImage", add_sfz_image_value));
			}
			Log.e(TAG, "sfcImage_value = "+add_sfz_image_value);
			if (service_button.getTag() != null) {
				// The tag is sent through toString, so both the profile's id and the one from the
				// dialog end up as text.
				list.add(new BasicNameValuePair("serviceId", service_button.getTag().toString()));
			}
			if (!TextUtils.isEmpty(province_value + "")) {
				// Area ids are sent as decimal text, e.g. a placeholder value 0 becomes "0".
				list.add(new BasicNameValuePair("provinceId", province_value+""));
			}
			if (!TextUtils.isEmpty(city_value + "")) {
				list.add(new BasicNameValuePair("cityId", city_value + ""));
			}
			if (!TextUtils.isEmpty(region_value + "")) {
				list.add(new BasicNameValuePair("regionId", region_value + ""));
			}
			if (!TextUtils.isEmpty(workyear_edit.getText().toString())) {
				list.add(new BasicNameValuePair("workYear", workyear_edit.getText().toString()));
			}
			try {
				// The form is URL-encoded as UTF-8 so Chinese names keep their characters.
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				// The ticket cookie is sent only when the shared cookie value is set and not empty.
				if (AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals("")) {
					uploadhttppost.addHeader(new BasicHeader("Cookie","ticket="+ AdvDataShare.cookie_value));
				}
				HttpClient client = CustomerHttpClient.getHttpClient();
				HttpResponse response = client.execute(uploadhttppost);
				// Any status other than 200 logs the body and reports UPDATE_FAILED without
				// reading ret.
				if (response.getStatusLine().getStatusCode() == 200) {
					Log.e(TAG, "返回码==200执行");
				} else {
					Log.e(TAG, "修改员工返回的错误码是:"+ response.getStatusLine().getStatusCode());
					String str = EntityUtils.toString(response.getEntity());
					Log.e(TAG, "fabu_result=" + str);
					handle.sendEmptyMessage(UPDATE_FAILED);
					return;
				}
				String fabu_result = EntityUtils.toString(response.getEntity());
				Log.e(TAG, "fabu_result=" + fabu_result);
				// An empty body or "[]" is reported as UPDATE_TIMEOUT, the same as a request that
				// threw.
				if (fabu_result.equals("") || fabu_result.equals("[]")) {
					handle.sendEmptyMessage(UPDATE_TIMEOUT);
				} else {
					try {
						JSONObject jo = new JSONObject(fabu_result);
						// Success means the JSON field ret equals "1"; a missing ret or invalid
						// JSON throws into the inner catch and is reported as failure.
						String response_result = jo.getString("ret");
						Log.e(TAG, "response_result=" + response_result);
						if (response_result.equals("1")) {
							Log.e(TAG, "提交成功");
							handle.sendEmptyMessage(UPDATE_SUCCESS);
							// USER_INFO_REFRESH is broadcast here, apart from the handler message,
							// which sends a second broadcast of its own.
							intent = new Intent("USER_INFO_REFRESH");
							sendBroadcast(intent);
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
				// Errors while encoding, connecting or reading land here and are shown like a
				// timeout.
				Log.e(TAG, "接口提交出现异常");
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
			}
		}
	}
	/**
	 * The groups split the 18 characters as 6, 4, 2, 2, 3 and 1, but only the full match is used.
	 */
	Pattern id_pattern=Pattern.compile("^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|X)$");
	/**
	 * Shared Intent field, reused by the agreement link and the broadcast in UploadInfoTask.
	 */
	private Intent intent;
	private String quyu_data_str = "";
	/**
	 * Holds 0, 1 or 2 for the level being loaded; set in onClick just before GetQuYuListTask and
	 * read again when its response arrives.
	 */
	private int local_quyu_type;
	private List<AreaInfo> city_list = new ArrayList<AreaInfo>();
	private List<AreaInfo> region_list = new ArrayList<AreaInfo>();
	private List<AreaInfo> province_list = new ArrayList<AreaInfo>();

	/**
	 * Built as a field, so it is bound to the thread that creates the activity; toasts, closing
	 * the dialog and finish all run there. Each case closes the wait dialog opened before the
	 * submit.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改成功");
				// On success a second broadcast, worker_info_update_success, goes out before the
				// screen closes.
				Intent intent = new Intent("worker_info_update_success");
				sendBroadcast(intent);
				WorkModifyApplyActivity.this.finish();
				break;
			case UPDATE_FAILED:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改失败,请稍后再试");
				break;
			// Timeout and failure show the same toast and keep the screen open so the user can
			// submit again.
			case UPDATE_TIMEOUT:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改失败,请稍后再试");
				break;
			}
			super.handleMessage(msg);
		}
	};
}
