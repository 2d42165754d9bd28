/*
 * Shows the child columns of one program as swipeable pages, with a matching strip of tabs. On
 * create it reads program_id and program_title from the intent, then asks the server through
 * Volley for the children of that id. The JSON array is parsed with Gson. Each child that
 * qualifies is started as an embedded activity through the LocalActivityManager, and its decor
 * view becomes one ViewPager page; a child marked as a menu starts another instance of this same
 * class, so columns can nest. pagerviews, the tab RadioButtons and the list of paged children
 * share one index, which tab clicks and page changes use to stay in step.
 */
package lifeservice581.android.tsou.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ProgramInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import shangqiu.android.tsou.tuils.VolleyRequestUtil;

@SuppressWarnings("deprecation")
public class TopMenuZiXunViewListActivity extends ActivityGroup implements View.OnClickListener{
	
	private final static String TAG = "TopMenuZiXunViewListActivity";
	
	/**
	 * Hosts the child activities whose decor views serve as pages; onDestroy removes all of them.
	 */
	private LocalActivityManager lam;
	
	private int program_id;
	private String program_title = "";
	
	/**
	 * Page views in tab order. The pager adapter reads its count and items straight from this
	 * list, so its index must match the tab index.
	 */
	private List<View> pagerviews = new ArrayList<View>();
	
	private RelativeLayout progress_bar_layout,no_data_layout;
	private TextView no_data_text;
	
	private TextView top_title;
	
	private ImageButton back_img;
	
	private RadioGroup radiogroup;
	private HorizontalScrollView scrollview05;
	private ViewPager mPager;
	
	/**
	 * Index of the page selected last, which runable reads to work out the scroll offset of the
	 * tab strip.
	 */
	private int local_position;
	
