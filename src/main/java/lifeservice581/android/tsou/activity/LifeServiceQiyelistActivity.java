/*
 * Shows a paged list of companies for one service, fetched by a Volley POST and parsed by Gson
 * into QiyeInfo objects. onCreate reads need_top, service_id and service_title from the intent
 * extras, builds the views, then sends the first request. Pull-to-refresh goes back to page one,
 * while load-more asks for the page after the last one that loaded. A response either sends the
 * user to the login screen when it reports not-logged-in, or fills data_list and hands it to the
 * adapter. Tapping a row, or the adapter's detail callback, opens a follow-up screen for that
 * company's qiye_id.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.QiyeInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.adapter.QiYeListAdapter;

import shangqiu.android.tsou.listener.GotoGoodDetailButtonlistener;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * 服务站对应的分类内的厂家目录
 */
public class LifeServiceQiyelistActivity extends Activity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,GotoGoodDetailButtonlistener{
	private final static String TAG="LifeServiceQiyelistActivity";
	private QiYeListAdapter adapter;
	private ImageButton back_img;
	private RelativeLayout progress_bar_layout;
	private int service_id;
	private int need_top;
	private String service_title="";
	private RelativeLayout top_layout;
	private TextView no_data_text;
	private RelativeLayout no_data_layout;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;
	private List<QiyeInfo> data_list=new ArrayList<QiyeInfo>();
	private String data_str="";
	/**
	 * One-based page counter: the request sends datapage-1 as gotopage, so page 1 is sent as
	 * gotopage=0. It is raised after each response that reaches the list branch of
	 * MakeQiYeListDataAndView.
	 */
	private int datapage=1; //页码
	private static final int PAGESIZE=10; //每页显示的数量
	private boolean isfinish=false;
	private TextView top_title;
	/**
	 * Stays true until a response yields rows. While it is true, the refresh layout's finish calls
	 * are skipped, because the first load is not started by a pull gesture.
	 */
	private boolean isFirst=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_service_qiyelist);
		adapter=new QiYeListAdapter(this);
		adapter.setQiye_detail_listener(this);
		// The launching intent must carry extras. getInt gives 0 for a missing key, and 0 makes
		// InitView show the top bar.
		need_top=getIntent().getExtras().getInt("need_top");
		service_id=getIntent().getExtras().getInt("service_id");
		service_title=getIntent().getExtras().getString("service_title");
		Log.e(TAG, "need_top="+need_top);
		Log.e(TAG, "service_id="+service_id);
		Log.e(TAG, "service_title="+service_title);
		InitView();
		SetQiYeListData();
		
	}

		
	private void SetQiYeListData() {
		// Emptying the list first means data_list holds only the rows of the response that arrives
		// next.
		if(data_list!=null && data_list.size()>0){
			data_list.clear();
		}
		
		// Example: with datapage 3 the query carries gotopage=2&pagesize=10&service_id=<id>.
		String load_url = "https://service.example/lifeServiceApi/findPageQiyeList?"
				+ "gotopage=" + (datapage-1) + "&pagesize=" + PAGESIZE + "&service_id="+service_id;
		StringRequest s_request = new StringRequest(Request.Method.POST, load_url, new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						data_str = response.toString();
						Log.e(TAG,"*****data_str="+data_str);
						// The login check is a substring test on the raw body: "status", "401" and
						// "未登录" must all appear. The activity then finishes, sets the shared
						// AdvDataShare.TAG to "finish" and opens LifeServiceLoginActivity.
						if(data_str.contains("status") && data_str.contains("401") && data_str.contains("未登录")){
							finish();
							Intent login_intent_a = new Intent(LifeServiceQiyelistActivity.this,LifeServiceLoginActivity.class);
							AdvDataShare.TAG="finish";
							startActivity(login_intent_a);
						}else{
							MakeQiYeListDataAndView();
						}
					}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error=" + error.getMessage());
				// On a network error the no-data text is made clickable so that it acts as a retry
				// button, which onClick handles.
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("内容加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
				if(!isFirst){
					// Both finish calls are made because the code does not record whether a
					// refresh or a load-more started the request.
					ptrl.refreshFinish(PullToRefreshLayout.FAIL);
					ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return super.getParams();
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The ticket cookie is sent only when the shared cookie value is non-null and
				// non-empty; otherwise the headers are empty.
				Map<String, String> local_map = new HashMap<String, String>();
				if(AdvDataShare.cookie_value!=null && !AdvDataShare.cookie_value.equals("")){
					local_map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
				}
				return local_map;
			}
			
		};
		// Tagging with the class name lets Volley's queue find this activity's requests by tag.
		s_request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(s_request);
	}
	
	
	
	protected void MakeQiYeListDataAndView() {
		// Bodies of "null", empty or "[]" are skipped, so Gson parses only other bodies, as a JSON
		// array of QiyeInfo.
		if(!data_str.equals("null") && !data_str.equals("") && !data_str.equals("[]")){
			Gson gson = new Gson();
			Type listtype = new TypeToken<List<QiyeInfo>>() {}.getType();
			data_list.addAll(gson.<List<QiyeInfo>>fromJson(data_str, listtype));
			Log.e(TAG, "*****data_list.size=" + data_list.size());
		}
		
		// The empty message appears only for page 1. An empty later page takes the else branch,
		// which still advances datapage and stops pull-up, because 0 is less than 10.
		if(data_list.size() == 0 && datapage==1){
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("暂无任何商家");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
			if(!isFirst){
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.setVisibility(View.GONE);
			}
        }else{
        	progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			if(!isFirst){
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}else{
				isFirst=false;
			}
			ptrl.setVisibility(View.VISIBLE);
			adapter.SetDataList(data_list);
			contact_listview.setAdapter(adapter);
			// Scrolls to the first row of the page just loaded. For example, page 2 selects
			// position (2-1)*10 = 10.
			contact_listview.setSelection((datapage-1)*PAGESIZE);
			datapage++;
			// A short page, under 10 rows, is taken as the last one, so pull-up stays off until
			// onRefresh turns it back on.
			if(data_list.size()<PAGESIZE){
				contact_listview.setCan_shangla(false);
			}
        }
	}
	
	
	private void InitView() {
		top_layout = (RelativeLayout)findViewById(R.id.top_layout);
		// Only need_top 0 sets the top bar visible. Other values keep the visibility set in the
		// layout.
		if(need_top==0){
			top_layout.setVisibility(View.VISIBLE);
		}
		back_img = (ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText(service_title+"商家列表");
		no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text = (TextView)findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout)findViewById(R.id.progress_bar_layout);
		ptrl = ((PullToRefreshLayout)findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		contact_listview = (PullableListView)findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
	}

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		// The target depends on the shared service type: "0" opens ListQiyeWorkerActivity with
		// type 1, and "1" opens QiYeGoodListActivity. Both pass the qiye_id of the tapped row,
		// looked up by position in the adapter's list.
		if(AdvDataShare.gloable_service_type.equals("0")){
			intent.setClass(this, ListQiyeWorkerActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("qiye_id",adapter.GetDataList().get(arg2).getQiye_id());
			
		}else if(AdvDataShare.gloable_service_type.equals("1")){
			intent.setClass(this, QiYeGoodListActivity.class);
			intent.putExtra("qiye_id",adapter.GetDataList().get(arg2).getQiye_id());
		}
		startActivity(intent);
	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(TAG, "LifeServiceQiyelistActivity的onKeyDown方法被调用");
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// With need_top 1, a back press is not passed on to Activity.onKeyDown and the
				// method returns false.
				if(need_top==0){
					return super.onKeyDown(keyCode, event);
				}else if(need_top==1){
					return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Goes back to page 1 and turns pull-up on again before reloading.
		datapage=1;
		contact_listview.setCan_shangla(true);
		adapter.ClearDataList();
		SetQiYeListData();
	}
	
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Uses datapage as the last success left it, which is already the next page.
		SetQiYeListData();
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.no_data_text:
			// While the retry runs, the list and the no-data panel are hidden and the spinner is
			// shown.
			ptrl.setVisibility(View.GONE);
        	progress_bar_layout.setVisibility(View.VISIBLE);
        	no_data_layout.setVisibility(View.GONE);
			SetQiYeListData();
			break;
		default:
			break;
		}
	}


	@Override
	public void onClickGotoGoodDetail(Integer position) {
		Intent intent = new Intent(this,QiYeDetailActivity.class);
		// The position given by the adapter callback is used as an index into the adapter's list.
		intent.putExtra("qiye_id",adapter.GetDataList().get(position.intValue()).getQiye_id());
		startActivity(intent);
	}
}
