/*
 * Shows a user center screen whose sections depend on the permission code held in the static
 * AdvDataShare fields, and opens another activity for each tapped row. onCreate sets the layout
 * and then calls InitView, which makes this activity the click listener for every row, loads the
 * avatar and name from AdvDataShare, reveals the section for the current code, and registers two
 * broadcast receivers that onDestroy unregisters. onClick dispatches on the tapped view's id. The
 * push toggle and logout write through the application's preference wrapper, and logout also
 * clears the shared session fields and WebView cookies, then broadcasts a reset before closing the
 * screen.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.UserInfo;

import com.baidu.locTest.Location;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import shangqiu.android.tsou.tuils.ToastShow;

/**
 * 用户中心，显示你用户的个人信息
 *
 */
public class UserCenterActivity extends Activity implements View.OnClickListener{
	/**
	 * Log tag, used only by the Log.e call in the lucky-wheel branch of onClick.
	 */
	private static final String TAG = "UserCenterActivity";
	//--个人中心公共组件------
	private RelativeLayout progress_bar_layout;//缺省时显示的布局
	private RelativeLayout no_data_layout;//无数据时显示的布局
	private TextView no_data_text;
	private ImageButton back_img;//上一步
	private TextView tv_title;//标题
	//---------个人中心-----------
	private LinearLayout geren_layout;//个人中心布局
	private RelativeLayout user_order_layout;//我的订单
	private RelativeLayout user_shoucang_layout;//我的收藏
	private RelativeLayout user_pinglun_layout;//我的评论
	private RelativeLayout user_info_layout;//个人信息修改
	private RelativeLayout user_tuisong_layout;//系统推送
	private RelativeLayout address_manage_layout;//收货地址管理
	private RelativeLayout update_password_layout;//修改密码
	private RelativeLayout wdjf_layout;//我的积分
	private RelativeLayout dhjl_layout;//兑换记录
	private RelativeLayout mrcj_layout;//幸运大转盘
	private RelativeLayout szzx_layout;//设置中心
	//-------------商铺-----------------
	private LinearLayout qiye_layout;//商家布局
	private RelativeLayout qiye_jieshao_layout;//修改登录密码
	private RelativeLayout qiye_order_layout;//商品订单
	private RelativeLayout qiye_password_layout;//员工列表
	//------------商户-----------------
	private LinearLayout worker_layout;//商户布局
	private RelativeLayout worker_info_update_layout;//个人信息编辑
	private RelativeLayout worker_record_layout;//服务记录

	private LinearLayout touxiang_top_layout;//头像区
	private ImageView user_logo;//用户Logo
	private TextView user_name;//用户名称