	/**
	 * Finishes this group when the SHENGHUO_INDEX_DATA_END broadcast arrives. Nested instances of
	 * this class register their own receiver, so each level closes.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("SHENGHUO_INDEX_DATA_END")){
				Log.e(TAG, "销毁父控件广播消息到了");
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_menu_zixun_list);
		
		lam = getLocalActivityManager();
		
		// getExtras() must not be null, because both extras are read without a check. An int
		// missing from the bundle reads as 0.
		program_id = getIntent().getExtras().getInt("program_id");
		program_title = getIntent().getExtras().getString("program_title");
		Log.e(TAG, "**program_id="+ program_id );
		Log.e(TAG, "**program_title="+ program_title );
		
		// InitView must run first, because the callbacks in SetData use the views it finds.
		InitView();
		SetData();
	}
	
	/***
	 * 获取数据
	 ***/
	private List<ProgramInfo> data_list = new ArrayList<ProgramInfo>();
	/**
	 * Raw JSON text of the last successful response; MakeTopMenuSonProgramView parses this string
	 * rather than the JSONArray itself.
	 */
	private String sonprogram_data_str = "";
	/**
	 * Clearing data_list first keeps a retry from adding the same children twice. Volley delivers
	 * either callback on the main thread, so they can touch the views directly.
	 */
	private void SetData(){
		/****清空data_list中的数据******/
		if(data_list != null && data_list.size() > 0){
			data_list.clear();
		}
		
		String sonprogram_url =  "https://api.lifeservice.example/lifeServiceApi/findProgramInterface?parentId="+program_id;
		
		JsonArrayRequest request=new JsonArrayRequest(sonprogram_url, new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				sonprogram_data_str = response.toString();
				Log.e(TAG, "*****sonprogram_data_str="+sonprogram_data_str);
				MakeTopMenuSonProgramView();
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "*****error="+error.getMessage());
				// On failure the message is made clickable, so a tap reaches onClick and repeats
				// the request.
				progress_bar_layout.setVisibility(View.GONE);
				no_data_text.setText("子栏目数据加载失败,点击重试");
				no_data_text.setClickable(true);
				no_data_layout.setVisibility(View.VISIBLE);
			}
		});
		
		// The tag lets onDestroy cancel this request if the activity closes before the reply
		// arrives.
		request.setTag(TAG);
		VolleyRequestUtil.getInstance(this).addToRequestQueue(request);
	}
	
	/**
	 * 制作置顶栏目子目录View
	 */
	protected void MakeTopMenuSonProgramView() {
		// An empty body or an empty array shows a note that cannot be tapped, so no retry is
		// offered in that case.
		if(sonprogram_data_str.equals("") || sonprogram_data_str.equals("[]")){
			progress_bar_layout.setVisibility(View.GONE);
			no_data_text.setText("暂未添加任何子栏目");
			no_data_text.setClickable(false);
			no_data_layout.setVisibility(View.VISIBLE);
		}else{
			
			Gson gson = new Gson();
			Type listtype = new TypeToken<ArrayList<ProgramInfo>>(){}.getType();
			data_list.addAll((ArrayList<ProgramInfo>) gson.fromJson(sonprogram_data_str, listtype));
			
			Log.e(TAG,"***data_list.size="+data_list.size());
			
			progress_bar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.GONE);
			
			// Keeps only the children that get a page, so its size equals the size of pagerviews
			// and tab j names page j.
			List<ProgramInfo> page_list = new ArrayList<ProgramInfo>();
			for(int i=0;i<data_list.size();i++){
				
				Intent intent = new Intent();
				// Only "zixun" children with desc "menu" or "content" get a page; each of them
				// also gets a tab below.
				if(data_list.get(i).getProgram_short_title().equals("zixun")){
					if(data_list.get(i).getProgram_desc().equals("menu")){ 
						 //如果子栏目是二级菜单，就调用二级菜单展示
						 intent.setClass(this, TopMenuZiXunViewListActivity.class);
						 intent.putExtra("program_id", data_list.get(i).getProgram_id());
						 intent.putExtra("program_title", data_list.get(i).getProgram_title());
						 
						 // The id uses i, the index in data_list, not the page index; it stays
						 // unique for each child because i does.
						 View local_view =  lam.startActivity("activity_"+i, intent).getDecorView();
						 pagerviews.add(local_view);
						 page_list.add(data_list.get(i));
					 }else if(data_list.get(i).getProgram_desc().equals("content")){ //如果子栏目是内容页，就调用ListView展示列表信息
						 intent.setClass(this, SingleZiXunListActivity.class);
						 intent.putExtra("program_id", data_list.get(i).getProgram_id());
						 intent.putExtra("program_title", data_list.get(i).getProgram_title());
						 intent.putExtra("need_top", 0);
						 
						 View local_view =  lam.startActivity("activity_"+i, intent).getDecorView();
						 pagerviews.add(local_view);
						 page_list.add(data_list.get(i));
					 }
					}
				}
			
			for(int j=0;j<page_list.size();j++){

				RadioButton bt = (RadioButton)LayoutInflater.from(this).inflate(R.layout.smallist_radio_button, null);
				bt.setSoundEffectsEnabled(false);
				bt.setText(page_list.get(j).getProgram_title());
				// The tag holds the tab's index, which the click listener passes to the pager as
				// the page number.
				bt.setTag(j);
				bt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						mPager.setCurrentItem((Integer) arg0.getTag());
					}
				});
				radiogroup.addView(bt);
				
				// Fewer than four tabs split the screen width evenly, while four or more take a
				// quarter each and overflow into the scroll view. On a 1080 px screen, 3 tabs are
				// 360 px wide each, and 6 tabs are 270 px each, 1620 px in all.
				if(page_list.size()<4){
					RadioGroup.LayoutParams lps = (RadioGroup.LayoutParams)bt.getLayoutParams();
					lps.width = AdvDataShare.SCREEN_WIDTH/page_list.size();
					bt.setLayoutParams(lps);
				}else{
					RadioGroup.LayoutParams lps = (RadioGroup.LayoutParams)bt.getLayoutParams();
					lps.width = (int) (AdvDataShare.SCREEN_WIDTH/4.0f);
					bt.setLayoutParams(lps);
				}	
			}
			
			//滑动监听器
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int arg0) {
					// Checking the tab with the same index keeps the strip in step when the user
					// swipes instead of tapping.
					RadioButton rb_temp = (RadioButton) radiogroup.getChildAt(arg0);
					rb_temp.setChecked(true);
					local_position = arg0;
					// The scroll is posted to run 50 ms later rather than at once; for page 0 no
					// scroll is scheduled.
					if(local_position > 0){
						new Handler().postDelayed(runable, 50);
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {}
			});
			
			mPager.setVisibility(View.VISIBLE);
			mPager.setCurrentItem(0);
			
			// With at least one tab, the click checks the first tab and sends the pager to page
			// 0.
			if(radiogroup.getChildCount() > 0){
				radiogroup.getChildAt(0).performClick();
			}
			
			// The adapter keeps no state of its own. instantiateItem adds the stored view to the
			// pager and returns that view as the key, and isViewFromObject compares keys by
			// identity. destroyItem only detaches the view, which stays in pagerviews for reuse.
			mPager.setAdapter(new PagerAdapter() {
				
				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
				
				@Override
				public int getCount() {
					return pagerviews.size();
				}
				
				@Override
				public void destroyItem(ViewGroup container, int position,  Object object) {
					((ViewPager) container).removeView(pagerviews.get(position));
				}
				
				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					 ((ViewPager) container).addView(pagerviews.get(position));
					 return pagerviews.get(position);
				}
			});
			
		}
	}
	
	/**
	 * Scrolls the tab strip using the same quarter-screen tab width that the layout gives when
	 * there are four or more tabs.
	 */
	private Runnable runable = new Runnable() {
		@Override
		public void run() {
			int scrollx;
			// Puts the tab before the selected one at the left edge: with a 1080 px screen and
			// position 3, scrollx = 270 * 2 = 540.
			scrollx = ((int) (AdvDataShare.SCREEN_WIDTH/4.0f))*(local_position -1);
			scrollview05.scrollTo(scrollx, 0);//把titlebar的scroll位置移动到相应位置
		}
	};
	
	@Override
	protected void onDestroy() {
		// Cancels pending requests under TAG, then tears down the embedded activities and
		// unregisters the receiver registered in InitView.
		VolleyRequestUtil.getInstance(this).cancelRequest(TAG);
		lam.removeAllActivities();
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "viewpager返回键监听执行");
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化界面
	 */
	private void InitView() {
		
		progress_bar_layout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(program_title);
		
		back_img = (ImageButton) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		
		scrollview05 = (HorizontalScrollView) findViewById(R.id.scrollview05);
		radiogroup = (RadioGroup) findViewById(R.id.radio_group);
		mPager = (ViewPager) findViewById(R.id.menu_content);
		
		IntentFilter filter = new IntentFilter("SHENGHUO_INDEX_DATA_END");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		// Reached only while the no-data text is clickable, which happens after a failed load. It
		// shows the progress bar again and repeats the request.
		case R.id.no_data_text:
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			SetData();
			break;
		default:
			break;
		}	
	}

}
