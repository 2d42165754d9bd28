/*
 * Shows the signed-in user's exchange records as a paged list with pull-to-refresh and pull-up
 * loading. SetData requests one page of PAGESIZE rows with the stored ticket cookie. On success,
 * MakeCollectListDataAndView parses the JSON into data_list and updates the views; a
 * login-required reply sends the user to the login screen instead. datapage is the shared cursor:
 * refresh and retry reset it to 1, each successful page advances it, and load-more simply requests
 * its current value. Tapping a row opens the goods detail for that record.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.DuiHuanRecord;

import com.android.volley.AuthFailureError;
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

import lifeservice581.android.tsou.adapter.DuiHuanRecordListAdapter;

import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * 兑换记录列表页面
 * @ClassName: DuiHuanRecordListActivity 
 *
 */
public class DuiHuanRecordListActivity extends Activity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {
	private static final String TAG="DuiHuanRecordListActivity";
	private ImageButton back_img;
	private RelativeLayout no_data_layout,progress_bar_layout;
	private TextView no_data_text;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;
	private DuiHuanRecordListAdapter adapter;
	/**
	 * Holds only the page being parsed, because SetData clears it before every request.
	 */
	private List<DuiHuanRecord>data_list=new ArrayList<DuiHuanRecord>();
	private String duihuan_list_str="";
	private String duihuan_code="";
	private String duihuan_srror_msg="";
	/**
	 * 1-based page cursor; the request sends datapage-1, so page 1 goes out as pageNo=0.
	 */
	private int datapage=1;
	private static final  int PAGESIZE=10;
	private boolean isfinish=false;
	/**
	 * True until the first response is handled; that initial load is not started by the pull
	 * layout, so there is no refresh or load-more gesture to finish.
	 */
	private boolean isFirst=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dui_huan_record_list);
		adapter=new DuiHuanRecordListAdapter(this);
		InitView();
		SetData();
	}
	protected void MakeCollectListDataAndView() {
			Utils.onfinishDialog();
			Gson gson = new Gson(); 
			Type listtype3 = new TypeToken<List<DuiHuanRecord>>(){}.getType();
			// Bodies of "null", empty or "[]" are treated as no rows and skip Gson, so data_list
			// stays empty.
			if (!(duihuan_list_str.equals("null") || duihuan_list_str.equals("") || duihuan_list_str.equals("[]"))) {
				data_list.addAll((List<DuiHuanRecord>)gson.fromJson(duihuan_list_str,listtype3));
				Log.e(TAG, "*****data_list.size="+data_list.size());
			}
			// The empty message appears only when page 1 returns nothing; an empty later page
			// falls to the else branch and just shows the list.
			if(data_list.size()==0&&datapage==1){
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("暂无任何兑换记录");
				no_data_text.setClickable(false);
				no_data_layout.setVisibility(View.VISIBLE);
				if(!isFirst){
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}else {
					isFirst=false;
				}
			}else {
				progress_bar_layout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.GONE);
				if(!isFirst){
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}else {
					isFirst=false;
				}
				ptrl.setVisibility(View.VISIBLE);
				adapter.SetList(data_list);
				contact_listview.setAdapter(adapter);
				// Scrolls to the first row of the page just loaded: after page 2 arrives, datapage
				// is still 2, so the position is (2-1)*10 = 10.
				contact_listview.setSelection((datapage - 1) * PAGESIZE);
				// Advancing only after a success means onLoadMore asks for the following page,
				// while a failed load retries the same one.
				datapage++;
				// Pull-up loading is switched off once a page holds fewer than 10 rows.
				// onRefresh switches it back on.
				if(data_list.size()<PAGESIZE)
				contact_listview.setCan_shangla(false);
			}
	}
	private void SetData() {
		if(data_list!=null &&data_list.size()>0){
			data_list.clear();
		}
		String duihuan_list_url="https://api.service.example/lifeServiceApi/userExchangeGoodList?act=ajax&pageNo="+(datapage-1)+"&pageSize="+PAGESIZE;
		Log.e(TAG, "***duihuan_list_url="+duihuan_list_url);
		// Request a string response from the provided URL.  
		StringRequest stringRequest = new StringRequest(duihuan_list_url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				duihuan_list_str = response.toString();
				Log.e(TAG,"*****duihuan_list_str="+duihuan_list_str);
				// A reply holding "status", "401" and the not-logged-in text ends this screen and
				// opens login, with AdvDataShare.TAG set to "finish" before the start.
				if(duihuan_list_str.contains("status")&&duihuan_list_str.contains("401")&&duihuan_list_str.contains("未登录")){
					DuiHuanRecordListActivity.this.finish();
					Intent login_intent=new Intent(DuiHuanRecordListActivity.this,LifeServiceLoginActivity.class);
					AdvDataShare.TAG="finish";
					startActivity(login_intent);
				}else {
				//拼接列表数据,以及ui
				MakeCollectListDataAndView();
				}
			}
		}, new Response.ErrorListener() {
		@Override 
		public void onErrorResponse(VolleyError error) {
			Log.e(TAG, "*****error="+error.getMessage());
			progress_bar_layout.setVisibility(View.GONE);
				// Made clickable so that a tap runs the retry branch in onClick.
				no_data_text.setText("内容加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
				if(!isFirst){
					ptrl.refreshFinish(PullToRefreshLayout.FAIL);
					ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
			}
		}){@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> local_map=new HashMap<String,String>();
				// The ticket cookie is sent only when a cookie value exists; otherwise the request
				// goes out with no extra headers.
				if(AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals("")){
					local_map.put("Cookie", "ticket="+AdvDataShare.cookie_value);
				}
				return local_map;
		};};
		 // The tag lets onDestroy cancel this request through VolleyRequestUtil.
		 stringRequest.setTag(TAG);  
		// Add the request to the RequestQueue.  
		 VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}
	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		ptrl=(PullToRefreshLayout)findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		contact_listview=(PullableListView)findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent=new Intent(this,JiFenGoodDetailActivity.class);
		// arg2 indexes the adapter's own list, so the clicked row maps to the record shown at that
		// position.
		intent.putExtra("good_id", adapter.getDataList().get(arg2).getGood_id());
		startActivity(intent);
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Restarts from page 1 and re-enables pull-up loading, which a short page may have
		// switched off.
		datapage=1;
		contact_listview.setCan_shangla(true);
		adapter.ClearList();
		SetData();
	}
	@Override
	protected void onDestroy() {
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if(data_list!=null&&data_list.size()>0){
			data_list.clear();
		}
		super.onDestroy();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Uses datapage as already advanced by the last success, so no increment is needed here.
		SetData();
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_img:
			DuiHuanRecordListActivity.this.finish();
			break;
		case R.id.no_data_text:
			// Retry restarts from page 1 with the spinner shown, like a refresh but without the
			// pull layout.
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			datapage=1;
			adapter.ClearList();
			SetData();
			break;
		default:
			break;
		}
	}
}
