/*
 * Lets a signed-in member view and edit their profile. onCreate binds the views, then SetData
 * fetches the current record with a Volley GET keyed by AdvDataShare.userId, and MakeDataAndView
 * parses it with Gson and fills the avatar and four edit fields. Choosing an image goes through
 * the gallery or camera and then the crop activity, and onActivityResult Base64-encodes the
 * resulting PNG into upload_image. Saving submits UpdateUserInfoTask to TaskManager, which posts
 * the trimmed fields plus any new image and reports its outcome to handle through four message
 * codes. handle then closes the wait dialog and shows a toast, broadcasts a refresh and finishes,
 * or opens the login screen.
 */
package lifeservice581.android.tsou.activity;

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
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.UserInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.locTest.Location;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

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
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * 会员信息修改页面
 *
 */
public class UpdateUserInfoActivity extends Activity implements View.OnClickListener{
    /**
     * Used both as the log tag and as the tag on the Volley request, so queued requests of this
     * screen share one tag.
     */
    private static final String TAG="UpdateUserInfoActivity";
    private ImageButton back_img;
    private TextView fabu_text;//右上角保存文字按钮
    /**
     * A load error or an empty record hides progress_bar_layout and shows no_data_layout, whose
     * text then acts as a retry button.
     */
    private RelativeLayout no_data_layout,progress_bar_layout;
    private TextView no_data_text;//暂无数据
    private ImageView user_logo;
    private EditText realname_edit,phone_edit,email_edit,address_edit;
    private Button choose_image_button;//上传图片按钮
    /**
     * The three request codes only need to differ from each other; onActivityResult routes on
     * them, and both the gallery path and the camera path end in the crop code.
     */
    private final int MEDIA_CAMERA_REQUEST_CODE=203949;//拍照选取图片
    private final int MEDIA_IMAGE_REQUEST_CODE=203948;//相册选取图片
    private final int MEDIA_CROP_REQUEST_CODE=203947;//图片剪切
    /**
     * Set only on the camera path: a MediaStore row is inserted before capture, the camera writes
     * to it, and onActivityResult reads it back for cropping or direct decoding.
     */
    private Uri imageFilePath;
    /**
     * An empty value means no new image, so UpdateUserInfoTask leaves out the image form field and
     * the server gets only the text fields.
     */
    private String upload_image="";//需要上送到服务器的图片
    /**
     * Each code is sent by UpdateUserInfoTask through handle, and every one of these cases closes
     * the wait dialog opened on save.
     */
    private static final int UPDATE_USER_DATA_SUCCESS=1001;//修改用户信息成功
    private static final int UPDATE_USER_DATA_FAILED=1002;//修改失败
    private static final int UPDATE_USER_DATA_TIMEOUT=1003;//修改接口超时
    private static final int UPDATE_USER_DATA_NOT_LOGIN=1004;//请重新登录
    /**
     * Written by the task just before it sends UPDATE_USER_DATA_FAILED, and read by handle to
     * build the failure toast.
     */
    private String error_msg;
    /**
     * Cleared at the start of each load so a retry does not append a second record;
     * MakeDataAndView always takes element 0.
     */
    private List<UserInfo> data_list=new ArrayList<UserInfo>();
    private UserInfo local_user=new UserInfo();
    /**
     * Raw body of the profile GET; MakeDataAndView treats "null", "" and "[]" as no record.
     */
    private String user_info_str="";
    private String update_info_str="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView or the title bar cannot be
        // removed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_info);
        // InitView must run before SetData, because SetData's callbacks use the views it looks up.
        InitView();
        SetData();
    }
	private void SetData() {
		// 通过volley访问网络传值
		if (data_list != null && data_list.size() > 0) {
			data_list.clear();
		}
		// userId is appended to the query string as is, without URL encoding.
		String load_url = "https://service.example/lifeServiceApi/"
				+ "getUserByUserId?userId=" + AdvDataShare.userId;
		StringRequest strRequest = new StringRequest(load_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						user_info_str=response.toString();
						Log.e(TAG, "*****user_info_str="+user_info_str);
						// Volley delivers responses on the main thread, so MakeDataAndView can
						// update views directly.
						MakeDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// Switches the spinner to the clickable retry text; tapping no_data_text
						// runs SetData again through onClick.
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text
								.setText("内容加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				});
		strRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this)
				.addToRequestQueue(strRequest);
	}
	/**
	 * The server body is a single JSON object, so it is wrapped in brackets before Gson parses it
	 * as a list: a body of {"realname":"A"} becomes [{"realname":"A"}], a one-element list whose
	 * element becomes local_user.
	 */
	protected void MakeDataAndView() {
		Gson mGson = new Gson();
		Type listtype = new TypeToken<List<UserInfo>>() {
		}.getType();
		if (!user_info_str.equals("null")
				&& !user_info_str.equals("")
				&& !user_info_str.equals("[]")) {
			data_list.addAll(mGson.<List<UserInfo>> fromJson(
					"[" + user_info_str + "]", listtype));
			Log.e(TAG, "*****data_list.size=" + data_list.size());
			local_user=data_list.get(0);
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			// The avatar is loaded only when the image path is non-empty and not the literal
			// "null"; the path is relative to the lifeService base URL.
			if (local_user.getImage()!=null&&!local_user.getImage().equals("")&&!local_user.getImage().equals("null")) {
				ImageLoader.getInstance().displayImage("https://service.example/lifeService/"+local_user.getImage(), user_logo);
			}
			realname_edit.setText(local_user.getRealname());
			phone_edit.setText(local_user.getMobile());
			email_edit.setText(local_user.getEmail());
			address_edit.setText(local_user.getAddress());
		} else {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text
					.setText("内容加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	private void InitView() {
		back_img=(ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		fabu_text=(TextView) findViewById(R.id.fabu_text);
		fabu_text.setOnClickListener(this);
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text=(TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		user_logo=(ImageView) findViewById(R.id.user_logo);
		realname_edit=(EditText) findViewById(R.id.realname_edit);
		phone_edit=(EditText) findViewById(R.id.phone_edit);
		email_edit=(EditText) findViewById(R.id.email_edit);
		address_edit=(EditText) findViewById(R.id.address_edit);
		choose_image_button=(Button) findViewById(R.id.choose_image_button);
		choose_image_button.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.update_user_info, menu);
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if(requestCode==MEDIA_CROP_REQUEST_CODE){
	        /**
	         * 裁剪完成后，直接从返回的data中通过getParcelableExtra("data")取得裁剪后的Bitmap。
	         */
	        if(data!=null&&data.getParcelableExtra("data")!=null){
	            Bitmap bitmap=data.getParcelableExtra("data"); 
	             user_logo.setImageBitmap(bitmap);
	             //将图片转化为base64编码字符串，准备上传
	             ByteArrayOutputStream bos=new ByteArrayOutputStream();
	             // PNG is lossless, so the quality value 100 has no effect; the bytes are then
	             // Base64-encoded for the form field.
	             bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
	             upload_image=Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	             Log.e(TAG, "***upload_image.length="+upload_image.length());
	             
	        }
	    }
		else if(requestCode==MEDIA_CAMERA_REQUEST_CODE&&resultCode==RESULT_OK){
		    // The camera wrote its picture to imageFilePath rather than into the result Intent, so
		    // that URI is what gets cropped.
		    try {
		         Intent intent=new Intent("com.android.camera.action.CROP");
		         intent.setData(imageFilePath);
		         intent.putExtra("crop", "true");
		         intent.putExtra("aspectX", 1);// 裁剪框比例
		         intent.putExtra("aspectY", 1);
		         intent.putExtra("outputX", 300);// 输出图片大小
		         intent.putExtra("outputY", 300);
		         intent.putExtra("return-data", true);
		         startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);
		     } catch (ActivityNotFoundException e) {
		         //若手机无法完成此功能，则直接显示该图片
		         Bitmap bitmap=null;
		         // With no crop activity on the device, the full uncropped capture is decoded from
		         // imageFilePath; if decoding throws, bitmap stays null and upload_image keeps its
		         // old value.
		         try {
		             bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), imageFilePath);
		         } catch (Exception ex) {
		             Log.e(TAG, "读取拍照图片失败");
		         }
		         if(bitmap!=null){
		               Log.e(TAG, "图片宽度="+bitmap.getWidth());
		               Log.e(TAG, "图片高度="+bitmap.getHeight());
		               user_logo.setImageBitmap(bitmap);
		               //将图片转化为base64编码字符串，准备上传
		               ByteArrayOutputStream bos=new ByteArrayOutputStream();
		               bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		               upload_image=Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		               Log.e(TAG, "upload_image="+upload_image);
		             
		         }
		     }
		}
		else if(requestCode==MEDIA_IMAGE_REQUEST_CODE){
		    // resultCode is not tested here; a cancelled pick gives a null Intent, so nothing
		    // happens.
		    if(data!=null){
		            Uri imageuri=data.getData();
		            Intent intent=new Intent("com.android.camera.action.CROP");
		             intent.setData(imageuri);
		             intent.putExtra("crop", "true");
		             intent.putExtra("aspectX", 1);
		             intent.putExtra("aspectY", 1);
		             intent.putExtra("outputX", 300);
		             intent.putExtra("outputY", 300);
		             intent.putExtra("return-data", true);
		             startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);
		    }
		 }
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		    case R.id.back_img:
		    	finish();
		    	break;
		    case R.id.fabu_text:
	            // Saving needs a network connection; the wait dialog opened here is closed by
	            // whichever message the task sends back.
	            if (NetUtils.isConnect(UpdateUserInfoActivity.this)) {
	                Utils.onCreateDialog(UpdateUserInfoActivity.this, "请稍后...");
	                TaskManager
	                        .getInstance()
	                        .submit(
	                                new UpdateUserInfoTask(
	                                        Task.TASK_PRIORITY_HEIGHT));
	            } else {
	                ToastShow.getInstance(UpdateUserInfoActivity.this).show(
	                        "检测不到网络");
	            }
		    	break;
			// Retry puts the spinner back and reloads the profile from the start.
			case R.id.no_data_text:
				progress_bar_layout.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.GONE);
				SetData();
				break;
			case R.id.choose_image_button:
				CharSequence[] items=new CharSequence[]{"相册","拍照"};
				AlertDialog dialog=new AlertDialog.Builder(UpdateUserInfoActivity.this).setTitle("选择照片")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items, so 0 is the gallery and 1 is the camera.
						if(which==0){
							Intent galleryintent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(galleryintent, MEDIA_IMAGE_REQUEST_CODE);
						}
						else if(which==1){
					        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					        ContentValues values = new ContentValues();
					        values.put(MediaStore.Images.Media.DISPLAY_NAME, "testing");
					        values.put(MediaStore.Images.Media.DESCRIPTION, "this is description");
					        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					        // The empty MediaStore row is created first so the camera has an
					        // output URI; it is kept in a field because onActivityResult needs it
					        // later.
					        imageFilePath = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
					         startActivityForResult(cameraintent, MEDIA_CAMERA_REQUEST_CODE);
						}
					}
				}).create();
				dialog.show();
				break;
		}
	}
	/**
	 * Created while the activity is constructed, so the Handler is bound to the main thread's
	 * looper, and messages sent by the task are handled where views and toasts may be touched.
	 */
	Handler handle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			    case UPDATE_USER_DATA_SUCCESS:
			    	Utils.onfinishDialog();
			    	//发送信息更新的广播，在我的页面获取数据
			    	sendBroadcast(new Intent("USER_INFO_REFRESH"));
                    ToastShow.getInstance(UpdateUserInfoActivity.this).show("修改成功");
                    finish();
			    	break;
			    case UPDATE_USER_DATA_FAILED:
				        Utils.onfinishDialog();
		                ToastShow.getInstance(UpdateUserInfoActivity.this).show(
		                        "修改失败,"+error_msg);
				    break;
			    case UPDATE_USER_DATA_TIMEOUT:
			    	Utils.onfinishDialog();
	                ToastShow.getInstance(UpdateUserInfoActivity.this).show(
	                        "修改失败,请稍后再试");
			    	break;
				case UPDATE_USER_DATA_NOT_LOGIN:
					Utils.onfinishDialog();
					Intent login_intent=new Intent(UpdateUserInfoActivity.this,LifeServiceLoginActivity.class);
					// Unlike the success case, this screen is not finished here; AdvDataShare.TAG
					// is set to "finish" before the login screen starts.
					AdvDataShare.TAG="finish";
					startActivity(login_intent);
				break;

				default:

					break;

			}
			super.handleMessage(msg);
		}

	};
    /**
     * 修改会员信息
     *
     *
     */
    class UpdateUserInfoTask extends Task {

        /**
         * Reads the edit fields when doTask runs, not when the task is submitted, and reports
         * results only through handle messages.
         */
        public UpdateUserInfoTask(int priority) {
            super(priority);
        }

        @Override
        protected void doTask() {

            String user_info_url = "https://service.example/lifeServiceApi/"
    				+ "updateUserInfo";
            Log.e(TAG, "***user_info_url=" + user_info_url);
            //1.创建POST请求
            HttpPost uploadhttppost = new HttpPost(user_info_url);
           //第二步：创建代表请求的对象,添加参数
         List<NameValuePair> list=new ArrayList<NameValuePair>();
         // All text fields are trimmed; userId comes from the shared AdvDataShare state.
         list.add(new BasicNameValuePair("userId", AdvDataShare.userId+""));
         list.add(new BasicNameValuePair("email", email_edit.getText().toString().trim()));
         list.add(new BasicNameValuePair("mobile", phone_edit.getText().toString().trim()));
         list.add(new BasicNameValuePair("address", address_edit.getText().toString().trim()));
         list.add(new BasicNameValuePair("realname", realname_edit.getText().toString().trim()));
         // image is sent only when a crop or capture produced a new upload_image.
         if(!upload_image.equals("")){
        	 list.add(new BasicNameValuePair("image", upload_image));
         }
         Log.e(TAG, "***user_info_url="+user_info_url+"?userId="+AdvDataShare.userId+"&email"+email_edit.getText().toString().trim()+"&mobile="+phone_edit.getText().toString()+"&address="+address_edit.getText().toString()+"&realname="+realname_edit.getText().toString());

            String fabu_result = "";
			// Outcomes in this block: a non-200 status sends FAILED with a generic message, a body
			// containing both "status" and "401" sends NOT_LOGIN, and any exception while
			// encoding, sending or reading sends TIMEOUT.
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
				// 第二步：使用客户端对象发送请求
				if(AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals(""))
				{
					uploadhttppost.addHeader(new BasicHeader("Cookie", "ticket="+AdvDataShare.cookie_value));
				}
				HttpClient httpclient = CustomerHttpClient.getHttpClient();
				// 拿到服务器响应代表的类
				HttpResponse response = httpclient.execute(uploadhttppost);
				// 第三步：解析服务器返回的数据
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					Log.e(TAG, "修改会员信息返回的错误码是:" + response.getStatusLine().getStatusCode());
					fabu_result = EntityUtils.toString(response.getEntity());
					Log.e(TAG, "fabu_result=" + fabu_result);
					error_msg="请稍后再试";
					handle.sendEmptyMessage(UPDATE_USER_DATA_FAILED);
					return;
				}
				Log.e(TAG, "返回码==200执行");
				fabu_result = EntityUtils.toString(response.getEntity());
				// This is a substring test on the raw body rather than a JSON parse, so a body
				// such as {"status":401,...} matches, and so does any 200 body that holds both
				// substrings anywhere.
				if (fabu_result.contains("status")
						&& fabu_result.contains("401")) {
					handle.sendEmptyMessage(UPDATE_USER_DATA_NOT_LOGIN);
					return;
				}
				Log.e(TAG, "fabu_result=" + fabu_result);
			} catch (Exception e) {
				Log.e(TAG, "修改会员信息接口出现异常");
				handle.sendEmptyMessage(UPDATE_USER_DATA_TIMEOUT);
				return;
			}
            // An empty or "[]" body is reported with the same timeout message as an exception.
            if (!fabu_result.equals("")&& !fabu_result.equals("[]")) {
                try {

                    JSONObject obj = new JSONObject(fabu_result);
                    String response_result = obj.getString("ret");
                    // getString throws when a key is absent, so a reply that has no "image" key
                    // goes to the catch below and shows the timeout message, whatever ret holds.
                    String new_logo=obj.getString("image");
                    Log.e(TAG, "response_result=" + response_result);
                    Log.e(TAG, "new_logo=" + new_logo);

                    // Only ret "1" counts as success; any other ret value counts as failure. For
                    // "-1", the server's "msg" is appended to the failure toast.
                    if (response_result.equals("1")) {
                    	Log.e(TAG, "修改会员信息成功");
                    	// The success message is queued before the logo is saved; the logo is
                    	// stored only when the server returns a non-empty path, both in
                    	// AdvDataShare.user_logo and under "logo" in the application's
                    	// preferences.
                    	handle.sendEmptyMessage(UPDATE_USER_DATA_SUCCESS);
                    	//将最新的logo路径存到本地
                    	if(new_logo!=null&&!new_logo.equals("")){
							AdvDataShare.user_logo=new_logo;
							((Location)getApplication()).mPreference.editor.putString("logo", AdvDataShare.user_logo);
							((Location)getApplication()).mPreference.saveToPref();
                    	}
                    } else if (response_result.equals("-1")) {
                    	Log.e(TAG, "修改会员信息失败");
                        // Here the failure toast shows the server's own "msg" text instead of the
                        // generic retry message.
                        error_msg=obj.getString("msg");
                        handle.sendEmptyMessage(UPDATE_USER_DATA_FAILED);
                    } else {
                        error_msg="请稍后再试";
                        handle.sendEmptyMessage(UPDATE_USER_DATA_FAILED);
                    }
                } catch (Exception e) {
                	// Covers JSON that cannot be parsed and a missing "ret", "image" or "msg" key;
                	// all of them show the timeout message.
                	Log.e(TAG, "修改会员信息出现异常");
                    handle.sendEmptyMessage(UPDATE_USER_DATA_TIMEOUT);
                }
            } else {
                handle.sendEmptyMessage(UPDATE_USER_DATA_TIMEOUT);
            }

        }
    }

}
