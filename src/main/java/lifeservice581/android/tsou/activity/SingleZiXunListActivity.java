/*
 * Shows one program's content list, with an optional ad banner as its header, loaded from two JSON
 * endpoints through Volley. A first open, a pull-down refresh and a retry each request the ads
 * first; the ad response or its error then resets the page to 1 and requests the first list page.
 * Pull-up asks for the next page using the shared datapage counter. MakeDataAndView chooses
 * between the empty panel and the list, and decides when paging stops. isFirst separates the
 * initial load, which reports through the progress and retry panels, from refresh and load-more,
 * which report through the pull-to-refresh layout.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.ContentInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.example.zszpw_9.widget.BannerGallery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.adapter.BannerGalleryAdapter2;
import lifeservice581.android.tsou.adapter.GjpgscXinWenListAdapter;

import org.json.JSONArray;

import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * The activity is its own listener for pull-to-refresh, list and banner clicks, button clicks and
 * banner selection, so each handler tells its sources apart by view id.
 */
public class SingleZiXunListActivity extends Activity implements PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener,AdapterView.OnItemSelectedListener{
	private static final String TAG = "SingleZiXunListActivity";
	/**
	 * Comes from the intent and is sent to both the ad and the content endpoints.
	 */
	private int program_id;
	private String program_title = "";
	/**
	 * Only the value 1 makes the top bar visible and lets the back key behave normally; any other
	 * value makes back send a broadcast instead.
	 */
	private int need_top;
	private RelativeLayout top_layout;//头部
	private ImageButton back_img;
	private TextView top_title;
	private TextView fabu_text;
	private RelativeLayout top_search_layout;
	private EditText top_search_edit;
	private PullToRefreshLayout ptrl;//刷新加载layout
	private PullableListView contact_listview;//contact_listview
	
	/**
	 * 1-based number of the next page to request; the URL sends datapage-1, so the first page goes
	 * out as pageNo=0.
	 */
	private int datapage = 1;
	private static final int PAGESIZE = 10;
	
	private boolean isfinish = false;
	/**
	 * Set false only once a load shows rows; while it is true, a failure shows the retry panel
	 * instead of finishing the pull gestures.
	 */
	private boolean isFirst = true;//是否首次进来的标识
	
	private List<ContentInfo> data_list = new ArrayList<ContentInfo>();//存放内容列表数据
	/**
	 * Raw JSON text of the latest list response, parsed later by MakeDataAndView.
	 */
	private String data_str = "";
	private JsonArrayRequest list_request;//未返回的列表请求
	
	private List<AdvertiseInfo> adv_data_list = new ArrayList<AdvertiseInfo>();//存放广告对象数据
	private String adv_date_str = "";
	
	private GjpgscXinWenListAdapter adapter;
	private BannerGalleryAdapter2 adapter2;
	private RelativeLayout progress_bar_layout;//进度条
	private RelativeLayout no_data_layout;//暂无数据
	private TextView no_data_text;
	
	private View view;//广告滚动view
	private FrameLayout gallery_layout;//容纳BannerGallery的layout
	private BannerGallery gallery;
	private RelativeLayout gallery_text_layout;
	private TextView gallery_text;
	private FrameLayout gallery_down_layout;
	private LinearLayout gallery_point_line;//广告点集合layout
	
