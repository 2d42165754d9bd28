/*
 * Sets up app-wide services when the process starts: the Baidu map engine, a WeChat API handle, a
 * preference wrapper and the Universal Image Loader. It then posts a task that creates, configures
 * and starts a Baidu LocationClient. Each fix reaches MyLocationListenner, which copies the
 * address and coordinates into static fields of AdvDataShare and broadcasts "CITY_REFRESH" when
 * the city name changes. Other classes reach this object through getInstance(), which returns null
 * until onCreate has run.
 */
package com.baidu.locTest;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import shangqiu.android.tsou.tuils.MyPreference;

public class Location extends Application {

	private String mData;
	public TextView mTv;
	
	/**
	 * 当前类实例化
	 */
	private static Location mInstance = null;
	public static IWXAPI api;
	
	public MyPreference mPreference;
	
	@Override
	public void onCreate() {
		
		// The instance must be set before initEngineManager, because its error toast and
		// MyGeneralListener both call getInstance().
		mInstance = this;
		initEngineManager(this);
		
		//微信初始化
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		
		mPreference = new MyPreference(this);
		
		InitImageLoader();
		
		// The location setup is posted to the main looper, so it runs after onCreate returns.
		// Until then mLocationClient is null, and calling startLocationClient would throw a
		// NullPointerException.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				/***
				 * 初始化定位sdk，建议在Application中建立
				 */
				mLocationClient = new LocationClient(Location.this);
				// The listener is registered before the options are set and the client is started,
				// so every fix goes to myListener.
				mLocationClient.registerLocationListener(myListener);
				
				// 设置定位的相关配置
				setLocationOption();
				
				startLocationClient();
				
				Log.e(TAG, "定位服务开启完毕");
			}
		});
		
		Log.d(TAG, "... Application onCreate... pid=" + android.os.Process.myPid());
		
		super.onCreate();
	}
	/**
	 * 初始化百度地图引擎管理器
	 */
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		// A false result from init only shows a toast. mBMapManager keeps the instance, so a later
		// call reuses it instead of creating a new one.
		if (!mBMapManager.init(strKey, new MyGeneralListener())) {
			Toast.makeText(Location.getInstance().getApplicationContext(), 
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Only codes 2 and 3 produce a toast; any other network state code is ignored.
			if (iError == 2) {
				// 网络连接错误
				Toast.makeText(Location.getInstance().getApplicationContext(), 
						"您的网络出错啦！",Toast.LENGTH_LONG).show();
			}
			else if (iError == 3) {
				// 网络数据错误
				Toast.makeText(Location.getInstance().getApplicationContext(), 
						"输入正确的检索条件！",Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Code 300 clears m_bKeyRight. Nothing in this class sets it back to true.
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(Location.getInstance().getApplicationContext(), 
						"请在 DemoApplication.java文件输入正确的授权Key！",Toast.LENGTH_LONG).show();
				Location.getInstance().m_bKeyRight = false;
			}
		}
	}
	/*********************************************************百度地图引擎管理器***********************************************************************/
	public static Location getInstance() {
		return mInstance;
	}

	/**
	 * 初始化图片加载器
	 */
	private void InitImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		// The disc cache is capped at 200 MB and 200 files. Loading uses five threads at priority
		// NORM_PRIORITY - 2, which is 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(200 * 1024 * 1024).discCacheFileCount(200)
				.defaultDisplayImageOptions(options).threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSizePercentage(5)
				.build();
		// This must run before any ImageLoader display call, which is why it happens in onCreate.
		ImageLoader.getInstance().init(config);

	}
	
	/***************************************************************************************************************/
	// 百度地图管理者
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	public BMapManager mBMapManager = null;
	// 授权标志
	public boolean m_bKeyRight = true;
	/***************************************************************************************************************/
	// 百度地图定位管理者
	public LocationClient mLocationClient = null;
	/**
	 * The listener is created with the application object, so it already exists when the posted
	 * task registers it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	public NotifyLister mNotifyer = null;
	public static String TAG = "Location";
	public Vibrator mVibrator01;
	/**
	 * Vibrates for 1000 ms whenever the client reports a notify event.
	 */
	public class NotifyLister extends BDNotifyListener {
		@Override
		public void onNotify(BDLocation mlocation, float distance) {
			mVibrator01.vibrate(1000);
		}
	}
	/**
	 *百度定位监听类
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is logged and dropped, so the shared AdvDataShare values keep their
			// previous contents.
			if (location == null){
				Log.e(TAG, "定位本地位置失败啦");
				return ;
			}else{
				// The address and coordinates are overwritten on every non-null fix, even when the
				// city is unchanged.
				AdvDataShare.local_address=location.getAddrStr();
				AdvDataShare.latitude=location.getLatitude();
				AdvDataShare.longtitude=location.getLongitude();
				// For example, if CITY_NAME is "A" and the fix reports "B", CITY_NAME becomes "B"
				// and one broadcast is sent. Later fixes that still report "B" only update the
				// coordinates and send nothing. A null city never triggers the broadcast.
				if(location.getCity()!=null&&!location.getCity().equals(AdvDataShare.CITY_NAME)){//表示定位到了城市信息了
					AdvDataShare.CITY_NAME=location.getCity();
					Intent new_city_intent=new Intent("CITY_REFRESH");
					sendBroadcast(new_city_intent);
					
					Log.e(TAG, "---当前定位的纬度---"+AdvDataShare.latitude);
					Log.e(TAG, "---当前定位的经度---"+AdvDataShare.longtitude);
					Log.e(TAG, "---当前城市名称---"+AdvDataShare.CITY_NAME);
					logMsg(location.getAddrStr());
				}
			}
		}
		//百度地图
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}else{
				// Builds a multi-line summary of the POI result. The address is added only for
				// network-based fixes, and "noPoi information" is appended when no POI is present.
				StringBuffer sb = new StringBuffer(256);
				sb.append("Poi time : ");
				sb.append(poiLocation.getTime());
				sb.append("\nerror code : ");
				sb.append(poiLocation.getLocType());
				sb.append("\nlatitude : ");
				sb.append(poiLocation.getLatitude());
				sb.append("\nlontitude : ");
				sb.append(poiLocation.getLongitude());
				sb.append("\nradius : ");
				sb.append(poiLocation.getRadius());
				if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
					sb.append("\naddr : ");
					sb.append(poiLocation.getAddrStr());
				}
				if(poiLocation.hasPoi()){
					sb.append("\nPoi:");
					sb.append(poiLocation.getPoi());
				}else{	
					sb.append("noPoi information");
				}
				logMsg(sb.toString());
			}
		}
	}
	
	/**
	 * 打印输出日志
	 * @param msg
	 */
	public void logMsg(String msg) {
		try {
			// Keeps the latest message and shows it only if some screen has assigned mTv. Errors
			// are printed and swallowed.
			mData = msg;
			if (mTv != null)
				mTv.setText(mData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 配置定位的相关参数
	 */
	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		// A scan span of 1000 * 30 ms asks the client for a new fix every 30 seconds.
		option.setScanSpan(1000 * 30);
		option.setPriority(2); // 网络定位优先
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 启动百度定位服务
	 */
	public void startLocationClient(){
		// setLocOption must be called before this method, since the options are read when the
		// client starts. requestLocation then asks for an immediate fix instead of waiting for the
		// first 30-second cycle.
		mLocationClient.start();
		mLocationClient.requestLocation();
	}
}
