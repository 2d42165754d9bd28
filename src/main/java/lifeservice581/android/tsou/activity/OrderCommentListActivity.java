/*
 * Shows the signed-in user's own comments in a pull-to-refresh list, fetching PAGESIZE items per
 * request. NewSetData posts a Volley request tagged with TAG that carries the ticket cookie.
 * onResponse either sends a not-logged-in reply to the login screen or passes the raw text to
 * MakeGoodCommentListData. That method parses the text with Gson, switches between the progress,
 * empty-state and list views, and advances datapage. Pull-down restarts at page 1, pull-up repeats
 * the request at the current datapage, and tapping the empty-state text retries after a failure.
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
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.CommentInfo;

import com.android.volley.AuthFailureError;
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

import lifeservice581.android.tsou.adapter.OrderCommentListAdapter;

import shangqiu.android.tsou.tuils.VolleyRequestUtil;

public class OrderCommentListActivity extends Activity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {

	/**
	 * Used both as the log tag and as the Volley request tag that onDestroy cancels by.
	 */
	private static final String TAG = "GoodCommentListActivity";
	private ImageButton back_img;
	private TextView top_title;
	private PullToRefreshLayout ptrl;
	private PullableListView contact_listview;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	private OrderCommentListAdapter adapter2;
	private static final int GOODCOMMENT_DATA_END = 5001;
	private static final int NO_GOODCOMMENT_DATA = 5002;
	private static final int GOODCOMMENT_NO_NETWORK = 5003;
	/**
	 * InitView sets the title only when this is 2.
	 */
	private int type=2; // 2表示我的评论
    private List<CommentInfo> local_comment_list=new ArrayList<CommentInfo>();
	private static final int PAGESIZE = 10;
	/**
	 * One-based page counter; the request sends datapage - 1, so page 1 goes out as pageNo=0.
	 */
	private int datapage = 1;
	private boolean isfinish = false;
	/**
	 * Stays true until the first non-empty load. Until then the refresh layout's finish calls are
	 * skipped, since no pull gesture is in progress.
	 */
	private boolean isFirst = true;
	private String good_comment_list_result = "";
	private int employee_id;
	private int good_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_comment_list);
		// The adapter is built before InitView and NewSetData so the first response can attach it.
		adapter2=new OrderCommentListAdapter(this);
		InitView();
		NewSetData();
	}

	private void NewSetData() {
		// The list is emptied before each request, so after a response it holds only the page just
		// fetched.
		if (local_comment_list!=null&&local_comment_list.size()>0) {
			local_comment_list.clear();
		}
		String good_comment_list_url="";
		// With PAGESIZE 10 and datapage 1 the query becomes ?&pageSize=10&pageNo=0.
		good_comment_list_url = "https://lifeservice.example/lifeServiceApi/findPageCommentByUserId"
				+ "?&pageSize=" + PAGESIZE + "&pageNo=" + (datapage - 1);
		Log.e(TAG, "*****good_comment_list_url=" + good_comment_list_url);
		final StringRequest stringRequest = new StringRequest(
				com.android.volley.Request.Method.POST, good_comment_list_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						good_comment_list_result = response.toString();
						Log.e(TAG, "*****good_comment_list_result="
								+ good_comment_list_result);
						// The reply counts as not logged in only when "status", "401" and "未登录"
						// all appear in the text. This screen then finishes before the login
						// screen is started.
						if (good_comment_list_result.contains("status")
								&& good_comment_list_result.contains("401")
								&& good_comment_list_result.contains("未登录")) {
							finish();
							Intent login_intent = new Intent(
									OrderCommentListActivity.this,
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
						// On a network error the progress view is hidden and the empty-state text
						// becomes a clickable retry; datapage is left unchanged.
						if (!isFirst) {
							ptrl.refreshFinish(PullToRefreshLayout.FAIL);
							ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("评论数据加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> local_map = new HashMap<String, String>();
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					local_map.put("Cookie", "ticket="
							+ AdvDataShare.cookie_value);
				}
				return local_map;
			}
		};
		stringRequest.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}

	protected void MakeGoodCommentListData() {
		// The strings "null", "" and "[]" skip parsing and leave the list empty.
		if (!good_comment_list_result.equals("null")
				&& !good_comment_list_result.equals("")
				&& !good_comment_list_result.equals("[]")) {
				Gson gson=new Gson();
				Type listtype = new TypeToken<ArrayList<CommentInfo>>(){}.getType();
				try {
					local_comment_list.addAll((List<CommentInfo>)gson.fromJson(good_comment_list_result, listtype));
				} catch (JsonParseException e) {
					Log.e(TAG, "*****parse error=" + e.getMessage());
					if (!isFirst) {
						ptrl.refreshFinish(PullToRefreshLayout.FAIL);
						ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
					progress_bar_layout.setVisibility(View.GONE);
					no_data_text.setText("评论数据加载失败,点击重试");
					no_data_text.setClickable(true);
					no_data_layout.setVisibility(View.VISIBLE);
					// Returning here keeps datapage unchanged, so a retry asks for the same page.
					return;
				}
				Log.e(TAG,"local_comment_list.size="+local_comment_list.size());
		}
		// Only an empty first page shows the non-clickable "no comments" state; an empty later
		// page takes the else branch.
		if (local_comment_list.size() == 0 && datapage == 1) {
				if (!isFirst) {
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("暂无任何评论信息");
				no_data_text.setClickable(false);
				no_data_layout.setVisibility(View.VISIBLE);
		} else {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			if (!isFirst) {
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			} else {
				isFirst = false;
			}
			ptrl.setVisibility(View.VISIBLE);
			adapter2.SetList(local_comment_list);	
			contact_listview.setAdapter(adapter2);
			// Scrolls to the first row of the page just loaded; for datapage 2 with PAGESIZE 10
			// that is position 10.
			contact_listview.setSelection((datapage - 1) * PAGESIZE);
			// Advanced only after a successful load, so the next pull-up requests the following
			// page.
			datapage++;
			// A short page, such as 7 of 10 items, is taken as the last one: pull-up is disabled
			// and an end-of-data toast appears.
			if (local_comment_list.size() < PAGESIZE) {
				contact_listview.setCan_shangla(false);
					Toast.makeText(OrderCommentListActivity.this, "评论数据加载完毕",
							Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Cancelling by TAG keeps pending responses from touching this activity's views after it
		// is destroyed.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		Log.e(TAG, "GoodCommentListActivityondestory方法执行啦");
		if (local_comment_list!=null&&local_comment_list.size()>0) {
			local_comment_list.clear();
		}
		super.onDestroy();
	}

	private void InitView() {
		top_title = (TextView) findViewById(R.id.top_title);
		if (type==2) {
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
	public void onClick(View view) {
		switch (view.getId()) {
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
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh resets paging, re-enables pull-up and empties the adapter before fetching page 1
		// again.
		datapage = 1;
		contact_listview.setCan_shangla(true);
		adapter2.ClearList();
		NewSetData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more reuses the current datapage, which the previous successful load already
		// advanced.
		NewSetData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
}
