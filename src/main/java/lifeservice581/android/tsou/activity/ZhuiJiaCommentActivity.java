/*
 * Lets the user add follow-up text and up to three square-cropped images to an existing comment,
 * named by the int extra "comment_id", and then posts them to a server. Tapping an image slot
 * stores the slot's index in local_image_position and opens a source chooser. A gallery or camera
 * result is passed through the system crop activity, and the returned bitmap is shown in that slot
 * and kept as a Base64 PNG in the matching field. Submitting joins the filled image strings, shows
 * a progress dialog and queues UpdateCommentTask, which reports its outcome to handle as message
 * codes.
 */
package lifeservice581.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;

@SuppressLint("NewApi")
public class ZhuiJiaCommentActivity extends Activity implements OnClickListener{
	private static final String TAG = "ZhuiJiaCommentActivity";
	/**
	 * The three request codes tell apart the gallery, camera and crop flows inside
	 * onActivityResult.
	 */
	private final int MEDIA_CAMERA_REQUEST_CODE = 203949;
	private final int MEDIA_IMAGE_REQUEST_CODE = 203948;
	private final int MEDIA_CROP_REQUEST_CODE = 203947;//裁剪
	/**
	 * A MediaStore row is created before the camera starts, so the camera writes the full photo
	 * there and crop reads it back; a cancelled capture deletes the row.
	 */
	private Uri imageFilePath;//照片地址
	
	private ImageButton back_img;
	private TextView tijiao_text;
	private EditText comment_edit;
	private ImageView shaitu_image_one;
	private ImageView shaitu_image_two;
	private ImageView shaitu_image_three;
	
	/**
	 * Holds 0, 1 or 2 and is set before the chooser opens, so the later crop result lands in the
	 * slot the user tapped.
	 */
	private int local_image_position;//0为图片1
	/**
	 * An empty string marks an empty slot, and submit skips such slots when building image_str.
	 */
	private String shaitu_image_one_value = "";
	private String shaitu_image_two_value = "";
	private String shaitu_image_three_value = "";
	
	private String image_str = "";//图片字符串
	
	private String comment_value = "";
	
