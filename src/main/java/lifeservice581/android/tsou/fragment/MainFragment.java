/*
 * Home screen fragment that loads banner ads, then a grid of service categories, and lets the user
 * pick a province and then a city. The ad request runs first; only its success path goes on to
 * request the service list, so the two loads always happen in that order. Both results go into
 * static lists on AdvDataShare, which the adapters, click handlers and later screens read. The
 * province and city lookups share one request method and one response string, and local_quyu_type
 * decides which parser and dialog handle each reply.
 */
package lifeservice581.android.tsou.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.AreaInfo;
import cn.sylavik.entity.ServiceInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.example.zszpw_9.widget.BannerGallery;
import com.example.zszpw_9.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.AllBianMinProgamListActivity;
import lifeservice581.android.tsou.activity.LifeServiceRegistActivity0;
import lifeservice581.android.tsou.activity.ListQiyeWorkerActivity;
import lifeservice581.android.tsou.activity.MipcaActivityCapture;
import lifeservice581.android.tsou.activity.NewBaiduMapActivity;
import lifeservice581.android.tsou.activity.R;
import lifeservice581.android.tsou.activity.SingleWebViewActivity;
import lifeservice581.android.tsou.activity.TopMenuZiXunViewListActivity;
import lifeservice581.android.tsou.adapter.BannerGalleryAdapter3;
import lifeservice581.android.tsou.adapter.ServiceItemAdapter;

import org.json.JSONArray;

import shangqiu.android.tsou.tuils.CookieRequest;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

public class MainFragment extends BaseFragment implements AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener,View.OnClickListener {

	/**
	 * Grid adapter, built in initView with the visible window frame so it can size its cells.
	 */
	private ServiceItemAdapter adapter;
	private BannerGalleryAdapter3 adapter2;
	private BannerGallery gallery;
	private LinearLayout gallery_point_line;
	private FrameLayout gallery_layout;
	private MyGridView gridview;
	private Intent intent;
	
	/**
	 * Raw JSON text of the last ad reply, kept so FillAdvertise can parse it after the callback
	 * returns.
	 */
	private String adv_date_str="";
	/**
	 * Raw JSON text of the last service reply, read by FillServiceListData.
	 */
	private String service_data_str="";
	
	private TextView no_data_text;
	private RelativeLayout no_data_layout,progress_bar_layout;
	
	private int service_id;
	private static final String TAG="MainFragment";
	
	private TextView tv_city;
	
	// 地区选择
	private List<AreaInfo> city_list = new ArrayList<AreaInfo>();
	private List<AreaInfo> province_list = new ArrayList<AreaInfo>();
	
