/*
 * Shows one company's detail page for the id passed in the launching intent, loading its data in a
 * fixed chain. The advert request runs first, and its success handler fills the banner and only
 * then requests the company record, whose handler fills the text, badges, distance and HTML
 * description. If either request fails, the spinner is hidden and a clickable retry message
 * appears, and tapping it restarts the chain from the advert request. Raw responses are kept in
 * string fields and parsed with Gson, and the advert list is shared by the banner adapter and the
 * dot indicator.
 */
package lifeservice581.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.QiyeInfo;
import cn.sylavik.entity.ServiceInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.BannerGallery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.adapter.BannerGalleryAdapter2;

import shangqiu.android.tsou.tuils.DistanceUtil;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

@SuppressLint("NewApi") 
public class QiYeDetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{
	
	/**
	 * Used both as the log tag and as the Volley request tag, so this screen's requests can be
	 * found by tag in the queue.
	 */
	private static final String TAG="QiYeDetailActivity";
	
	/**
	 * The spinner layout and the retry layout are switched against each other: the spinner is
	 * hidden when any response or error arrives, and the retry layout is shown only on an error.
	 */
	private RelativeLayout no_data_layout,progress_bar_layout;
	private TextView no_data_text;
	private ScrollView scrollview01;
	
	private ImageButton back_img;
	private TextView goto_service;//前往服务按钮
	
	private FrameLayout gallery_down_layout;
	private FrameLayout gallery_layout;
	/**
	 * Auto-scrolling banner whose selection callback redraws the dot row in gallery_point_line.
	 */
	private BannerGallery gallery;
	private LinearLayout gallery_point_line;
	private BannerGalleryAdapter2 adapter2;
	
	private ImageView qiye_image;
	private TextView qiye_title;
	private ImageView vip_image;
	private ImageView renzheng_image;
	private TextView distance;
	private ImageView qiye_dingwei_image;
	private TextView qiye_address;
	private TextView qiye_dingwei_text;
	private ImageView qiye_dianhua_image;
	private TextView qiye_dianhua;
	private TextView qiye_dianhua_text;
	/**
	 * Only qiye_xingzhi and qiye_hangye are filled below, with the joined service names and the
	 * contact person.
	 */
	private TextView qiye_xingzhi,qiye_guimo,qiye_hangye;
	
	private WebView wv_web;//图文详情
	
	/**
	 * One decimal place for kilometres, e.g. 2400 m is shown as "2.4千米".
	 */
	DecimalFormat decimalFormat=new DecimalFormat("0.0");//格式化小数，
	/**
	 * No decimals, used for the estimated minutes figure.
	 */
	DecimalFormat decimalFormat2=new DecimalFormat("0");//格式化小数，
	
	private int qiye_id;//企业Id
	/**
	 * Holds the parsed company record; the click handlers read its phone, address and coordinates,
	 * so before the company response arrives they see an empty QiyeInfo.
	 */
	private QiyeInfo qiye=new QiyeInfo();
	private List<QiyeInfo> qiye_list=new ArrayList<QiyeInfo>();
	private List<AdvertiseInfo> adv_list=new ArrayList<AdvertiseInfo>();
	
