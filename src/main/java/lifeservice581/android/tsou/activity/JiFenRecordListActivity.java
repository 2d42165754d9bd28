/*
 * Shows the signed-in member's point total and a paged list of their point records, loaded over
 * Volley from the userScoreList endpoint. onCreate builds the views and sends the first request.
 * onRefresh, onLoadMore and a tap on the retry text all go through SetData, which requests page
 * datapage. Its listener either sends the user to the login screen or passes the body, kept in
 * all_data_str, to MakeRecordListDataAndView. That method fills the header view and list and
 * advances datapage, while isFirst stops the first completed load from calling refreshFinish or
 * loadmoreFinish.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.JifenRecord;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zszpw_9.widget.JifenRecordListTopView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.adapter.RecordListAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 *  我的积分记录列表
 */
public class JiFenRecordListActivity extends Activity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private static final String TAG = "JiFenRecordListActivity";
    /**
     * Also the threshold below which pull-up loading is switched off after a page arrives.
     */
    private static final int PAGESIZE = 10;//每一页加载的条数
    //列表头部视图
    private JifenRecordListTopView jifen_top_view;

    //返回按钮
    private ImageButton back_img;

    //listview
    private PullableListView contact_listview;
    //下拉刷新类
    private PullToRefreshLayout ptrl;

    //加载进度条
    private RelativeLayout progress_bar_layout;
    //查询无数据提示
    private RelativeLayout no_data_layout;//查询无数据提示
    private TextView no_data_text;

    /**
     * Holds only the records parsed from the latest response, because SetData clears it before
     * every request.
     */
    private List<JifenRecord> data_list = new ArrayList<JifenRecord>();
    /**
     * Raw response body, written by the Volley listener and then parsed by
     * MakeRecordListDataAndView.
     */
    private String all_data_str = "";

    private String duihuan_list_str = "";

    private String duihuan_code = "";
    private String duihuan_srror_msg = "";
    /**
     * One-based page counter: the URL sends datapage - 1 as pageNo, so datapage 1 asks for
     * pageNo=0. It is bumped after each successful non-empty-first-page load and reset to 1 by
     * refresh and retry.
     */
    private int datapage = 1;
    private boolean isfinish = false;//是否加载完成.

    //是否为第一次加载
    private boolean isFirst = true;

    //适配器
    private RecordListAdapter adapter;
    private Gson gson;
    private Type listtype3;
    /**
     * Set from the reply's "point" value and pushed into the header view on each successful parse.
     */
    private Integer total_point;

    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen_record_list);
        adapter = new RecordListAdapter(this);

        mInflater = LayoutInflater.from(this);
        gson = new Gson();
        // Captures the generic List<JifenRecord> type, which erasure would otherwise hide from
        // Gson.
        listtype3 = new TypeToken<List<JifenRecord>>() {
        }.getType();

        // Views must be bound first, since the request callbacks touch progress_bar_layout, ptrl
        // and the list.
        InitView();
        SetData();
    }

    private void SetData() {
        // Clearing here means each response starts from an empty list rather than appending to the
        // previous page.
        if (data_list != null && data_list.size() > 0) {
            data_list.clear();
        }
        // With datapage = 3 this requests pageNo=2&pageSize=10.
        String record_list_url = "https://api.lifeservice.example/lifeServiceApi/userScoreList?pageNo=" + (datapage - 1) + "&pageSize=" + PAGESIZE;
        Log.e(TAG, "***record_list_url=" + record_list_url);

        StringRequest request = new StringRequest(record_list_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response2) {
                        all_data_str = response2.toString();
                        Log.e(TAG, "*****all_data_str=" + all_data_str);
                        // A body containing all three of "status", "401" and "未登录" counts as not
                        // logged in. The activity then closes itself, sets AdvDataShare.TAG to
                        // "finish" and opens LifeServiceLoginActivity instead of parsing.
                        if (all_data_str.contains("status")&&all_data_str.contains("401")&&all_data_str.contains("未登录")) {
                            finish();
                            Intent login_intent = new Intent(JiFenRecordListActivity.this, LifeServiceLoginActivity.class);
                            AdvDataShare.TAG = "finish";
                            startActivity(login_intent);
                        } else {
                            MakeRecordListDataAndView();

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e(TAG, "*****error=" + error.getMessage());
                        // On a network or HTTP error the spinner is hidden and the message becomes
                        // a clickable retry, handled by onClick.
                        progress_bar_layout.setVisibility(View.GONE);
                        no_data_text.setText("内容加载失败,点击重试");
                        no_data_text.setClickable(true);
                        no_data_layout.setVisibility(View.VISIBLE);
                        // Only after the first load has completed can a pull gesture be in
                        // progress, so the first failure just clears the flag.
                        if (!isFirst) {
                            ptrl.refreshFinish(PullToRefreshLayout.FAIL);
                            ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
                        } else {
                            isFirst = false;
                        }

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                if (AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")) {
                    //在header里 加入自己cookie
                    map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
                }
                return map;
            }
        };
        // The tag lets onDestroy cancel this request if the activity goes away first.
        request.setTag(TAG);
        VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
    }

    protected void MakeRecordListDataAndView() {
        //重新构造 列表集合
        JSONObject obj = null;
        try {
            obj = new JSONObject(all_data_str);
            // The reply must be a JSON object with an int "point" and a "data" field. If either is
            // missing, the JSONException is caught and the load-failed message is shown.
            total_point = obj.getInt("point");
            Log.e(TAG, "当前会员总积分是:"+total_point);
            // The header view is redrawn with the new total before the list itself is touched.
            jifen_top_view.setTotal_point(total_point);
            jifen_top_view.invalidate();
            duihuan_list_str = obj.getString("data");
            Log.e(TAG, "duihuan_list_str=" + duihuan_list_str);
            // The literal text null, an empty string and an empty array are all treated as no
            // records, so Gson is skipped.
            if (!duihuan_list_str.equals("null") && !duihuan_list_str.equals("") && !duihuan_list_str.equals("[]")) {
                data_list.addAll((Collection<? extends JifenRecord>) gson.fromJson(duihuan_list_str, listtype3));
                Log.e(TAG, "*****data_list.size=" + data_list.size());
            }

            // Only an empty first page shows the no-records message, and it is not clickable, so
            // there is no retry. An empty later page takes the else branch with an empty list,
            // which also switches pull-up off because 0 < PAGESIZE.
            if (data_list.size() == 0 && datapage == 1) {
                progress_bar_layout.setVisibility(View.GONE);
                no_data_text.setText("暂无任何兑换记录");
                no_data_text.setClickable(false);
                no_data_layout.setVisibility(View.VISIBLE);
                if (!isFirst) {
                    ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                    ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    isFirst = false;
                }
            } else {
                progress_bar_layout.setVisibility(View.GONE);
                no_data_layout.setVisibility(View.GONE);
                if (!isFirst) {
                    ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                    ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    isFirst = false;

                }
                // The refresh layout is made visible only once there is data to show.
                ptrl.setVisibility(View.VISIBLE);

                adapter.SetList(data_list);
                contact_listview.setAdapter(adapter);
                // Scrolls to the start of the page just loaded. For example, with datapage = 2
                // this selects position 10, and datapage then becomes 3.
                contact_listview.setSelection((datapage - 1) * 10);
                datapage++;

                // A short page means the server has nothing more, so pull-up loading is disabled
                // until onRefresh re-enables it.
                if (data_list.size() < PAGESIZE) {
                    contact_listview.setCan_shangla(false);
                }


            }
        } catch (JSONException e) {
            // Malformed JSON or a missing "point" or "data" field ends up here and shows the same
            // clickable retry message as a network error.
            e.printStackTrace();
            progress_bar_layout.setVisibility(View.GONE);
            no_data_text.setText("内容加载失败,点击重试");
            no_data_text.setClickable(true);
            no_data_layout.setVisibility(View.VISIBLE);
            if (!isFirst) {
                ptrl.refreshFinish(PullToRefreshLayout.FAIL);
                ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
            } else {
                isFirst = false;
            }
        }


    }

    private void InitView() {
        back_img = (ImageButton) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);

        no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
        no_data_text = (TextView) findViewById(R.id.no_data_text);
        no_data_text.setOnClickListener(this);
        progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(this);
        contact_listview = (PullableListView) findViewById(R.id.contact_listview);
        contact_listview.setOnItemClickListener(this);
        // The header is inflated without a parent and added before setAdapter is first called in
        // MakeRecordListDataAndView.
        jifen_top_view = (JifenRecordListTopView) mInflater.inflate(R.layout.jifen_record_headview,null);
        jifen_top_view.setMinimumHeight(320);
        contact_listview.addHeaderView(jifen_top_view);




    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Pull-down restarts from the first page and clears the adapter's rows before requesting
     * again.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        datapage = 1;//置为1
        contact_listview.setCan_shangla(true);//恢复上拉
        adapter.ClearList();//清空数据集合
        SetData();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending request tagged with TAG so its callbacks do not touch views of a
        // destroyed activity.
        VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
        if (data_list != null && data_list.size() > 0) {
            data_list.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        SetData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            // Reachable only while the retry text is clickable, after a failed load. It shows the
            // spinner and restarts from page 1.
            case R.id.no_data_text:
                progress_bar_layout.setVisibility(View.VISIBLE);
                no_data_layout.setVisibility(View.GONE);
                datapage = 1;//置为1
                adapter.ClearList();//清空数据集合
                SetData();



            default:
                break;
        }

    }
}
