/*
 * Hosts the app's three main pages in one container and swaps them with fragment replace
 * transactions, keeping them in a three-slot array that login and order broadcasts rebuild or
 * refresh. onCreate builds the views, registers eight broadcast receivers and, when the network is
 * up, submits a background task that reads the server's version info, compares it with the
 * installed version code and posts to a main-thread handler that offers an update. Accepting the
 * offer shows a progress dialog and submits a download task that streams the package to external
 * storage and reports percentages through a second handler. A shared flag lets the dialog's cancel
 * button stop that loop. onDestroy unregisters and nulls the receivers that initView registered.
 */
package lifeservice581.android.tsou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;

import com.g2.thread.MyThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import lifeservice581.android.tsou.fragment.BaseFragment;
import lifeservice581.android.tsou.fragment.MainFragment;
import lifeservice581.android.tsou.fragment.QiYeLookWorkerOrderFragment;
import lifeservice581.android.tsou.fragment.UserCenterFragment;
import lifeservice581.android.tsou.fragment.UserOrderListFragment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import shangqiu.android.tsou.task.Task;
import shangqiu.android.tsou.task.TaskManager;
import shangqiu.android.tsou.tuils.NetUtils;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

/**
 * @describe 项目的主界面，存放下面的导航焦点，同时管理几个主要的导航界面，切换
 */
public class MainHolderActivity extends FragmentActivity implements View.OnClickListener {
	private final static String TAG = "MainHolderActivity";
	/**
	 * Sent by downLoadApp after its loop ends while download_flag is still true; handle answers it
	 * with the install prompt.
	 */
	private static final int DOWNLOAD_APK_SUCCESS = 5002;
    /**
     * Sent by updateApkTask when the server version code is greater than the installed one; handle
     * answers it with showUpdateDialog.
     */
    private static final int APK_NEED_UPDATE = 5001;
    /**
     * The download URL, the file saved in the external storage root and the install intent all use
     * this one name, so they stay in step.
     */
    private static final String FRIEND_APK_NAME = "LifeService581.apk";
	private Context context;
	private FragmentManager fm;
	/**
	 * Rebuilt with beginTransaction before every page switch, because a committed transaction
	 * cannot be committed again.
	 */
	private FragmentTransaction ft;
	
