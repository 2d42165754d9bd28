/*
 * Shows a paged list of system messages loaded from a server. Each page is fetched by a Volley
 * POST that sends a cookie, parsed with Gson and appended to a list that the adapter displays. The
 * fields datapage and isFirst carry paging and first-load state between requests and their
 * callbacks. Pull-to-refresh restarts at page one, while load-more requests the next page. A
 * not-logged-in reply closes the screen and opens the login screen instead.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.MyMessage;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.adapter.MessageAdatper;

import shangqiu.android.tsou.tuils.VolleyRequestUtil;

public class MyMessageListActivity extends Activity implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {

	/**
	 * Also used as the Volley request tag, so onDestroy can cancel this screen's pending requests.
	 */
	private static final String TAG = "GoodCommentListActivity";
	private TextView top_title;
	private ImageButton back_img;
	private PullableListView contact_listview;
	private PullToRefreshLayout ptrl;
	private RelativeLayout no_data_layout;
	private RelativeLayout progress_bar_layout;
	private TextView no_data_text;
	/**
	 * Shared with adapter2, which is built on this same list, so it is changed in place and
	 * followed by notifyDataSetChanged.
	 */
	private List<MyMessage> local_comment_list = new ArrayList<MyMessage>();		
	/**
	 * One-based number of the next page to fetch; it is sent to the server as datapage-1, so page
	 * 1 goes out as pageNo=0.
	 */
	private int datapage=1;
	private MessageAdatper adapter2;
	private static final int PAGESIZE=10;
	private boolean isFirst=true;//第一次服务器加载数据	
	private String good_comment_list_result="";//服务器返回的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage_list);	
		// Built before InitView, because InitView attaches it to the list view.
		adapter2 = new MessageAdatper(this, local_comment_list);
		InitView();
		NewSetData();
	}
	
	private void NewSetData() {		
		// Clears stale rows when a retry restarts at page one.
		if (datapage==1&&local_comment_list!=null&&local_comment_list.size()>0) {
			local_comment_list.clear();
		}		
		final String good_comment_list_url="https://api.example/lifeServiceApi/sysMsgList?&pageSize="+PAGESIZE+"&pageNo="+(datapage-1);
		Log.e(TAG, "*****good_comment_list_url="+good_comment_list_url);
		StringRequest stringRequest=new StringRequest(Request.Method.POST, good_comment_list_url,  new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				good_comment_list_result = response.toString();
				Log.e(TAG, "*****good_comment_list_result="+good_comment_list_result);
				// Treated as not logged in only when the reply contains all three substrings.
				if (good_comment_list_result.contains("status")&&good_comment_list_result.contains("401")&&good_comment_list_result.contains("未登录")) {
					MyMessageListActivity.this.finish();
					Intent login_intent=new Intent(MyMessageListActivity.this,LifeServiceLoginActivity.class);
					AdvDataShare.TAG="finish";
					startActivity(login_intent);
				}else{
					MakeGoodCommentListData();
				}
				
			}
		}, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	Log.e(TAG, "*****error="+error.getMessage());
                progress_bar_layout.setVisibility(View.GONE);
	            no_data_text.setText("系统通知加载失败,点击重试");
	            no_data_text.setClickable(true);
	            no_data_layout.setVisibility(View.VISIBLE);
	            // The pull-to-refresh layout is told to finish only after a first load has
	            // succeeded; before that, the progress layout is what is on screen.
	            if (!isFirst) {
	            	ptrl.refreshFinish(PullToRefreshLayout.FAIL);
	            	ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
	            }
            }
        }){
       @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
          Map<String, String> local_map=new HashMap<String, String>();
          // With no stored cookie value the request goes out with no extra headers.
          if (AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals("")) {
       	    local_map.put("Cookie", "ticket="+AdvDataShare.cookie_value);
          } 
          return local_map;
        }
       };
       stringRequest.setTag(TAG);
       VolleyRequestUtil.getInstance(this).addToRequestQueue(stringRequest);
	}

	protected void MakeGoodCommentListData() {

		// Replies of "null", "" or "[]" skip parsing and count as zero new items.
		if (!good_comment_list_result.equals("null")&&!good_comment_list_result.equals("")&&!good_comment_list_result.equals("[]")) {
			Gson gson=new Gson();
			Type listtype=new TypeToken<ArrayList<MyMessage>>() {}.getType();//获取集合类型
			try {
				local_comment_list.addAll((List<MyMessage>)gson.fromJson(good_comment_list_result, listtype));
			} catch (JsonSyntaxException e) {
				Log.e(TAG, "*****error="+e.getMessage());
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("系统通知加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
				if (!isFirst) {
					ptrl.refreshFinish(PullToRefreshLayout.FAIL);
					ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
				// Returns before the page counter moves, so a retry asks for the same page again.
				return;
			}
			Log.e(TAG, "local_comment_list.size="+local_comment_list.size());			
		}

		// An empty first page shows a non-clickable message, since there is nothing to retry.
		// isFirst stays true in this case.
		if (local_comment_list.size()==0&&datapage==1) {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("暂无任何评论信息");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
			if (!isFirst) {
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}else {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			if (!isFirst) {
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}else {
				isFirst=false;
			}
			ptrl.setVisibility(View.VISIBLE);
			adapter2.notifyDataSetChanged();
			// Scrolls to the first row of the page just added; after page 2, for example, this is
			// (2-1)*10 = 10.
			contact_listview.setSelection((datapage-1)*PAGESIZE);
			datapage++;
			// A short page ends paging. For example, 7 rows on page 1 make datapage 2, and 7 < 10
			// turns off pull-up. Full pages of 10 and then 3 give 13 < 20 at datapage 3.
			if (local_comment_list.size()<(datapage-1)*PAGESIZE) {
				contact_listview.setCan_shangla(false);
			}

		}

	}
	
	@Override
	protected void onDestroy() {
		// Cancelling by tag means no callback for a pending request runs after the screen is gone.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		Log.e(TAG, "GoodCommentListActivityondestory方法执行啦");
		if (local_comment_list!=null&&local_comment_list.size()>0) {
			local_comment_list.clear();
		}
		super.onDestroy();
	}

	private void InitView() {
		top_title=(TextView) findViewById(R.id.top_title);
		top_title.setText("系统通知");
		back_img=(ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		contact_listview=(PullableListView) findViewById(R.id.contact_listview);	
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
	    no_data_text=(TextView) findViewById(R.id.no_data_text);
	    no_data_text.setOnClickListener(this);
	    progress_bar_layout=(RelativeLayout) findViewById(R.id.progress_bar_layout);
		contact_listview.setAdapter(adapter2);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.no_data_text:
			// Retry shows the spinner and requests the current datapage again.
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
		// Restarts paging and turns pull-up back on, because a previous short page may have turned
		// it off.
		datapage=1;
		contact_listview.setCan_shangla(true);
		local_comment_list.clear();
		// Notifies the adapter right away so the list never shows rows that are no longer in the
		// cleared list.
		adapter2.notifyDataSetChanged();
		NewSetData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// datapage already points at the next page, because it is only advanced after a successful
		// load.
		NewSetData();
	}

}
