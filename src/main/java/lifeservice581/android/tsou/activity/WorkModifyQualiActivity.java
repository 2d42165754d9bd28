/*
 * Lets a logged-in worker view and replace four certificate images. The images are loaded from the
 * server on start, and any changed ones are posted back in one form request. Tapping an image
 * records its index in local_image_position and opens a gallery-or-camera chooser. Both paths go
 * through a 3:2 crop, and onActivityResult writes the cropped bitmap into the matching ImageView
 * and one of four Base64 string fields. UploadInfoTask later reads those fields to build the
 * upload and reports its outcome only through handle messages. handle closes the progress dialog
 * and, on success, broadcasts a refresh and finishes the activity.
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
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
import org.json.JSONException;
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
 * 员工资格证书修改界面
 */

public class WorkModifyQualiActivity extends Activity implements View.OnClickListener {

	private Context context;
	private static final String TAG = "WorkModifyQualiActivity";
	private RelativeLayout progress_bar_layout;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private ImageView sczp_image;
	private ImageView scbxz_image;
	private ImageView scjkz_image;
	private ImageView sczgz_image;
	private ImageButton back_img ;
	private Intent intent;
	/**
	 * Request codes tell onActivityResult which outside activity is returning; the gallery and
	 * camera results both lead to a crop request that comes back under MEDIA_CROP_REQUEST_CODE.
	 */
	private final int MEDIA_CAMERA_REQUEST_CODE = 203949;// from camera
	private final int MEDIA_IMAGE_REQUEST_CODE = 203948;// from gallery
	private final int MEDIA_CROP_REQUEST_CODE = 203947;
	/**
	 * MediaStore row created just before the camera starts; the camera writes into it, the crop
	 * reads from it, and it is deleted if the capture is cancelled.
	 */
	private Uri imageFilePath;
	/**
	 * Each of these four fields holds a Base64 PNG string for one image, or null while that image
	 * is unchanged. Only non-empty values are sent, and add_button refuses to submit when all four
	 * are empty.
	 */
	private String sczp_image_value;  //上传照片的值
	private String scbxz_image_value;
	private String scjkz_image_value;
	private String sczgz_image_value;
	/**
	 * Index 0 to 3 of the image being replaced; it is set on tap, before the chooser opens, and
	 * read when the crop result arrives, so it decides which view and field receive the bitmap.
	 */
	private int local_image_position;
	/**
	 * What codes handle understands; UPDATE_TIMEOUT also covers an empty reply and thrown
	 * exceptions, and it shows the same toast as UPDATE_FAILED.
	 */
	private static final int UPDATE_SUCCESS = 2001;
	private static final int UPDATE_FAILED = 2002;
	private static final int UPDATE_TIMEOUT = 2003;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_worker_modify_quali);
		// The views must be found before the load starts, because the response callbacks touch
		// them.
		initView();
		GetWorkerInfoByWorkerId();
	}
	
	private void initView() {
		findViewById(R.id.back_img).setOnClickListener(this);
		findViewById(R.id.add_button).setOnClickListener(this);
		sczp_image = (ImageView) findViewById(R.id.sczp_image);
		sczp_image.setOnClickListener(this);
		scbxz_image = (ImageView) findViewById(R.id.scbxz_image);
		scbxz_image.setOnClickListener(this);
		scjkz_image = (ImageView) findViewById(R.id.scjkz_image);
		scjkz_image.setOnClickListener(this);
		sczgz_image = (ImageView) findViewById(R.id.sczgz_image);
		sczgz_image.setOnClickListener(this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:      //后退
			finish();
			break;
		case R.id.add_button:                          //修改
			// Example: if only sczgz_image was replaced, the check passes and the request carries
			// just id and zgzImage.
			if(TextUtils.isEmpty(sczp_image_value) && TextUtils.isEmpty(scbxz_image_value) && TextUtils.isEmpty(scjkz_image_value) && TextUtils.isEmpty(sczgz_image_value)){
				ToastShow.getInstance(context).show("没有修改信息");
			}else{
				if (NetUtils.isConnect(context)) {
					// The dialog opened here is closed by handle in each of its three outcome
					// cases.
					Utils.onCreateDialog(context, "正在提交...");
					TaskManager.getInstance().submit(
							new UploadInfoTask(Task.TASK_PRIORITY_HEIGHT));
				} else {
					ToastShow.getInstance(context).show("检测不到网络");
				}
			}
		
			break;
		case R.id.no_data_text:
			// Retry after a failed load: the error layout is swapped for the progress layout, then
			// the request is issued again.
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			GetWorkerInfoByWorkerId();
			break;

		case R.id.sczp_image:     //上传图片上传地方
			// These indexes must match the cases of the switches in onActivityResult.
			local_image_position = 0;
			ShowChooseUploadImageDialog();
			break;
		case R.id.scbxz_image :
			local_image_position = 1;
			ShowChooseUploadImageDialog();
			break ;
		case R.id.scjkz_image:
			local_image_position = 2;
			ShowChooseUploadImageDialog();
			break ;
		case R.id.sczgz_image :
			local_image_position = 3;
			ShowChooseUploadImageDialog();
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The crop was started with return-data true, so the bitmap comes back inline in the
		// "data" extra; resultCode is not checked, and a missing intent or bitmap leaves
		// everything unchanged.
		if (requestCode == MEDIA_CROP_REQUEST_CODE) {
			if (data != null) {
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				if (bitmap == null) {
					return;
				}
				switch(local_image_position){
					case 0:
						sczp_image.setImageBitmap(bitmap);
						break;
					case 1:
						scbxz_image.setImageBitmap(bitmap);
						break ;
					case 2:
						scjkz_image.setImageBitmap(bitmap);
						break ;
					case 3:
						sczgz_image.setImageBitmap(bitmap);
						break ;
					}
					// The bitmap is stored as PNG, which is lossless, so the quality argument of
					// 100 has no effect. Base64.DEFAULT wraps the text in lines, and that text is
					// then form-encoded in the upload.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);//将图片转化成字符串上传服务器
					switch(local_image_position){
					case 0:
						sczp_image_value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
						break;
					case 1:
						scbxz_image_value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
						break ;
					case 2:
						scjkz_image_value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
						break ;
					case 3:
						sczgz_image_value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
						break ;
					}
					ToastShow.getInstance(context).show("照片数据采集完毕");

			}
		} else if (requestCode == MEDIA_CAMERA_REQUEST_CODE) {
			// A cancelled capture leaves an empty MediaStore row from the chooser, so that row is
			// removed before returning.
			if (resultCode != RESULT_OK) {
				if (imageFilePath != null) {
					getContentResolver().delete(imageFilePath, null, null);
				}
				return;
			}
			try {
				// The crop box is fixed at 3:2 and scaled to 300 by 200 pixels, so a 4000 by 3000
				// photo comes back as a 300 by 200 bitmap.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setData(imageFilePath);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 3); // 这两项为裁剪框的比例.
				intent.putExtra("aspectY", 2);
				intent.putExtra("outputX", 300); // 输出的图片的大小
				intent.putExtra("outputY", 200);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				// When no crop activity exists, any bitmap already in the camera result's "data"
				// extra is used directly, shown and encoded the same way as a cropped one.
				if (data != null) {
					if (data.getParcelableExtra("data") != null) {
						Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
						Log.e(TAG, "图片宽度="+bitmap.getWidth());
						Log.e(TAG, "图片高度="+bitmap.getHeight());
						switch(local_image_position){
						case 0:
							sczp_image.setImageBitmap(bitmap);
							break;
						case 1:
							scbxz_image.setImageBitmap(bitmap);
							break ;
						case 2:
							scjkz_image.setImageBitmap(bitmap);
							break ;
						case 3:
							sczgz_image.setImageBitmap(bitmap);
							break ;
						}
						
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						switch(local_image_position){
						case 0:
							sczp_image_value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
							break;
						case 1:
							scbxz_image_value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
							break ;
						case 2:
							scjkz_image_value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
							break ;
						case 3:
							sczgz_image_value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
							break ;
						}
						ToastShow.getInstance(context).show("照片数据采集完毕");
					}
				}
			}
		} else if (requestCode == MEDIA_IMAGE_REQUEST_CODE) {
			// A gallery pick feeds its content Uri into the same crop request; a null intent skips
			// this step.
			if(data != null){
				Uri imageuri = data.getData();
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setData(imageuri);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 3);
				intent.putExtra("aspectY", 2);
				intent.putExtra("outputX", 300); // 输出的图片的大小
				intent.putExtra("outputY", 200);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);
			}
		}
	}
	
	

	public void ShowChooseUploadImageDialog() {
		// Item 0 opens the gallery and item 1 opens the camera, matching the which checks below.
		final CharSequence[] items = { "相册", "拍照" };
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent galleryintent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(galleryintent,
									MEDIA_IMAGE_REQUEST_CODE);
						} else if (which == 1) {
							// 拍照获取图片
							Intent cameraintent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DISPLAY_NAME,
									"testing");
							values.put(MediaStore.Images.Media.DESCRIPTION,
									"this is description");
							values.put(MediaStore.Images.Media.MIME_TYPE,
									"image/jpeg");
							// The empty image row is inserted first so the camera has a Uri to
							// write the full-size photo to; the Uri is kept for the crop and for
							// cleanup.
							imageFilePath = context
									.getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
							cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageFilePath);
							startActivityForResult(cameraintent,
									MEDIA_CAMERA_REQUEST_CODE);
						}
					}
				}).create();

		dlg.show();
	}
	
   
    /**
     * 根据员工Id获取员工证书信息
     */
	private void GetWorkerInfoByWorkerId() {
		// The employee id comes from preferences and is an empty string when none is stored.
		String load_url = "https://service.example/lifeServiceApi/employee/getEmployeeCertificate?" 
				+ "&employee_id=" + MyPreference.sPreferences.getString("userId", "");
		Log.e("WorkModifyQualiActivity" + "load_rul", load_url);
		CookieRequest request = new CookieRequest(load_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						String emp_data_str = response.toString();
						Log.e(TAG, "*****emp_data_str="+ emp_data_str);
						MakeEmpDataAndView(emp_data_str);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// On failure the retry text is made clickable; tapping it reaches the
						// no_data_text case in onClick.
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("员工详情加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				});

		// The ticket cookie is sent only when the shared cookie value is set and not empty.
		if (AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")) {
			request.setCookie("ticket=" + AdvDataShare.cookie_value);
		}
		// The tag lets queued requests from this screen be found and cancelled through the Volley
		// queue by TAG.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
	
	
	
	
	private void MakeEmpDataAndView(String str) {
		// These four literal bodies count as no data, so both overlays are hidden and the image
		// views keep their layout defaults.
		if(str.equals("null") || str.equals("") || str.equals("[]") || str.equals("{}")){
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.GONE);
		}else{
			no_data_layout.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.GONE);
			try {
				// Each image key is optional: optString returns an empty string for a missing key,
				// so that view is skipped. Present paths are relative and appended to the service
				// base. A body that is not a JSON object, such as a JSON array, throws here and is
				// only logged.
				JSONObject obj = new JSONObject(str);
				
				if(!TextUtils.isEmpty(obj.optString("image"))){
					ImageLoader.getInstance().displayImage("https://service.example/lifeService/"+obj.optString("image"), sczp_image);
				}
				if(!TextUtils.isEmpty(obj.optString("bxz_image"))){
					ImageLoader.getInstance().displayImage("https://service.example/lifeService/"+obj.optString("bxz_image"), scbxz_image);
				}
				if(!TextUtils.isEmpty(obj.optString("zgz_image"))){
					ImageLoader.getInstance().displayImage("https://service.example/lifeService/"+obj.optString("zgz_image"), sczgz_image);
				}
				
				// The reserve1 key fills scjkz_image, matching the reserve1 field the upload sends
				// for index 2.
				if(!TextUtils.isEmpty(obj.optString("reserve1"))){
					ImageLoader.getInstance().displayImage("https://service.example/lifeService/"+obj.optString("reserve1"), scjkz_image);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages are
	 * handled on the main looper, where dialogs, toasts and finish may be used.
	 */
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("修改成功");
				// Two broadcasts let other screens reload worker and user data before this one
				// closes.
				Intent intent = new Intent("worker_info_update_success");
				sendBroadcast(intent);
				Intent mintent = new Intent("USER_INFO_REFRESH");
				sendBroadcast(mintent);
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
	 * Blocking POST of the changed images, submitted at high priority; it never touches views and
	 * signals handle with exactly one code per run.
	 */
	private class UploadInfoTask extends Task {
		public UploadInfoTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			Log.e(TAG, "提交任务开始执行");
			String fabuzixun_url = "https://service.example/lifeServiceApi/"
					+ "employee/updateEmployeeCertificate";
			HttpPost uploadhttppost = new HttpPost(fabuzixun_url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// The id is always sent, even when empty, and the image fields are added only when
			// they hold a value.
			list.add(new BasicNameValuePair("id", MyPreference.sPreferences.getString("userId", ""))); // 员工ID
			if(!TextUtils.isEmpty(sczp_image_value)){
				list.add(new BasicNameValuePair("image", sczp_image_value));		//照片
			}
			if(!TextUtils.isEmpty(scbxz_image_value)){
				list.add(new BasicNameValuePair("bxzImage", scbxz_image_value));	//保险证照片
			}
			if(!TextUtils.isEmpty(scjkz_image_value)){
				// Index 2's image goes out under reserve1, while the other three use image,
				// bxzImage and zgzImage.
				list.add(new BasicNameValuePair("reserve1", scjkz_image_value));
			}
			
			if(!TextUtils.isEmpty(sczgz_image_value)){
				list.add(new BasicNameValuePair("zgzImage", sczgz_image_value));	//资格证
			}
			
			Log.e(TAG, "share id:---"+AdvDataShare.userId);
			Log.e(TAG, "preference id:---"+MyPreference.sPreferences.getString("userId", ""));
			try {
				// Form-encoded as UTF-8; the cookie header is added only when the shared ticket
				// value is non-empty, as in the load request.
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					uploadhttppost.addHeader(new BasicHeader("Cookie",
							"ticket=" + AdvDataShare.cookie_value));
				} 
				HttpClient client=CustomerHttpClient.getHttpClient();
				HttpResponse response = client .execute(uploadhttppost);
				// Any status other than 200 is treated as a failure after the body is logged.
				if (response.getStatusLine().getStatusCode() != 200) {
					Log.e(TAG, "修改员工返回的错误码是:"+ response.getStatusLine().getStatusCode());
				
					String fabu_result = EntityUtils.toString(response.getEntity());
					Log.e(TAG, "fabu_result=" + fabu_result);
					handle.sendEmptyMessage(UPDATE_FAILED);
					return;
				}else{
					Log.e(TAG, "返回码==200执行");
					String fabu_result = EntityUtils.toString(response.getEntity());
					Log.e(TAG, "fabu_result=" + fabu_result);
					// An empty or "[]" body is reported as UPDATE_TIMEOUT rather than
					// UPDATE_FAILED.
					if (fabu_result.equals("") || fabu_result.equals("[]")) {
						handle.sendEmptyMessage(UPDATE_TIMEOUT);
					} else {
						try {
							JSONObject read = new JSONObject(fabu_result);
							// getString throws if ret is absent, which the inner catch turns into
							// UPDATE_FAILED. Only the string "1" counts as success; for example,
							// "0" fails.
							String response_result = read.getString("ret");
							Log.e(TAG, "response_result=" + response_result);
							if (response_result.equals("1")) { // 发布成功
								Log.e(TAG, "提交成功");
								handle.sendEmptyMessage(UPDATE_SUCCESS);
							} else { // 发布失败
								Log.e(TAG, "提交失败");
								handle.sendEmptyMessage(UPDATE_FAILED);
							}
						} catch (Exception e) {
							Log.e(TAG, "出现异常");
							handle.sendEmptyMessage(UPDATE_FAILED);
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "接口提交出现异常");
				handle.sendEmptyMessage(UPDATE_TIMEOUT);
				return;
			}
		}
	}

}