	private LinearLayout menu1, menu2, menu3;
	/**
	 * Slot 0 is the home page, slot 1 the order list and slot 2 the user center, matching menu1,
	 * menu2 and menu3. Receivers may swap slots 1 and 2 for new instances.
	 */
	private BaseFragment[] fragmentArray = new BaseFragment[3];
	/**
	 * Stays null when the appVersion field is missing or not an integer, and the version check
	 * then posts APK_NOT_NEED_UPDATE.
	 */
	private Integer Serve_verCode;
	private static final int APK_NOT_NEED_UPDATE = 5003;
	private ProgressDialog download_pd;
	/**
	 * Read by the download thread after each chunk and cleared by the cancel button on the UI
	 * thread; false ends the loop and suppresses the install prompt.
	 */
	private Boolean download_flag = true;
	/**
	 * Running total of bytes written by the download loop; the cancel button resets it to zero.
	 */
	private int count;
	private int local_progress;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_main_holder);
		initView();
		// The update check only starts when a network is present; otherwise a toast is shown and
		// nothing is submitted.
		if(NetUtils.isConnect(this)){
			TaskManager.getInstance().submit(
					new updateApkTask(Task.TASK_PRIORITY_NORMAL));
		}else{
			Toast.makeText(context, "当前检测不到网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initView() {
		// onClick has no case for the container's id, so taps on it fall through the switch and do
		// nothing.
		findViewById(R.id.layout_main).setOnClickListener(this);
		
		// Must run before the transaction below, because replace reads fragmentArray[0].
		initFragment();
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// A fragment that was never added has a null tag, so the home page goes in untagged.
		ft.replace(R.id.layout_main, fragmentArray[0], fragmentArray[0].getTag());
		ft.commit();
		menu1 = (LinearLayout) findViewById(R.id.menu1);
		menu1.setOnClickListener(this);
		menu2 = (LinearLayout) findViewById(R.id.menu2);
		menu2.setOnClickListener(this);
		menu3 = (LinearLayout) findViewById(R.id.menu3);
		menu3.setOnClickListener(this);
		
		// Each filter's action string must match the sender's exactly, and each receiver checks
		// the action again before acting.
		IntentFilter intentFilter = new IntentFilter(
                "GJPGSC_USER_LOGIN_SUCCESS");
        registerReceiver(receiver, intentFilter);
        
        IntentFilter intentFilter2 = new IntentFilter(
        		"USER_INFO_CHANGE");
        registerReceiver(user_info_change_receiver, intentFilter2);
        
        IntentFilter intentFilter3 = new IntentFilter(
        		"CITY_REFRESH");
        registerReceiver(city_change_receiver, intentFilter3);
        
        IntentFilter intentFilter4 = new IntentFilter(
        		"COMMENT_FINISH");
        registerReceiver(orderList_receiver, intentFilter4);

        // orderList_receiver is registered under two filters; the single unregisterReceiver call
        // in onDestroy removes both.
        IntentFilter intentFilter9 = new IntentFilter(
        		"QIYE_LOOK_ORDER_LIST_CHANGE");
        registerReceiver(orderList_receiver, intentFilter9);
        
        IntentFilter intentFilter5 = new IntentFilter(
        		"ORDER_SUBMIT");
        registerReceiver(order_receiver, intentFilter5);

        IntentFilter intentFilter6 = new IntentFilter(
        		"UPDATE_PASSWORD_SUCCESS");
        registerReceiver(finish_receiver, intentFilter6);
        
        IntentFilter intentFilter7 = new IntentFilter(
        		"USER_INFO_REFRESH");
        registerReceiver(userinfo_receiver, intentFilter7);
        
        IntentFilter intentFilter8 = new IntentFilter(
        		"USER_ORDER_SUBMIT");
        registerReceiver(user_order_receiver, intentFilter8);
        
        // Built once and reused for every download; showUpdateDialog shows it, and
        // downloadApkhandle or the cancel button closes it.
        download_pd=new ProgressDialog(this);
        download_pd.setTitle("下载进度显示");
        // The cancel button resets the bar and the counters and clears download_flag, so the
        // download thread stops after its current chunk and sends no install prompt.
        download_pd.setButton("取消下载", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				download_pd.setProgress(0);
				download_pd.dismiss();
				download_flag=false;
				count=0;
				local_progress=0;
				Toast.makeText(context, "当前下载任务被取消", Toast.LENGTH_SHORT).show();
			}
		});
        download_pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    download_pd.setMax(100);
	    // Not cancelable, so the back key cannot hide it; only the cancel button or reaching the
	    // maximum of 100 closes it.
	    download_pd.setCancelable(false);  
	
	}
	
	/**
	 * Fills all three slots. The order-list slot depends on AdvDataShare.userperm: "3" gives
	 * QiYeLookWorkerOrderFragment(1), "2" or "4" gives QiYeLookWorkerOrderFragment(0), and any
	 * other value gives UserOrderListFragment. userperm must be non-null, because equals is called
	 * on it. The login receiver repeats this choice, so change both places together.
	 */
	private void initFragment() {
		MainFragment mainFragment = new MainFragment();
		BaseFragment orderListFragment = null;
		if(AdvDataShare.userperm.equals("3")){
			QiYeLookWorkerOrderFragment fragment = new QiYeLookWorkerOrderFragment(1);
			orderListFragment =  fragment;
		}else if(AdvDataShare.userperm.equals("2") || AdvDataShare.userperm.equals("4")){
			QiYeLookWorkerOrderFragment fragment = new QiYeLookWorkerOrderFragment(0);
			orderListFragment =  fragment;
		}else{
			UserOrderListFragment fragment = new UserOrderListFragment();
			orderListFragment =  fragment;
		}
		UserCenterFragment userCenterFragment = new UserCenterFragment();
		fragmentArray[0] = mainFragment;
		fragmentArray[1] = orderListFragment;
		fragmentArray[2] = userCenterFragment;
	}
	
	@Override
	protected void onDestroy() {
        // 解除订阅的消息
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
            Log.e(TAG, "解除登录成功广播接收器执行");
        }
        
        // 解除订阅的消息
        if (user_info_change_receiver != null) {
        	unregisterReceiver(user_info_change_receiver);
        	user_info_change_receiver = null;
        	Log.e(TAG, "解除会员信息修改成功广播接收器执行");
        }
        
        // 解除订阅的消息
        if (city_change_receiver != null) {
        	unregisterReceiver(city_change_receiver);
        	city_change_receiver = null;
        	Log.e(TAG, "解除地点变更广播接收器执行");
        }
        
        // 解除订阅的消息
        if (orderList_receiver != null) {
        	unregisterReceiver(orderList_receiver);
        	orderList_receiver = null;
        	Log.e(TAG, "解除订单广播接收器");
        }
        
        // 解除订阅的消息
        if (order_receiver != null) {
        	unregisterReceiver(order_receiver);
        	order_receiver = null;
        	Log.e(TAG, "解除订单广播接收器");
        }

        // 解除订阅的消息
        if (finish_receiver != null) {
        	unregisterReceiver(finish_receiver);
        	finish_receiver = null;
        	Log.e(TAG, "解除订单广播接收器");
        }
        
        if (userinfo_receiver != null) {
        	unregisterReceiver(userinfo_receiver);
        	userinfo_receiver = null;
        	Log.e(TAG, "解除订单广播接收器");
        }
        
        if(user_order_receiver != null){
        	unregisterReceiver(user_order_receiver);
        	user_order_receiver = null;
        }
        
        // Cancels pending Volley requests tagged with this activity's TAG before the activity goes
        // away.
        VolleyRequestUtil.getInstance(context).cancelRequest(TAG);
        
		super.onDestroy();
	}
	
	/**
	 * 响应底部导航的点击事件，切换对应的界面；未登录时跳转到登录界面
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu1:
			// The isVisible check skips replacing a page that is already showing.
			// commitAllowingStateLoss avoids an exception when a tap arrives after the state has
			// been saved.
			if(!fragmentArray[0].isVisible()){
				ft = fm.beginTransaction();
				ft.replace(R.id.layout_main, fragmentArray[0], fragmentArray[0].getTag());
				ft.commitAllowingStateLoss();
			}
			break;
		case R.id.menu2:
			// Menus 2 and 3 need both userId and cookie_value to be non-null and non-empty.
			// Without them the code sets AdvDataShare.TAG to "finish" and opens the login screen
			// instead of switching pages.
			if(AdvDataShare.userId != null 
					&& !AdvDataShare.userId.equals("")
					&& AdvDataShare.cookie_value != null
					&& !AdvDataShare.cookie_value.equals("")){
				Log.e(TAG, fragmentArray[1].isHidden()+"");
				if(!fragmentArray[1].isVisible()){
					ft = fm.beginTransaction();
					ft.replace(R.id.layout_main, fragmentArray[1], fragmentArray[1].getTag());
					ft.commitAllowingStateLoss();
				}
			} else {
				// 跳转到登录界面
				AdvDataShare.TAG = "finish";
				Intent login_intent = new Intent(context,
						LifeServiceLoginActivity.class);
				startActivity(login_intent);
			}
			break;
		case R.id.menu3:
			if(AdvDataShare.userId != null 
					&& !AdvDataShare.userId.equals("")
					&& AdvDataShare.cookie_value != null
					&& !AdvDataShare.cookie_value.equals("")){
				Log.e(TAG, fragmentArray[2].isHidden()+"");
				if(!fragmentArray[2].isVisible()){
					ft = fm.beginTransaction();
					ft.replace(R.id.layout_main, fragmentArray[2], fragmentArray[2].getTag());
					ft.commitAllowingStateLoss();
				}
			} else {
				// 跳转到登录界面
				AdvDataShare.TAG = "finish";
				Intent login_intent = new Intent(context,
						LifeServiceLoginActivity.class);
				startActivity(login_intent);
			}
			break;
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on that
	 * thread and may show dialogs. Worker tasks post to it by message code.
	 */
	Handler handle=new Handler(){ 
       
        public void handleMessage(Message msg) {
               switch (msg.what) {
               // showUpdateDialog declares NameNotFoundException; it is only printed here, so a
               // failure shows no dialog.
               case APK_NEED_UPDATE:
            	   try {
						showUpdateDialog();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
                   break;
               case DOWNLOAD_APK_SUCCESS:
               	// 下载成功，提示安装
               	Dialog dialog = new AlertDialog.Builder(
               			context)
               			.setTitle(getString(R.string.install_tip))
               			.setMessage(getString(R.string.no_is_installation))
               			.setPositiveButton(getString(R.string.determine),new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int which) {
                                     // 跳转系统安装程序
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(android.content.Intent.ACTION_VIEW);
                                    // Points the system installer at the file downLoadApp wrote,
                                    // using the Android package MIME type. FLAG_ACTIVITY_NEW_TASK
                                    // is added before the launch.
                                    intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),FRIEND_APK_NAME)),"application/vnd.android.package-archive");
                                    startActivity(intent);
                                 }
               			})
               			.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int which) {
                                           dialog.cancel();
                                             }
               			})
               			.create();
               		dialog.show();
               		break;
               }
		super.handleMessage(msg);
        };
	};
	
	/*
	 * 显示升级对话框
	 */
	public void showUpdateDialog() throws PackageManager.NameNotFoundException{
		// The message is apk_update_desc, which updateApkTask stores in the MyThread singleton
		// before it posts APK_NEED_UPDATE.
		Dialog  dialog = new AlertDialog.Builder(context)  
		.setTitle("软件升级")
		.setMessage(MyThread.getMyThread().apk_update_desc)
		.setPositiveButton(getString(R.string.determine), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                 // 下载安装包
            	 dialog.dismiss();
            	 // The progress dialog is shown before the network check, and the download task is
            	 // submitted only when a connection exists.
            	 download_pd.show();
            	 if(NetUtils.isConnect(context)){
            		 TaskManager.getInstance().submit(
         	 				new downLoadApp(Task.TASK_PRIORITY_LOW,MainHolderActivity.FRIEND_APK_NAME));
     			}
             }
		})
		.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                	   dialog.dismiss();
                      }
		})  
		.create();    
		dialog.show();
	}
	
	/**
     * 广播监听登录状态变化后，广播的响应
     * 登录成功时重建订单列表和个人中心，退出时回到首页
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Type 1 (login) puts a new user center and a new order list in slots 2 and 1, choosing
        // the order list by userperm as initFragment does; the new pages appear at the next menu
        // tap. Type -1 returns to the home page if it is not already visible, using a plain
        // commit.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("GJPGSC_USER_LOGIN_SUCCESS")) {
            	int type = intent.getExtras().getInt("type");
            	if(type == 1){
            		Log.e(TAG, "type=" + type);
        			String userLogoUrl = "https://lifeservice.example/lifeService/" + AdvDataShare.user_logo;
        			String userName = AdvDataShare.userName;
        			UserCenterFragment userCenterFragment = new UserCenterFragment();
        			fragmentArray[2] = userCenterFragment;
        			
        			if(AdvDataShare.userperm.equals("3")){
        				QiYeLookWorkerOrderFragment fragment = new QiYeLookWorkerOrderFragment(1);
        				fragmentArray[1] = fragment;
        			}else if(AdvDataShare.userperm.equals("2") || AdvDataShare.userperm.equals("4")){
        				QiYeLookWorkerOrderFragment fragment = new QiYeLookWorkerOrderFragment(0);
        				fragmentArray[1] = fragment;
        			}else{
        				UserOrderListFragment fragment = new UserOrderListFragment();
        				fragmentArray[1] = fragment;
        			}
            	} else if(type == -1) {
            		if(!fragmentArray[0].isVisible()){
    					ft = fm.beginTransaction();
    					ft.replace(R.id.layout_main, fragmentArray[0], fragmentArray[0].getTag());
    					ft.commit();
    				}
            	}
            } 
        }
    };
    
    /**
     * 广播监听城市地点变化后，广播的响应
     * 刷新首页
     */
    private BroadcastReceiver city_change_receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("CITY_REFRESH")) {
            	// Guards the slot before refresh(), which each fragment implements.
            	if(fragmentArray[0] != null){
            		fragmentArray[0].refresh();
            	}
            }
        }
    };
    
    /**
     * 广播监听提交订单完成后，广播的响应
     * 刷新订单列表
     */
    private BroadcastReceiver order_receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ORDER_SUBMIT")) {
            	if(fragmentArray[1] != null){
            		fragmentArray[1].refresh();
            	}
            }
        }
    };
    
    /**
     * 广播监听用户提交订单完成后，广播的响应
     * 新建订单列表并切换到订单界面
     */
    private BroadcastReceiver user_order_receiver = new BroadcastReceiver() {
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		if (action.equals("USER_ORDER_SUBMIT")) {
    			
    			// Puts an order list with order type "1" into slot 1. performClick then runs the
    			// same login check and replace as a user tap on menu2, or opens the login screen
    			// when not logged in.
    			UserOrderListFragment fragment = new UserOrderListFragment();
    			fragment.setOrder_type("1");
				fragmentArray[1] = fragment;
    			
    			menu2.performClick();
    		}
    	}
    };

    /**
     * 广播监听评价完成或订单列表变化后，广播的响应
     * 刷新订单列表
     */
    private BroadcastReceiver orderList_receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // One receiver serves both actions it is registered for, and either one refreshes the
            // order-list slot.
            if (action.equals("QIYE_LOOK_ORDER_LIST_CHANGE") || action.equals("COMMENT_FINISH")) {
            	if(fragmentArray[1] != null){
            		fragmentArray[1].refresh();
            	}
            }
        }
    };
    
    /**
     * 广播监听会员信息变化后，广播的响应
     */
    private BroadcastReceiver user_info_change_receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("USER_INFO_CHANGE")) {
            	Log.e(TAG, "MainHolderActivity会员信息发生变化广播消息到了");
            	String userLogoUrl = "https://lifeservice.example/lifeService/" + AdvDataShare.user_logo;
            }
        }
    };
    
    /**
     * 广播监听修改密码成功后，广播的响应
     * 回到欢迎界面并关闭该界面
     */
    private BroadcastReceiver finish_receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UPDATE_PASSWORD_SUCCESS")) {
    			// Opens the welcome screen and then finishes this activity.
    			Intent intent1 = new Intent(context, WelcomeActivity.class);
                startActivity(intent1);
                finish();
            }
        }
    };
    
	/**
	 * 广播监听会员信息刷新后，广播的响应 刷新个人中心
	 */
	private BroadcastReceiver userinfo_receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("USER_INFO_REFRESH")) {
				// Refreshes the user-center slot in place, unlike the login receiver, which
				// replaces it.
				if (fragmentArray[2] != null) {
					fragmentArray[2].refresh();
				}
			}
		}
	};
	    
	    /**
	     * 该类是用于检测本地版本和服务器上版本差别：
	     * 首先检测网络中的版本号，并且显示软件当前要升级的界面
	     */
	class updateApkTask extends Task {

		public updateApkTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			Log.e(TAG,"自动检测版本任务开始执行");
			String update_apk_result = NetUtils.getJsonByUrl("http://update.example/3gbuilder_Wap_new/getAppInfo?app_id=581",TAG);
			Log.e(TAG,"----update_apk_result="+update_apk_result);
			if (update_apk_result!=null&&!update_apk_result.equals(null)&&!update_apk_result.equals("")){
				JSONObject version_obj;
				try {
					version_obj = new JSONObject(update_apk_result);
					// Assigned before the other two fields are read, so if reading appDownloadPath
					// or appDes throws, the version comparison still runs with this value.
					Serve_verCode = Integer.parseInt(version_obj.getString("appVersion"));
					// The download path and description go into the shared MyThread singleton,
					// where showUpdateDialog reads the description on the main thread.
					MyThread myt=MyThread.getMyThread();
					myt.g2UpdateName = version_obj.getString("appDownloadPath");
					myt.apk_update_desc = version_obj.getString("appDes");
					Log.e(TAG,"软件当前最新的版本=" + String.valueOf(Serve_verCode));
					Log.e(TAG, "当前软件的APP文件名:" + myt.g2UpdateName);
					Log.e(TAG,"当前版本的APP升级说明:"+myt.apk_update_desc);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The installed version code comes from NetUtils and is compared with the server
				// value as integers.
				int local_verCode=NetUtils.getlocalApkSerNum(context);// 当前软件的版本号(Android)
				Log.e(TAG,"软件当前的版本号是:" + local_verCode);
				Log.e(TAG,"软件当前的最新版本号是:" + String.valueOf(Serve_verCode));
				
				if(Serve_verCode != null && local_verCode < Serve_verCode){
					handle.sendEmptyMessage(APK_NEED_UPDATE);
				}else{
					handle.sendEmptyMessage(APK_NOT_NEED_UPDATE);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a key press (repeat count 0) opens the exit dialog. Returning
		// false leaves the event unconsumed, so the default handling for the key still runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)||(keyCode == KeyEvent.KEYCODE_HOME))
			if (event.getRepeatCount() == 0) {
				dialog_Exit(context);
		}
		return false;
	}

	/**
	 * Static, so it takes the caller's context for the dialog. Confirming kills the current
	 * process at once, which skips the normal lifecycle, so onDestroy is not reached.
	 */
	public static void dialog_Exit(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 强制结束当前进程
				android.os.Process.killProcess(android.os.Process.myPid());
						
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
    
    /**
     * Runs on a worker thread. It fetches the package by name over HTTP GET and streams it in
     * 1024-byte chunks into a file of the same name in the external storage root. After each chunk
     * it posts the percentage to downloadApkhandle.
     */
    class downLoadApp extends Task{
		String apk_name = null;
    	public downLoadApp(int priority,String apk_name) {
			super(priority);
			this.apk_name = apk_name;
		}
    	
		@Override
		protected void doTask() {
			Log.e(TAG,"-----下载国际皮革商城APK任务开始执行");  
			 // 实例化一个HttpClient客户端 
		    HttpClient client = new DefaultHttpClient();
		    HttpGet get = new HttpGet("https://update.example/3gbuilder/apk/" + apk_name); 
		    HttpResponse response;
			try {
				response = client.execute(get); 
				HttpEntity entity = response.getEntity(); 
				long length = entity.getContentLength(); 
				Log.e(TAG, "length="+length);
				InputStream is = null;
				
				Log.isLoggable("DownTag", (int)length);
				// 得到文件的输入流  
				is = entity.getContent();
				if(null==is)
					throw new RuntimeException("isStream is null");
				// 获取文件  
				File file = new File(Environment.getExternalStorageDirectory(),apk_name); 
				// 创建写入流  
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;
				// 将输入流写入输出流当中  
				do
				{  
					ch = is.read(buf);
					// read returns -1 at end of stream, and breaking here keeps that value out of
					// write and out of the count.
					if(ch <= 0) break;
					fileOutputStream.write(buf, 0, ch);
					count += ch;
					Log.e(TAG,"count="+count);
					Log.e(TAG,"length="+length);
					// The float division comes first so the fraction is not cut to zero by integer
					// division. Example: count 51200 of length 102400 gives 0.5, then 50.
					local_progress = (int)(((float)count/length)*100);
					//更新进度
					Log.e(TAG,"子线程中下载进度="+local_progress);
					// The message is obtained from handle, but sendMessage on downloadApkhandle
					// makes that handler its target, so the progress goes to downloadApkhandle.
					Message download_msg=handle.obtainMessage();
					Bundle bundle=new Bundle();
					bundle.putInt("download_progress", local_progress);
					download_msg.setData(bundle);
					downloadApkhandle.sendMessage(download_msg);
				}while(download_flag); 
				Log.e(TAG,"下载结束");
				//连续读取完毕，把文件写入完善  
				fileOutputStream.close();
				Log.e(TAG,"fileOutputStream.close()执行完毕"); 
				Log.e(TAG,"is.close()执行完毕");  
				// The install prompt is posted only when the loop ended without a cancel.
				if(download_flag)
					handle.sendEmptyMessage(DOWNLOAD_APK_SUCCESS);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Runs on the main thread and moves the progress bar. The dialog is dismissed when the bar
     * reaches its maximum of 100, that is, when count equals the content length.
     */
    Handler downloadApkhandle=new Handler(){
        public void handleMessage(Message msg) {
               Bundle b = msg.getData();
               int download_progress = b.getInt("download_progress");
               Log.e(TAG,"主线程中下载进度2="+download_progress);
               download_pd.setProgress(download_progress);
               if(download_pd.getProgress()==download_pd.getMax()){
            	   download_pd.dismiss();
               }
               super.handleMessage(msg);
        };
	};
}
