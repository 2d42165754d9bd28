/*
 * Startup splash screen: onCreate sets up the push SDK, copies the screen size and the saved login
 * values into static AdvDataShare fields for later screens, and sizes the splash image to the
 * display. A 3-second fade of the splash layout then drives navigation: when the fade ends, the
 * listener records that the first launch has happened, opens MainHolderActivity with a fixed
 * service id and name, and finishes this activity.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;

import com.baidu.locTest.Location;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.igexin.sdk.PushManager;
import com.umeng.socialize.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

import shangqiu.android.tsou.tuils.MyPreference;

/**
 * @name 欢迎界面
 * */
public class WelcomeActivity extends Activity {

	private LocationClient mLocClient;

	private boolean mIsStart;
	// 用来控制手机震动的类
	private Vibrator mVibrator01 = null;
	
	private static final String TAG = "WelcomeActivity";

	private TimerTask task;
	private Timer timer;
	private TextView local_address;
	private RelativeLayout qidong_layout;
	
	private ImageView qidong_image;
	private DisplayMetrics dm;

	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		//设置友盟sdk调试模式
		Log.LOG = true;
		setContentView(R.layout.activity_welcome);

		// 初始化个推SDK
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		// The push service is always initialised first. It is then stopped only when the stored
		// "loadTuisong" value is exactly "false"; a missing value defaults to "true", so push
		// stays on until it is turned off.
		android.util.Log.d("WelcomeActivity", "推送状态值是:" + ((Location) getApplication()).mPreference.sPreferences.getString("loadTuisong", "true"));
		
		// 如果关闭了推送功能，则代码中调用个推 SDK 关闭个推后台服务接口
		if(((Location) getApplication()).mPreference.sPreferences.getString("loadTuisong", "true").equals("false"))
			PushManager.getInstance().stopService(this.getApplicationContext());
		
		android.util.Log.e("WelcomeActivity", "onCreate调用啦");
		
		// 初始化屏幕参数
		dm = new DisplayMetrics();
		// 获取整个屏幕的宽高像素
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// 设置屏幕参数
		AdvDataShare.SCREEN_WIDTH = dm.widthPixels;
		AdvDataShare.SCREEN_HEIGHT = dm.heightPixels;
		AdvDataShare.SCREEN_DENSITY_DPI = dm.densityDpi;

		// 打印当前设备或终端的屏幕相关参数
		android.util.Log.e("WelcomeActivity", "当前屏幕宽度=" + AdvDataShare.SCREEN_WIDTH);
		android.util.Log.e("WelcomeActivity", "当前屏幕高度=" + AdvDataShare.SCREEN_HEIGHT);
		android.util.Log.e("WelcomeActivity", "当前终端的densitydpi值:" + AdvDataShare.SCREEN_DENSITY_DPI);
		
		
		// Each saved login value is copied only when present, so a missing key leaves the existing
		// AdvDataShare value in place instead of overwriting it with null.
		if(((Location) getApplication()).mPreference.sPreferences.getString("userId",null) !=null){
			/**
			 * 读取上次登录保存的userId
			 * */
			AdvDataShare.userId=((Location) getApplication()).mPreference.sPreferences.getString("userId",null);
			android.util.Log.e("WelcomeActivity","自动登录后userId值="+AdvDataShare.userId);
		}
		
		if(((Location) getApplication()).mPreference.sPreferences.getString("cookie_value",null) !=null){
			/**
			 * 读取上次登录保存的cookie
			 * */
			AdvDataShare.cookie_value=((Location) getApplication()).mPreference.sPreferences.getString("cookie_value",null);
			android.util.Log.e("WelcomeActivity","自动登录后cookie_value已读取");
		}
		
		if(((Location) getApplication()).mPreference.sPreferences.getString("userName",null) !=null){
			/**
			 * 读取上次登录保存的userName
			 * */
			AdvDataShare.userName=((Location) getApplication()).mPreference.sPreferences.getString("userName",null);
			android.util.Log.e("WelcomeActivity","自动登录后userName值="+AdvDataShare.userName);
		}
		
