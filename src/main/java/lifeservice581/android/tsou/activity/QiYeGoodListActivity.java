/*
 * Shows one company's goods as a paged list: onCreate reads qiye_id from the intent extras, wires
 * the views and asks for the first page. Each request goes through the shared Volley queue, and
 * its response flows into MakeQiYeGoodDataAndView, which parses the JSON array into data_list,
 * hands it to the adapter and advances datapage. Pull-down refresh restarts at page 1, pull-up
 * load-more fetches the page datapage points at, and the retry text sends the same request again.
 * datapage, data_list and isFirst are shared by these paths, and onDestroy cancels any request
 * still pending under TAG.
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
import cn.sylavik.entity.GoodInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.adapter.NxgjscGoodListAdapter2;

import org.json.JSONArray;

import shangqiu.android.tsou.tuils.VolleyRequestUtil;

public class QiYeGoodListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {
	/**
	 * Items requested per page; the request URL and the scroll offset in MakeQiYeGoodDataAndView
	 * both use it.
	 */
	private static final int PAGESIZE=10;
	private static final String TAG = "QiYeGoodListActivity";
	private PullableListView contact_listview;// 数据内容  
	private RelativeLayout no_data_layout;// 提示数据加载不出来
	private TextView no_data_text; 
	private RelativeLayout progress_bar_layout;
	private PullToRefreshLayout ptrl;
	private RelativeLayout top_layout;
	private ImageButton back_img;
	private TextView top_title;
	private List<GoodInfo> data_list = new ArrayList<GoodInfo>();
	private NxgjscGoodListAdapter2 adapter; // 数据适配器
	private String data_str="";// 商品列表json数据
	private String qiye_title = "";
	private int qiye_id;
	/**
	 * One-based page counter sent as pageNo datapage-1, so page 1 requests pageNo=0; it is
	 * advanced only after a response that yields items or arrives beyond page 1.
	 */
	private int datapage=1;//数据页数
	private boolean isfinish=false;// 是否该停止加载了
	/**
	 * Stays true until the first non-empty result; while true, the pull-to-refresh layout is not
	 * told to finish, because no pull gesture started that load.
	 */
	private boolean isFirst=true;//判断是否是第一次加载
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qi_ye_good_list);
		adapter = new NxgjscGoodListAdapter2(QiYeGoodListActivity.this);
		qiye_id= getIntent().getExtras().getInt("qiye_id");
		Log.e(TAG, "qiye_id="+qiye_id);
		InitView();
		SetQiyeGoodData();
	}
	/**
	 * 加载企业商品列表数据
	 */
	private void SetQiyeGoodData() {
		// Emptied before every request, so after a response data_list holds only the page just
		// received.
		if (data_list!=null&&data_list.size()>0) {
			data_list.clear();
		}
		String load_url="https://api.goods.example/lifeServiceApi/findGoodInterface?&pageNo="+(datapage-1)+"&pageSize="+PAGESIZE+"&qiye_id="+qiye_id
				+ "&service_id=" + AdvDataShare.gloable_service_id;
		Log.e(TAG, "****load_url="+load_url);
		
		JsonArrayRequest request = new JsonArrayRequest(load_url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						data_str = response.toString();
						Log.e(TAG, "*****data_str="+data_str);
						MakeQiYeGoodDataAndView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
							progress_bar_layout.setVisibility(View.GONE);
							no_data_text.setText("企业商品数据加载失败,点击重试");
							no_data_text.setClickable(true);
							no_data_layout.setVisibility(View.VISIBLE);
							// Both finish calls are made because either a refresh or a load-more
							// gesture may be the one waiting on this request.
							if (!isFirst) {
								ptrl.refreshFinish(PullToRefreshLayout.FAIL);
								ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
							}
							// Hiding the list leaves only the clickable retry text on screen.
							ptrl.setVisibility(View.GONE);
					}
				});
		// 为volley设置tag
		request.setTag(TAG);
		// 将地址放入请求队列
		VolleyRequestUtil.getInstance(QiYeGoodListActivity.this).addToRequestQueue(request);
	}
	/**
	 * 对内容数据信息以及视图的处理
	 */
	protected void MakeQiYeGoodDataAndView() {
		// 判断数据是否为空
		if (!data_str.equals("null")&&!data_str.equals("")&&!data_str.equals("[]")) {
			// Reached only when the body is not the text null, empty or an empty array; Gson fills
			// data_list through a TypeToken for List<GoodInfo>.
			Gson gson = new Gson();
			java.lang.reflect.Type listtype = new TypeToken<List<GoodInfo>>(){}.getType();
			data_list.addAll(gson.fromJson(data_str, listtype));
			Log.e(TAG, "*****data_list.size="+data_list.size());
		} 
		// An empty first page shows a non-clickable no-goods message; an empty later page goes to
		// the else branch instead.
		if (data_list.size() == 0 && datapage == 1) {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("暂无任何商品");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
			if (!isFirst) {
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		} else {
			// 影藏布局 显示数据
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			if (!isFirst) {
				// 刷新加载数据
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}else{
				isFirst=false;
			}
			ptrl.setVisibility(View.VISIBLE);
			adapter.SetDataList(data_list);
			contact_listview.setAdapter(adapter);
			// Scrolls to the first item of the page just loaded: with datapage 3 the selection is
			// (3-1)*10 = 20.
			contact_listview.setSelection((datapage - 1) * PAGESIZE);
			datapage++;
			// A page with fewer than 10 items is treated as the last one, so pull-up loading stays
			// off until onRefresh switches it back on.
			if (data_list.size() < 10) {
				contact_listview.setCan_shangla(false);
			}
		}
	}
	/**
	 * 初始化控件
	 */
	private void InitView() {
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("商品列表");

		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		contact_listview = (PullableListView) findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent=new Intent(QiYeGoodListActivity.this,ProductDetailActivity.class);
		// Looks the item up in the adapter's own list by the clicked position and opens the detail
		// screen with good_type fixed at 1.
		intent.putExtra("good_id",adapter.getDataList().get(position).getGood_id());
		intent.putExtra("good_type",1);
		startActivity(intent);
	}
	/**
	 * Cancelling by TAG keeps callbacks of pending requests from touching this activity's views
	 * after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// 取消Volley队列中的请求
		VolleyRequestUtil.getInstance(QiYeGoodListActivity.this).cancelRequest(TAG);
		if (data_list!=null&&data_list.size()>0) {
			data_list.clear();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		// Retry path, reachable only while no_data_text is clickable, which the error handler
		// enables and the no-goods branch disables; the progress bar shows again until the
		// response arrives.
		case R.id.no_data_text:
			ptrl.setVisibility(View.GONE);
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			SetQiyeGoodData();
			break;
		}
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Restarting at page 1 and re-enabling pull-up undoes the last-page state set in
		// MakeQiYeGoodDataAndView.
		datapage=1;
		contact_listview.setCan_shangla(true);
		adapter.ClearList();
		SetQiyeGoodData();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Uses the current datapage, which the previous successful response already advanced.
		SetQiyeGoodData();
	}
}