	private int comment_id;//评论id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView adds content, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhui_jia_comment);
		// The starting intent must carry extras; getInt yields 0 if the bundle lacks "comment_id".
		comment_id = this.getIntent().getExtras().getInt("comment_id");
		Log.e(TAG, "***comment_id="+comment_id);
		InitView();
	}

	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		tijiao_text = (TextView) findViewById(R.id.tijiao_text);
		tijiao_text.setOnClickListener(this);
		comment_edit = (EditText) findViewById(R.id.comment_edit);
		shaitu_image_one = (ImageView) findViewById(R.id.shaitu_image_one);
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) shaitu_image_one.getLayoutParams();
		// Three equal columns after two 20dp margins, with dp turned to px as dpi/160; the 160.0
		// keeps the division fractional. Example: width 1080 at 480 dpi gives 60 px per margin, so
		// (1080 - 120) / 3 = 320 px.
		lps.width = (int) ((AdvDataShare.SCREEN_WIDTH - ((AdvDataShare.SCREEN_DENSITY_DPI) * (20/160.0) * 2))/3.0);
		lps.height = lps.width;
		shaitu_image_one.setOnClickListener(this);
		shaitu_image_two = (ImageView) findViewById(R.id.shaitu_image_two);
		// The same params object is shared by all three views, so any later change to it resizes
		// every slot.
		shaitu_image_two.setLayoutParams(lps);
		shaitu_image_two.setOnClickListener(this);
		shaitu_image_three = (ImageView) findViewById(R.id.shaitu_image_three);
		shaitu_image_three.setLayoutParams(lps);
		shaitu_image_three.setOnClickListener(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == MEDIA_CROP_REQUEST_CODE){
			// data or its bitmap is missing when the crop is cancelled, and then the slot keeps its
			// earlier image and value.
			if(data != null && data.getParcelableExtra("data") != null){
				//成功获取到照片
				Bitmap bitmap = data.getParcelableExtra("data");
				if(local_image_position == 0){
					shaitu_image_one.setImageBitmap(bitmap);
				}else if(local_image_position == 1){
					shaitu_image_two.setImageBitmap(bitmap);
				}else if(local_image_position == 2){
					shaitu_image_three.setImageBitmap(bitmap);
				}
				// PNG is lossless, so the quality 100 is ignored. Base64.DEFAULT also inserts line
				// breaks into each encoded string.
				ByteArrayOutputStream bos=new ByteArrayOutputStream();
		        bitmap.compress(CompressFormat.PNG, 100, bos);
		        if(local_image_position == 0){
		        	shaitu_image_one_value=Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		        	ToastShow.getInstance(this).show("第一张晒图数据采集完毕");
		        }else if(local_image_position == 1){
		        	shaitu_image_two_value=Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		        	ToastShow.getInstance(this).show("第二张晒图数据采集完毕");
		        }else if(local_image_position == 2){
		        	shaitu_image_three_value=Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		        	ToastShow.getInstance(this).show("第三张晒图数据采集完毕");
		        }
				
			}
		}else if(requestCode == MEDIA_CAMERA_REQUEST_CODE){
			// On a cancelled capture, the pre-inserted MediaStore row is removed so no empty image
			// entry remains.
			if(resultCode != RESULT_OK){
				if(imageFilePath != null){
					getContentResolver().delete(imageFilePath, null, null);
				}
				return;
			}
			 try {
				 // Asks the crop activity for a 1:1 crop scaled to 300x300; return-data makes it
				 // put the bitmap in the "data" extra, which the crop branch above reads.
				 Intent intent = new Intent("com.android.camera.action.CROP");
		         intent.setData(imageFilePath);
		         intent.putExtra("crop", "true");
		         intent.putExtra("aspectX", 1); // 输出是X方向的比例  
		         intent.putExtra("aspectY", 1); 
		         intent.putExtra("outputX", 300);  
		         intent.putExtra("outputY", 300);  
		         intent.putExtra("return-data", true);
		         startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);
			 } catch (ActivityNotFoundException e) { 
				 if(data != null){
					 if(data.getParcelableExtra("data") != null){
						 Bitmap bitmap = data.getParcelableExtra("data");
						 Log.e(TAG, "图片宽度="+bitmap.getWidth());
						 Log.e(TAG, "图片高度="+bitmap.getHeight());
						 if(local_image_position == 0){
							shaitu_image_one.setImageBitmap(bitmap);
						 }else if(local_image_position == 1){
							shaitu_image_two.setImageBitmap(bitmap);
						 }else if(local_image_position == 2){
							shaitu_image_three.setImageBitmap(bitmap);
						 }
						 ByteArrayOutputStream bos=new ByteArrayOutputStream();
				         bitmap.compress(CompressFormat.PNG, 100, bos);
				         if(local_image_position == 0){
				        	shaitu_image_one_value=Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
				        	ToastShow.getInstance(this).show("照片数据采集完毕");
				         }else if(local_image_position == 1){
				        	shaitu_image_two_value=Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
				        	ToastShow.getInstance(this).show("身份证数据采集完毕");
				         }else if(local_image_position == 2){
				        	shaitu_image_three_value=Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
				        	ToastShow.getInstance(this).show("保险证数据采集完毕");
				         }
					 }
				 }
			  }
		}else if(requestCode == MEDIA_IMAGE_REQUEST_CODE){
			// data is null when the picker is cancelled; gallery images are cropped to 200x200,
			// not the camera's 300x300.
			if(data != null){
				//相册
				Uri imageuri=data.getData();
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setData(imageuri);
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1); // 输出是X方向的比例  
				intent.putExtra("aspectY", 1); 
				intent.putExtra("outputX", 200);  
				intent.putExtra("outputY", 200);  
				intent.putExtra("return-data", true);
				startActivityForResult(intent, MEDIA_CROP_REQUEST_CODE);
			}
		}
	}
	
	/**
	 * 弹出选择图片式样对话框
	 * **/
	public void ShowChooseUploadImageDialog(){
		// Item order sets which: 0 opens the gallery and 1 the camera.
		CharSequence[] items =new CharSequence[]{"相册","拍照"};
		new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which== 0){
					//相册
					Intent galleryintent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(galleryintent, MEDIA_IMAGE_REQUEST_CODE);
				}else if(which == 1){
					//拍照
					Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					ContentValues values = new ContentValues();
					values.put(Media.DISPLAY_NAME, "testing");
					values.put(Media.DESCRIPTION, "this is description");
					values.put(Media.MIME_TYPE, "image/jpeg");
					// Inserting first gives a content URI that EXTRA_OUTPUT hands to the camera to
					// write the photo into.
					imageFilePath = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,imageFilePath);
					startActivityForResult(cameraintent, MEDIA_CAMERA_REQUEST_CODE);
				}
			}
		}).create().show();
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
			case R.id.back_img:
				ZhuiJiaCommentActivity.this.finish();
				break;
			case R.id.tijiao_text:
				//提交评论内容
				comment_value = comment_edit.getText().toString();
				// Joins the filled slots with commas in slot order. Example: with slots one and
				// three filled, this builds "A,C,", and the trailing comma is cut below to give
				// "A,C".
				StringBuffer image_sb = new StringBuffer();
				if(shaitu_image_one_value != null && !shaitu_image_one_value.equals("")){
					image_sb.append(shaitu_image_one_value+",");
				}
				if(shaitu_image_two_value != null && !shaitu_image_two_value.equals("")){
					image_sb.append(shaitu_image_two_value+",");
				}
				if(shaitu_image_three_value != null && !shaitu_image_three_value.equals("")){
					image_sb.append(shaitu_image_three_value+",");
				}
				image_str = image_sb.toString();
				// toString never returns null, so only the emptiness test matters; with no images,
				// image_str stays "" and no imgList is sent.
				if(image_sb.toString() != null && !image_sb.toString().equals("")){
					image_str = image_str.substring(0, image_str.length()-1);
				}
				Log.e(TAG, "***image_str="+image_str);
				// Images alone cannot be submitted: the text must be non-blank after trimming.
				if(!comment_value.trim().equals("")){
					// The dialog opened here is closed by handle for every result code the task
					// sends.
					Utils.onCreateDialog(this, "请稍后...");
					TaskManager.getInstance().submit(new UpdateCommentTask(Task.TASK_PRIORITY_HEIGHT));
				}else{
					ToastShow.getInstance(this).show("评论内容不能为空");
				}
				
				break;
			case R.id.shaitu_image_one:
				local_image_position = 0;
				ShowChooseUploadImageDialog();
				break;
			case R.id.shaitu_image_two:
				local_image_position = 1;
				ShowChooseUploadImageDialog();
				break;
			case R.id.shaitu_image_three:
				local_image_position = 2;
				ShowChooseUploadImageDialog();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Message codes the task sends to handle; FAILED and TIMEOUT show the same toast.
	 */
	private static final int UPDATE_COMMENT_SUCCESS = 1001;
	private static final int UPDATE_COMMENT_FAILED = 1002;
	private static final int UPDATE_COMMENT_TIMEOUT = 1003;
	
	/**
	 * Built on the main thread while the activity is constructed, so this no-arg Handler runs
	 * handleMessage on the main looper, where the UI work can be done.
	 */
	Handler handle = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case UPDATE_COMMENT_SUCCESS:
					Utils.onfinishDialog();
					ToastShow.getInstance(ZhuiJiaCommentActivity.this).show("评论成功");
					// Other components listening for "COMMENT_FINISH" learn that the comment
					// changed before this screen closes.
					sendBroadcast(new Intent("COMMENT_FINISH"));
					ZhuiJiaCommentActivity.this.finish();
					break;
				case UPDATE_COMMENT_FAILED:
					Utils.onfinishDialog();
					ToastShow.getInstance(ZhuiJiaCommentActivity.this).show("评论失败,请稍后再试");
					break;
				case UPDATE_COMMENT_TIMEOUT:
					Utils.onfinishDialog();
					ToastShow.getInstance(ZhuiJiaCommentActivity.this).show("评论失败,请稍后再试");
					break;
			}
		super.handleMessage(msg);	
		}
	};
	/**
	 * Written by the task with the raw response and the parsed "ret" value.
	 */
	private String add_comment_result = "";
	private String add_comment_code = "";
	
	class UpdateCommentTask extends Task{
		public UpdateCommentTask(int priority) {
			super(priority);
		}
		@Override
		protected void doTask() {
			// Sends commentId, commentDetail and, only when images exist, imgList as POST form
			// pairs.
			String add_comment_url = "https://lifeservice.example/lifeServiceApi/updateComment";
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("commentId",comment_id+""));
			list.add(new BasicNameValuePair("commentDetail",comment_value));
			if(image_str != null && !image_str.equals("")){
				list.add(new BasicNameValuePair("imgList",image_str));
			}
			try {
				// A protocol or IO failure sends TIMEOUT and returns early, so the response is
				// never parsed.
				add_comment_result = NetUtils.getJsonByUrlFromPost(add_comment_url,TAG, list);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(UPDATE_COMMENT_TIMEOUT);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(UPDATE_COMMENT_TIMEOUT);
				return;
			}
			// Treats an empty body or the literal text "null" or "[]" as a failure without parsing
			// it.
			if(!add_comment_result.equals("") && !add_comment_result.equals("null") && !add_comment_result.equals("[]")){
				try {
					JSONObject obj = new JSONObject(add_comment_result);
					// Only "ret" equal to "1" counts as success. A missing "ret" makes getString
					// throw JSONException, which is reported as TIMEOUT.
					add_comment_code = obj.getString("ret");
					Log.e(TAG, "***add_comment_code="+add_comment_code);
					if(add_comment_code.equals("1")){
						handle.sendEmptyMessage(UPDATE_COMMENT_SUCCESS);
					}else{
						handle.sendEmptyMessage(UPDATE_COMMENT_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handle.sendEmptyMessage(UPDATE_COMMENT_TIMEOUT);
				}
			}else{
				handle.sendEmptyMessage(UPDATE_COMMENT_FAILED);
			}
		}
	}
}
