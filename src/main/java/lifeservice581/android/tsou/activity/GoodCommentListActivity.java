/*
 * Shows a paged list of comments fetched by POST from one of two comment endpoints. The intent's
 * "type" extra picks the request: 0 uses an employee_id, 1 uses a good_id, and 2 sends only paging
 * values. onCreate reads the extras, binds the views, then calls NewSetData, which builds the URL
 * from datapage and queues a Volley request. The response listener either sends the user to the
 * login screen or hands the body to MakeGoodCommentListData, which parses the JSON, switches
 * between the empty/error panel and the list, and advances datapage. Pull-to-refresh resets
 * datapage to 1 before reloading, load-more reuses the current page number, and tapping the error
 * text retries.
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
import cn.sylavik.entity.CommentInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.adapter.GoodCommentListAdapter2;

import shangqiu.android.tsou.tuils.VolleyRequestUtil;

public class GoodCommentListActivity extends Activity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {
	private TextView top_title;
	private ImageButton back_img;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;
	private RelativeLayout no_data_layout, progress_bar_layout;
	private TextView no_data_text;
	/**
	 * Holds the comments parsed from the latest response; NewSetData empties it before each
	 * request is queued.
	 */
	private List<CommentInfo> local_comment_list = new ArrayList<CommentInfo>();
	/**
	 * A 1-based page counter: requests send datapage - 1, so page 1 goes out as pageNo=0. It grows
	 * by one after each response that reaches the list branch.
	 */
	private int datapage = 1;
	private static final int PAGESIZE = 10;
	private GoodCommentListAdapter2 adapter2;
	private static final int GOODCOMMENT_DATA_END = 5001;
	private static final int NO_GOODCOMMENT_DATA = 5002;
	private static final int GOODCOMMENT_NO_NETWORK = 5003;
	private static final String TAG = "GoodCommentListActivity";
	private boolean isfinish = false;
	private String good_comment_list_result = "";

	private int type;
	private int employee_id;
	/**
	 * True until the first response that fills the list. While it is true the ptrl finish calls
	 * are skipped, because the first load comes from onCreate and not from a pull gesture.
	 */
	private boolean isFirst = true;
	private int good_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_comment_list);
		adapter2 = new GoodCommentListAdapter2(this);
		// getExtras() must be non-null and carry "type"; employee_id and good_id stay 0 when the
		// type does not select them.
		type = getIntent().getExtras().getInt("type");
		Log.e(TAG, "type=" + type);
		if (type == 0) {
			employee_id = getIntent().getExtras().getInt("employee_id");
			Log.e(TAG, "employee_id=" + employee_id);
		} else if (type == 1) {
			good_id = getIntent().getExtras().getInt("good_id");
			Log.e(TAG, "good_id=" + good_id);
		}
		InitView();
		NewSetData();
	}

	private void NewSetData() {
		if (local_comment_list != null && local_comment_list.size() > 0) {
			local_comment_list.clear();
		}
		String good_comment_list_url = "";
		// For example, type 1 with good_id 42 and datapage 3 gives
		// ...?good_id=42&pageSize=10&pageNo=2.
		if (type == 0)
			good_comment_list_url = "https://service.example/lifeServiceApi/findCommentInterface?employee_id="
					+ employee_id + "&pageSize=" + PAGESIZE + "&pageNo="
					+ (datapage - 1);
		else if (type == 1)
			good_comment_list_url = "https://service.example/lifeServiceApi/findCommentInterface?good_id="
					+ good_id + "&pageSize=" + PAGESIZE + "&pageNo="
					+ (datapage - 1);
		else if (type == 2) {
			// Apart from paging, the only data this request carries is the Cookie header that
			// getHeaders adds.
			good_comment_list_url = "https://service.example/lifeServiceApi/findPageCommentByUserId?&pageSize="
					+ PAGESIZE + "&pageNo=" + (datapage - 1);
		}
		Log.e(TAG, "*****good_comment_list_url=" + good_comment_list_url);
		// 建立一个POST的字符串请求
		StringRequest stringRequest = new StringRequest(Method.POST,
				good_comment_list_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						good_comment_list_result = response.toString();
						Log.e(TAG, "*****good_comment_list_result="
								+ good_comment_list_result);
						// The body is checked for all three markers anywhere in its text. If they
						// all appear, the activity closes itself, sets AdvDataShare.TAG to
						// "finish" and opens the login screen instead of parsing.
						if (good_comment_list_result.contains("status")
								&& good_comment_list_result.contains("401")
								&& good_comment_list_result.contains("未登录")) {
							finish();
							Intent login_intent = new Intent(
									GoodCommentListActivity.this,
									LifeServiceLoginActivity.class);
							AdvDataShare.TAG = "finish";
							startActivity(login_intent);
						} else {
							MakeGoodCommentListData();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// The refresh and load-more finish calls run only once a pull gesture can
						// have started this load.
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.FAIL);
							ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
						progress_bar_layout.setVisibility(View.GONE);
						// Making the text clickable lets onClick's no_data_text case retry the
						// same page, because datapage was not advanced.
						no_data_text.setText("评论数据加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> local_map = new HashMap<String, String>();
				// A Cookie header is added only when a ticket value is stored; otherwise the
				// request carries no extra headers.
				if (AdvDataShare.cookie_value == null
						|| AdvDataShare.cookie_value.equals(""))
					;
				else
					local_map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
				return local_map;
			}
		};
		// 为当前请求设置一个标签，这样就能在需要时取消此请求。
		stringRequest.setTag(TAG);
		// 把当前的请求加入请求队列，此队列已经在上文实现了单例模式。
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}

	protected void MakeGoodCommentListData() {
		// The literal bodies "null", "" and "[]" count as no data and skip parsing. A body that
		// fails to parse is logged and adds nothing to the list.
		if (!good_comment_list_result.equals("null")
				&& !good_comment_list_result.equals("")
				&& !good_comment_list_result.equals("[]")) {
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<CommentInfo>>() {
			}.getType();
			try {
				local_comment_list.addAll((List<CommentInfo>) gson.fromJson(
						good_comment_list_result, listtype));
			} catch (JsonParseException e) {
				Log.e(TAG, "*****parse error=" + e.getMessage());
			}
			Log.e(TAG, "local_comment_list.size=" + local_comment_list.size());
		}
		// The no-comments panel appears only for an empty first page. An empty later page falls to
		// the else branch, which still shows the list and advances datapage.
		if (local_comment_list.size() == 0 && datapage == 1) {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("暂无任何评论信息");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
			if (!isFirst) {
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		} else {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			if (!isFirst) {
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			} else {
				// The first successful load only clears the flag, since no pull gesture is waiting
				// to be finished.
				isFirst = false;
			}
			ptrl.setVisibility(View.VISIBLE);
			adapter2.SetList(local_comment_list);
			contact_listview.setAdapter(adapter2);
			datapage++;
			// A page shorter than PAGESIZE (for example 7 of 10 items) calls
			// setCan_shangla(false); onRefresh sets it back to true.
			if (local_comment_list.size() < PAGESIZE) {
				contact_listview.setCan_shangla(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mRequestQueue.cancelAll(...)，退出activity之前就设好的TAG的请求取消。
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		Log.e(TAG, TAG + "ondestory方法执行啦");
		if (local_comment_list != null && local_comment_list.size() > 0) {
			local_comment_list.clear();
		}
		super.onDestroy();
	}

	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		if(type==2){
			top_title.setText("我的评论");
		}
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		contact_listview = (PullableListView) findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);

		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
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
			NewSetData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh starts over at page 1, re-enables setCan_shangla and clears the adapter before
		// requesting.
		datapage = 1;
		contact_listview.setCan_shangla(true);
		adapter2.ClearList();
		NewSetData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Asks for the page held in datapage, which MakeGoodCommentListData advanced after the
		// last shown page.
		NewSetData();
	}

}
