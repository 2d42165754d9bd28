/*
 * Shows an enterprise's employees as a paged, pull-to-refresh list fetched with a Volley GET, and
 * lets the user delete an employee or change its state through confirmation dialogs. Row actions
 * from the adapter arrive through the listener callbacks, which store the row index in
 * local_position before a dialog submits a background Task. Each Task posts one result code to the
 * handler. On success the handler broadcasts "worker_info_update_success", which the receiver
 * registered in InitView catches and answers by reloading from page 1. Paging state lives in
 * datapage and isFirst, shared by the load request, its callbacks and the refresh listeners.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.EmployeeInfo;
import cn.sylavik.entity.WorkerStatusInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.adapter.QiyeWorkerListAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import shangqiu.android.tsou.listener.DeleteWorkerListener;
import shangqiu.android.tsou.listener.FuWuRecordListener;
import shangqiu.android.tsou.listener.UpdateWorkerListener;
import shangqiu.android.tsou.listener.UpdateWorkerPassowrdListener;
import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.CookieRequest;
import shangqiu.android.tsou.tuils.CustomerHttpClient;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.Utils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * Acts as its own click listener, refresh listener and listener for all four adapter row
 * callbacks.
 */
public class QiYeWorkerListActivity extends Activity implements View.OnClickListener,
	FuWuRecordListener,UpdateWorkerPassowrdListener,UpdateWorkerListener,DeleteWorkerListener,PullToRefreshLayout.OnRefreshListener{
	/**
	 * Also used as the Volley request tag, so onDestroy can cancel by it.
	 */
	private static final String TAG = "QiYeWorkerListActivity";
	private ImageButton back_img;
	private TextView fabu_text;
	private RelativeLayout no_data_layout;
	private TextView no_data_text;
	private RelativeLayout progress_bar_layout;
	private QiyeWorkerListAdapter adapter;
	private PullToRefreshLayout ptrl;
	/**
	 * Holds only the page most recently received, because each load clears it before the response
	 * is parsed into it.
	 */
	private List<EmployeeInfo> data_list=new ArrayList<EmployeeInfo>();
	/**
	 * Raw body of the last list response, stored by onResponse and read by MakeWorkerDataAndView.
	 */
	private String data_str="";
	private PullableListView contact_listview;
	private RelativeLayout top_layout;
	private RelativeLayout top_search_layout;
	private EditText top_search_edit;
	private TextView top_title;
	private static final int PAGESIZE = 10;
	/**
	 * One-based number of the next page to request; the URL sends it minus one, and it grows by
	 * one each time MakeWorkerDataAndView reaches its list branch.
	 */
	private int datapage = 1;
	private boolean isfinish = false;
	/**
	 * While true, the refresh and load-more finish calls are skipped, since the first load comes
	 * from onCreate rather than a pull gesture.
	 */
	private boolean isFirst = true;
	/**
	 * Row index chosen by the last delete or state callback; the tasks read it only when they run,
	 * so the adapter list must still hold that row then.
	 */
	private int local_position;
	private List<WorkerStatusInfo> status_list=new ArrayList<WorkerStatusInfo>();
	/**
	 * Status id picked in the state dialog, sent as the "state" form field.
	 */
	private int local_status;
	private String local_status_title="";//到时候用这个去匹配
    /**
     * Handler codes: 100x report state updates and 300x report deletes; each task ends by sending
     * one of its three codes.
     */
    private static final int UPDATR_STATUS_SUCCESS=1001;
    private static final int UPDATR_STATUS_FAILED=1002;
    private static final int UPDATR_STATUS_TIMEOUT=1003;
    private static final int DELETE_STATUS_SUCCESS=3001;
    private static final int DELETE_STATUS_FAILED=3002;
    private static final int DELETE_STATUS_TIMEOUT=3003;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qi_ye_worker_list);
		// The adapter receives this activity for every row callback before the views are built and
		// the first load starts.
		adapter=new QiyeWorkerListAdapter(this);
		adapter.setDelete_listener(this);
		adapter.setFuwu_listener(this);
		adapter.setUpdate_worker_listener(this);
		adapter.setPassword_listener(this);
		InitView();
		// The first load runs with datapage 1 and isFirst true.
		LoadQiYeWorkerDataTask();

	}
	
	/**
	 * Builds the list request for the current datapage; the response goes to
	 * MakeWorkerDataAndView, and an error switches to the retry view.
	 */
	public void LoadQiYeWorkerDataTask(){
		// Clearing here keeps data_list limited to the page this request returns.
		if(data_list!=null && data_list.size()>0){
			data_list.clear();
		}

		Log.e(TAG, "员工列表AdvDataShare.userId="+AdvDataShare.userId);
		// pageNo is zero-based: datapage 1 sends pageNo=0 and datapage 3 sends pageNo=2, each with
		// pageSize=10.
		String load_url="https://api.example/lifeServiceApi/listQiyeEmployeeManage"+"?qiye_id="+AdvDataShare.userId+"&pageNo="+
					(datapage-1)+"&pageSize="+PAGESIZE;
		Log.e(TAG,"****load_url="+load_url);  
		CookieRequest request = new CookieRequest(load_url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				data_str=response.toString();
				Log.e(TAG,"*****data_str="+data_str);
				MakeWorkerDataAndView();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG,"*****error="+error.getMessage());
				// A failure does not reset isFirst, so if the first load fails, later loads also
				// skip these finish calls until a response is handled.
				if(!isFirst){
					ptrl.refreshFinish(PullToRefreshLayout.FAIL);
					ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
				ptrl.setVisibility(View.GONE);
				progress_bar_layout.setVisibility(View.GONE);
				// The failure text acts as a retry button through onClick's no_data_text case.
				no_data_text.setText("员工列表加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		});
		// The ticket cookie is sent only when the shared cookie value is set and not empty. Both
		// tasks below follow the same rule.
		if(AdvDataShare.cookie_value!=null && !AdvDataShare.cookie_value.equals("")){
			request.setCookie("ticket="+AdvDataShare.cookie_value);
		}

		// The tag lets onDestroy cancel this request before it is delivered.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(QiYeWorkerListActivity.this).addToRequestQueue(request);
	}
	
	/**
	 * Parses data_str into data_list, then either shows the empty state or hands the page to the
	 * adapter and advances paging.
	 */
	protected void MakeWorkerDataAndView() {
		// These three bodies mean no data and skip parsing; a body that fails to parse is only
		// logged, which leaves data_list empty.
		if( (!data_str.equals("null"))&&(!data_str.equals("") ) && (!data_str.equals("[]"))) {
            Gson gson = new Gson();
            Type listtype = new TypeToken<List<EmployeeInfo>>() {
            }.getType();
            try {
                data_list.addAll((List<EmployeeInfo>) gson.fromJson(data_str, listtype));
            } catch (Exception e) {
                Log.e(TAG, "*****parse error="+e.getMessage());
            }
            Log.e(TAG, "*****data_list.size="+data_list.size());
		}
		// The empty state is used only on page 1. An empty later page takes the else branch: a
		// load-more on page 2 returning "[]" gives the adapter an empty list, moves datapage to 3
		// and turns off pull-up, since 0 < 10.
		if(data_list.size()==0&&datapage==1){
			if(!isFirst){
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}else{
				isFirst=false;
			}
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("暂无任何内容");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
		}else{
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			if(!isFirst){
				ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);//0刷新成功 1是失败
				ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}else{
				isFirst=false;
			}
			ptrl.setVisibility(View.VISIBLE);
			adapter.SetDataList(data_list);
			contact_listview.setAdapter(adapter);
			// Scrolls to the first row of the page just loaded: with datapage 3 this selects
			// position 20.
			contact_listview.setSelection((datapage-1)*PAGESIZE);
			datapage++;
			// A page shorter than PAGESIZE means no more data, so pull-up loading stops; onRefresh
			// and the receiver turn it back on.
			if(data_list.size()<PAGESIZE){
				contact_listview.setCan_shangla(false);
			}
		}
	}
	
	/**
	 * Fills the status choices, binds views and listeners, and registers the update receiver.
	 */
	private void InitView() {
		// Ids 0, 1 and 2 are added in this order, so a status_list index equals its status id and
		// the dialog items follow this order.
		WorkerStatusInfo status_info=new WorkerStatusInfo();
		status_info.setStatus_id(0);
		status_info.setStatus_title("暂停服务");
		WorkerStatusInfo status_info1=new WorkerStatusInfo();
		status_info1.setStatus_id(1);
		status_info1.setStatus_title("空闲中");
		WorkerStatusInfo status_info2=new WorkerStatusInfo();
		status_info2.setStatus_id(2);
		status_info2.setStatus_title("服务中");
		status_list.add(status_info);
		status_list.add(status_info1);
		status_list.add(status_info2);
		
		
		back_img=(ImageButton)this.findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		fabu_text=(TextView)this.findViewById(R.id.fabu_text);
		fabu_text.setOnClickListener(this);
		no_data_layout=(RelativeLayout)this.findViewById(R.id.no_data_layout);
		no_data_text=(TextView)this.findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout=(RelativeLayout)this.findViewById(R.id.progress_bar_layout);
		ptrl =(PullToRefreshLayout)this.findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		contact_listview=(PullableListView)this.findViewById(R.id.contact_listview);
	
		//广播过滤器注册
		IntentFilter filter=new IntentFilter("worker_info_update_success");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
	}
	
	@Override
	public void OnClickDeleteWorker(Integer position) {
		// The position is kept for DeleteWorkerTask, which reads the row when it runs.
		local_position=position;
		ShowDeleteWorkerDialog();
	 }
	
    /**
     * Confirms a delete before submitting DeleteWorkerTask for the row in local_position.
     */
    private void ShowDeleteWorkerDialog() {
        AlertDialog.Builder alerBuilder = new AlertDialog.Builder(this).setTitle("删除员工")
                .setMessage("确定要删除当前员工吗?");
        // The positive button carries "否" (no) and only closes; the neutral "是" (yes) button
        // performs the delete.
        alerBuilder.setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setNeutralButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a connection only a toast appears; with one, a wait dialog opens and
                // stays until the handler calls Utils.onfinishDialog.
                if (NetUtils.isConnect(QiYeWorkerListActivity.this)) {
                    Utils.onCreateDialog(QiYeWorkerListActivity.this, "请稍后...");
                    TaskManager.getInstance().submit(
                            new DeleteWorkerTask(Task.TASK_PRIORITY_HEIGHT));
                } else {
                    ToastShow.getInstance(QiYeWorkerListActivity.this).show("当前检测不到网络");
                }
            }
        }).show();
    }
    
	
	@Override
	public void OnClickUpdateWorker(Integer position) {
		//要传递出当前这个员工id
		Intent intent =new Intent(this,AddWorkerActivity.class);
		// made_type 1 sends AddWorkerActivity the id of the worker to edit, while onClick sends 0
		// with no id.
		intent.putExtra("made_type",1);
		intent.putExtra("worker_id", adapter.getDataList().get(position).getId());
		startActivity(intent);
	}

		@Override
	public void OnClickUpdatePassword(Integer position) {
		// States "0", "1" and "2" map to the three titles in status_list; any other state keeps
		// whatever title was stored by the previous choice.
		local_position=position;
		//不同的状态显示不同的值
		if(adapter.getDataList().get(local_position).getState().equals("0")){
			local_status_title="暂停服务";
		}else if(adapter.getDataList().get(local_position).getState().equals("1")){
			local_status_title="空闲中";
		}else if(adapter.getDataList().get(local_position).getState().equals("2")){
			local_status_title="服务中";
		}
		ShowWorkerStatusChooseDialog();
	}

    /**
     * Lists the status titles with the current one preselected; picking one stores it and opens
     * the confirmation dialog.
     */
    private void ShowWorkerStatusChooseDialog() {
        if (status_list != null && status_list.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Titles are copied in status_list order, so the clicked index picks the matching
            // entry in the click handler.
            String[] status_style = new String[status_list.size()];
            for (int j = 0; j < status_list.size(); j++) {
                status_style[j] = status_list.get(j).getStatus_title();
            }

            final CharSequence[] items = status_style;
            Log.e(TAG,"***local_status_title="+local_status_title);
            // Preselects the item whose title equals local_status_title; with no match nothing is
            // checked.
            for(int x=0;x<items.length;x++){
            	if(local_status_title.equals(items[x])){
            		builder.setSingleChoiceItems(items,x,null);
            		break;
            	}
            }
            builder.setTitle("请选择员工状态");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both fields are set before confirmation, so TijiaoZiXunTask sends the status
                    // picked here.
                    local_status = status_list.get(which).getStatus_id();
                    local_status_title = status_list.get(which).getStatus_title();
                    Log.e(TAG, "选中的状态是" + String.valueOf(items[which]));
                    Log.e(TAG, "选中后local_status=" + local_status);
                    dialog.cancel();
                    ShowMakeSureDialog();
                }
            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).create().show();
        }
    }
    
    /**
     * Confirms the state change before submitting TijiaoZiXunTask, with the same button layout and
     * network check as the delete dialog.
     */
    protected void ShowMakeSureDialog() {
        AlertDialog.Builder alerBuilder = new AlertDialog.Builder(this).setTitle("更改员工妆台")
                .setMessage("确定要更改当前员工状态吗?");
        alerBuilder.setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setNeutralButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (NetUtils.isConnect(QiYeWorkerListActivity.this)) {
                    Utils.onCreateDialog(QiYeWorkerListActivity.this, "请稍后...");
                    TaskManager.getInstance().submit(
                            new TijiaoZiXunTask(Task.TASK_PRIORITY_HEIGHT));
                } else {
                    ToastShow.getInstance(QiYeWorkerListActivity.this).show("当前检测不到网络");
                }
            }
        }).show();
    }

	@Override
	public void OnClickShowRecordList(Integer position) {
		Intent intent=new Intent(this,QiYeLookWorkerOrderListActivity.class);
		// Passes search_type 0 together with the row's worker id.
		intent.putExtra("search_type",0);
		intent.putExtra("worker_id", adapter.getDataList().get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
			case R.id.fabu_text:
				//进入到添加员工的
				Intent add_worker_intent=new Intent(this,AddWorkerActivity.class);
				add_worker_intent.putExtra("made_type",0);
				startActivity(add_worker_intent);
				break;
			case R.id.no_data_text:
				// Hides the list and the empty view and shows the progress bar while the retry
				// loads.
				ptrl.setVisibility(View.GONE);
				progress_bar_layout.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.GONE);
				LoadQiYeWorkerDataTask();
				break;
			default:
				break;
		}
	}
	
    
    @Override
    protected void onDestroy() {
        // Cancelling by tag keeps a pending list response from reaching the views of a destroyed
        // activity.
        VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
        if(data_list!=null&&data_list.size()>0){
            data_list.clear();
        }
        // receiver is set to null after unregistering, so this block can run only once.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh restarts at page 1, re-enables pull-up and empties the adapter before
		// reloading.
		datapage=1;
        contact_listview.setCan_shangla(true);
        adapter.ClearList();
        LoadQiYeWorkerDataTask();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Requests page datapage, which the last handled page already advanced.
		LoadQiYeWorkerDataTask();
	}
	
    /**
     * Reloads from page 1 when the update action arrives, as onRefresh does, but shows the
     * progress bar in place of the pull header.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("worker_info_update_success")) {
                progress_bar_layout.setVisibility(View.VISIBLE);
                no_data_layout.setVisibility(View.GONE);
                datapage=1;
                contact_listview.setCan_shangla(true);
                adapter.ClearList();
                LoadQiYeWorkerDataTask();
            }
        }

    };
	
    //员工删除接口
    class DeleteWorkerTask extends Task {

        public DeleteWorkerTask(int priority) {
            super(priority);
        }

        /**
         * Reports only through handle messages and touches no views; it reads the adapter row at
         * local_position when it runs.
         */
        @Override
        protected void doTask() {
            Log.e(TAG, "提交任务开始执行");
            String fabuzixun_url = "https://api.example/lifeServiceApi/delEmployee";
            HttpPost uploadhttppost = new HttpPost(fabuzixun_url);
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            // The only form field is the id of the worker in the row picked in
            // OnClickDeleteWorker.
            list.add(new BasicNameValuePair("id", adapter.getDataList().get(local_position).getId()+""));

            try {
                uploadhttppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                if(AdvDataShare.cookie_value!=null && !AdvDataShare.cookie_value.equals("")){
                    uploadhttppost.addHeader(new BasicHeader("Cookie","ticket="+AdvDataShare.cookie_value));
                }
                HttpClient client = CustomerHttpClient.getHttpClient();
                HttpResponse response = client.execute(uploadhttppost);
                // Non-200 status or an exception sends FAILED. A 200 response with an empty or
                // "[]" body, or a body whose JSON or "ret" field cannot be read, sends TIMEOUT. A
                // "ret" of "1" sends SUCCESS and "-1" sends FAILED. Any other "ret" value sends
                // FAILED.
                if (response.getStatusLine().getStatusCode() != 200) {
                    Log.e(TAG, "删除员工接口返回的错误码是:"
                            + response.getStatusLine().getStatusCode());
                    String fabu_result = EntityUtils.toString(response.getEntity());
                    Log.e(TAG, "fabu_result=" + fabu_result);
                    //提示失败
                    handle.sendEmptyMessage(DELETE_STATUS_FAILED);
                } else {
                    Log.e(TAG, "返回码==200执行");
                    String fabu_result = EntityUtils.toString(response.getEntity());
                    Log.e(TAG, "fabu_result=" + fabu_result);
                    if (!fabu_result.equals("")&&!fabu_result.equals("[]") ) {
                        try {
                            JSONObject jsonobject = new JSONObject(fabu_result);
                            String response_result = jsonobject.getString("ret");
                            Log.e(TAG, "response_result=" + response_result);
                            if (response_result.equals("1")) {
                            	//处理成功，需要刷新页面
                                Log.e(TAG,"删除员工成功");
                                //提示是否处理成功
                                handle.sendEmptyMessage(DELETE_STATUS_SUCCESS);
                            } else if (response_result.equals("-1")) {
                                Log.e(TAG,"删除员工失败");
                                //提示失败
                                handle.sendEmptyMessage(DELETE_STATUS_FAILED);
                            } else {
                                handle.sendEmptyMessage(DELETE_STATUS_FAILED);
                            }
                        } catch (Exception e) {
                            Log.e(TAG,"出现异常");
                            //提示失败
                            handle.sendEmptyMessage(DELETE_STATUS_TIMEOUT);
                        }
                    } else {
                        //提示失败
                        handle.sendEmptyMessage(DELETE_STATUS_TIMEOUT);
                    }
                }

            } catch (Exception e) {
            	Log.e(TAG,"删除员工接口提交出现异常");
                //提示失败
                handle.sendEmptyMessage(DELETE_STATUS_FAILED);
            }
        }
    }
	
    //修改员工状态接口
    class TijiaoZiXunTask extends Task {

        public TijiaoZiXunTask(int priority) {
            super(priority);
        }

        /**
         * Sends the worker id and the new state, and maps the response to UPDATR codes by the same
         * rules DeleteWorkerTask uses for its delete codes.
         */
        @Override
        protected void doTask() {
            Log.e(TAG, "提交任务开始执行");
            String fabuzixun_url = "https://api.example/lifeServiceApi/updateEmployeeState";
            HttpPost uploadhttppost = new HttpPost(fabuzixun_url);
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("id", adapter.getDataList().get(local_position).getId()+""));
            // local_status is the id picked in the state dialog: 0, 1 or 2.
            list.add(new BasicNameValuePair("state", local_status + ""));

            try {
                uploadhttppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                if(AdvDataShare.cookie_value!=null && !AdvDataShare.cookie_value.equals("")){
                    uploadhttppost.addHeader(new BasicHeader("Cookie","ticket="+AdvDataShare.cookie_value));
                }
                HttpClient client = CustomerHttpClient.getHttpClient();
                HttpResponse response = client.execute(uploadhttppost);
                if (response.getStatusLine().getStatusCode() != 200) {
                    Log.e(TAG, "修改状态接口返回的错误码是:"
                            + response.getStatusLine().getStatusCode());
                    String fabu_result = EntityUtils.toString(response.getEntity());
                    Log.e(TAG, "fabu_result=" + fabu_result);
                    //提示失败
                    handle.sendEmptyMessage(UPDATR_STATUS_FAILED);
                } else {
                    Log.e(TAG, "返回码==200执行");
                    String fabu_result = EntityUtils.toString(response.getEntity());
                    Log.e(TAG, "fabu_result=" + fabu_result);
                    if (!fabu_result.equals("")&&!fabu_result.equals("[]") ) {
                        try {
                            JSONObject jsonobject = new JSONObject(fabu_result);
                            String response_result = jsonobject.getString("ret");
                            Log.e(TAG, "response_result=" + response_result);
                            if (response_result.equals("1")) {
                            	//处理成功，需要刷新页面
                                Log.e(TAG,"状态修改成功");
                                //提示是否处理成功
                                handle.sendEmptyMessage(UPDATR_STATUS_SUCCESS);
                            } else if (response_result.equals("-1")) {
                                Log.e(TAG,"状态修改失败");
                                //提示失败
                                handle.sendEmptyMessage(UPDATR_STATUS_FAILED);
                            } else {
                                handle.sendEmptyMessage(UPDATR_STATUS_FAILED);
                            }
                        } catch (Exception e) {
                            Log.e(TAG,"出现异常");
                            //提示失败
                            handle.sendEmptyMessage(UPDATR_STATUS_TIMEOUT);
                        }
                    } else {
                        //提示失败
                        handle.sendEmptyMessage(UPDATR_STATUS_TIMEOUT);
                    }
                }

            } catch (Exception e) {
                Log.e(TAG,"修改状态接口提交出现异常");
                //提示失败
                handle.sendEmptyMessage(UPDATR_STATUS_FAILED);
            }
        }
    }
	
	/**
	 * Built at field initialisation on the thread that creates the activity, so task results are
	 * handled there. Every case closes the wait dialog that was opened before the task was
	 * submitted.
	 */
	Handler handle=new Handler(){
		@Override
		public void handleMessage(Message message) {


			switch(message.what){
				case UPDATR_STATUS_SUCCESS:
					Utils.onfinishDialog();
					ToastShow.getInstance(QiYeWorkerListActivity.this).show("状态修改成功 ");
					// Success broadcasts the action this activity's receiver listens for, so the
					// list reloads from page 1 and shows the new state.
					Intent intent =new Intent("worker_info_update_success");
                	sendBroadcast(intent);
					break;
				case UPDATR_STATUS_FAILED:
					Utils.onfinishDialog();
					ToastShow.getInstance(QiYeWorkerListActivity.this).show("状态修改失败,请稍后再试 ");
					break;
				// A timeout shows the same toast as a failure.
				case UPDATR_STATUS_TIMEOUT:
					Utils.onfinishDialog();
					ToastShow.getInstance(QiYeWorkerListActivity.this).show("状态修改失败,请稍后再试 ");
					break;
				case DELETE_STATUS_SUCCESS:
					Utils.onfinishDialog();
					ToastShow.getInstance(QiYeWorkerListActivity.this).show("删除员工成功 ");
					// As with a state update, a delete success triggers the receiver's reload from
					// page 1, so the deleted row disappears.
					Intent delete_intent =new Intent("worker_info_update_success");
                	sendBroadcast(delete_intent);
					break;
				case DELETE_STATUS_FAILED:
					Utils.onfinishDialog();
					ToastShow.getInstance(QiYeWorkerListActivity.this).show("删除员工失败,请稍后再试 ");
					break;
				case DELETE_STATUS_TIMEOUT:
					Utils.onfinishDialog();
					ToastShow.getInstance(QiYeWorkerListActivity.this).show("删除员工失败,请稍后再试 ");
					break;
				default:
					break;
			}
			super.handleMessage(message);
		}
	};

}
