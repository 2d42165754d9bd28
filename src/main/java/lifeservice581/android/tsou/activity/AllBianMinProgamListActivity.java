/*
 * Shows the child program entries for a parent id passed in the launching Intent, fetched as a
 * JSON array with Volley and parsed with Gson. onCreate reads the extras, binds the views, then
 * starts the request; the response callback stores the raw text in program_data_str, and
 * MakeProgramListDataAndView fills data_list and shows either the list or a message. Tapping an
 * entry whose desc is "menu" opens this same activity one level deeper; any other entry opens a
 * web view with desc as its URL. A failed load leaves a clickable message that retries the
 * request.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.ProgramInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lifeservice581.android.tsou.adapter.BianMinListAdapter;

import org.json.JSONArray;

import shangqiu.android.tsou.tuils.VolleyRequestUtil;

public class AllBianMinProgamListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener{
	
	/**
	 * Besides logging, this tag is set on each request so onDestroy can cancel it by the same
	 * value.
	 */
	private static final String TAG = "AllCategoryListActivity";
	private ImageButton back_img,good_search_button;
	private TextView top_title,no_data_text;
	private RelativeLayout no_data_layout,progress_bar_layout;		
	/**
	 * Raw text of the last response; MakeProgramListDataAndView parses this string rather than the
	 * JSONArray.
	 */
	private String program_data_str="";
	private ListView content_gridview;
	private BianMinListAdapter adapter;
	/**
	 * List positions in the ListView index straight into this list, which onItemClick relies on.
	 */
	private List<ProgramInfo> data_list= new ArrayList<ProgramInfo>();
	private int program_id;
	private String program_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_bian_min_progam_list);
		adapter = new BianMinListAdapter(this);
		// Callers must supply both extras, as onItemClick does when opening a nested level; a
		// missing program_id reads as 0.
		program_id = getIntent().getExtras().getInt("program_id");
		program_title = getIntent().getExtras().getString("program_title");
		Log.e(TAG, "program_id="+program_id);
		Log.e(TAG, "program_title="+program_title);
		// InitView must run before SetProgramData because the callbacks update these views.
		InitView();
		SetProgramData();
	}
	
	
	//获取栏目数据接口
	private void SetProgramData() {
		// Clearing first keeps a retry from appending a second copy of the entries.
		if(data_list!=null&&data_list.size()>0) {
			data_list.clear();
		}
		String local_url="https://service.example/lifeServiceApi/findProgramInterface?parentId="+program_id;
		Log.e(TAG, "****local_url="+local_url);
		JsonArrayRequest categoryRequest = new JsonArrayRequest(local_url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						program_data_str = response.toString();	
						Log.e(TAG, "*****program_data_str="+program_data_str);
						MakeProgramListDataAndView();						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error="+error.getMessage());
						progress_bar_layout.setVisibility(View.GONE);
						no_data_text.setText("\u680f\u76ee\u6570\u636e\u52a0\u8f7d\u5931\u8d25,\u70b9\u51fb\u91cd\u8bd5");
						// Making the text clickable lets onClick's no_data_text branch start a
						// retry.
						no_data_text.setClickable(true);						
						no_data_layout.setVisibility(View.VISIBLE);
					}
				});

		categoryRequest.setTag(TAG);
		// 将请求加入全局队列中
		VolleyRequestUtil.getInstance(this).addToRequestQueue(categoryRequest);
	}
		
	@Override
	protected void onDestroy() {
		// Asks VolleyRequestUtil to cancel requests carrying TAG when the screen goes away.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);	
		if(data_list!=null&&data_list.size()>0) {
			data_list.clear();
		}
		super.onDestroy();
	}
	
	protected void MakeProgramListDataAndView() {		
		// The literal strings "null", "" and "[]" skip parsing, so data_list stays empty and the
		// empty message is shown; an empty array response serialises as "[]".
		if(!program_data_str.equals("null")&&!program_data_str.equals("")&&!program_data_str.equals("[]")){			
			Gson gson = new Gson();    
			Type listtype1 = new TypeToken<List<ProgramInfo>>(){}.getType();			
			// Parsed entries are appended to data_list, which SetProgramData cleared before the
			// request.
			data_list.addAll((Collection<? extends ProgramInfo>)gson.fromJson(program_data_str, listtype1));
			Log.e(TAG, "*****data_list.size="+data_list.size());	
		}	
		if(data_list.size()>0) {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			adapter.SetDataList(data_list);
			content_gridview.setAdapter(adapter);			
		}else {
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("\u5f53\u524d\u6682\u65e0\u4efb\u4f55\u680f\u76ee");
			// An empty result is not an error, so this text offers no retry.
			no_data_text.setClickable(false);						
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}
	
	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);		
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(program_title);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);		
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);		
		content_gridview = (ListView) findViewById(R.id.content_gridview);
		content_gridview.setOnItemClickListener(this);		
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {				
		Intent intent = new Intent();
		// The desc field doubles as a type marker and a URL: "menu" reopens this activity with the
		// entry's id as the new parentId, anything else is loaded as a web page.
		if(data_list.get(position).getProgram_desc().equals("menu")) {
			intent.setClass(this, AllBianMinProgamListActivity.class);
			intent.putExtra("program_id", data_list.get(position).getProgram_id());
			intent.putExtra("program_title", data_list.get(position).getProgram_title());
		}else {
			intent.setClass(this, SingleWebViewActivity.class);
			intent.putExtra("web_title", data_list.get(position).getProgram_title());
			intent.putExtra("web_url", data_list.get(position).getProgram_desc());						
		}
		startActivity(intent);				
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.back_img:
				finish();
				break;
			case R.id.no_data_text:
				// Restores the loading state before requesting again, mirroring the layout at
				// first load.
				progress_bar_layout.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.GONE);
				SetProgramData();
				break;
				
		}  
	}
}
