/*
 * Lists goods that can be exchanged for points, page by page from the findScoreGoodList endpoint,
 * and opens JiFenGoodDetailActivity with the tapped good's id. SetData builds the URL from
 * datapage and sends it through the shared Volley queue. Its listener either redirects to login on
 * a not-logged-in reply or hands all_data_str to MakeRecordListDataAndView. Unlike a wrapped
 * reply, the body itself is parsed as a JSON array of GoodInfo. Pull-down refresh and the retry
 * text restart at page 1, while load-more continues from the current datapage.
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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.adapter.JifenGoodListAdapter;

import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 *  积分物品列表
 */
public class JifenGoodListActivityActivity extends Activity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private static final String TAG = "JifenGoodListActivityActivity";
    /**
     * Also the threshold below which pull-up loading is switched off.
     */
    private static final int PAGESIZE = 10;//每一页加载的条数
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
     * Holds only the goods from the latest response; SetData empties it before each request.
     */
    private List<GoodInfo> data_list = new ArrayList<GoodInfo>();
    private String all_data_str = "";

    private String duihuan_list_str = "";

    private String duihuan_code = "";
    private String duihuan_srror_msg = "";
    /**
     * One-based page counter sent to the server as datapage - 1, so the first request uses
     * pageNo=0.
     */
    private int datapage = 1;
    private boolean isfinish = false;//是否加载完成.

    //是否为第一次加载
    private boolean isFirst = true;

    //适配器
    private JifenGoodListAdapter adapter;
    private Gson gson;
    /**
     * Gson needs this TypeToken to deserialize the body as a List<GoodInfo> despite erasure.
     */
    private Type listtype3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_good_list_activity);
        adapter = new JifenGoodListAdapter(this);

        gson = new Gson();
        listtype3 = new TypeToken<List<GoodInfo>>() {
        }.getType();

        InitView();
        SetData();
    }

    private void SetData() {
        if (data_list != null && data_list.size() > 0) {
            data_list.clear();
        }
        // For datapage = 2 this asks for pageNo=1&pageSize=10.
        String jifen_good_list_url = "https://api.lifeservice.example/lifeServiceApi/findScoreGoodList?pageNo=" + (datapage - 1) + "&pageSize=" + PAGESIZE;
        Log.e(TAG, "***jifen_good_list_url=" + jifen_good_list_url);

        StringRequest request = new StringRequest(jifen_good_list_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response2) {
                        all_data_str = response2.toString();
                        Log.e(TAG, "*****all_data_str=" + all_data_str);
                        // A body containing "status", "401" and "未登录" is taken as not logged in.
                        // The activity closes, sets AdvDataShare.TAG to "finish" and starts
                        // LifeServiceLoginActivity.
                        if (all_data_str.contains("status")&&all_data_str.contains("401")&&all_data_str.contains("未登录")) {
                            finish();
                            Intent login_intent = new Intent(JifenGoodListActivityActivity.this, LifeServiceLoginActivity.class);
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
                        // The pull-to-refresh layout is only told the load failed once isFirst has
                        // been cleared by a successful load; this branch does not change isFirst.
                        if (!isFirst) {
                            ptrl.refreshFinish(PullToRefreshLayout.FAIL);
                            ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                        // Failure always ends with a clickable retry message, which onClick
                        // handles.
                        progress_bar_layout.setVisibility(View.GONE);
                        no_data_text.setText("内容加载失败,点击重试");
                        no_data_text.setClickable(true);
                        no_data_layout.setVisibility(View.VISIBLE);

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The Cookie header is sent as ticket=<value> only when AdvDataShare.cookie_value
                // is non-null and non-empty.
                if (AdvDataShare.cookie_value != null && !AdvDataShare.cookie_value.equals("")) {
                    //在header里 加入自己cookie
                    map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
                }
                return map;
            }
        };
        // Tagging lets onDestroy cancel the request.
        request.setTag(TAG);
        VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
    }

    protected void MakeRecordListDataAndView() {

        // The literal text null, an empty string and an empty array all mean no goods, so Gson is
        // skipped and data_list stays empty.
        if (!all_data_str.equals("null") && !all_data_str.equals("") && !all_data_str.equals("[]")) {
            data_list.addAll((Collection<? extends GoodInfo>) gson.fromJson(all_data_str, listtype3));
            Log.e(TAG, "*****data_list.size=" + data_list.size());
        }

        // An empty first page shows a non-clickable no-goods message. An empty later page goes to
        // the else branch, installs an empty list and disables pull-up.
        if (data_list.size() == 0 && datapage == 1) {
            progress_bar_layout.setVisibility(View.GONE);
            // isFirst is left unchanged in this branch.
            if (!isFirst) {
                ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
            no_data_text.setText("暂无任何可兑换商品");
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

            adapter.SetDataList(data_list);
            contact_listview.setAdapter(adapter);
            // Jumps to the first row of the page just loaded. With datapage = 3 that is position
            // 20, and datapage becomes 4 on the next line.
            contact_listview.setSelection((datapage - 1) * 10);
            datapage++;

            // Fewer than PAGESIZE goods means no further pages, so pull-up stays off until
            // onRefresh restores it.
            if (data_list.size() < PAGESIZE) {
                contact_listview.setCan_shangla(false);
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
        // No header view is added to this list, so click positions index the adapter's rows
        // directly.
        contact_listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent jifen_good_detail_intent = new Intent(this,JiFenGoodDetailActivity.class);
        // The id is read from the adapter's current list at the clicked position and passed as the
        // good_id extra.
        GoodInfo childdata = (GoodInfo) adapter.GetDataList().get(position);
        jifen_good_detail_intent.putExtra("good_id", childdata.getGood_id());//商品详情id

        startActivity(jifen_good_detail_intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Restarts paging at page 1 and re-enables pull-up, because an earlier short page may have
        // disabled it.
        datapage = 1;//置为1
        contact_listview.setCan_shangla(true);//恢复上拉
        adapter.ClearDataList();//清空数据集合
        SetData();
    }

    @Override
    protected void onDestroy() {
        // Cancels any in-flight request tagged TAG before the activity is torn down.
        VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
        if (data_list != null && data_list.size() > 0) {
            data_list.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // Continues with the datapage value left by the last successful load.
        SetData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            // The retry text is clickable only after a failed load. Tapping it shows the spinner,
            // hides the message and reloads from page 1.
            case R.id.no_data_text:
                progress_bar_layout.setVisibility(View.VISIBLE);
                no_data_layout.setVisibility(View.GONE);
                datapage = 1;//置为1
                adapter.ClearDataList();//清空数据集合
                SetData();



            default:
                break;
        }

    }
}
