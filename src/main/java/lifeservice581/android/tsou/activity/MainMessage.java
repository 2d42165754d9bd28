/*
 * Shows one content item. onCreate reads content_id from the launching intent and builds the
 * views. When the network is up, it shows a wait dialog and starts a Volley request whose listener
 * stores the JSON and calls FillContentDetail to fill the title, date, HTML body, header image and
 * share payloads. Tapping the collect label submits an AddShouCangTask, which sends a form POST
 * and reports its outcome to the handle Handler as one of four message codes; the Handler
 * dismisses the dialog and shows a toast. A KeyboardLayout listener swaps the bottom bar between
 * share mode and comment mode as the soft keyboard shows or hides.
 */
package lifeservice581.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ContentInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.zszpw_9.widget.KeyboardLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ShareUtil;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 *     内容详情页面
 */
@SuppressLint("NewApi")
public class MainMessage extends Activity implements View.OnClickListener,KeyboardLayout.onKybdsChangeListener{
	/**
	 * Obtained in onCreate before any share payload exists; FillContentDetail registers every
	 * payload on its controller, and both share buttons open that controller's panel.
	 */
	private ShareUtil su; //友盟分享使用(必须的)
	private ImageView info_image;
	private ScrollView scrollview01;
	private WebView wv_web;
	private TextView info_title;
	private TextView info_laiyuan; //收藏
	private TextView info_createDate;
	private ImageButton btn_return;
	private ImageButton btn_comments;
	private TextView btn_send;
	private Button share_button;  //定制级APP分享按钮
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout  progress_bar_layout; //进度= 提示
	private EditText et_comments;
	private ImageView iv_write;
	private RelativeLayout et_comment_layout;
	
	/**
	 * Read once in onCreate and used both in the detail request URL and as the collectInfoId field
	 * of the collect POST.
	 */
	private int content_id; //内容ID
	
	private static final String TAG = "MainMessage";
	private KeyboardLayout keyboard_1;
	private int Keyboard_show;	//键盘状态变量
	private RelativeLayout relativeLayout3;
	private InputMethodManager imm;
	
	private String response_str = "";
	
	private String returnCode;
	private String list;
	private String str;
	
	/**
	 * Filled from the parsed detail response; onLoadData clears it first so that get(0) in
	 * FillContentDetail reads the entry from the current load, not a previous one.
	 */
	private List<ContentInfo> content_list = new ArrayList<ContentInfo>();
	private ContentInfo local_content = new ContentInfo();
	private String program_title; //节目标题
	/**
	 * Raw JSON text of the detail response, written by the Volley listener just before it calls
	 * FillContentDetail, which reads it.
	 */
	private String content_result = "";
	
	private String comment_count_result = "";

	/**
	 * Message codes that AddShouCangTask sends to handle; each one selects the toast shown after
	 * the collect request.
	 */
	private static final int SHOUCANG_SUCCESS = 1001;
	private static final int SHOUCANG_FAILED = 1002;
	private static final int SHOUCANG_CHONGFU = 1003;
	private static final int SHOUCANG_TIMEOUT = 1004;
	/**
	 * Read by FillAddShouCang; doTask in AddShouCangTask uses a local variable of the same name
	 * instead of this field.
	 */
	private String shoucang_result = "";
	private String shoucang_code = "";
	