		if(((Location) getApplication()).mPreference.sPreferences.getString("logo",null) !=null){
			/**
			 * 读取上次登录保存的logo
			 * */
			AdvDataShare.user_logo=((Location) getApplication()).mPreference.sPreferences.getString("logo",null);
			android.util.Log.e("WelcomeActivity","自动登录后logo值="+AdvDataShare.user_logo);
		}
		
		if(((Location) getApplication()).mPreference.sPreferences.getString("userperm",null) !=null){
			/**
			 * 读取上次登录保存的userperm
			 * */
			AdvDataShare.userperm=((Location) getApplication()).mPreference.sPreferences.getString("userperm",null);
			android.util.Log.e("WelcomeActivity","自动登录后userperm值="+AdvDataShare.userperm);
		}
		
		
		
		
		qidong_layout=(RelativeLayout) findViewById(R.id.qidong_layout);
		qidong_image=(ImageView) findViewById(R.id.qidong_image);
		
		// 美化启动画面图片大小
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) qidong_image.getLayoutParams();// 获取布局对象

		// 按 335 * 296 的宽高比例缩放
		lps.width = (int) (AdvDataShare.SCREEN_WIDTH - AdvDataShare.SCREEN_DENSITY_DPI * 160 / 160.0);
		// The width is the screen width minus the density dpi, since the *160/160.0 cancels out.
		// The height keeps the 335:296 ratio using integer division; for example, 1080 px at 480
		// dpi gives a width of 600 and a height of 600*296/335 = 530.
		lps.height = lps.width * 296 / 335;
		qidong_image.setLayoutParams(lps);
		
		
					
		
		// 一开始透明度为0.3的效果
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		// The fade runs from 30% to full opacity over 3000 ms, and its end is what moves the app
		// on, so this duration sets how long the splash stays.
		alphaAnimation.setDuration(3000);
		qidong_layout.startAnimation(alphaAnimation);
		
		LinearLayout imageCoverLayout = new LinearLayout(this);
		
		

		/**
		 * 动画设置监听事件 开始后与结束的响应时间
		 * */
		alphaAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						
						//校验是否是刚安装并首次进入
						boolean flag;
						// A missing "need_yindao" value counts as "true", so only the first launch
						// after install takes this branch. It stores "false" and saves it, so
						// later launches take the else branch; flag holds the save result and is
						// only logged.
						if(((Location) getApplication()).mPreference.sPreferences.getString("need_yindao","true").equals("true")){
							((Location) getApplication()).mPreference.editor.putString("need_yindao", "false");
							flag=((Location) getApplication()).mPreference.saveToPref();
							android.util.Log.d(TAG, "flag="+flag);
				            // Both branches open the same screen with service_id 1 and the same
				            // service name; they differ only in the preference write above.
				            Intent intent01=new Intent(WelcomeActivity.this,MainHolderActivity.class);
				            intent01.putExtra("service_id",1);
				            intent01.putExtra("service_value","家政");
				            startActivity(intent01);
						}else{
							//不是刚安装并首次进入的直接进入菜单主界面
							Intent intent02=new Intent(WelcomeActivity.this,MainHolderActivity.class);
				            intent02.putExtra("service_id",1);
				            intent02.putExtra("service_value","家政");
				            startActivity(intent02);
						}
						// Finishing here keeps the splash off the back stack once the main screen
						// has started.
						WelcomeActivity.this.finish();// 结束自己的页面
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the options menu show, but no items are added to it.
		return true;
	}

	/**
	 * Applies GPS, coordinate type, address, POI and a 180000 ms (3-minute) scan interval to
	 * mLocClient, so mLocClient must already exist when this runs.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 设置是否打开Gps
		option.setCoorType("bd0911");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(180000);
		option.setPriority(2); // 设置定位优先级
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocClient.setLocOption(option);
	}

}
