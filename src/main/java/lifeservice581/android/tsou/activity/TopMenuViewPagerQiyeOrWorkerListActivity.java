/*
 * Hosts two child activities as swipeable pages under a title bar. The first page is
 * LifeServiceQiyelistActivity, started with service_id, service_title and need_top 1; the second
 * is ListQiyeWorkerActivity, started with type 0. Each child is started through the
 * LocalActivityManager, and its decor view is stored in pagerviews, which backs the PagerAdapter.
 * Radio buttons and pages stay in step both ways: checking a button moves the pager, and a page
 * change checks the radio child at the same index. InitView must run before SetPagerData, because
 * the latter uses mPager and radiogroup.
 */
package lifeservice581.android.tsou.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TopMenuViewPagerQiyeOrWorkerListActivity extends ActivityGroup {
	private static final String TAG = "MainFrameActivity";
    private ViewPager mPager;
    /**
     * Public and static, and reassigned in every onCreate, so it holds the manager of the most
     * recently created instance.
     */
    public static LocalActivityManager lam = null;
	private List<View> pagerviews = new ArrayList<View>();
	private RadioGroup radiogroup;	
	private ImageButton back_img;
	private TextView top_title;
	private int service_id;
	private String service_title;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_menu_view_pager_qiye_or_worker_list);
        // Must be set before SetPagerData, which starts both children through it.
        lam = getLocalActivityManager();
        
        //获取parameter
        service_id = this.getIntent().getExtras().getInt("service_id");	
        service_title = this.getIntent().getExtras().getString("service_title");
        Log.e(TAG, "接收到的service_id="+service_id); 
        Log.e(TAG, "接收到的service_title="+service_title);        
     
        InitView();//初始化控件方法调用
        
        SetPagerData();
    }
    
    private void SetPagerData() {
    	// The ids "shangjia_view" and "getihu_view" name the children inside the manager; page
    	// order follows the order of the add calls below.
    	View shangjia_view =  lam.startActivity("shangjia_view", new Intent(TopMenuViewPagerQiyeOrWorkerListActivity.this, LifeServiceQiyelistActivity.class).putExtra("service_id", service_id).putExtra("service_title", service_title).putExtra("need_top", 1)).getDecorView();
        View getihu_view =  lam.startActivity("getihu_view", new Intent(TopMenuViewPagerQiyeOrWorkerListActivity.this, ListQiyeWorkerActivity.class).putExtra("type", 0)).getDecorView();
        pagerviews.add(shangjia_view);
        pagerviews.add(getihu_view);
        
	    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageSelected(int arg0) {
					((RadioButton) radiogroup.getChildAt(arg0)).setChecked(true);
					
				}
			});
	    mPager.setVisibility(View.VISIBLE);
        mPager.setCurrentItem(0);
	    mPager.setAdapter(mPagerAdapter);
    }
    
    PagerAdapter mPagerAdapter = new PagerAdapter() {
    	 
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page's key object is the same view instance that instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return pagerviews.size();
		}

		@Override
		public void destroyItem(ViewGroup arg0,int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pagerviews.get(arg1));
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			((ViewPager) arg0).addView(pagerviews.get(arg1));
			return pagerviews.get(arg1);
		}
	};



 /**
   * 初始化控件及点击事件监听器
   */
  private void InitView() {
	  top_title = (TextView)findViewById(R.id.top_title);
	  top_title.setText(service_title);
	  back_img = (ImageButton)findViewById(R.id.back_img);
	  back_img.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
		  TopMenuViewPagerQiyeOrWorkerListActivity.this.finish();			
		}
	  });
	  mPager = (ViewPager) findViewById(R.id.menu_content);
      radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
      radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

	        
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	            // shangjia_button selects page 0 and getihu_button selects page 1; other ids are
	            // ignored.
	            if (checkedId == R.id.shangjia_button) {//跳转到商家
	                mPager.setCurrentItem(0);
	            } else if (checkedId == R.id.getihu_button) {//跳转到个体户
	            	mPager.setCurrentItem(1);
	            } 	           		
	        }
	    });
  }
}
