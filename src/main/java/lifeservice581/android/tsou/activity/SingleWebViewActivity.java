/*
 * Shows a single web page inside a WebViewWithProgress, with a back button and a title taken from
 * the intent. onCreate reads the web_title and web_url extras, then InitView configures the
 * embedded WebView and calls LoadUrlContent last, once mWebView exists. LoadUrlContent prefers
 * web_url, otherwise maps the title to a fixed service page, and attaches the ticket cookie only
 * for https hosts ending in service.example before loading.
 */
package lifeservice581.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;

import com.example.zszpw_9.widget.WebViewWithProgress;

import shangqiu.android.tsou.task.TaskManager;

/**
 * 展示一个URL单独的webview，可以通过不同的url参数实现
 * 打开水费、电费、公交、话费等不同的类别
 */
@SuppressLint("NewApi")
public class SingleWebViewActivity extends Activity {
	private static final String TAG="SingleWebViewActivity";
	private Button friend_fabu_button;
	private ImageButton back_img;
	private TextView top_title; 
	private String web_title;
	//webviewwithporgress
	private WebViewWithProgress mWebViewWithProgress;
	private WebView wv_web;
	private TaskManager taskmanager;
	//用于内容详情
	private WebView mWebView;
	private ProgressDialog pd;
	int runcount = 0;
	private String web_url="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_web_view);
		// A missing or empty web_url makes LoadUrlContent fall back to the title mapping.
		web_title=this.getIntent().getExtras().getString("web_title");
		web_url = this.getIntent().getExtras().getString("web_url");
		Log.e(TAG, "web_title="+web_title);
		Log.e(TAG, "web_url="+web_url);
		InitView();
	}

	/**
	 * 同步Cookie
	 *
	 * **/
	public static void synCookies(Context context, String url) {
		// Creates the sync manager before any sync call, enables cookies, stores ticket= plus
		// AdvDataShare.cookie_value for the given URL, then calls sync() to persist it.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManage = CookieManager.getInstance();
		cookieManage.setAcceptCookie(true);
		cookieManage.setCookie(url, "ticket=" + AdvDataShare.cookie_value);
		CookieSyncManager.getInstance().sync();
	}
	/**
	 * 加载URL内容
	 */
	public void LoadUrlContent() {
		String content_url = "";
		// A non-empty web_url wins over the title; the title table below applies only when none
		// was passed.
		if (web_url != null && !web_url.equals("")) {
			Log.e(TAG, "web_url不为空执行");
			content_url = web_url;
		} else {
			Log.e(TAG, "web_url为空执行");
			// Titles must match the exact labels; any title not listed falls through to the final
			// default page.
			if (web_title.equals("水费")) {
				content_url = "https://mapp.alipay.com/puc/chargeManager.htm?awid=YOUR_WATER_AWID&chargeType=water";
			} else if (web_title.equals("电费")) {
				content_url = "https://mapp.alipay.com/puc/chargeManager.htm?awid=YOUR_ENERGY_AWID&chargeType=electric";
			}else if (web_title.equals("煤气费")) {
				content_url = "https://mapp.alipay.com/puc/chargeManager.htm?awid=YOUR_ENERGY_AWID&chargeType=gas";
			}else if (web_title.equals("话费")) {
				content_url = "http://m.chong.qq.com";
			}else if (web_title.equals("快递")) {
				content_url = "http://wap.kuaidi100.com";
			}else if (web_title.equals("违章")) {
				content_url = "http://app.weiche.me/qq";
			}else if (web_title.equals("公交")) {
				content_url = "http://m.8684.cn/bus_switch/";
			}else if (web_title.equals("火车")) {
				content_url = "http://wap.huochepiao.com/";
			}else if (web_title.equals("飞机")) {
				content_url = "http://m.ctrip.com/html5/Flight";
			}else if (web_title.equals("股票")) {
				content_url = "http://finance.sina.cn/?sa=d13t60v512&vt=4&clicktime=1410501510901&userid=YOUR_USER_ID";
			}else {
				content_url = "http://wap.portal.example";
			}
		}

		// 只给本应用的https页面种ticket
		if (content_url.startsWith("https://") && Uri.parse(content_url).getHost().endsWith("service.example")) {
			// A plain-http address, or any host not ending in service.example, is loaded without
			// the ticket cookie.
			synCookies(SingleWebViewActivity.this, content_url);
		}
		mWebView.loadUrl(content_url);
	}
	/**
	 * 初始化控件
	 */
	private void InitView() {
		//初始化webviewwithprogess
		mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.detail_webview);
		mWebView=mWebViewWithProgress.getWebView();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// With this listener set, download links are handed to whatever app handles ACTION_VIEW
		// for that URI, so the WebView does not fetch them itself.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				// 下载链接交给外部应用处理
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		final WebSettings webSettings = mWebView.getSettings();
		// JavaScript, viewport meta support, file access and built-in zoom are on; password saving
		// and the app cache are off.
		webSettings.setJavaScriptEnabled(true);// 启用JS脚本  
		webSettings.setUseWideViewPort(true);// 支持viewport  
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAppCacheEnabled(false);

		back_img=(ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_title=(TextView) findViewById(R.id.top_title);
		// Without a title the text already set on top_title in the layout stays.
		if (web_title!=null&&!web_title.equals("")) {
			top_title.setText(web_title);
		}
		// Called last because LoadUrlContent needs mWebView, which is assigned above.
		LoadUrlContent();
	}
}
