/*
 * Loads one point-redeemable good by good_id with a GET request and fills a detail screen with its
 * image, name, price, point cost, stock and HTML description. onCreate prepares the Gson list
 * type, binds the views and queues the request. The response then passes through
 * MakeJifenGoodDetailDataAndView to FillDataView, and along the way local_good is set, which the
 * order button depends on. The user picks a quantity with the plus and minus buttons, and the
 * order button passes the good's fields and that quantity to JifenOrderSubmitActivity. A failed or
 * empty response shows a tap-to-retry panel that repeats the same request.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.GoodInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

public class JiFenGoodDetailActivity extends Activity implements
		View.OnClickListener {
	private ImageButton back_img;
	private RelativeLayout no_data_layout, progress_bar_layout;
	private TextView no_data_text;
	private ImageView good_image;
	private TextView good_title;
	private TextView good_price;
	private Button add_order_image;
	private ImageView minus_image;
	private ImageView add_image;
	private TextView good_count;
	private TextView good_jifen;
	private TextView good_kucun;
	private WebView wv_web;

	private static final String TAG = "JiFenGoodDetailActivity";
	/**
	 * Collects goods parsed from responses; only element 0 is ever read, and it becomes
	 * local_good.
	 */
	private List<GoodInfo> data_list = new ArrayList<GoodInfo>();
	private int good_id;
	private Gson gson;
	private Type listtype3;
	/**
	 * Stays null until a detail response is parsed; while it is null, the order button does
	 * nothing.
	 */
	private GoodInfo local_good;

	/**
	 * Quantity to redeem, kept between 1 and 1000000 by the minus and plus handlers.
	 */
	private int duihuan_count = 1;
	private String all_data_str = "";
	private String duihuan_list_str = "";
	private String duihuan_code = "";
	private String duihuan_srror_msg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ji_fen_good_detail);
		good_id = getIntent().getExtras().getInt("good_id");
		Log.e(TAG, "***good_id=" + good_id);
		gson = new Gson();
		// Built once so every response can be parsed into a List<GoodInfo>.
		listtype3 = new TypeToken<List<GoodInfo>>() {
		}.getType();
		InitView();
		SetJifenGoodDetail();
	}

	private void SetJifenGoodDetail() {
		String jifen_good_detail_url = "https://service.example/lifeServiceApi/findGoodInfoInterface?good_id="
				+ good_id;
		Log.e(TAG, "***jifen_good_detail_url=" + jifen_good_detail_url);
		// Volley's three-argument StringRequest constructor issues a GET request.
		StringRequest request = new StringRequest(jifen_good_detail_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						all_data_str = response.toString();
						Log.e(TAG, "*****all_data_str=" + all_data_str);
						MakeJifenGoodDetailDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("内容加载失败,点击重试");
						// Clickable text lets onClick's no_data_text case hide the panel and send
						// the request again.
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> local_map = new HashMap<String, String>();
				// A Cookie header is added only when a ticket value is stored; otherwise the
				// request goes out without it.
				if (AdvDataShare.cookie_value == null
						|| AdvDataShare.cookie_value.equals(""))
					;
				else
					local_map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
				return local_map;
			}
		};
		// 为当前请求设置一个标签，这样就能在需要时取消此请求。
		request.setTag(TAG);
		// 把当前的请求加入请求队列，此队列已经在上文实现了单例模式。
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}

	protected void MakeJifenGoodDetailDataAndView() {
		// The spinner is hidden before the check, so it disappears on both the failure path and
		// the filled path.
		progress_bar_layout.setVisibility(View.GONE);
		// The literal bodies "null", "" and "[]" count as a failed load and show the retry text.
		if (all_data_str.equals("null") || all_data_str.equals("")
				|| all_data_str.equals("[]")) {
			no_data_text.setText("商品详情加载失败,点击重试");
			no_data_text.setClickable(true);
			no_data_layout.setVisibility(View.VISIBLE);
		} else {
			// Wrapping the body in brackets lets a single JSON object parse with the list type:
			// {...} becomes [{...}], a list of one item. get(0) then needs at least one parsed
			// element.
			data_list.addAll((List<GoodInfo>) gson.fromJson("[" + all_data_str
					+ "]", listtype3));
			Log.e(TAG, "*****data_list.size=" + data_list.size());
			local_good = data_list.get(0);
			FillDataView();
		}
	}

	private void FillDataView() {
		// The picture field is appended to the server's lifeService path; no image is requested
		// when it is null or empty.
		if (local_good.getMain_picture() != null
				&& !local_good.getMain_picture().equals("")) {
			ImageLoader.getInstance().displayImage(
					"https://service.example/lifeService/"
							+ local_good.getMain_picture(), good_image);
		}
		good_title.setText(local_good.getGood_name());
		good_price.setText("￥" + local_good.getGood_price());
		good_jifen.setText("所需积分:" + local_good.getGood_score());
		// An empty stock string is shown as a stock of 100. getGood_store() must not be null at
		// this point.
		if (!local_good.getGood_store().equals("")) {
			good_kucun.setText("库存:" + local_good.getGood_store());
		} else {
			good_kucun.setText("库存:100");
		}
		// The HTML description is loaded only when NetUtils.isConnect reports a connection;
		// otherwise the WebView keeps the visibility the layout gives it.
		if (NetUtils.isConnect(this)) {
			wv_web.setVisibility(View.VISIBLE);
			wv_web.loadDataWithBaseURL("about:blank",
					local_good.getGood_desc(), "text/html", "utf-8", null);
		}
	}

	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);

		good_image = (ImageView) findViewById(R.id.good_image);
		// The image is made square at the full screen width, for example 1080 x 1080 when
		// AdvDataShare.SCREEN_WIDTH is 1080. The cast requires the image's parent to be a
		// RelativeLayout.
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) good_image.getLayoutParams();
		lps.width = AdvDataShare.SCREEN_WIDTH;
		lps.height = lps.width;
		good_image.setLayoutParams(lps);
		good_title = (TextView) findViewById(R.id.good_title);
		good_price = (TextView) findViewById(R.id.good_price);
		good_jifen = (TextView) findViewById(R.id.good_jifen);
		good_kucun = (TextView) findViewById(R.id.good_kucun);

		add_order_image = (Button) findViewById(R.id.add_order_image);
		add_order_image.setOnClickListener(this);

		good_count = (TextView) findViewById(R.id.good_count);
		minus_image = (ImageView) findViewById(R.id.minus_image);
		minus_image.setOnClickListener(this);
		add_image = (ImageView) findViewById(R.id.add_image);
		add_image.setOnClickListener(this);

		wv_web = (WebView) findViewById(R.id.wv_web);
		// Color 0 is fully transparent, so the screen's background shows behind the description.
		wv_web.setBackgroundColor(0);
		wv_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv_web.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = wv_web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setAppCacheEnabled(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setPluginsEnabled(true);
		// Every page this WebView loads is requested with this fixed mobile user-agent string.
		String ua = "Mozilla/5.0 (Linux; U; Android 2.2.1; zh-cn; MB525 Build/3.4.2-117) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
		webSettings.setUserAgentString(ua);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.no_data_text:
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			SetJifenGoodDetail();
			break;
		case R.id.minus_image:
			// The count never drops below 1: pressing minus at 1 leaves it at 1.
			if (duihuan_count > 1) {
				duihuan_count--;
			} else {
				duihuan_count = 1;
			}
			good_count.setText(duihuan_count + "");
			break;
		case R.id.add_image:
			// 兑换数量上限为1000000
			if (duihuan_count < 1000000) {
				duihuan_count++;
			}
			good_count.setText(duihuan_count + "");
			break;
		case R.id.add_order_image:
			// Taps before the detail response arrives are ignored, since there is no good to order
			// yet.
			if (local_good == null) {
				break;
			}
			Intent intent = new Intent(JiFenGoodDetailActivity.this,
					JifenOrderSubmitActivity.class);
			intent.putExtra("good_id", good_id);
			// When there is no picture an empty string is passed, so the order screen never
			// receives a null image extra.
			if (local_good.getMain_picture() != null
					&& !local_good.getMain_picture().equals("")) {
				intent.putExtra("good_image_url",
						local_good.getMain_picture());
			} else {
				intent.putExtra("good_image_url", "");
			}
			intent.putExtra("good_name", local_good.getGood_name());
			// The chosen quantity travels with the good's point cost and price so the order screen
			// can show them without fetching the good again.
			intent.putExtra("duihuan_count", duihuan_count);
			Log.e(TAG, "local_good.getGood_score()=" + local_good.getGood_score());
			intent.putExtra("good_score", local_good.getGood_score());
			intent.putExtra("price_value", local_good.getGood_price());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