	/**
	 * Raw advert response; FillAdvertise treats "" and "[]" as no adverts.
	 */
	private String qiye_adv_str="";//企业广告
	private String qiye_data_str="";//获取的企业数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_not_menu_qiye_detail);
		// Requires the launching intent to carry extras with an int "qiye_id".
		qiye_id=this.getIntent().getExtras().getInt("qiye_id");//接收到的父页面传递过来的数据
		Log.e(TAG, "***接收到的qiye_id参数值是:"+qiye_id);
		adapter2=new BannerGalleryAdapter2(QiYeDetailActivity.this);
		// Views must be bound before any request is queued, because both response handlers write
		// to them.
		InitView();
		SetAdvData();//获取企业的广告数据
	}

	
	
	//获取企业的广告数据
	private void SetAdvData(){
		// Fetches adverts for this company; the company id is sent as program_id.
		String index_data_url="https://lifeservice.example/lifeServiceApi/findAdListByType?program_id="+qiye_id+"&advertise_type=3";
		StringRequest request=new StringRequest(index_data_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						qiye_adv_str=response.toString();
						Log.e(TAG, "***qiye_adv_str="+qiye_adv_str);
						// A successful response always continues into FillAdvertise, which starts
						// the company request, so the company data never loads unless this request
						// succeeds.
						FillAdvertise();//展示广告的方法
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("企业数据加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(QiYeDetailActivity.this).addToRequestQueue(request);
	}	
	
	//展示广告的方法
	private void FillAdvertise(){
		// Both status layouts are hidden before parsing, so the page content shows even when there
		// are no adverts.
		progress_bar_layout.setVisibility(View.GONE);
		no_data_layout.setVisibility(View.GONE);
		// The banner stays hidden when the body is empty or an empty JSON array.
		if(!qiye_adv_str.equals("")&&!qiye_adv_str.equals("[]")){
			Gson gson=new Gson();
			Type listtype=new TypeToken<List<AdvertiseInfo>>(){}.getType();
			// The list is cleared before refilling so a retry does not duplicate adverts.
			adv_list.clear();
			adv_list.addAll((List<AdvertiseInfo>)gson.fromJson(qiye_adv_str,listtype));
			Log.e(TAG, "*****adv_list.size="+adv_list.size());
			
			gallery_layout.setVisibility(View.VISIBLE);
			// Dots are built from adv_list, so it must be filled before this call.
			this.initGalleryPoint();
			adapter2.SetAdvList(adv_list);
			gallery.setAutoScroll(true);
			gallery.setAdapter(adapter2);
			// Starts from the middle of the adapter's count, so the user can scroll in both
			// directions from the first selection.
			gallery.setSelection(adapter2.getCount()/2);
			gallery.setOnItemSelectedListener(this);
		}
		// Runs whether or not there were adverts.
		SetQiYeData();//获取企业数据
	}
	
	
	
	//获取企业数据
	private void SetQiYeData(){
		String qiye_data_url="https://lifeservice.example/lifeServiceApi/findQiyeInfoById?qiyeId="+qiye_id;
		StringRequest request=new StringRequest(qiye_data_url,
				new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						qiye_data_str=response.toString();
						Log.e(TAG, "***qiye_data_str="+qiye_data_str);
						// Parsing and view filling happen on the Volley response callback.
						FillQiyeDetail();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("企业数据加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(QiYeDetailActivity.this).addToRequestQueue(request);
		
	}
	
	
	
	//获取到企业数据后，填充企业的信息
	protected void FillQiyeDetail() {
		// Empty, "null" or "[]" bodies return early and leave the detail views as they were.
		if(qiye_data_str.equals("")||qiye_data_str.equals("null")||qiye_data_str.equals("[]")){
			return;
		}
		Gson gson=new Gson();
		Type listtype=new TypeToken<List<QiyeInfo>>(){}.getType();
		// The body is a single JSON object, so it is wrapped in brackets and parsed as a
		// one-element list; get(0) then takes the first parsed record.
		qiye_list.addAll((List<QiyeInfo>)gson.fromJson("["+qiye_data_str+"]",listtype));
		qiye=qiye_list.get(0);

		Log.e(TAG, "***reserve1="+qiye.getQiye_reserve1());
		Log.e(TAG, "***reserve2="+qiye.getQiye_reserve2());
		
		
		ImageLoader.getInstance().displayImage("https://lifeservice.example/lifeService/"+qiye.getQiye_logo(),qiye_image);
		qiye_title.setText(qiye.getQiye_name());
		qiye_hangye.setText("联系人："+qiye.getQiye_hrefman());
		// The verified and VIP badges are only ever made visible here, never hidden again.
		if(qiye.getQiye_verify()){
			renzheng_image.setVisibility(View.VISIBLE);
		}
		if(qiye.getQiye_vip().equals("1")){
			vip_image.setVisibility(View.VISIBLE);
		}
		
		//有坐标时显示距离和预计用时
		if(!qiye.getQiye_reserve1().equals("")&&!qiye.getQiye_reserve2().equals("")){
			// The distance is computed twice, once for the label and once for the time. At 3
			// minutes per kilometre, 2400 gives "2.4千米 7分钟", since 2.4 × 3 = 7.2 rounds to 7.
			distance.setText(CountDistance(DistanceUtil.DistanceOfTwoPoints(Double.parseDouble(qiye.getQiye_reserve2()),
					Double.parseDouble(qiye.getQiye_reserve1()), AdvDataShare.latitude, AdvDataShare.longtitude))+" "+decimalFormat2.format((DistanceUtil.DistanceOfTwoPoints(Double.parseDouble(qiye.getQiye_reserve2()),
							Double.parseDouble(qiye.getQiye_reserve1()), AdvDataShare.latitude, AdvDataShare.longtitude)/1000)*3)+"分钟");
		}
		qiye_address.setText(qiye.getQiye_address());
		qiye_dianhua.setText(qiye.getQiye_telephone());
		
		//服务列表，以逗号分隔
		StringBuffer sb=new StringBuffer();
		// Joins the names with a comma between items but none after the last, e.g. A, B, C becomes
		// "A,B,C"; an empty service list gives "".
		for(int i=0;i<qiye.getQiyeServiceList().size();i++){
			if(i==qiye.getQiyeServiceList().size()-1){
				sb.append(((ServiceInfo)qiye.getQiyeServiceList().get(i)).getService_name());
			}else{
				sb.append(((ServiceInfo)qiye.getQiyeServiceList().get(i)).getService_name()+",");
			}
		}
		qiye_xingzhi.setText(sb.toString());
		
		// The HTML description is loaded, and the WebView made visible, only when a network
		// connection is reported.
		if(NetUtils.isConnect(QiYeDetailActivity.this)){//加载网络数据
			wv_web.setVisibility(View.VISIBLE);
			// The detail field is HTML text rather than a URL, so it is loaded as data with an
			// about:blank base.
			wv_web.loadDataWithBaseURL("about:blank",qiye.getQiye_detail(), "text/html", "utf-8", null);
		}
	}
	
	/**
	 * Adds one dot per advert, with the first highlighted and a 10 px left margin; existing dots
	 * are not removed first.
	 */
	public void initGalleryPoint(){
		for(int i=0;i<adv_list.size();i++){
			ImageView point=new ImageView(QiYeDetailActivity.this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 0, 0);
			point.setLayoutParams(lp);
			if(i==0){
				point.setImageResource(R.drawable.bt_roll2);
			}else{
				point.setImageResource(R.drawable.bt_roll);
			}
			gallery_point_line.addView(point);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
			
		// A retry shows the spinner again and restarts from the advert request, which in turn
		// triggers the company request.
		case R.id.no_data_text://重新刷新数据
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			SetAdvData();
			break;
			
		case R.id.goto_service:
			Intent intent=new Intent();
			// The globally shared service type picks the target: "0" opens the worker list and "1"
			// opens the goods list, each given the same company id.
			if(AdvDataShare.gloable_service_type.equals("0")){//修理电工列表
				intent.setClass(QiYeDetailActivity.this, ListQiyeWorkerActivity.class);
				intent.putExtra("qiye_id", qiye_id);
			}else if(AdvDataShare.gloable_service_type.equals("1")){//商城列表
				intent.setClass(QiYeDetailActivity.this, QiYeGoodListActivity.class);
				intent.putExtra("qiye_id", qiye_id);
			}
			
			startActivity(intent);
			break;
			
			
		case R.id.qiye_dingwei_image://查看百度地图
			ToastShow.getInstance(QiYeDetailActivity.this).show("跳转到百度地图按钮被点击");
			
			break;
			
		case R.id.qiye_dingwei_text://查看百度地图
			ToastShow.getInstance(QiYeDetailActivity.this).show("跳转到百度地图按钮被点击");
			Log.e(TAG, "当前企业latitude="+qiye.getQiye_reserve1());
			Log.e(TAG, "当前企业longtitude="+qiye.getQiye_reserve2());
			Intent intent2=new Intent(QiYeDetailActivity.this,RoutePlanDemo.class);
			// Keys and values are crossed as the code passes them: reserve1 goes under
			// "c_longtitude" and reserve2 under "c_latitude", matching the order used for the
			// distance call.
			intent2.putExtra("c_longtitude", qiye.getQiye_reserve1());
			intent2.putExtra("c_latitude", qiye.getQiye_reserve2());
			intent2.putExtra("location_address", qiye.getQiye_address());
			startActivity(intent2);
			break;
			
		case R.id.qiye_dianhua_image://拨打电话
			AlertDialog.Builder builder=new AlertDialog.Builder(QiYeDetailActivity.this)
			.setTitle("拨打电话")
			.setMessage("是否拨打电话?");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL starts the call directly with the stored number, without opening
					// the dialer to confirm.
					Uri call_url=Uri.parse("tel:"+qiye.getQiye_telephone());
					Intent call_intent=new Intent(Intent.ACTION_CALL,call_url);
					startActivity(call_intent);
				}
			}).setNeutralButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
			break;
			
		// Same confirmation dialog as the phone icon, so both views behave identically.
		case R.id.qiye_dianhua_text://拨打电话
			AlertDialog.Builder builder2=new AlertDialog.Builder(QiYeDetailActivity.this)
			.setTitle("拨打电话")
			.setMessage("是否拨打电话?");
			builder2.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Uri call_url=Uri.parse("tel:"+qiye.getQiye_telephone());
					Intent call_intent=new Intent(Intent.ACTION_CALL,call_url);
					startActivity(call_intent);
				}
			}).setNeutralButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Expects metres. Values under 1000 are printed raw with the double's decimal, e.g. 850.0
	 * becomes "850.0米"; larger values are divided by 1000 and given one decimal place.
	 */
	public String CountDistance(double t){
		if(t<1000){
			return t+"米";
		}else{
			return decimalFormat.format(t/1000)+"千米";
		}
	}


	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
	}



	@Override
	public void onItemSelected(AdapterView<?> adv, View view, int position,long id) {
		// The dot row is rebuilt from scratch on each selection, using 10 px margins on both sides
		// instead of the initial left-only margin.
		gallery_point_line.removeAllViews();
		for(int j=0;j<adv_list.size();j++){
			ImageView point2=new ImageView(QiYeDetailActivity.this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 10, 0);
			point2.setLayoutParams(lp);
			// The position is wrapped by the advert count, e.g. with 3 adverts position 7
			// highlights dot 7 % 3 = 1, the second one. This listener is attached only after
			// adv_list has been filled with adverts.
			if(j==position%adv_list.size()){
				point2.setImageResource(R.drawable.bt_roll2);
			}else{
				point2.setImageResource(R.drawable.bt_roll);
			}
			gallery_point_line.addView(point2);
		}
		
	}



	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}

	@Override
	protected void onDestroy() {
		// Drops the advert list that the banner adapter was given before the activity is
		// destroyed.
		if(adv_list!=null&&adv_list.size()>0){
			adv_list.clear();
		}
		super.onDestroy();
	}

	
	 private void InitView(){
		 back_img=(ImageButton) this.findViewById(R.id.back_img);//返回按钮
		 back_img.setOnClickListener(this);
		 goto_service=(TextView) findViewById(R.id.goto_service);
		 goto_service.setOnClickListener(this);
		 
		 no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		 no_data_text=(TextView) findViewById(R.id.no_data_text);
		 no_data_text.setOnClickListener(this);
		 progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		 scrollview01=(ScrollView) findViewById(R.id.scrollview01);
		 
		 gallery=(BannerGallery) findViewById(R.id.gallery);
		 // Turns off the click sound on the banner.
		 gallery.setSoundEffectsEnabled(false);// 关闭点击音效
		 gallery.setOnItemClickListener(this);
		 gallery_point_line=(LinearLayout) findViewById(R.id.gallery_point_line);
		 gallery_down_layout=(FrameLayout) findViewById(R.id.gallery_down_layout);
		 gallery_layout=(FrameLayout) findViewById(R.id.gallery_layout);
		 
		 qiye_image=(ImageView) findViewById(R.id.qiye_image);//企业图片
		 qiye_title=(TextView) findViewById(R.id.qiye_title);//企业标题
		 vip_image=(ImageView) findViewById(R.id.vip_image);//vip图片，标签
		 renzheng_image=(ImageView) findViewById(R.id.renzheng_image);//认证图片，标签
		 distance=(TextView) findViewById(R.id.distance);//距离长度
		 qiye_dingwei_image=(ImageView) findViewById(R.id.qiye_dingwei_image);
		 qiye_dingwei_image.setOnClickListener(this);
		 qiye_address=(TextView) findViewById(R.id.qiye_address);//地址
		 qiye_dingwei_text=(TextView) findViewById(R.id.qiye_dingwei_text);//查看百度地图
		 qiye_dingwei_text.setOnClickListener(this);
		 
		 qiye_dianhua_image=(ImageView) findViewById(R.id.qiye_dianhua_image);//电话拨打图标
		 qiye_dianhua_image.setOnClickListener(this);
		 qiye_dianhua=(TextView) findViewById(R.id.qiye_dianhua);//电话号
		 qiye_dianhua_text=(TextView) findViewById(R.id.qiye_dianhua_text);
		 qiye_dianhua_text.setOnClickListener(this);
		 
		 qiye_xingzhi=(TextView) findViewById(R.id.qiye_xingzhi);//企业性质
		 qiye_guimo=(TextView) findViewById(R.id.qiye_guimo);//企业规模
		 qiye_hangye=(TextView) findViewById(R.id.qiye_hangye);//所属行业
		 
		 
		 wv_web = (WebView) findViewById(R.id.wv_web);
		 // A background colour of 0 is fully transparent, so the layout behind the description
		 // shows through.
		 wv_web.setBackgroundColor(0); // 设置背景色
		 wv_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		 wv_web.getSettings().setJavaScriptEnabled(true);
		
		 WebSettings webSettings = wv_web.getSettings();
		 webSettings.setJavaScriptEnabled(true);
		 webSettings.setSavePassword(false);// 关闭密码保存功能
		 webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
		 webSettings.setBuiltInZoomControls(false);// 禁用缩放控件
		 webSettings.setAppCacheEnabled(false);//禁用手机上的app缓存
		 webSettings.setPluginState(WebSettings.PluginState.ON);//webView中播放flash
		 webSettings.setPluginsEnabled(true);
		
		 // Sends a fixed mobile browser user agent string for any requests the description HTML
		 // makes.
		 webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2.1; zh-cn; MB525 Build/3.4.2-117) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
	 }

}
