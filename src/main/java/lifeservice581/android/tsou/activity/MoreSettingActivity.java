package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.g2.thread.MyThread;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.CacheFileUtils;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ShareUtil;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

public class MoreSettingActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MoreSettingActivity";
	private ImageButton back_img;
	private RelativeLayout gywm_layout;
	private RelativeLayout xsbz_layout;
	private RelativeLayout rjfx_layout;
	private RelativeLayout yjfk_layout;
	private RelativeLayout huancun_layout;
	private TextView huancun_value;
	private ProgressDialog pd;
	/**get 到的服务器上面的版本号*/
	private Integer Serve_verCode;
	private RelativeLayout dqbb_layout;
	private TextView dqbb;
	private RelativeLayout hyy_layout;
	private ProgressDialog download_pd;
	private int count,local_progress;
	private RelativeLayout xttz_layout;
	private ShareUtil su;
	private static final String FRIEND_APK_NAME = "LifeService581.apk";
	private Context context;
	private TextView tv_xttz_num;
	private Boolean download_flag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		context = this;
		InitView();
		getMessageNum();
	}
	
	private static final int APK_NEED_UPDATE = 5001;
	private static final int DOWNLOAD_APK_SUCCESS = 5002;
	private static final int APK_NOT_NEED_UPDATE = 5003;
	private static final int APK_CHECK_FAILED = 5004;
	
	Handler downloadApkhandle = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
	    	int local_progress2 = bundle.getInt("download_progress");
			Log.e(TAG, "主线程中下载进度2="+local_progress2);
			download_pd.setProgress(local_progress2);
			if(download_pd.getProgress() == download_pd.getMax()){
				download_pd.dismiss();
			}
			super.handleMessage(msg);
		};
	}; 
	
	/***自定义handler*/
    Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MoreSettingActivity.APK_NEED_UPDATE:
				if(pd!=null&&pd.isShowing()){
					pd.dismiss();
				}
				try {
					showUpdateDialog();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				break;
				
			case MoreSettingActivity.DOWNLOAD_APK_SUCCESS:
				/**弹出提示框,进行安装应用程序*/
				Dialog noticeDialog = new AlertDialog.Builder(MoreSettingActivity.this)
				.setTitle(getString(R.string.install_tip))
				.setMessage(getString(R.string.no_is_installation))
				.setPositiveButton(getString(R.string.determine),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), FRIEND_APK_NAME)),
							"application/vnd.android.package-archive");
							startActivity(intent);
						}
			}).setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
			}).create();
			noticeDialog.show();
			break;
			
			case MoreSettingActivity.APK_NOT_NEED_UPDATE:
				if(pd!=null&&pd.isShowing()){
					pd.dismiss();
				}
				Toast.makeText(MoreSettingActivity.this, "当前版本是最新", 0).show();
				break;
				
			case MoreSettingActivity.APK_CHECK_FAILED:
				if(pd!=null&&pd.isShowing()){
					pd.dismiss();
				}
				Toast.makeText(MoreSettingActivity.this, "检测版本失败,请稍后再试", 0).show();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
    public void showUpdateDialog() throws PackageManager.NameNotFoundException {
		Dialog dialog = new AlertDialog.Builder(this)
         .setTitle("软件升级")
         .setMessage(MyThread.getMyThread().apk_update_desc)
         .setPositiveButton(getString(R.string.determine), new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
            	 dialog.dismiss();
            	 /**重置上一次下载(或取消)留下的状态*/
            	 download_flag = true;
            	 count = 0;
            	 download_pd.show();
            	 if (NetUtils.isConnect(MoreSettingActivity.this)) {
            		 
            		 /**启动下载APK安装包的子线程任务*/
            		 TaskManager.getInstance().submit(
            				 new downLoadApp(Task.TASK_PRIORITY_LOW,"LifeService581.apk"));

				}
             }
         })
         .setNegativeButton(getString(R.string.cancel),
             new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
         }
         }).create();
         dialog.show();
		
		
	}
	/**初始化视图*/
	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		/**软件更新的进度条*/
		pd = new ProgressDialog(this);
		pd.setMessage("请稍后...");
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		
		/**下载APK安装包的进度条*/
		download_pd = new ProgressDialog(this);
		download_pd.setTitle("下载进度显示");
		download_pd.setButton("取消下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				    download_pd.setProgress(0);
				    download_pd.dismiss();
				    download_flag = false;//中断标志位设置成false
				    count = 0;//设置全局的计数器的值为0
				    local_progress = 0;//设置传递给主线程的进度值为0
					Toast.makeText(MoreSettingActivity.this, "当前下载任务被取消", 0).show();
			}
		});
		download_pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		download_pd.setMax(100);
		download_pd.setCancelable(false);
		
		gywm_layout = (RelativeLayout) findViewById(R.id.gywm_layout);
		gywm_layout.setOnClickListener(this);
		xsbz_layout = (RelativeLayout) findViewById(R.id.xsbz_layout);
		xsbz_layout.setOnClickListener(this);
		rjfx_layout = (RelativeLayout) findViewById(R.id.rjfx_layout);
		rjfx_layout.setOnClickListener(this);
		yjfk_layout = (RelativeLayout) findViewById(R.id.yjfk_layout);
		yjfk_layout.setOnClickListener(this);
		findViewById(R.id.xttz_layout).setOnClickListener(this);
		
		findViewById(R.id.btn_phone).setOnClickListener(this);
		
		huancun_layout = (RelativeLayout) findViewById(R.id.huancun_layout);
		huancun_layout.setOnClickListener(this);
		huancun_value = (TextView) findViewById(R.id.huancun_value);
		
		dqbb_layout = (RelativeLayout) findViewById(R.id.dqbb_layout);
		dqbb_layout.setOnClickListener(this);
		dqbb = (TextView) findViewById(R.id.dqbb);
		
		//传递本地软件版本号的时候,一定要传递Context对象
		dqbb.setText(NetUtils.getlocalApkSerName(this));
		
		hyy_layout = (RelativeLayout) findViewById(R.id.hyy_layout);
		hyy_layout.setOnClickListener(this);
		tv_xttz_num = (TextView) findViewById(R.id.tv_xttz_num);
	}

	@Override
	protected void onResume() {
		SetMemorySize();
		super.onResume();
	}
	
	/**设置图片缓存的大小*/
	public void SetMemorySize() {
		/**获取sd卡上面图片缓存的目录结构*/
		if (CacheFileUtils.isSDCardAvaiable()) {
			String root_path = CacheFileUtils.getSDPath();
			StringBuffer fileSB = new StringBuffer();
			fileSB.append(root_path).append(File.separator).append("Android")
					.append(File.separator).append("data")
					.append(File.separator)
					.append("lifeservice581.android.tsou.activity")
					.append(File.separator).append("cache")
					.append(File.separator).append("uil-images");
			Log.d(TAG, "图片文件夹目录是:" + fileSB.toString());
			File image_file_path = new File(fileSB.toString());
			double f1 = getDirSize(image_file_path);
			BigDecimal big1 = new BigDecimal(f1);
			double f2 = (double)big1
					.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			huancun_value.setText(f2 + "MB");
		} else {
			huancun_value.setText("sd卡获取失败");
		}
	}
	
	
	/**递归求取文件或目录的大小(MB)*/
	public static double getDirSize(File f) {
		double size_double = 0;
		if (f.exists()) {
			
			
			if (f.isDirectory()) {
				File flist[] = f.listFiles();
				for (File ff : flist) {
					size_double += getDirSize(ff);
				}
			} else {
				size_double = (double)f.length() / 1024 / 1024;
			}
		} else {
			System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
		}
		return size_double;
	}
	
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
			case R.id.gywm_layout:
				Intent gywm_intent = new Intent(this,SingleWebViewActivity.class);
				gywm_intent.putExtra("web_url", "https://api.service.example/lifeServiceApi/findContentWapById?content_id=32");
				gywm_intent.putExtra("web_title", "关于我们");
				startActivity(gywm_intent);
				break;
			case R.id.xsbz_layout:
				Intent xsbz_intent = new Intent(this,SingleWebViewActivity.class);
				xsbz_intent.putExtra("web_url", "https://api.service.example/lifeServiceApi/findContentWapById?content_id=33");
				xsbz_intent.putExtra("web_title", "新手帮助");
				startActivity(xsbz_intent);
				break;
			case R.id.rjfx_layout:
				getShareInfo();
				break;
			case R.id.hyy_layout:
				Intent hyyintent = new Intent(this,WelcomeActivity2.class);
				startActivity(hyyintent);
				break;
				
			case R.id.xttz_layout:
				Intent intent = new Intent(this,MyMessageListActivity.class);
				startActivity(intent);
				tv_xttz_num.setVisibility(View.GONE);
				break;
			case R.id.yjfk_layout:
				Intent yjfk_intent = new Intent(this,OnLineLiuyanActivity.class);
				startActivity(yjfk_intent);
				break;
			case R.id.huancun_layout:
				 Log.e(TAG, "主activity的onKeyDown方法被调用");
				 AlertDialog.Builder builder = new AlertDialog.Builder(MoreSettingActivity.this)
	             .setTitle("清除图片缓存").setMessage("确定要清理图片缓存吗?");
	            
				 builder
			                .setPositiveButton("否", new DialogInterface.OnClickListener() {
			                    @Override
			                    public void onClick(DialogInterface dialog, int which) {
			                        dialog.cancel();
			                    }
			                })
			                .setNeutralButton("是", new DialogInterface.OnClickListener() {
			                    @Override
			                    public void onClick(DialogInterface dialog, int which) {
			                        ImageLoader.getInstance().clearDiscCache();
			        				ImageLoader.getInstance().clearMemoryCache();
			        				Toast.makeText(MoreSettingActivity.this, "缓存清理完毕", 0).show();
			        				SetMemorySize();
			                    }
			                }).show();
				break;
				/**检查当前软件的版本号*/
			case R.id.dqbb_layout:
				if (NetUtils.isConnect(this)) {
					pd.show();
					TaskManager.getInstance().submit(
							new updateApkTask(Task.TASK_PRIORITY_NORMAL));

				} else {
					Toast.makeText(this, "当前检测不到网络", 0).show();
				}
				break;
			case R.id.btn_phone:
				String local_number = getString(R.string.service_phone);
				if(local_number==null||local_number.equals("")){
					ToastShow.getInstance(this).show("咨询电话未设置");
				}else {
					Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+local_number));
					startActivity(intent2);
				}
			
				break;
			default:
				break;
		}

	}
	
	
	private void getShareInfo() {
		String url =  "https://api.service.example/lifeServiceApi/appcenter/share?type=android";
		Log.e(TAG, "*****good_comment_list_url=" + url);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						String result = response.toString();
						Log.e(TAG, "*****good_comment_list_result=" + result);
						if (result.contains("status") && result.contains("401") && result.contains("未登录")) {
							finish();
							Intent login_intent = new Intent(MoreSettingActivity.this,LifeServiceLoginActivity.class);
							AdvDataShare.TAG = "finish";
							startActivity(login_intent);
						}else {
							MakeommentListData(result);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());

					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> local_map = new HashMap<String, String>();
				// 阅读权限
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					local_map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
				}
				return local_map;
			}
		};
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);

	}
	protected void MakeommentListData(String result) {
		
		try {
			JSONObject json_obj = new JSONObject(result);
			JSONObject data = json_obj.getJSONObject("data");
			initShare(data.optString("share_url"), data.optString("intro"),data.optString("app_logo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	private void initShare(String contentUrl,String share_content, String img) {
		UMImage image = null;
		if(img==null||img.equals("")){
			image = new UMImage(this, R.drawable.logo_image);
		}else {
			image = new UMImage(this, img);
		}
		su = ShareUtil.getInstance(this);
		Log.e(TAG, "当前contentUrl="+contentUrl);
		su.getUMController().setShareContent(share_content);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(share_content);
		weixinContent.setTitle("示例服务");
		weixinContent.setShareImage(image);
		weixinContent.setTargetUrl(contentUrl);
		su.getUMController().setShareMedia(weixinContent);
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(share_content);
		circleMedia.setTitle("示例服务");
		circleMedia.setTargetUrl(contentUrl);
		circleMedia.setShareImage(image);
		su.getUMController().setShareMedia(circleMedia);
		
		

		TencentWbShareContent wb_content = new TencentWbShareContent();
		wb_content.setShareContent(share_content+contentUrl);
		wb_content.setTitle("示例服务");
		wb_content.setTargetUrl(contentUrl);
		wb_content.setShareImage(image);
		su.getUMController().setShareMedia(wb_content);
		
		
		SinaShareContent sl_content = new SinaShareContent();
		sl_content.setShareContent(share_content+contentUrl);
		sl_content.setTitle("示例服务");
		sl_content.setTargetUrl(contentUrl);
		sl_content.setShareImage(image);
		su.getUMController().setShareMedia(sl_content);
		
		su.getUMController().openShare(this, false);
	}
	
	
	
	public void getMessageNum() {
		String delete_order_url = "https://api.service.example/lifeServiceApi/getUnReadSysMsgNum";
		Log.e(TAG, "***delete_order_url=" + delete_order_url);
		StringRequest request = new StringRequest(delete_order_url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				String delete_order_str = response.toString();
				Log.e(TAG, "*****delete_order_str=" + delete_order_str);
				if(delete_order_str.contains("status")&&delete_order_str.contains("401")){
					Utils.onfinishDialog();
					Intent login_intent = new Intent(context,LifeServiceLoginActivity.class);
					AdvDataShare.TAG = "finish";
					startActivity(login_intent);
				}else {
					getMessageNumDataAndView(delete_order_str);
				}
			}
		}, new Response.ErrorListener() {
		
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("删除订单失败,请稍后再试");
			}
		}) {
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> local_map = new HashMap<String, String>();
			// 阅读权限
			if (AdvDataShare.cookie_value != null
					&& !AdvDataShare.cookie_value.equals("")) {
				local_map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
			}
			return local_map;
		}
		};
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);

	}
	protected void getMessageNumDataAndView(String delete_order_str) {
		Utils.onfinishDialog();
		if(delete_order_str.equals("null")||delete_order_str.equals("")||delete_order_str.equals("[]")){
			ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
		}else {
			try {
				JSONObject obj = new JSONObject(delete_order_str);
				// 缺少ret字段时按失败处理
				obj.getString("ret");
				int num = obj.optInt("sysNum");
				if(num>0){
					tv_xttz_num.setText(num+"");
					tv_xttz_num.setVisibility(View.VISIBLE);
				}else {
					tv_xttz_num.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(context).show("取消订单失败,请稍后再试");
			}
		}
	}
	
	/** 下载APK安装包的子线程*/
    class downLoadApp extends Task {
    	String apk_name;
    	public downLoadApp(int priority,String apk_name) {
			super(priority);
			this.apk_name = apk_name;
		}
	
		@Override
		protected void doTask() {
			Log.e(TAG, "-----下载国际皮革商城APK任务开始执行");
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet("https://apps.service.example/3gbuilder/apk/"+apk_name);
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					Log.e(TAG, "length="+length);
					Log.isLoggable("DownTag", (int) length);
					InputStream is = entity.getContent();
					if (is == null) {
						throw new RuntimeException("isStream is null");
					}
					File file = new File(
							Environment.getExternalStorageDirectory(), apk_name);
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch = -1;
					
					while ((ch = is.read(buf)) > 0) {
						fileOutputStream.write(buf, 0, ch);
						count+=ch;
						Log.e(TAG, "count="+count);
						Log.e(TAG, "length="+length);
						local_progress = (int) ((float)count/(float)length*100);
						Log.e(TAG, "子线程中下载进度="+local_progress);
						Message download_msg = handle.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putInt("download_progress",local_progress);
						download_msg.setData(bundle);
						downloadApkhandle.sendMessage(download_msg);
						if(!download_flag){
							break;
						}
					}
					Log.e(TAG, "下载结束");
					fileOutputStream.close();
					Log.e(TAG, "fileOutputStream.close()执行完毕");
					Log.e(TAG, "is.close()执行完毕");
					/**如果是下载进度完全正常的情况下*/	
					if(download_flag){
						if (isSignedLikeThisApp(file)) {
							handle.sendEmptyMessage(DOWNLOAD_APK_SUCCESS);
						} else {
							Log.e(TAG, "安装包签名校验失败");
							file.delete();
						}
					}
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
    }
	
    
    /**安装包的签名须与当前应用的签名一致*/
    private boolean isSignedLikeThisApp(File apk) {
    	PackageManager pm = getPackageManager();
    	PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
    	if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
    		return false;
    	}
    	try {
    		PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
    		return own.signatures != null && Arrays.equals(archive.signatures, own.signatures);
    	} catch (PackageManager.NameNotFoundException e) {
    		return false;
    	}
    }
    
    /**检查当前软件的版本号的子线程*/
    class updateApkTask extends Task{

		public updateApkTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			Log.e(TAG, "自动检测版本任务开始执行");
			/**从接口获取自动发布的APK的版本号*/
			String update_apk_result = NetUtils.getJsonByUrl("http://apps.service.example/3gbuilder_Wap_new/getAppInfo?app_id=581",TAG);
			Log.e(TAG, "----update_apk_result="+update_apk_result);
			if(update_apk_result!=null&&!update_apk_result.equals(null)
					&&!update_apk_result.equals("")){
				JSONObject version_obj;
				try {
					version_obj = new JSONObject(update_apk_result);
					Serve_verCode = Integer.parseInt(version_obj.getString("appVersion"));
					MyThread myt = MyThread.getMyThread();
					myt.g2UpdateName = version_obj.getString("appDownloadPath");
					myt.apk_update_desc =  version_obj.getString("appDes");
					Log.e(TAG, "软件当前最新的版本="+String.valueOf(Serve_verCode));
					Log.e(TAG, "当前软件的APP文件名:"+myt.g2UpdateName);
					Log.e(TAG, "当前版本的APP升级说明:"+myt.apk_update_desc);
				} catch (Exception e) {
					e.printStackTrace();
					handle.sendEmptyMessage(APK_CHECK_FAILED);
					return;
				} 
				/**老的版本号*/
				int local_verCode = NetUtils.getlocalApkSerNum(MoreSettingActivity.this);
				Log.e(TAG, "软件当前的版本号是:"+local_verCode);
				Log.e(TAG, "软件当前的最新版本号是:"+String.valueOf(Serve_verCode));
				if (local_verCode < Serve_verCode) {
					handle.sendEmptyMessage(APK_NEED_UPDATE);
				} else {
					handle.sendEmptyMessage(APK_NOT_NEED_UPDATE);
				}
			}else{
				handle.sendEmptyMessage(APK_CHECK_FAILED);
			}
		}
    }
}