	private LinearLayout advertise_layout;
	private ImageView cover_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_zi_xun_list);
		//获取intent传递的数据
		program_id = getIntent().getExtras().getInt("program_id");
		program_title = getIntent().getExtras().getString("program_title");
		need_top = getIntent().getExtras().getInt("need_top");
		Log.e(TAG, "***program_id="+program_id);
		Log.e(TAG, "***program_title="+program_title);
		Log.e(TAG, "***need_top="+need_top);
		adapter2 = new BannerGalleryAdapter2(SingleZiXunListActivity.this);
		adapter = new GjpgscXinWenListAdapter(SingleZiXunListActivity.this);
				
		// Views must exist before SetAdvData, because its callbacks touch the gallery, the list
		// and the panels.
		InitView();//View初始化操作
		
		SetAdvData();//广告数据加载
	}
	
	/**
	 * 加载列表数据
	 */
	private void SetListData() {
		// data_list holds one page only, so the size checks in MakeDataAndView count just the rows
		// of this response.
		if(data_list!=null&&data_list.size()>0){//判断数据是否存在，有就清除
			data_list.clear();
		}
		
		// For example, datapage 3 requests pageNo=2 with pageSize=10.
		String load_url = "https://api.lifeservice.example/lifeServiceApi/findContentInterface?&pageNo="+(datapage-1)+"&pageSize="+PAGESIZE+"&programId="+program_id;
		JsonArrayRequest requestcontactme = new JsonArrayRequest(load_url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray arg0) {
				data_str = arg0.toString();
				Log.e(TAG, "*****data_str="+data_str);	
				MakeDataAndView();//数据处理及View呈现
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.e(TAG, "*****error="+arg0.getMessage());
				// Both finish calls are made because either a refresh or a load-more may be the
				// gesture in progress.
				if(isFirst==false){//下拉刷新或上拉加载失败
					ptrl.refreshFinish(PullToRefreshLayout.FAIL);
					ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
					return;
				}
				progress_bar_layout.setVisibility(View.GONE);
				// On a first-load failure the hint text becomes clickable, and onClick then runs
				// the retry.
				no_data_text.setText("内容加载失败,点击重试");//提示信息会有变化
				no_data_text.setClickable(true);//可点击
				no_data_layout.setVisibility(View.VISIBLE);
			}
		});

		// Tagged so onDestroy can cancel it.
		if(list_request!=null){
			list_request.cancel();//只保留最新的列表请求
		}
		list_request = requestcontactme;
		requestcontactme.setTag(TAG);
		VolleyRequestUtil.getInstance(SingleZiXunListActivity.this).addToRequestQueue(requestcontactme);
	}
	
	
	/**
	 * 加载广告滚动对象数据
	 */
	private void SetAdvData() {
		if(adv_data_list!=null&&adv_data_list.size()>0){//判断数据是否存在，有就清除
			adv_data_list.clear();
		}
		String adv_url = "https://api.lifeservice.example/lifeServiceApi/findAdListByType?program_id="+program_id+"&advertise_type="+1;
		JsonArrayRequest requestcontactme2 = new JsonArrayRequest(adv_url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray arg0) {
				adv_date_str = arg0.toString();
				Log.e(TAG, "*****adv_date_str="+adv_date_str);	
				MakeAdvDataAndView();//广告数据处理及View呈现
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.e(TAG, "*****error="+arg0.getMessage());
				// A failed ad request still loads the list, just without a banner header.
				datapage = 1;
				adapter.ClearList();
				SetListData();
			}
		});
		requestcontactme2.setTag(TAG);
		VolleyRequestUtil.getInstance(SingleZiXunListActivity.this).addToRequestQueue(requestcontactme2);
		
	}

	/**
	 * 广告数据处理及View呈现
	 */
	protected void MakeAdvDataAndView() {
		Gson gson = new Gson();// STEP 1：创建Gson对象
		Type listtype = new TypeToken<ArrayList<AdvertiseInfo>>(){}.getType();

		// Appends to the list that SetAdvData cleared before sending, so it holds only this
		// response's ads.
		adv_data_list.addAll(gson.<List<AdvertiseInfo>>fromJson(adv_date_str, listtype));
		Log.e(TAG, "***adv_data_list.size="+adv_data_list.size());
		if(adv_data_list.size()>0){
			initGalleryPoint();//设置广告小圆点
			adapter2.SetAdvList(adv_data_list);
			gallery.setAutoScroll(true);
			gallery.setAdapter(adapter2);
			// Because onItemSelected and onItemClick take positions modulo the ad count, starting
			// away from position 0 still maps to a valid ad.
			gallery.setSelection(adapter2.getCount()/2);
			gallery.setOnItemSelectedListener(this);
			
			//view添加
			if(contact_listview.getHeaderViewsCount()==0){//还未添加
				contact_listview.addHeaderView(view);
			}
		}
		
		//列表数据的加载
		datapage = 1;
		adapter.ClearList();
		SetListData();
	}
	/**
	 * Gallery广告小点
	 *
	 */
	public void initGalleryPoint() {
		
	}
	
	/**
	 * 数据处理及View呈现
	 */
	protected void MakeDataAndView() {
		Gson gson = new Gson();// STEP 1：创建Gson对象
		Type listtype = new TypeToken<List<ContentInfo>>(){}.getType();

		// These three texts count as no data and are not parsed, which leaves data_list empty.
		if(data_str.equals("null")||data_str.equals("")||data_str.equals("[]")){//空数据
			//临时不处理
		}else{
			data_list.addAll(gson.<List<ContentInfo>>fromJson(data_str, listtype));
			Log.e(TAG, "*****data_list.size="+data_list.size());
		}
		// Only an empty first page shows the no-data panel. An empty later page falls to the else
		// branch, which finishes the load-more and stops paging, since 0 is below PAGESIZE.
		if(data_list.size()==0&&datapage==1){//空数据
			//刷新或加载之后没数据
			if(isFirst==false){
				// isFirst is not cleared here, so a later failure still shows the retry panel.
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);//成功
			}
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("暂无任何内容");
			no_data_text.setClickable(false);//不可点击
			no_data_layout.setVisibility(View.VISIBLE);
		}else{
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			
			if(isFirst==false){//首次不需要下拉刷新的关闭操作
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);//成功
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);//成功
			}else{
				isFirst = false;
			}
			
			ptrl.setVisibility(View.VISIBLE);
			
			adapter.SetDataList(data_list);
			
			contact_listview.setAdapter(adapter);
			// Jumps to the first row of the page just loaded: after page 2 arrives, datapage is 2
			// and the selection is 10. datapage is then advanced for the next pull-up.
			contact_listview.setSelection((datapage-1)*PAGESIZE);
			datapage++;
			// For example, 7 rows stops pull-up. Exactly 10 rows keeps it on, and the next load
			// may return nothing and stop it then.
			if(data_list.size()<PAGESIZE){//数据条数<设置的页面显示的条数
				//后台无数据
				contact_listview.setCan_shangla(false);
			}
		}
		
		
	}


	/**
	 * View初始化操作
	 */
	private void InitView() {
		view = LayoutInflater.from(SingleZiXunListActivity.this).inflate(R.layout.zsklmy_top_gallery_view, null);
		gallery = (BannerGallery)view.findViewById(R.id.gallery);
		gallery.setSoundEffectsEnabled(false);
		gallery.setOnItemClickListener(this);//设置监听
		gallery_text_layout = (RelativeLayout)view.findViewById(R.id.gallery_text_layout);
		gallery_text = (TextView)view.findViewById(R.id.gallery_text);
		gallery_layout = (FrameLayout)view.findViewById(R.id.gallery_layout);
		// The banner fills the screen width at half that height, for example 1080 wide gives 540
		// high.
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)gallery_layout.getLayoutParams();
		lp2.width = AdvDataShare.SCREEN_WIDTH;
		lp2.height = (int)(AdvDataShare.SCREEN_WIDTH/2f);
		gallery_layout.setLayoutParams(lp2);
		gallery_point_line = (LinearLayout)view.findViewById(R.id.gallery_point_line);	
		
		//底色背景color
        gallery_text_layout.setBackgroundColor(Color.argb(150,135,135,152));
        gallery_down_layout = (FrameLayout)view.findViewById(R.id.gallery_down_layout);
        gallery_point_line.destroyDrawingCache();/*回收资源*/
		
		top_layout = (RelativeLayout)findViewById(R.id.top_layout);
		back_img = (ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(SingleZiXunListActivity.this);
		top_title = (TextView)findViewById(R.id.top_title);//标题
		top_title.setText(program_title);
		fabu_text = (TextView)findViewById(R.id.fabu_text);
		fabu_text.setOnClickListener(SingleZiXunListActivity.this);
		top_search_layout = (RelativeLayout)findViewById(R.id.top_search_layout);
		top_search_edit = (EditText)findViewById(R.id.top_search_edit);
		top_search_edit.setOnClickListener(SingleZiXunListActivity.this);
		// Any other value leaves the top bar as the layout defines it.
		if(need_top==1){//需要头部显示
			top_layout.setVisibility(View.VISIBLE);
		}
		no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text = (TextView)findViewById(R.id.no_data_text);//无数据提示
		// The listener is set here, but the text only reacts after a load failure sets it
		// clickable.
		no_data_text.setOnClickListener(SingleZiXunListActivity.this);
		progress_bar_layout = (RelativeLayout)findViewById(R.id.progress_bar_layout);
		
		ptrl = (PullToRefreshLayout)findViewById(R.id.refresh_view);//下拉且显示刷新数据
		ptrl.setOnRefreshListener(SingleZiXunListActivity.this);
		
	    contact_listview = (PullableListView)findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(SingleZiXunListActivity.this);

	}
	
	@Override
	protected void onDestroy() {
		// Cancels only requests tagged with TAG, which here are the list and banner requests.
		VolleyRequestUtil.getInstance(SingleZiXunListActivity.this).cancelRequest(TAG);
		if(data_list!=null&&data_list.size()>0){//判断数据是否存在，有就清除
			data_list.clear();
		}
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {				
			Log.e(TAG, "子控件调用了back事件");				
			if(need_top==1){//具备头部bar
				flag = super.onKeyDown(keyCode, event);
			}
			else{//不具备头部bar
				//通知主页面
				sendBroadcast(new Intent("SHENGHUO_INDEX_DATA_END"));				
			}
		}else{//其他按键交给默认处理
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;	
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_img://后退
			this.finish();
			break;
		case R.id.no_data_text://无数据的重试行为
		    // The list is hidden until the new data arrives and MakeDataAndView shows it again.
		    ptrl.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);//点击重试
			// Retry issues both requests, and the banner response then resets datapage to 1 and
			// calls SetListData again, which cancels the first list request.
			SetAdvData();//获取广告数据
			SetListData();//获取列表数据
			break;
		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> adview, View arg1, int position,long arg3) {
		Log.e(TAG, "***第"+position+"被选中");
		if(adview.getId() == R.id.gallery){   //判断是哪个adapterview控件
			Log.e(TAG, "点击gallery执行");
			//进入广告列表点击进入浏览器
			Intent guanggao_intent = new Intent(SingleZiXunListActivity.this,SingleWebViewActivity.class);
			guanggao_intent.putExtra("web_title", "广告");
			// Banner positions wrap: with 5 ads, position 12 opens ad 2.
			guanggao_intent.putExtra("web_url", adv_data_list.get(position%adv_data_list.size()).getAdvertise_url());
			startActivity(guanggao_intent);
		}else if(adview.getId() == R.id.contact_listview){
			//进入内容详情
			
			Intent detail_intent = new Intent();//显示一个Activity
			detail_intent.setClass(SingleZiXunListActivity.this, MainMessage.class);
			// Positions count the banner header when present, so with a header, position 1 is the
			// first content row.
			detail_intent.putExtra("content_id", adapter.getDataList().get(position-contact_listview.getHeaderViewsCount()).getContent_id());//传递content_id
			detail_intent.putExtra("program_title", "内容详情");
			startActivity(detail_intent);
			
		}
		
	}


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resets paging and re-enables pull-up before the ad request, whose callbacks then load
		// page 1.
		datapage = 1;
		contact_listview.setCan_shangla(true);
		adapter.ClearList();
		SetAdvData();//获取广告数据
	}


	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
		// Uses the datapage already advanced by the previous MakeDataAndView, so it fetches the
		// following page.
		SetListData();
		
	}

	@Override
	public void onItemSelected(AdapterView<?> adview, View arg1, int position, long arg3) {
		// Guards the modulo, which would divide by zero with no ads.
		if(adv_data_list.size()>0){
			gallery_text.setText(adv_data_list.get(position%adv_data_list.size()).getAdvertise_title());//title
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}
