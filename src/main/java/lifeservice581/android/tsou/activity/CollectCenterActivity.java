/*
 * Shows the signed-in user's saved favorites in one pull-to-refresh list, switching between
 * employees, news items and goods by the integer type chosen in the radio group. SetCollectData
 * sends a Volley GET for the current type and page. Its response goes to
 * MakeCollectListDataAndView, which parses the JSON into the matching list, gives it to the
 * matching adapter and switches between the progress, empty and list views. Checkbox callbacks
 * record selections in each adapter's item_is_checked map. The delete button joins the checked
 * collect ids, asks for confirmation and runs DeleteCollectTask in the background; the task
 * reports back to the handler through message codes. The fields type, datapage, delete_id_str and
 * the three lists are shared state that these paths read and reset.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ContentInfo;
import cn.sylavik.entity.EmployeeInfo;
import cn.sylavik.entity.GoodInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.adapter.CollectEmpListAdapter;
import lifeservice581.android.tsou.adapter.CollectGoodListAdapter;
import lifeservice581.android.tsou.adapter.CollectZixunListAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import shangqiu.android.tsou.listener.OnCheckCartItemListener;
import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

//收藏中心
public class CollectCenterActivity extends Activity implements PullToRefreshLayout.OnRefreshListener , AdapterView.OnItemClickListener ,View.OnClickListener,OnCheckCartItemListener{
	
	/**
	 * Message codes that DeleteCollectTask posts to handle; each one selects a single branch of
	 * handleMessage.
	 */
	private static final int DELETE_SHOUCANG_SUCCESS = 2001;
	private static final int DELETE_SHOUCANG_FAILED = 2002;
	private static final int DELETE_SHOUCANG_TIMEOUT = 2003;
	private static final int DELETE_SHOUCANG_NOT_LOGIN = 2004;
	private ImageButton back_img;
	private RadioGroup radio_group;
	private RelativeLayout no_data_layout,progress_bar_layout;
	private TextView no_data_text;
	private final static String TAG = "CollectCenterActivity";
	/**
	 * One-based page counter. The request sends datapage - 1 as pageNo, so page 1 goes out as
	 * pageNo=0. It moves forward after each non-empty display and goes back to 1 on refresh,
	 * retry, tab switch and successful delete.
	 */
	private int datapage = 1;
	//每页显示数据条数
	private static final int PAGESIZE = 10;
	//判断是否已经加载完全部数据
	private boolean isfinish = false;
	private PullableListView contact_listview;
	private PullToRefreshLayout ptrl;
	private Button delete_button;
    //区分是请求资讯,商品,还是员工
	private int type;
	private CollectZixunListAdapter adapter1;
	private CollectGoodListAdapter adapter2;
	private CollectEmpListAdapter adapter3;
	//标注第一次运行程序
	private boolean isFirst = true;
	/**
	 * Parsed rows from the latest list response only; SetCollectData empties all three before each
	 * request.
	 */
	private List<ContentInfo> content_list = new ArrayList<ContentInfo>();
	private List<GoodInfo> good_list = new ArrayList<GoodInfo>();
	private List<EmployeeInfo> emp_list = new ArrayList<EmployeeInfo>();
	/**
	 * Raw body of the last list response, stored by the Volley listener and parsed by
	 * MakeCollectListDataAndView.
	 */
	private String collect_data_str = "";
	/**
	 * Body, "ret" code and "showMessage" text of the delete reply, written by DeleteCollectTask on
	 * its worker thread.
	 */
	private String delete_collect_str = "";
	private String delete_collect_code = "";
	private String delete_srror_msg = "";
	//要删除的收藏的ID的字符串
	private String delete_id_str = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_center);

		// The adapters are built before InitView because the radio and item listeners use them;
		// each one reports checkbox changes back through onCheckCartItem.
		adapter1 = new CollectZixunListAdapter(this);
		adapter1.setListener(this);
		adapter2 = new CollectGoodListAdapter(this);
		adapter2.setListener(this);
		adapter3 = new CollectEmpListAdapter(this);
		adapter3.setListener(this);
		// Views must exist before the first request, because both Volley callbacks touch ptrl,
		// progress_bar_layout and the no-data views.
		InitView();
		//请求收藏数据
		SetCollectData();
	}

	/**
	 * Cancelling requests tagged TAG first keeps a slower reply for an earlier type or page from
	 * landing after a tab switch or refresh.
	 */
	private void SetCollectData() {
		content_list.clear();
		good_list.clear();
		emp_list.clear();
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		// For example, type 2 at datapage 3 builds pageNo=2&pageSize=10&collectType=2.
		String collect_list_url = "https://api.lifeservice.example/lifeServiceApi/findCollectInterface?pageNo="
				+ (datapage - 1) + "&pageSize=" + PAGESIZE + "&collectType=" + type;
		Log.e(TAG, "***collect_list_url=" + collect_list_url);
		StringRequest request = new StringRequest(collect_list_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						collect_data_str = response.toString();
						Log.e(TAG, "*****collect_data_str=" + collect_data_str);
						// A body containing "status", "401" and "未登录" means the session is gone:
						// this screen closes and login opens with AdvDataShare.TAG set to
						// "finish". Any other body goes to parsing.
						if (collect_data_str.contains("status")
								&& collect_data_str.contains("401")
								&& collect_data_str.contains("未登录")) {
							// 去登陆页面
							finish();
							Intent login_intent = new Intent(
									CollectCenterActivity.this,
									LifeServiceLoginActivity.class);
							AdvDataShare.TAG = "finish";
							startActivity(login_intent);
						} else {
							MakeCollectListDataAndView();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the dialog and both pull indicators are closed as
						// failed, and the empty layout shows a clickable retry text that onClick
						// handles.
						Log.e(TAG, "*****error=" + error.getMessage());
						Utils.onfinishDialog();
						ptrl.refreshFinish(PullToRefreshLayout.FAIL);
						ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("内容加载失败,点击重试");
						no_data_text.setClickable(true);
						no_data_layout.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> local_map = new HashMap<String, String>();
				if (AdvDataShare.cookie_value != null
						&& !AdvDataShare.cookie_value.equals("")) {
					local_map.put("Cookie", "ticket=" + AdvDataShare.cookie_value);
				}
				return local_map;
			}
		};
		// The tag lets cancelRequest in SetCollectData and onDestroy drop this request.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}

	// 处理数据并更新View
	protected void MakeCollectListDataAndView() {
		// Closes the loading dialog, then uses TypeTokens so Gson can build lists with the right
		// element type for employees, news or goods.
		Utils.onfinishDialog();
		Gson gson = new Gson();
		Type listtype1 = new TypeToken<List<ContentInfo>>() {
		}.getType();
		Type listtype2 = new TypeToken<List<GoodInfo>>() {
		}.getType();
		Type listtype3 = new TypeToken<List<EmployeeInfo>>() {
		}.getType();
        // Bodies equal to "null", "" or "[]" are not parsed, so the list stays empty and page 1
        // then shows the empty-state text.
        if(!collect_data_str.equals("null")&&!collect_data_str.equals("")&&!collect_data_str.equals("[]")){
        	if(type == 0){
        		//员工
        		emp_list.addAll((List<EmployeeInfo>) gson.fromJson(collect_data_str, listtype3));
        		Log.e(TAG, "*****emp_list.size=" +emp_list.size());
        	}else if (type == 1) {
				//资讯
				content_list.addAll((List<ContentInfo>) gson.fromJson(collect_data_str, listtype1));
				Log.e(TAG, "*****content_list.size=" +content_list.size());
			}else if (type == 2) {
				//商品
				good_list.addAll((List<GoodInfo>) gson.fromJson(collect_data_str, listtype2));
				Log.e(TAG, "*****good_list.size=" +good_list.size());
			}
        }
		// Each type branch works the same way: an empty list on page 1 shows that type's "nothing
		// saved" text with a non-clickable message; otherwise the list is shown through the type's
		// adapter.
		if(type == 0){
			if(emp_list.size() == 0&&datapage == 1){
            	//无收藏的员工
    			progress_bar_layout.setVisibility(View.GONE);
    			no_data_text.setText("暂无任何收藏员工");
    			ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
    			no_data_text.setClickable(false);
    			no_data_layout.setVisibility(View.VISIBLE);
			}else {
				progress_bar_layout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.GONE);
				// The first display follows onCreate, not a pull, so no indicator is running and
				// isFirst is only cleared. Later displays close whichever pull indicator started
				// the request.
				if (!isFirst) {
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}else {
					isFirst = false;
				}
				ptrl.setVisibility(View.VISIBLE);
				adapter3.SetDataList(emp_list);
				// The adapter is set again on each load, which also replaces a different type's
				// adapter after a tab switch.
				contact_listview.setAdapter(adapter3);
				// Scrolls to the first row of the page just loaded: on the second load datapage is
				// 2, so the position is 10.
				contact_listview.setSelection((datapage - 1) * PAGESIZE);
				// Advancing after a display means the next onLoadMore asks for the following page.
				datapage = datapage + 1;
				// Fewer than 10 rows turns off pull-up loading. onRefresh and a tab switch turn it back on.
				if(emp_list.size() < 10){
	            	//隐藏底部加载布局
	    			contact_listview.setCan_shangla(false);
				}
			}
		}else if (type == 1) {
			// Same flow as the employee branch, using the news list and adapter1.
			if(content_list.size() == 0&&datapage == 1){
	            	//无收藏的资讯
	    			progress_bar_layout.setVisibility(View.GONE);
	    			no_data_text.setText("暂无任何收藏资讯");
	    			ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
	    			no_data_text.setClickable(false);
	    			no_data_layout.setVisibility(View.VISIBLE);
			}else {
				progress_bar_layout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.GONE);
				if (!isFirst) {
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}else {
					isFirst = false;
				}
				ptrl.setVisibility(View.VISIBLE);
				adapter1.SetDataList(content_list);
				contact_listview.setAdapter(adapter1);
				contact_listview.setSelection((datapage - 1) * PAGESIZE);
				datapage = datapage + 1;
				if(content_list.size() < 10){
	            	//隐藏底部加载布局
	    			contact_listview.setCan_shangla(false);
				}
			}
		}else if (type == 2) {
			// Same flow as the employee branch, using the goods list and adapter2.
			if(good_list.size() == 0&&datapage == 1){
            	//无收藏的商品
    			progress_bar_layout.setVisibility(View.GONE);
    			no_data_text.setText("暂无任何收藏商品");
    			ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
    			no_data_text.setClickable(false);
    			no_data_layout.setVisibility(View.VISIBLE);
			}else {
				progress_bar_layout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.GONE);
				if (!isFirst) {
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}else {
					isFirst = false;
				}
				ptrl.setVisibility(View.VISIBLE);
				adapter2.SetDataList(good_list);
				contact_listview.setAdapter(adapter2);
				contact_listview.setSelection((datapage - 1) * PAGESIZE);
				datapage = datapage + 1;
				if(good_list.size() < 10){
	            	//隐藏底部加载布局
	    			contact_listview.setCan_shangla(false);
				}
			}
		}
	}

	private void InitView() {
		back_img = (ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		delete_button = (Button)findViewById(R.id.delete_button);
		delete_button.setOnClickListener(this);
		radio_group = (RadioGroup)findViewById(R.id.radio_group);
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The three tab branches differ only in the type value: each clears pending ids
				// and all adapters, resets to page 1, turns pull-up back on, shows the progress
				// view and requests again.
				if (checkedId == R.id.zixun_button) {
					delete_id_str = "";
                    adapter1.ClearDataList();
                    adapter2.ClearDataList();
                    adapter3.ClearDataList();
					type = 1;
					datapage = 1;
					contact_listview.setCan_shangla(true);
					// This modal dialog is closed by Utils.onfinishDialog in
					// MakeCollectListDataAndView or in the error listener.
					Utils.onCreateDialog(CollectCenterActivity.this, "请稍后...");
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					SetCollectData();
				}else if (checkedId == R.id.good_button) {
					delete_id_str = "";
                    adapter1.ClearDataList();
                    adapter2.ClearDataList();
                    adapter3.ClearDataList();
					type = 2;
					datapage = 1;
					contact_listview.setCan_shangla(true);
					Utils.onCreateDialog(CollectCenterActivity.this, "请稍后...");
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					SetCollectData();
				}else if (checkedId == R.id.emp_button) {
					delete_id_str = "";
                    adapter1.ClearDataList();
                    adapter2.ClearDataList();
                    adapter3.ClearDataList();
					type = 0;
					datapage = 1;
					contact_listview.setCan_shangla(true);
					Utils.onCreateDialog(CollectCenterActivity.this, "请稍后...");
					no_data_layout.setVisibility(View.GONE);
					progress_bar_layout.setVisibility(View.VISIBLE);
					SetCollectData();
				}
			}
		});
		no_data_layout = (RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text = (TextView)findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout)findViewById(R.id.progress_bar_layout);
		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		contact_listview = (PullableListView)findViewById(R.id.contact_listview);
		contact_listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_img:
			finish();
			break;
        // Retry tap from the error text: clears adapters and lists, returns to page 1 and requests
        // again.
        case R.id.no_data_text:
        	progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			datapage = 1;
			adapter3.ClearDataList();
			adapter1.ClearDataList();
			adapter2.ClearDataList();
			content_list.clear();
			good_list.clear();
			emp_list.clear();
			//重新加载收藏内容
			SetCollectData();
			break;
		case R.id.delete_button:
			//删除
			delete_id_str = "";
			// Builds a comma-terminated id string from the current type's adapter rows whose
			// checked flag, set in onCheckCartItem, is true.
			StringBuffer delete_sb = new StringBuffer();
			if (type == 0) {
				//员工
				Log.e(TAG, "员工执行");
				for (int i = 0; i < adapter3.GetDataList().size(); i++) {
					if(adapter3.item_is_checked.get(i)){
						delete_sb.append(adapter3.GetDataList().get(i).getCollect_id() + ",");
					}
				}
			}else if (type == 1) {
				Log.e(TAG, "资讯执行");
				//资讯
				for (int i = 0; i < adapter1.GetDataList().size(); i++) {
					if(adapter1.item_is_checked.get(i)){
						delete_sb.append(adapter1.GetDataList().get(i).getCollect_id() + ",");
					}
				}
			}else if (type == 2) {
				Log.e(TAG, "商品执行");
				//商品
				for (int i = 0; i < adapter2.GetDataList().size(); i++) {
					if(adapter2.item_is_checked.get(i)){
						delete_sb.append(adapter2.GetDataList().get(i).getCollect_id() + ",");
					}
				}
			}
			Log.e(TAG, "delete_sb.toString()=" +delete_sb.toString());
			if(!delete_sb.toString().equals("")){
				// Drops the trailing comma: checked ids 5 and 9 give "5,9," and then "5,9".
				delete_id_str = delete_sb.toString().substring(0, delete_sb.toString().length()-1);
			}
			Log.e(TAG, "delete_id_str=" +delete_id_str);
			Log.e(TAG, "delete_id_str.length=" +delete_id_str.length());
			// An empty id string means nothing was checked, so a toast is shown instead of the
			// dialog.
			if(!delete_id_str.equals("")){
				ShowDeleteCollectDialog();
			}else {
				ToastShow.getInstance(CollectCenterActivity.this).show("没有选中任何选项");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the neutral "是" button deletes; the positive "否" button just cancels the dialog.
	 */
	public void ShowDeleteCollectDialog() {
		AlertDialog.Builder builder1 = (new AlertDialog.Builder(this)).setTitle("删除已收藏商品")
				.setMessage("确定要删除当前选中的收藏项吗?");
		builder1.setPositiveButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setNeutralButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Connectivity is checked before submitting, and the task reads delete_id_str on
				// its worker thread, so the ids must be set before this point.
				if (NetUtils.isConnect(CollectCenterActivity.this)) {
					Utils.onCreateDialog(CollectCenterActivity.this, "正在删除...");
					TaskManager.getInstance().submit(new DeleteCollectTask(Task.TASK_PRIORITY_HEIGHT));
				}else {
					Toast.makeText(CollectCenterActivity.this, "当前检测不到网络", 0).show();
				}
			}
		}).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Employees and goods both open ProductDetailActivity, told apart by good_type 0 or 1;
		// news opens MainMessage with its content id.
		Intent intent = new Intent();
		if (type == 0) {
			//员工
			intent.setClass(this, ProductDetailActivity.class);
			intent.putExtra("good_id", adapter3.GetDataList().get(position).getId());
			intent.putExtra("good_type", 0);
		}else if (type == 1) {
			//资讯
			intent.setClass(this, MainMessage.class);
			intent.putExtra("content_id",  adapter1.GetDataList().get(position).getContent_id());
			intent.putExtra("program_title", "详情");
		}else if (type == 2) {
			//商品
			intent.setClass(this, ProductDetailActivity.class);
			intent.putExtra("good_id", adapter2.GetDataList().get(position).getGood_id());
			intent.putExtra("good_type", 1);
		}
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down reloads the first page of the current type and turns pull-up loading back on.
		datapage = 1;
		contact_listview.setCan_shangla(true);
		adapter3.ClearDataList();
		adapter1.ClearDataList();
		adapter2.ClearDataList();
		SetCollectData();
	}
	

	@Override
	protected void onDestroy() {
		// Cancelling the tagged request stops Volley callbacks from touching views after the
		// activity is gone.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		if (content_list != null&&content_list.size() > 0) {
			content_list.clear();
		}
		if (good_list != null&&good_list.size() > 0) {
			good_list.clear();
		}
		if (emp_list != null&&emp_list.size() > 0) {
			emp_list.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Depends on datapage having been advanced by the previous display, so it fetches the next
		// page.
		SetCollectData();
	}

	@Override
	public void onCheckCartItem(Integer position, boolean isChecked) {
		// Stores the checkbox state under its row position in the current type's adapter and
		// redraws, so onClick can later collect the checked ids.
		if (isChecked) {
			if (type == 0) {
				adapter3.item_is_checked.put(position, true);
				adapter3.notifyDataSetChanged();
			}else if (type == 1) {
				adapter1.item_is_checked.put(position, true);
				adapter1.notifyDataSetChanged();
			}else if (type == 2) {
				adapter2.item_is_checked.put(position, true);
				adapter2.notifyDataSetChanged();
			}
		}else {
			if (type == 0) {
				adapter3.item_is_checked.put(position, false);
				adapter3.notifyDataSetChanged();
			}else if (type == 1) {
				adapter1.item_is_checked.put(position, false);
				adapter1.notifyDataSetChanged();
			}else if (type == 2) {
				adapter2.item_is_checked.put(position, false);
				adapter2.notifyDataSetChanged();
			}
		}
	}
	
	//删除收藏
	class DeleteCollectTask extends Task{
		public DeleteCollectTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			String delete_url = "https://api.lifeservice.example/lifeServiceApi/delCollectInterface";
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("collectId",delete_id_str));
			try {
				delete_collect_str = NetUtils.getJsonByUrlFromPost(delete_url, TAG, list);
				// Unlike the list check, any reply containing both "status" and "401" counts as
				// not logged in here.
				if (delete_collect_str.contains("status") && delete_collect_str.contains("401")) {
					//未登陆
					handle.sendEmptyMessage(DELETE_SHOUCANG_NOT_LOGIN);
					return;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(DELETE_SHOUCANG_TIMEOUT);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				handle.sendEmptyMessage(DELETE_SHOUCANG_TIMEOUT);
				return;
			}
			// An empty or "[]" reply cannot be parsed as an object, so it is reported as a failure
			// before any JSON is read.
			if(delete_collect_str.equals("")||delete_collect_str.equals("[]")){
				handle.sendEmptyMessage(DELETE_SHOUCANG_FAILED);
				return;
			}else {
				try {
					// A reply that is not an object or lacks "ret" or "showMessage" throws
					// JSONException and counts as a failure.
					JSONObject obj = new JSONObject(delete_collect_str);
					delete_collect_code = obj.getString("ret");
					delete_srror_msg = obj.getString("showMessage");
				} catch (JSONException e) {
					e.printStackTrace();
					handle.sendEmptyMessage(DELETE_SHOUCANG_FAILED);
					return;
				}	
				// Only "1" counts as success; any other code counts as failure.
				if(delete_collect_code.equals("0")){
					Log.e(TAG, "删除收藏失败");
					handle.sendEmptyMessage(DELETE_SHOUCANG_FAILED);
				}else if (delete_collect_code.equals("1")) {
					Log.e(TAG, "删除收藏成功");
					handle.sendEmptyMessage(DELETE_SHOUCANG_SUCCESS);
				} else {
					handle.sendEmptyMessage(DELETE_SHOUCANG_FAILED);
				} 
			}
		}
	};
	
	
	//处理收藏删除结果的异步
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created during construction on the main thread, so these branches run
			// there and can update views for the background task.
			switch (msg.what) {
			case DELETE_SHOUCANG_SUCCESS:
				Utils.onfinishDialog();
				ToastShow.getInstance(CollectCenterActivity.this).show("删除成功");
				// After a successful delete only the current type's adapter is cleared, and its
				// first page is requested again to show the remaining favorites.
				datapage = 1;
				if (type == 0) {
					adapter3.ClearDataList();
				}else if (type == 1) {
					adapter1.ClearDataList();
				}else if (type == 2) {
					adapter2.ClearDataList();
				}
				progress_bar_layout.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.GONE);
				SetCollectData();
				break;
			case DELETE_SHOUCANG_FAILED:
				Utils.onfinishDialog();
				ToastShow.getInstance(CollectCenterActivity.this).show("删除失败,请稍后再试");
				break;
			case DELETE_SHOUCANG_TIMEOUT:
				Utils.onfinishDialog();
				ToastShow.getInstance(CollectCenterActivity.this).show("删除网络超时,请稍后再试");
				break;
			case DELETE_SHOUCANG_NOT_LOGIN:
				// Unlike the not-logged-in path in SetCollectData, this screen stays open beneath
				// the login screen.
				Utils.onfinishDialog();
				//去登陆页面
				Intent login_intent = new Intent(CollectCenterActivity.this, LifeServiceLoginActivity.class);
				AdvDataShare.TAG = "finish";
				startActivity(login_intent);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