	private String quyu_data_str="";
	/**
	 * Read when a region reply arrives, not when the request is sent, so it must be set before
	 * GetQuYuListTask runs and must not change while a request is pending.
	 */
	private int local_quyu_type;// 0为获取省份，1为获取城市
	/**
	 * Stays -1 until a province is picked.
	 */
	private int province_value=-1;
	/**
	 * Stays -1 until a city is picked; picking a province resets it to 0.
	 */
	private int city_value=-1;
	@Override
	protected View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_main, null);
		
		// Measures the visible part of the window, excluding system bars, and hands it to the grid
		// adapter.
		Rect outRect = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);    
		adapter = new ServiceItemAdapter(context, outRect);
        adapter2 = new BannerGalleryAdapter3(context);
        // Category 1 is used both as the ad program_id and as the parentId of the service request.
        service_id=1;
        InitView();
        // Starts only the ad load; the service load is chained from FillAdvertise.
        SetAdvData();
		return view;
	}
	
	private void SetListData()
	{
		if(AdvDataShare.service_list!=null&&AdvDataShare.service_list.size()>0)
		{
			AdvDataShare.service_list.clear();
		}
		// Asks the server for the child services of service_id.
		String adv_url="https://lifeservice.example/lifeServiceApi/findServiceInterface?parentId="+service_id;
		JsonArrayRequest request=new JsonArrayRequest(adv_url, new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				service_data_str=response.toString();
				Log.e(TAG, "*****service_data_str="+service_data_str);
				// Runs on the main thread, since Volley delivers responses there, so the views can
				// be updated directly.
				FillServiceListData();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed service load is only logged, so the spinner and the grid stay as they
				// were.
				Log.e(TAG, "*****error="+error.getMessage());
			}
		});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(getActivity()).addToRequestQueue(request);
	}
	
	protected void FillServiceListData()
	{
		// An empty reply, "[]" or the literal text "null" counts as no data and only shows a
		// toast.
		if(service_data_str.equals("null")||service_data_str.equals("")||service_data_str.equals("[]"))
		{
			ToastShow.getInstance(getActivity()).show("暂未添加任何子类别");
		}else{
			//如果有数据
			Gson gson=new Gson();
			Type listtype=new TypeToken<ArrayList<ServiceInfo>>(){}.getType();
			// 拿到返回的数据数组
			AdvDataShare.service_list.clear();
			// Replaces the shared list rather than appending, so a reload never duplicates
			// entries.
			AdvDataShare.service_list.addAll((List<ServiceInfo>)gson.fromJson(service_data_str, listtype));
			Log.e(TAG, "***service_list.size="+AdvDataShare.service_list.size());
			
			// Only the spinner hide depends on this check; the adapter is refilled and rebound
			// every time data arrives.
			if(progress_bar_layout.getVisibility()==View.VISIBLE)
				progress_bar_layout.setVisibility(View.GONE);
				adapter.SetAdvList(AdvDataShare.service_list);
				gridview.setAdapter(adapter);
		}
	}
	
	private void SetAdvData()
	{
		if(AdvDataShare.adv_list!=null&&AdvDataShare.adv_list.size()>0)
		{
			AdvDataShare.adv_list.clear();
		}
		String adv_url="https://lifeservice.example/lifeServiceApi/findAdListByType?program_id="+service_id+"&advertise_type=2";
		JsonArrayRequest request=new JsonArrayRequest(adv_url, new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				adv_date_str=response.toString();
				Log.e(TAG, "*****adv_date_str="+adv_date_str);
				FillAdvertise();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed ad load swaps the spinner for a clickable retry message; the tap is
				// handled by the no_data_text case in onClick.
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
				Log.e(TAG, "*****error="+error.getMessage());
			}
		});
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(getActivity()).addToRequestQueue(request);
	}
	
	private void InitView()
	{
		gallery=(BannerGallery) view.findViewById(R.id.gallery);
		gallery.setSoundEffectsEnabled(false);
		gallery.setOnItemClickListener(this);
		gallery_point_line=(LinearLayout) view.findViewById(R.id.gallery_point_line);
		gallery_layout=(FrameLayout) view.findViewById(R.id.gallery_layout);

		gridview=(MyGridView) view.findViewById(R.id.gridview);
		gridview.setOnItemClickListener(this);
		
		no_data_layout=(RelativeLayout) view.findViewById(R.id.no_data_layout);
		no_data_text=(TextView) view.findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		
		tv_city=(TextView) view.findViewById(R.id.tv_city);
		// Shows the city the user chose, or the default city name when nothing has been chosen
		// yet.
		tv_city.setText(TextUtils.isEmpty(AdvDataShare.CHOOSE_CITY_NAME)?AdvDataShare.CITY_NAME:AdvDataShare.CHOOSE_CITY_NAME);
		tv_city.setOnClickListener(this);
		
		
		progress_bar_layout=(RelativeLayout) view.findViewById(R.id.progress_bar_layout);
		view.findViewById(R.id.btn1).setOnClickListener(this);
		view.findViewById(R.id.btn2).setOnClickListener(this);
		view.findViewById(R.id.btn3).setOnClickListener(this);
		view.findViewById(R.id.btn_reg).setOnClickListener(this);
		view.findViewById(R.id.slide_image).setOnClickListener(this);
		
		// Only logs the grid's layout height and changes nothing.
		LinearLayout.LayoutParams pg = (LinearLayout.LayoutParams) gridview.getLayoutParams();
		Log.e("  ", pg.height + "");
		
	}
	
	/**
	 * Adds one indicator dot per ad, highlighting the first, to match the starting banner.
	 */
	public void initGalleryPoint(){
        for (int i = 0; i < AdvDataShare.adv_list.size(); i++) {
            ImageView point = new ImageView(getActivity());
            // -2 is WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.setMargins(10, 0, 0, 0);
            point.setLayoutParams(lp);
            if (i == 0) {
                point.setImageResource(R.drawable.bt_roll2);
            } else {
                point.setImageResource(R.drawable.bt_roll);
            }
            gallery_point_line.addView(point);
        }
	}

	private void FillAdvertise()
	{
		Gson gson=new Gson();
		// An empty or "[]" reply skips the banner setup, but the code still goes on to load the
		// services below.
		if(!adv_date_str.equals("")&&!adv_date_str.equals("[]"))
		{
			// 拿到返回的数据数组
			Type listtype=new TypeToken<List<AdvertiseInfo>>(){}.getType();
			// Appends to the list that SetAdvData cleared before sending the request.
			AdvDataShare.adv_list.addAll((List<AdvertiseInfo>)gson.fromJson(adv_date_str, listtype));
			Log.e(TAG, "*****adv_list.size="+AdvDataShare.adv_list.size());
			gallery_layout.setVisibility(View.VISIBLE);
			initGalleryPoint();
			adapter2.SetAdvList(AdvDataShare.adv_list);
			gallery.setAutoScroll(true);
			gallery.setAdapter(adapter2);
			// Starts in the middle of the adapter's range; onItemSelected and onItemClick map
			// positions back to ads by taking the position modulo the ad count.
			gallery.setSelection(adapter2.getCount()/2);
			gallery.setOnItemSelectedListener(this);
		}
		
		// service_list may still hold items from an earlier load, so a reload can hide the spinner
		// before any new ads arrive.
		if(AdvDataShare.adv_list.size()>0||AdvDataShare.service_list.size()>0)
		{
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
		}
		
		// Requests the service list only after the ad reply has been handled.
		SetListData();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
        // Rebuilds every dot on each selection instead of updating only the two that changed.
        gallery_point_line.removeAllViews();
        for (int j = 0; j < AdvDataShare.adv_list.size(); j++) 
        {
        	try {
        		 ImageView point2 = new ImageView(getActivity());
                 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                 //设置点与点之间有间隔
                 lp.setMargins(10, 0, 10, 0);
                 point2.setLayoutParams(lp);
                 // Example: with 3 ads, gallery position 7 gives 7 % 3 = 1, so the second dot is
                 // highlighted.
                 if (j == position % AdvDataShare.adv_list.size()) {
                     point2.setImageResource(R.drawable.bt_roll2);
                 } else {
                     point2.setImageResource(R.drawable.bt_roll);
                 }
                 gallery_point_line.addView(point2);
			} catch (Exception e) {
			}
        }
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// Resumes banner auto-scroll each time the fragment starts; onDestroy turns it off.
		if (gallery != null) {
			gallery.setAutoScroll(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Log.e("myTime", "onClickTime:"+System.currentTimeMillis());
		// One listener serves both the banner and the grid, so the view id picks the branch.
		if(arg0.getId()==R.id.gallery)
		{
			intent=new Intent(getActivity(),SingleWebViewActivity.class);
			// As in onItemSelected, the position is wrapped by the ad count: with 4 ads, position
			// 10 opens ad 2.
			intent.putExtra("web_title", adapter2.getDataList().get(arg2%AdvDataShare.adv_list.size()).getAdvertise_title());
			intent.putExtra("web_url", adapter2.getDataList().get(arg2%AdvDataShare.adv_list.size()).getAdvertise_url());
			startActivity(intent);
		}else if(arg0.getId()==R.id.gridview)
		{
			// The selected service's id and type go into shared statics for the next screen, while
			// the name and blacklist flag travel as extras.
			AdvDataShare.gloable_service_id=AdvDataShare.service_list.get(arg2).getId();
			
			AdvDataShare.gloable_service_type=(AdvDataShare.service_list.get(arg2).getService_type());
			
			intent = new Intent();
			
			intent.setClass(getActivity(), ListQiyeWorkerActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("local_service_name", AdvDataShare.service_list.get(arg2).getService_name());
			intent.putExtra("hmd_is_open", AdvDataShare.service_list.get(arg2).getShow_blacklist());
			Log.e("myTime", "startTime:"+System.currentTimeMillis());
			startActivity(intent);
		}
		
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		
		// Retry after a failed ad load: shows the spinner again and restarts the ad request, whose
		// reply starts the service request, as on the first load.
		case R.id.no_data_text:
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			
			SetAdvData();
			break;
		case R.id.slide_image: // 扫一扫
			intent = new Intent();
			intent.setClass(context, MipcaActivityCapture.class);
			// CLEAR_TOP closes the activities above an existing scan screen instead of stacking a
			// second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.tv_city:// 选择城市
			
			// The lookup starts with provinces, using parent id 0; picking a province leads to the
			// city lookup.
			local_quyu_type=0;
			GetQuYuListTask(0);
			break;
		case R.id.btn_reg:// 我要注册
			intent = new Intent();
			intent.setClass(context, LifeServiceRegistActivity0.class);
			startActivity(intent);
			break;
		case R.id.btn1: // 部分快捷入口
			intent = new Intent();
			intent.setClass(getActivity(), TopMenuZiXunViewListActivity.class);
			intent.putExtra("program_id", 48);
			intent.putExtra("program_title", "家政资讯");
			startActivity(intent);
			break;
		case R.id.btn2:
			intent = new Intent();
			intent.setClass(getActivity(), NewBaiduMapActivity.class);
			intent.putExtra("c_latitude", "").putExtra("c_longtitude", "").putExtra("search_word", "保姆").putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.btn3:
			intent = new Intent();
			intent.setClass(getActivity(), AllBianMinProgamListActivity.class);
			intent.putExtra("program_id", 49);
			intent.putExtra("program_title", "便民工具");
			startActivity(intent);
			break;
		}
		
	}

	@Override
	public void onDestroy() {
		// Cancelling everything tagged TAG stops Volley from delivering pending replies to this
		// fragment once it is destroyed.
		gallery.setAutoScroll(false);
		VolleyRequestUtil.getInstance(getActivity()).cancelRequest(TAG);
		super.onDestroy();
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public void refresh() {
		try {
			// Guards against refresh being called before initView has assigned tv_city; any
			// failure is ignored.
			tv_city.setText(TextUtils.isEmpty(AdvDataShare.CHOOSE_CITY_NAME)?AdvDataShare.CITY_NAME:AdvDataShare.CHOOSE_CITY_NAME);

		} catch (Exception e) {
		}

	}
	// ---------- 地区城市选择 ----------
	public void ShowChooseCityDialog() {
		// Does nothing when the city list is empty, so a failed or empty load shows no dialog.
		if (city_list != null && city_list.size() > 0) {
			AlertDialog.Builder cityBuilder = new AlertDialog.Builder(context);
			String[] city_style = null;
			city_style = new String[city_list.size()];
			for (int j = 0; j < city_list.size(); j++) {
				city_style[j] = city_list.get(j).getArea_name();
			}
			final CharSequence[] cityItems = city_style;
			for (int x = 0; x < cityItems.length; x++) {
				// Checks the entry that matches the current label; the click handling comes from
				// the setItems listener below.
				if (tv_city.getText().toString().equals(cityItems[x])) {
					cityBuilder.setSingleChoiceItems(cityItems, x, null);
				}
			}
			cityBuilder.setTitle("请选择城市");
			cityBuilder.setItems(cityItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Saves the chosen city's id, shows its name and stores it as the shared
					// chosen city, which refresh and initView read.
					city_value = city_list.get(which).getArea_id();
					Log.e(TAG, "选中的城市是" + String.valueOf(cityItems[which]));
					tv_city.setText(city_list.get(which).getArea_name());
					AdvDataShare.CHOOSE_CITY_NAME = city_list.get(which).getArea_name();
					dialog.cancel();
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
		}
	}

	public void ShowChooseProvinceDialog() {
		if (province_list != null && province_list.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			String[] province_style = null;
			province_style = new String[province_list.size()];
			for (int j = 0; j < province_list.size(); j++) {
				province_style[j] = province_list.get(j).getArea_name();
			}
			final CharSequence[] provinceItems = province_style;
			for (int x = 0; x < provinceItems.length; x++) {
				if (tv_city.getText().toString().equals(provinceItems[x])) {
					builder.setSingleChoiceItems(provinceItems, x, null);
				}
			}
			builder.setTitle("请选择省份");
			builder.setItems(provinceItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.e(TAG,"******province_list.size="+province_list.size());
					// Saves the province id, which becomes the parent id of the city request
					// below.
					province_value = province_list.get(which).getArea_id();
					Log.e(TAG, "选中的省份是" + String.valueOf(provinceItems[which]));
					Log.e(TAG, "which=" + which);
					Log.e(TAG, "选中省份后province_value=" + province_value);
					city_value=0;
					String cityname=province_list.get(which).getArea_name();
					// Names that match these checks are taken as the final choice without a city
					// step, as the existing comment notes.
					if(cityname.contains("市")||cityname.equals("香港")||cityname.equals("澳门")){
						// 直辖市和香港、澳门不用选市；
						tv_city.setText(cityname);
						AdvDataShare.CHOOSE_CITY_NAME = cityname;
					}else{
						// Set before the request so the reply is routed to FillCityDataAndView.
						local_quyu_type = 1;
						GetQuYuListTask(province_value);
					}
					
					dialog.cancel();
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
		}
	}

	private void FillCityDataAndView() 
	{
		// Called first on every path, including the empty-reply path.
		Utils.onfinishDialog();
		if (!quyu_data_str.equals("") && !quyu_data_str.equals("[]")) {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			// Appends to the city list that GetQuYuListTask cleared for this request.
			city_list.addAll((List<AreaInfo>) gson.fromJson(quyu_data_str, listtype));
			Log.e(TAG, "------city_list.size=" + city_list.size());
			if (city_list.size() > 0) {
				ShowChooseCityDialog();
			}
		} else {
			ToastShow.getInstance(context).show("获取城市列表信息失败,请稍后再试");
		}

	}

	private void FillProvinceDataAndView() {
		Utils.onfinishDialog();
		if (!quyu_data_str.equals("") && !quyu_data_str.equals("[]")) {
			
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<AreaInfo>>() {
			}.getType();
			// Appends to the province list that GetQuYuListTask cleared for this request.
			province_list.addAll((List<AreaInfo>) gson.fromJson(quyu_data_str, listtype));
			Log.e(TAG, "------province_list.size=" + province_list.size());
			if (province_list.size() > 0) {
				ShowChooseProvinceDialog();
			}
		} else {
			ToastShow.getInstance(context).show("获取省份列表信息失败,请稍后再试");
		}
	}
	/**
	 * Clears only the list that local_quyu_type targets, then fetches the areas under parent_id;
	 * the reply is parsed by the province or city filler that matches the type.
	 */
	private void GetQuYuListTask(int parent_id){
		if(local_quyu_type==0){
			province_list.clear();
		}else if(local_quyu_type==1){
			city_list.clear();
		}
		String quyu_data_url="https://lifeservice.example/lifeServiceApi/ajaxCity?parent_id="+parent_id;
		CookieRequest request=new CookieRequest(quyu_data_url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				quyu_data_str=response.toString();
				Log.e(TAG, "****quyu_data_str="+quyu_data_str);
				if(local_quyu_type==0){
					FillProvinceDataAndView();
				}else if(local_quyu_type==1){
					FillCityDataAndView();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				// The error path also calls Utils.onfinishDialog and then shows a toast.
				Utils.onfinishDialog();
				ToastShow.getInstance(context).show("获取区域信息出错,请稍后再试");
			}
		});
		// The shared tag lets onDestroy cancel region requests along with the ad and service
		// requests.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}
}