	private Button exit_button;//退出当前用户
	//---------------
	private String user_result="";
	private List<UserInfo> user_list=new ArrayList<UserInfo>();
	private UserInfo local_user=new UserInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, because Android throws an
		// AndroidRuntimeException if a window feature is requested after content has been added;
		// so this line cannot move below the next two.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gjpgsc_user_center);
		// InitView relies on the layout already being set, since every findViewById lookup in it
		// resolves against that content view.
		InitView();
	}
	@Override
	protected void onDestroy() {
		// Each receiver is set to null after it is unregistered, so the null check stops a second
		// unregister, which Android would reject with an IllegalArgumentException.
		if(update_password_receiver!=null){
			unregisterReceiver(update_password_receiver);
			update_password_receiver=null;
		}
		if(user_info_change_receiver!=null){
			unregisterReceiver(user_info_change_receiver);
			user_info_change_receiver=null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化布局
	 */
	private void InitView(){
		//-----------个人中心公共组件-----------
		progress_bar_layout=(RelativeLayout)findViewById(R.id.progress_bar_layout);
		no_data_layout=(RelativeLayout)findViewById(R.id.no_data_layout);
		no_data_text=(TextView)findViewById(R.id.no_data_text);
		// Tapping the no-data text swaps the placeholder back to the progress layout; no code in
		// this class hides the progress layout again.
		no_data_text.setOnClickListener(this);
		back_img=(ImageButton)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		tv_title=(TextView)findViewById(R.id.tv_title);
		//-------------个人中心---------
		geren_layout=(LinearLayout)findViewById(R.id.geren_layout);//个人中心布局
		user_order_layout=(RelativeLayout)findViewById(R.id.user_order_layout);//我的订单
		user_order_layout.setOnClickListener(this);
		user_shoucang_layout=(RelativeLayout)findViewById(R.id.user_shoucang_layout);//我的收藏
		user_shoucang_layout.setOnClickListener(this);
		user_pinglun_layout=(RelativeLayout)findViewById(R.id.user_pinglun_layout);//我的评论
		user_pinglun_layout.setOnClickListener(this);
		user_info_layout=(RelativeLayout)findViewById(R.id.user_info_layout);//个人信息修改
		user_info_layout.setOnClickListener(this);
		user_tuisong_layout=(RelativeLayout)findViewById(R.id.user_tuisong_layout);//系统推送
		user_tuisong_layout.setOnClickListener(this);
		address_manage_layout=(RelativeLayout)findViewById(R.id.address_manage_layout);//收货地址管理
		address_manage_layout.setOnClickListener(this);
		update_password_layout=(RelativeLayout)findViewById(R.id.update_password_layout);//修改密码
		update_password_layout.setOnClickListener(this);
		wdjf_layout=(RelativeLayout)findViewById(R.id.wdjf_layout);//我的积分
		wdjf_layout.setOnClickListener(this);
		dhjl_layout=(RelativeLayout)findViewById(R.id.dhjl_layout);//兑换记录
		dhjl_layout.setOnClickListener(this);
		mrcj_layout=(RelativeLayout)findViewById(R.id.mrcj_layout);//幸运大转盘
		mrcj_layout.setOnClickListener(this);
		szzx_layout=(RelativeLayout)findViewById(R.id.szzx_layout);//设置中心
		szzx_layout.setOnClickListener(this);
		//----------------商铺-------------
		qiye_layout=(LinearLayout)findViewById(R.id.qiye_layout);//商家布局
		qiye_jieshao_layout=(RelativeLayout)findViewById(R.id.qiye_jieshao_layout);//修改登录密码
		qiye_jieshao_layout.setOnClickListener(this);
		qiye_order_layout=(RelativeLayout)findViewById(R.id.qiye_order_layout);//商品订单
		qiye_order_layout.setOnClickListener(this);
		qiye_password_layout=(RelativeLayout)findViewById(R.id.qiye_password_layout);//员工列表
		qiye_password_layout.setOnClickListener(this);
		//-----------商户-----------------
		worker_layout=(LinearLayout)findViewById(R.id.worker_layout);//商户布局
		worker_info_update_layout=(RelativeLayout)findViewById(R.id.worker_info_update_layout);//个人信息编辑
		worker_info_update_layout.setOnClickListener(this);
		worker_record_layout=(RelativeLayout)findViewById(R.id.worker_record_layout);//服务记录
		worker_record_layout.setOnClickListener(this);
		//--------------------------
		exit_button=(Button)findViewById(R.id.exit_button);//退出当前用户
		exit_button.setOnClickListener(this);
		//----------
		touxiang_top_layout=(LinearLayout)findViewById(R.id.touxiang_top_layout);//头像区
		user_logo=(ImageView)findViewById(R.id.user_logo);
		// The avatar address is a fixed server prefix with the relative path from
		// AdvDataShare.user_logo appended, so the image always follows whatever path the login
		// flow stored there.
		ImageLoader.getInstance().displayImage("https://app.example/lifeService/"+AdvDataShare.user_logo, user_logo);
		user_name=(TextView)findViewById(R.id.user_name);
		user_name.setText(AdvDataShare.userName);
		// At most one section is revealed: "1" shows the personal rows, "3" the business rows, and
		// "2" and "4" both show worker_layout and differ only in the title. Any other code changes
		// no section, leaving each at the visibility the layout gives it.
		if(AdvDataShare.userperm.equals("1")){//生活用户
			tv_title.setText("个人中心");
			geren_layout.setVisibility(View.VISIBLE);
		}else if(AdvDataShare.userperm.equals("3")){//商家用户:企事业单位
			tv_title.setText("商家管理");
			qiye_layout.setVisibility(View.VISIBLE);
		}else if(AdvDataShare.userperm.equals("2")){//商户
			tv_title.setText("员工管理");
			worker_layout.setVisibility(View.VISIBLE);
		}else if(AdvDataShare.userperm.equals("4")){//个体户
			tv_title.setText("个体户管理");
			worker_layout.setVisibility(View.VISIBLE);
		}
		// The logout button is made visible for every permission code, including codes that match
		// no branch above.
		exit_button.setVisibility(View.VISIBLE);//退出当前用户
		//---------
		IntentFilter filter=new IntentFilter("UPDATE_PASSWORD_SUCCESS");
		// Both receivers are registered once per onCreate and removed in onDestroy, so the two
		// registrations stay paired for the activity's lifetime.
		this.registerReceiver(update_password_receiver, filter);
		IntentFilter filter2=new IntentFilter("USER_INFO_CHANGE");
		this.registerReceiver(user_info_change_receiver, filter2);
	}
	@Override
	public void onClick(View arg0) {
		// Every row that opens another screen starts it on top of this one without finishing it;
		// only the back button and logout call finish().
		switch (arg0.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.no_data_text:
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);
			break;
		case R.id.user_info_layout://个人信息
			Intent update_user_info_intent=new Intent(UserCenterActivity.this,UpdateUserInfoActivity.class);
			startActivity(update_user_info_intent);
			break;
		case R.id.user_order_layout://我的订单
			Intent intent=new Intent(UserCenterActivity.this,UserOrderListActivity.class);
			startActivity(intent);
			break;
		case R.id.address_manage_layout://收货地址管理
			Intent address_manage_intent=new Intent(UserCenterActivity.this,UserAddressManageActivity.class);
			startActivity(address_manage_intent);
			break;
		case R.id.user_pinglun_layout://我的评论
			Intent my_comment_intent=new Intent(UserCenterActivity.this,OrderCommentListActivity.class);
			// The int extra type is set to 2 for this row; the receiving comment-list activity
			// decides what that value selects.
			my_comment_intent.putExtra("type", 2);
			startActivity(my_comment_intent);
			break;
		case R.id.user_shoucang_layout://我的收藏
			Intent shoucang_intent=new Intent(UserCenterActivity.this,CollectCenterActivity.class);
			startActivity(shoucang_intent);
			break;
		case R.id.user_tuisong_layout://系统推送
			// The dialog depends on the stored "loadTuisong" string, which reads as "true" when
			// the key is absent. For example, on a fresh install it reads "true", so the dialog
			// offers to turn pushes off. If the stored value is neither "true" nor "false",
			// neither branch runs and the dialog shows only its title.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("是否开启系统推送");
			if(((Location)getApplication()).mPreference.sPreferences.getString("loadTuisong", "true").equals("true")){
				builder.setMessage("当前系统推送已开启,是否关闭?");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Location)getApplication()).mPreference.editor.putString("loadTuisong", "false");
						((Location)getApplication()).mPreference.saveToPref();
						// The new value is put into the editor and saveToPref is called before the
						// toast, so the setting is already persisted when the user sees the
						// confirmation.
						Toast.makeText(UserCenterActivity.this, "系统推送功能已关闭", Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}
				});
				builder.setNeutralButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
			}else if(((Location)getApplication()).mPreference.sPreferences.getString("loadTuisong", "true").equals("false")){
				builder.setMessage("当前系统推送已关闭,是否开启?");
				builder.setPositiveButton("是",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Location)getApplication()).mPreference.editor.putString("loadTuisong", "true");
						((Location)getApplication()).mPreference.saveToPref();
						Toast.makeText(UserCenterActivity.this, "系统推送功能已开启", Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}
				});
				builder.setNeutralButton("否",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
			}
			// The dialog is shown in every case, after whichever branch above set its message and
			// buttons.
			builder.show();
			break;
		case R.id.wdjf_layout://我的积分
			Intent wdjf_intent=new Intent(UserCenterActivity.this,JiFenRecordListActivity.class);
			startActivity(wdjf_intent);
			break;
		case R.id.dhjl_layout://兑换记录
			Intent duihuan_record_intent=new Intent(UserCenterActivity.this,DuiHuanRecordListActivity.class);
			startActivity(duihuan_record_intent);
			break;
		case R.id.mrcj_layout://幸运大转盘
			// The lucky-wheel page needs both a non-empty userId and a non-empty cookie value,
			// because the cookie value is sent as the ticket query parameter. If either is
			// missing, the user is sent to the login screen instead.
			if(AdvDataShare.userId!=null&&!AdvDataShare.userId.equals("")&&AdvDataShare.cookie_value!=null&&!AdvDataShare.cookie_value.equals("")){
				Intent mrcj_intent=new Intent(UserCenterActivity.this,SingleWebViewActivity.class);
				mrcj_intent.putExtra("web_title", "幸运大转盘");
				mrcj_intent.putExtra("web_url", "https://app.example/lifeServiceApi/app/lottery/turntable"+"?ticket="+AdvDataShare.cookie_value);
// Only the base address is logged, so the ticket value does not reach the log.
Log.e(TAG, "https://app.example/lifeServiceApi/app/lottery/turntable");
				startActivity(mrcj_intent);
				}else{
					// AdvDataShare.TAG is set to "finish" before the login screen starts, so the
					// flag is already in place when that screen reads shared state.
					AdvDataShare.TAG="finish";
					Intent login_intent=new Intent(UserCenterActivity.this,LifeServiceLoginActivity.class);
					startActivity(login_intent);
				}
			break;
		case R.id.update_password_layout://修改密码
			Intent update_password_intent=new Intent(UserCenterActivity.this,UpdateQiYePassWordActivity.class);
			// The personal password row and the business row (update_password_type 1 below) open
			// the same activity, told apart only by this int extra: 0 here.
			update_password_intent.putExtra("update_password_type", 0);
			startActivity(update_password_intent);
			break;
		case R.id.szzx_layout://设置中心
			Intent shezhi_intent=new Intent(UserCenterActivity.this,MoreSettingActivity.class);
			startActivity(shezhi_intent);
			break;
		case R.id.qiye_jieshao_layout://修改登录密码
			Intent update_qiye_password_intent=new Intent(UserCenterActivity.this,UpdateQiYePassWordActivity.class);
			update_qiye_password_intent.putExtra("update_password_type", 1);
			startActivity(update_qiye_password_intent);
			break;
		case R.id.qiye_password_layout:
			Intent worker_intent=new Intent(UserCenterActivity.this,QiYeWorkerListActivity.class);
			startActivity(worker_intent);
			break;
		case R.id.qiye_order_layout://商户全部订单
			Intent all_order_intent=new Intent(UserCenterActivity.this,QiYeLookWorkerOrderListActivity.class);
			// QiYeLookWorkerOrderListActivity also serves the worker's own service record below:
			// search_type 1 here without a worker id, and 0 there with worker_id.
			all_order_intent.putExtra("search_type", 1);
			startActivity(all_order_intent);
			break;
		case R.id.worker_info_update_layout://个人信息更新
			Intent worker_info_intent=new Intent(UserCenterActivity.this,AddWorkerActivity.class);
			worker_info_intent.putExtra("made_type", 2);
			// userId is a String, so it is parsed to int for the extra; Integer.parseInt throws
			// NumberFormatException if it is empty or not numeric.
			worker_info_intent.putExtra("worker_id", Integer.parseInt(AdvDataShare.userId));
			startActivity(worker_info_intent);
			break;
		case R.id.worker_record_layout://个人服务记录
			Intent worker_record_intent=new Intent(UserCenterActivity.this,QiYeLookWorkerOrderListActivity.class);
			worker_record_intent.putExtra("search_type", 0);
			worker_record_intent.putExtra("worker_id", Integer.parseInt(AdvDataShare.userId));
			startActivity(worker_record_intent);
			break;
		case R.id.exit_button://退出当前用户
			// Logout runs in this order: blank the static session fields, write null for each
			// stored login key, save the preferences, remove all WebView cookies, broadcast the
			// reset, toast, then finish.
			AdvDataShare.userId="";
			AdvDataShare.userName="";
			AdvDataShare.passWord="";
			AdvDataShare.userperm="";
			AdvDataShare.user_logo="";
			AdvDataShare.qiye_id="";
			//-----清除用户登陆后的cookie值----
			AdvDataShare.cookie_value="";
			((Location) getApplication()).mPreference.editor.putString("userId", null);
			((Location)getApplication()).mPreference.editor.putString("logo",null);
			((Location)getApplication()).mPreference.editor.putString("cookie_value",null);
			((Location) getApplication()).mPreference.editor.putString("userName", null);
			((Location) getApplication()).mPreference.editor.putString("passWord", null);
			((Location) getApplication()).mPreference.editor.putString("userperm", null);
			((Location) getApplication()).mPreference.saveToPref();
			//移除cookie
			removeCookie(UserCenterActivity.this);
			//发送广播,移除Logo图片
			Intent exit_intent=new Intent("GJPGSC_USER_LOGIN_SUCCESS");
			// The login-success action is reused with type -1 and an empty logo and username, so
			// its listeners clear the logged-in display instead of showing a user.
			exit_intent.putExtra("type", -1);
			exit_intent.putExtra("logo_image", "");
			exit_intent.putExtra("username", "");
			sendBroadcast(exit_intent);
			ToastShow.getInstance(UserCenterActivity.this).show("退出成功");
			// Finishing here returns to the previous screen, which will have received the reset
			// broadcast.
			finish();
			break;
		default:
			break;
		}
	}
	private BroadcastReceiver update_password_receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			arg1.getAction().equals("USER_INFO_CHANGE");
		}
	};
	private BroadcastReceiver user_info_change_receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// On USER_INFO_CHANGE, the avatar is reloaded from the current AdvDataShare.user_logo,
			// so an edit made in another screen appears without reopening this one.
			if(arg1.getAction().equals("USER_INFO_CHANGE")){
				//更新用户Logo
				ImageLoader.getInstance().displayImage("https://app.example/lifeService/"+AdvDataShare.user_logo, user_logo);
			}
		}
	};
	//---------------移除cookie------------------
	private void removeCookie(Context context) {
		// createInstance must run before CookieSyncManager.getInstance(), which otherwise throws
		// IllegalStateException. The final sync writes the cookie removal out to storage.
		CookieSyncManager.createInstance(context);
		final CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();// 移除
		CookieSyncManager.getInstance().sync();
	}
}