	private String pinglun_result = "";
	private String pinglun_code = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_message);
		
		//获取内容ID
		Intent intent = getIntent();
		// The launching intent must carry extras; if the content_id key is absent, getInt yields
		// 0.
		content_id = intent.getExtras().getInt("content_id");
		program_title = intent.getExtras().getString("program_title");
		Log.e(TAG, "content_id=" + content_id);
		Log.e(TAG, "program_title=" + program_title);
		
		su = ShareUtil.getInstance(this); //友盟分享初始化
		
		// Views must be bound before onLoadData, because its callbacks touch progress_bar_layout,
		// no_data_text and the detail views.
		intView(); //初始化控件
		if(NetUtils.isConnect(MainMessage.this)) {
			// This dialog is dismissed by FillContentDetail on success or by the error listener in
			// onLoadData on failure.
			Utils.onCreateDialog(MainMessage.this,"请稍后...");
			onLoadData();
		} else {
			ToastShow.getInstance(MainMessage.this).show("检测不到网络");
		}
		
	}
	
	
	/**
	 * 初始化控件
	 */
	private void intView() {
		//软键盘
		keyboard_1=(KeyboardLayout)findViewById(R.id.keyboard_1);
		// Keyboard show and hide events are delivered to onKeyBoardStateChange on this activity.
		keyboard_1.setOnkbdStateListener(this);//监听软键盘状态
		
		this.wv_web = (WebView)findViewById(R.id.wv_web);
		wv_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);//设置滚动条显示的方式
		
		wv_web.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = wv_web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);  
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //失能WebView中的放大缩小机制
        webSettings.setBuiltInZoomControls(false);
        //禁用Cache
        webSettings.setAppCacheEnabled(false);
		
		
		this.progress_bar_layout = (RelativeLayout)findViewById(R.id.progress_bar_layout);
		this.no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
		this.no_data_text = (TextView)findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		
		this.et_comment_layout = (RelativeLayout)findViewById(R.id.et_comment_layout);
		this.scrollview01 = (ScrollView)findViewById(R.id.scrollview01);
		this.share_button = (Button)findViewById(R.id.share_button);
		share_button.setOnClickListener(this);
		this.info_image = (ImageView)findViewById(R.id.info_image);
		//设置图片大小
		ViewGroup.LayoutParams lp = info_image.getLayoutParams();
		// Width is the screen width minus 20dp converted to pixels (dpi*20/160). For example,
		// width 1080 and dpi 480 give 1080-60=1020, then height 510 for the 2:1 "jingdian" case or
		// 765 for the 3:4 cases.
		if(AdvDataShare.DISPLAY_TYPE.equals("jingdian")) {
			lp.width= AdvDataShare.SCREEN_WIDTH - AdvDataShare.SCREEN_DENSITY_DPI * 20/160;
			lp.height = lp.width/2;
		} else if (AdvDataShare.DISPLAY_TYPE.equals("image_news")){
			lp.width= AdvDataShare.SCREEN_WIDTH - AdvDataShare.SCREEN_DENSITY_DPI * 20/160;
			lp.height = lp.width *3/4;
		} else {
			lp.width= AdvDataShare.SCREEN_WIDTH - AdvDataShare.SCREEN_DENSITY_DPI * 20/160;
			lp.height = lp.width *3/4;
		}
		//设置图片宽度  （大小总是屏幕宽度-2*10dp） 
		
		info_image.setLayoutParams(lp);
		
		this.info_title = (TextView)findViewById(R.id.info_title);
		this.info_createDate = (TextView)findViewById(R.id.info_createDate);
		
		this.info_laiyuan = (TextView)findViewById(R.id.info_laiyuan);
		
		
		//控制收藏按钮的显示和隐藏
		if((!TextUtils.isEmpty(AdvDataShare.userId)) && AdvDataShare.userperm.equals("1")) {
			info_laiyuan.setVisibility(View.VISIBLE);
			info_laiyuan.setOnClickListener(this);
		} else {
			info_laiyuan.setVisibility(View.GONE);
		}
		
		
		
		//初始化控件
		this.btn_return = (ImageButton)findViewById(R.id.btn_return);
		this.btn_comments = (ImageButton)findViewById(R.id.btn_comments);
		this.btn_send = (TextView)findViewById(R.id.btn_send);
		this.et_comments = (EditText)findViewById(R.id.et_comments);
		this.et_comments.setOnClickListener(this);
		
		this.iv_write = (ImageView)findViewById(R.id.iv_write);
		//设置发表评论按钮大小
		
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) iv_write.getLayoutParams();
		// Width is 500/640 of the screen; for example, 1080 gives 843.75, which the int cast
		// truncates to 843.
		lps.width = (int) (AdvDataShare.SCREEN_WIDTH * 500/640.0);
		iv_write.setLayoutParams(lps);
		// The same LayoutParams object is handed to both views, so the comment field and the write
		// image share one width and one set of layout rules.
		et_comment_layout.setLayoutParams(lps);
		iv_write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openKeyboard();
			};
		});
		
		btn_send.setText(R.string.send_list);
		btn_return.setOnClickListener(this);
		btn_comments.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}


	/**
	 * 数据加载
	 */
	private void onLoadData() {

		// Clearing first keeps a retry from leaving an older entry at index 0, which is the only
		// entry FillContentDetail reads.
		if(content_list != null && content_list.size() > 0) {
			content_list.clear();
		}
		
		// With a null body this is a GET; success runs FillContentDetail, and failure replaces the
		// view with a tappable retry message that the no_data_text case in onClick handles.
		String content_url = "https://lifeservice.example/lifeServiceApi/findByContentId?contentId=" + content_id;
		JsonObjectRequest request = new JsonObjectRequest(content_url, null,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					content_result  = response.toString();
					Log.e(TAG,"*****content_result=" + content_result);
					FillContentDetail();
				}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG,"*****error=" + error.getMessage());
				Utils.onfinishDialog();
				progress_bar_layout.setVisibility(View.GONE);
				// Making the text clickable is what lets onClick restart the load from the failure
				// screen.
				no_data_text.setText("内容加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		});
		// The tag lets onDestroy cancel this request if the activity closes before the response
		// arrives.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	
	/*
	 * 获取页面数据
	 */
	protected void FillContentDetail() {
		// The dialog and progress view are cleared before the emptiness check, so they disappear
		// even when the response carries no content.
		Utils.onfinishDialog();
		progress_bar_layout.setVisibility(View.GONE);
		
		if(!content_result.equals("")  && !content_result.equals("[]")) {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<ContentInfo>>() {}.getType();
			// The response is a single JSON object; wrapping it in brackets lets Gson read it as a
			// one-element ContentInfo list, so {...} becomes [{...}] and index 0 holds the item.
			content_list.addAll((List<ContentInfo>) gson.fromJson("[" + content_result + "]", listtype));
			local_content = content_list.get(0);
			
			//wap页面地址
			String contentUrl = "https://lifeservice.example/lifeServiceApi/findContentWapById?content_id=" + local_content.getContent_id();
			Log.e(TAG, "当前contentUrl=" + contentUrl);
			
			String share_content = local_content.getContent_title();
			UMImage image;
			// A null or empty logo falls back to the bundled logo_image drawable as the share
			// thumbnail.
			if(local_content.getContent_logo() == null || local_content.getContent_logo().equals("")) {
				image = new UMImage(MainMessage.this, R.drawable.logo_image);
			} else{
				image = new UMImage(MainMessage.this, "https://lifeservice.example/lifeService/" + local_content.getContent_logo());
			}
			
			//设置分享内容
			su.getUMController().setShareContent(share_content);
			
			//设置微信好友分享内容
			WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(share_content);
            weixinContent.setTitle(share_content);
            weixinContent.setTargetUrl(contentUrl);
            weixinContent.setShareImage(image);
            su.getUMController().setShareMedia(weixinContent);
            
    		TencentWbShareContent wb_content = new TencentWbShareContent();
    		wb_content.setShareImage(image);
    		wb_content.setShareContent(share_content + contentUrl);
    		wb_content.setTitle(share_content);
    		wb_content.setTargetUrl(contentUrl);
    		wb_content.setShareImage(image);
    		su.getUMController().setShareMedia(wb_content);
    		
    		SinaShareContent sl_content = new SinaShareContent();
    		sl_content.setShareImage(image);
    		sl_content.setShareContent(share_content + contentUrl);
    		sl_content.setTitle(share_content);
    		sl_content.setTargetUrl(contentUrl);
    		sl_content.setShareImage(image);
    		su.getUMController().setShareMedia(sl_content);
            
          //设置朋友圈分享的内容
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareContent(share_content);
            circleMedia.setTitle(share_content);
            circleMedia.setTargetUrl(contentUrl);
            circleMedia.setShareImage(image);
            su.getUMController().setShareMedia(circleMedia);
            
            /**
			 * QQ ,QQzone 设置方法 
			 */
            QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(share_content);
			qqShareContent.setTitle(share_content);
			qqShareContent.setTargetUrl(contentUrl);
			su.getUMController().setShareMedia(qqShareContent);
            
            QZoneShareContent qZoneShareContent = new QZoneShareContent();
            qZoneShareContent.setShareContent(share_content);
            qZoneShareContent.setTitle(share_content);
            qZoneShareContent.setTargetUrl(contentUrl);
            su.getUMController().setShareMedia(qZoneShareContent);

			scrollview01.setVisibility(View.VISIBLE);
			
			info_title.setText(local_content.getContent_title());
			info_createDate.setText(local_content.getContent_createDate() + "");
			// The body is loaded only if the network is up at this moment; the HTML string itself
			// is rendered, with about:blank as its base URL.
			if(NetUtils.isConnect(MainMessage.this)) {
				wv_web.setVisibility(View.VISIBLE);
				wv_web.loadDataWithBaseURL("about:blank", local_content.getContent_detail(), "text/html", "utf-8", null);
			}
			
			//设置标题图片
			String image_path = local_content.getContent_logo();
			// The header image stays hidden when the logo path is null, empty or contains the file
			// name checked here.
			if(image_path != null && !image_path.equals("") && !image_path.contains("morenwtupian_1307584681375.jpg")) {
				info_image.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("https://lifeservice.example/lifeService/" + image_path, info_image);
			} 
		} else {
			// Reached when the stored response text is empty or "[]"; the detail views stay
			// hidden.
			ToastShow.getInstance(this).show("内容详情数据加载失败");
		}

	}
	
	
	/**
	 * 收藏
	 */
	protected void FillAddShouCang() {
		// ret is read as a string: "0" maps to the failure toast, "1" to the success toast and
		// "-1" to the duplicate toast, and any other value shows nothing. A literal "null" body,
		// an empty body or unparsable JSON shows the failure toast.
		Utils.onfinishDialog();
		if(!shoucang_result.equals("null") && !shoucang_result.equals("")) {
			try {
				JSONObject object = new JSONObject(shoucang_result);
				shoucang_code =  object.getString("ret");
				Log.e(TAG, "shoucang_code:" + shoucang_code);
				if(shoucang_code.equals("0")) {
					ToastShow.getInstance(MainMessage.this).show("收藏失败");
				} else if(shoucang_code.equals("1")) {
					ToastShow.getInstance(MainMessage.this).show("收藏成功");
				} else if(shoucang_code.equals("-1")) {
					ToastShow.getInstance(MainMessage.this).show("不能重复收藏");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastShow.getInstance(MainMessage.this).show("收藏失败");
			}
		} else {
			ToastShow.getInstance(MainMessage.this).show("收藏失败");
		}
	}
	
	
	private void AddZiXunShouTask() {
	}

	
	@Override
	public void onClick(View v) {
		// The top share icon and share_button fall through to the same case and open the one share
		// panel built in FillContentDetail.
		switch (v.getId()) {
		case R.id.no_data_text: //点击重试
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			onLoadData();
			break;
		case R.id.btn_return: //返回上一页
			finish();
			break;
		case R.id.btn_comments: //分享
		case R.id.share_button:
			su.getUMController().openShare(MainMessage.this, false);
			break;
		case R.id.info_laiyuan: //收藏
			//判断当前的用户是否登录了
			if(AdvDataShare.userId == null || AdvDataShare.userId.equals("")) {
				AdvDataShare.TAG = "finish";
				Intent intent = new Intent(MainMessage.this,LifeServiceLoginActivity.class);
				startActivity(intent);
			} else {
				if(NetUtils.isConnect(MainMessage.this)) {
					Utils.onCreateDialog(MainMessage.this,"请稍后...");
					// The dialog opened here is dismissed by the handle Handler once the task
					// sends its result code.
					TaskManager.getInstance().submit(new AddShouCangTask(Task.TASK_PRIORITY_HEIGHT));
				} else {
					ToastShow.getInstance(MainMessage.this).show("检测不到网络");
				}
			}
			break;
		default:
			break;
		}
	}
	
	/*
	 * 弹出软件盘
	 */
	 private void openKeyboard(){       
	        // Asks the input method to show the keyboard for et_comments, then forces a toggle
	        // with the same SHOW_FORCED flag.
	        imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
	        imm.showSoftInput(et_comments, InputMethodManager.SHOW_FORCED);    
	        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);  
	    } 
	
	/**
	 * 添加收藏的任务
	 */
	class AddShouCangTask extends Task {
		/**
		 * onClick submits this task with Task.TASK_PRIORITY_HEIGHT; the priority is simply passed
		 * to Task.
		 */
		public AddShouCangTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			// No path here touches views: every outcome ends by sending exactly one SHOUCANG code
			// to handle, which updates the UI.
			String shoucang_url = "https://lifeservice.example/lifeServiceApi/addCollectInterface";

		    HttpPost uploadhttppost = new HttpPost(shoucang_url);
		    
		    
			// Form fields are collectType fixed at "1", the global user id and this page's
			// content_id, URL-encoded as UTF-8.
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("collectType", "1"));
			list.add(new BasicNameValuePair("collectUserId", AdvDataShare.userId));//收藏用户ID
			list.add(new BasicNameValuePair("collectInfoId", content_id + ""));//内容ID
			
			HttpResponse response = null;
			String shoucang_result;
			try {
				uploadhttppost.setEntity(new UrlEncodedFormEntity(list,HTTP.UTF_8));
				// The ticket cookie is sent only when the shared cookie value is set and not empty.
				if(AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")) {
					uploadhttppost.addHeader(new BasicHeader("Cookie","ticket=" + AdvDataShare.cookie_value));
				}
				
				HttpClient client = CustomerHttpClient.getHttpClient();
				
				response = client.execute(uploadhttppost);
				// A non-200 status is reported as SHOUCANG_FAILED, while any exception from
				// encoding or executing the request becomes SHOUCANG_TIMEOUT.
				if (response.getStatusLine().getStatusCode() == 200) {
					Log.e(TAG, "返回码==200执行");
					shoucang_result = EntityUtils.toString(response.getEntity());
					Log.e(TAG, "shoucang_result=" + shoucang_result);
				} else {
					handle.sendEmptyMessage(SHOUCANG_FAILED);
					return;
				}
			} catch (Exception e1) { //服务器返回异常
				handle.sendEmptyMessage(SHOUCANG_TIMEOUT);
				return;
			} 
			// An empty body or "[]" is reported as a timeout, as is a body that does not parse as
			// JSON with a ret field.
			if(shoucang_result.equals("") || shoucang_result.equals("[]")){
	        	handle.sendEmptyMessage(SHOUCANG_TIMEOUT);
	        	return;
			} else {
				try {
					 JSONObject object = new JSONObject(shoucang_result);
					 String response_result = object.getString("ret");
					
					 Log.e(TAG, "response_result="+ response_result);
					 // Here "1" means success, "-1" failure and "-2" duplicate. Any other ret
					 // value is reported as a failure.
					 if(response_result.equals("1")) {
					 	Log.e(TAG, "收藏成功");
					 	handle.sendEmptyMessage(SHOUCANG_SUCCESS);
					 } else if(response_result.equals("-1")){
						Log.e(TAG, "收藏失败");
						handle.sendEmptyMessage(SHOUCANG_FAILED);
					 } else if(response_result.equals("-2")){
						Log.e(TAG, "收藏重复");
						handle.sendEmptyMessage(SHOUCANG_CHONGFU);
					 } else {
						handle.sendEmptyMessage(SHOUCANG_FAILED);
					 }
				} catch (Exception e) {
					Log.e(TAG, "出现异常");
					handle.sendEmptyMessage(SHOUCANG_TIMEOUT);
					return;
				}
			}
		}
	}
	
	
	/**
	 * 线程返回结果显示
	 */
	Handler handle = new Handler(){
		// Runs on the main thread, because handle is created as a field while the activity is
		// constructed. Every case dismisses the wait dialog before its toast, and FAILED and
		// TIMEOUT show the same text.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOUCANG_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(MainMessage.this).show("收藏成功");
				break;
			case SHOUCANG_FAILED:
				Utils.onfinishDialog();
				ToastShow.getInstance(MainMessage.this).show("收藏失败,请稍后再试");
				break;
			case SHOUCANG_CHONGFU:
				Utils.onfinishDialog();
				ToastShow.getInstance(MainMessage.this).show("不能重复收藏");
				break;
			case SHOUCANG_TIMEOUT:
				Utils.onfinishDialog();
				ToastShow.getInstance(MainMessage.this).show("收藏失败,请稍后再试");
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	
	@Override
	protected void onDestroy() {
		// Cancels the detail request tagged in onLoadData, so its callbacks are not delivered to a
		// destroyed activity.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if(content_list != null && content_list.size() > 0) {
			content_list.clear();
		}
		super.onDestroy();
	};
	
	  /** 
     * 此方法用于强制隐藏软键盘 
     *  
     * @param mcontext 
     *            要隐藏键盘语句时 的窗体 this 
     */  
    public static void hideSystemKeyBoard(Context mcontext,View v) {  
         // mcontext must be a MainMessage, because it is cast before the service is fetched; v
         // supplies the window token whose keyboard is hidden.
         InputMethodManager imm = (InputMethodManager) ((MainMessage) mcontext)  
                  .getSystemService(Context.INPUT_METHOD_SERVICE);  
         imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
    }

	@Override
	public void onKeyBoardStateChange(int state) {
		// When the keyboard shows, the share button and write image give way to the send button
		// and the comment field, which takes focus; when it hides, the swap is reversed. Any other
		// state value changes nothing.
		if (state == KeyboardLayout.KEYBOARD_STATE_SHOW) { //键盘显示
			share_button.setVisibility(View.GONE);
			btn_send.setVisibility(View.VISIBLE);
			iv_write.setVisibility(View.GONE);
			et_comment_layout.setVisibility(View.VISIBLE);
			et_comments.requestFocus();
			et_comments.setFocusable(true);
		} else if(state == KeyboardLayout.KEYBOARD_STATE_HIDE){ //键盘隐藏
			btn_send.setVisibility(View.GONE);
			share_button.setVisibility(View.VISIBLE);
			et_comment_layout.setVisibility(View.GONE);
			iv_write.setVisibility(View.VISIBLE);
		}
	}
	

	
}
