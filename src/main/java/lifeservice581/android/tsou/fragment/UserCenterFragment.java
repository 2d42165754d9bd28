/*
 * Shows the account screen for the signed-in role and sends its menu rows to other screens. On
 * view creation the role code in AdvDataShare.userperm picks a section (personal for "1", merchant
 * for "3", worker for "2" and "4"), and a matching Volley request fetches that profile. Every
 * success, no-data and error path ends in intUser, which fills the avatar, name, address and phone
 * and falls back to stored AdvDataShare values. onClick dispatches the registered rows by view id,
 * mostly by opening an activity with an int extra. Logging out clears AdvDataShare, the saved
 * preferences and WebView cookies, then broadcasts the change, and refresh re-applies the section
 * when the role changes.
 */
package lifeservice581.android.tsou.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.EmployeeInfo;
import cn.sylavik.entity.QiyeInfo;
import cn.sylavik.entity.UserInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.locTest.Location;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.CollectCenterActivity;
import lifeservice581.android.tsou.activity.DuiHuanRecordListActivity;
import lifeservice581.android.tsou.activity.JiFenRecordListActivity;
import lifeservice581.android.tsou.activity.JifenGoodListActivityActivity;
import lifeservice581.android.tsou.activity.LifeServiceLoginActivity;
import lifeservice581.android.tsou.activity.MoreSettingActivity;
import lifeservice581.android.tsou.activity.OrderCommentListActivity;
import lifeservice581.android.tsou.activity.QiYeLookWorkerOrderListActivity;
import lifeservice581.android.tsou.activity.QiYeWorkerListActivity;
import lifeservice581.android.tsou.activity.QiyeModifyApplyActivity;
import lifeservice581.android.tsou.activity.R;
import lifeservice581.android.tsou.activity.SingleWebViewActivity;
import lifeservice581.android.tsou.activity.UpdateQiYePassWordActivity;
import lifeservice581.android.tsou.activity.UpdateUserInfoActivity;
import lifeservice581.android.tsou.activity.UserAddressManageActivity;
import lifeservice581.android.tsou.activity.UserOrderListActivity;
import lifeservice581.android.tsou.activity.WorkModifyGuideActivity;

import shangqiu.android.tsou.tuils.BMapUtil;
import shangqiu.android.tsou.tuils.MyPreference;
import shangqiu.android.tsou.tuils.ToastShow;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

public class UserCenterFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = "UserCenterFragment";
	/**
	 * Shared by the click handlers; each case that uses it assigns a new Intent first, so no value
	 * carries over between clicks.
	 */
	private Intent intent;

	/**
	 * Rows of the three role sections; which rows can be seen depends on the section that InitView
	 * or refresh makes visible.
	 */
	private RelativeLayout no_data_layout, progress_bar_layout,
			update_password_layout, qiye_info_layout, qiye_jieshao_layout,
			qiye_order_layout, qiye_password_layout, user_order_layout,
			user_shoucang_layout, user_pinglun_layout, user_info_layout,
			dhjl_layout, wdjf_layout, mrcj_layout, szzx_layout,
			address_manage_layout;
	private TextView no_data_text, tv_title, user_name, user_phone, user_city;
	/**
	 * One section per role group: geren for "1", qiye for "3", worker for both "2" and "4".
	 */
	private LinearLayout geren_layout, qiye_layout, worker_layout;
	private ImageView user_logo;
	private Button exit_button;

	private RelativeLayout worker_info_update_layout, worker_record_layout;

	/**
	 * Created lazily on the first QR click by initPopWindow and reused on every later click.
	 */
	private PopupWindow popwindow;
	private LinearLayout touxiang_top_layout;
	/**
	 * Relative QR image path, set only by MakeEmpDataAndView; it stays null until an employee
	 * profile loads, and the QR row shows a toast instead of the popup while it is empty.
	 */
	private String ewm_url;

	/**
	 * 绑定view
	 * 
	 * @param inflater
	 */
	@Override
	protected View initView(LayoutInflater inflater) {
		// Inflated without a parent, so the layout root's own LayoutParams are not applied;
		// InitView reads the view field, so it must be assigned first.
		view = inflater.inflate(R.layout.fragment_user_center, null);
		InitView();
		return view;
	}

	/**
	 * 初始化View
	 */
	private void InitView() {

		// Finds each row and registers this fragment as its click listener, so onClick can tell
		// the rows apart only by view id.
		progress_bar_layout = (RelativeLayout) view
				.findViewById(R.id.progress_bar_layout);
		no_data_layout = (RelativeLayout) view
				.findViewById(R.id.no_data_layout);
		no_data_text = (TextView) view.findViewById(R.id.no_data_text);
		no_data_text.setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		geren_layout = (LinearLayout) view.findViewById(R.id.geren_layout);
		user_order_layout = (RelativeLayout) view
				.findViewById(R.id.user_order_layout);
		user_order_layout.setOnClickListener(this);
		user_shoucang_layout = (RelativeLayout) view
				.findViewById(R.id.user_shoucang_layout);
		user_shoucang_layout.setOnClickListener(this);
		user_pinglun_layout = (RelativeLayout) view
				.findViewById(R.id.user_pinglun_layout);
		user_pinglun_layout.setOnClickListener(this);
		user_info_layout = (RelativeLayout) view
				.findViewById(R.id.user_info_layout);
		user_info_layout.setOnClickListener(this);

		address_manage_layout = (RelativeLayout) view
				.findViewById(R.id.address_manage_layout);
		address_manage_layout.setOnClickListener(this);

		update_password_layout = (RelativeLayout) view
				.findViewById(R.id.update_password_layout);
		update_password_layout.setOnClickListener(this);
		// The exchange row is wired without being kept in a field; its onClick case opens the
		// goods list.
		view.findViewById(R.id.jfdh_layout).setOnClickListener(this);
		wdjf_layout = (RelativeLayout) view.findViewById(R.id.wdjf_layout);
		wdjf_layout.setOnClickListener(this);
		dhjl_layout = (RelativeLayout) view.findViewById(R.id.dhjl_layout);
		dhjl_layout.setOnClickListener(this);
		mrcj_layout = (RelativeLayout) view.findViewById(R.id.mrcj_layout);
		mrcj_layout.setOnClickListener(this);
		szzx_layout = (RelativeLayout) view.findViewById(R.id.szzx_layout);
		szzx_layout.setOnClickListener(this);

		qiye_layout = (LinearLayout) view.findViewById(R.id.qiye_layout);
		qiye_info_layout = (RelativeLayout) view
				.findViewById(R.id.qiye_info_layout);
		qiye_info_layout.setOnClickListener(this);
		qiye_jieshao_layout = (RelativeLayout) view
				.findViewById(R.id.qiye_jieshao_layout);
		qiye_jieshao_layout.setOnClickListener(this);
		qiye_order_layout = (RelativeLayout) view
				.findViewById(R.id.qiye_order_layout);
		qiye_order_layout.setOnClickListener(this);
		qiye_password_layout = (RelativeLayout) view
				.findViewById(R.id.qiye_password_layout);
		qiye_password_layout.setOnClickListener(this);

		worker_layout = (LinearLayout) view.findViewById(R.id.worker_layout);
		worker_info_update_layout = (RelativeLayout) view
				.findViewById(R.id.worker_info_update_layout);
		worker_info_update_layout.setOnClickListener(this);
		worker_record_layout = (RelativeLayout) view
				.findViewById(R.id.worker_record_layout);
		worker_record_layout.setOnClickListener(this);

		// The four worker-only rows are likewise wired by id alone.
		view.findViewById(R.id.worker_szzx_layout).setOnClickListener(this);
		view.findViewById(R.id.worker_ewm_layout).setOnClickListener(this);
		view.findViewById(R.id.worker_xgmm_layout).setOnClickListener(this);
		view.findViewById(R.id.worker_ghsj_layout).setOnClickListener(this);

		exit_button = (Button) view.findViewById(R.id.exit_button);
		exit_button.setOnClickListener(this);

		touxiang_top_layout = (LinearLayout) view
				.findViewById(R.id.touxiang_top_layout);
		user_logo = (ImageView) view.findViewById(R.id.user_logo);
		user_city = (TextView) view.findViewById(R.id.user_city);
		user_name = (TextView) view.findViewById(R.id.user_name);
		user_phone = (TextView) view.findViewById(R.id.user_phone);

		// 加载个人信息
		if (AdvDataShare.userperm.equals("1")) {
			// Role "1" is an ordinary user: the personal section is shown and setUserData requests
			// the profile.
			tv_title.setText("用户中心");
			geren_layout.setVisibility(View.VISIBLE);
			user_logo.setVisibility(View.VISIBLE);
			setUserData();

		} else if (AdvDataShare.userperm.equals("3")) {
			// Role "3" is a merchant: the avatar gets a transparent background and SetQiYeData
			// loads the shop profile, which carries no image, so the avatar falls back to
			// AdvDataShare.user_logo.
			tv_title.setText("商家管理");
			qiye_layout.setVisibility(View.VISIBLE);
			user_logo.setVisibility(View.VISIBLE);
			// 加载企业信息
			user_logo.setBackgroundColor(Color.parseColor("#00000000"));
			SetQiYeData();
		} else if (AdvDataShare.userperm.equals("2")) {
			// Roles "2" and "4" share the worker section and the employee request; only the title
			// differs here, while intUser appends the employee number for "2" alone.
			tv_title.setText("员工管理");
			worker_layout.setVisibility(View.VISIBLE);
			user_logo.setVisibility(View.VISIBLE);
			// 加载头像信息

			setEmpData();
		} else if (AdvDataShare.userperm.equals("4")) {
			tv_title.setText("个人管理");
			worker_layout.setVisibility(View.VISIBLE);
			user_logo.setVisibility(View.VISIBLE);
			// 加载头像信息

			setEmpData();
		}

			// The logout button is shown for every role, even when userperm matches no branch and
			// no profile request was started.
			exit_button.setVisibility(View.VISIBLE);

	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id with no case reaches default and does
		// nothing.
		switch (v.getId()) {
		case R.id.back_img:
			getActivity().finish();
			break;

		case R.id.no_data_text:
			progress_bar_layout.setVisibility(View.VISIBLE);
			no_data_layout.setVisibility(View.GONE);

			break;

		case R.id.user_info_layout: // 个人资料
			intent = new Intent(context, UpdateUserInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.user_order_layout: // 我的订单
			intent = new Intent(context, UserOrderListActivity.class);
			startActivity(intent);
			break;

		case R.id.address_manage_layout: // 地址管理
			intent = new Intent(context, UserAddressManageActivity.class);
			startActivity(intent);
			break;

		case R.id.user_pinglun_layout: // 点评
			intent = new Intent(context, OrderCommentListActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;

		case R.id.user_shoucang_layout: // 我的收藏
			intent = new Intent(context, CollectCenterActivity.class);
			startActivity(intent);
			break;

		case R.id.user_tuisong_layout: // 系统推送开关
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle("是否开启系统推送");

			// The push setting is stored as the string "true" or "false" under loadTuisong, and a
			// missing key is read as "true", meaning on.
			if (MyPreference.sPreferences.getString("loadTuisong", "true")
					.equals("true")) {
				// When on, "是" writes "false" through the application's preference editor and
				// saveToPref persists it; "否" only closes the dialog.
				builder.setMessage("当前系统推送已开启,是否关闭?");
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								((Location) getActivity().getApplication())
										.mPreference.editor.putString(
												"loadTuisong", "false");
								((Location) getActivity().getApplication())
										.mPreference.saveToPref();
								Toast.makeText(context, "系统推送功能已关闭",
										Toast.LENGTH_SHORT).show();
								dialog.cancel();
							}
						});
				builder.setNeutralButton("否",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
			} else if (MyPreference.sPreferences
					.getString("loadTuisong", "true").equals("false")) {
				// Mirror of the branch above: "是" writes "true" and persists it.
				builder.setMessage("当前系统推送已关闭,是否开启?");
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								((Location) getActivity().getApplication())
										.mPreference.editor.putString(
												"loadTuisong", "true");
								((Location) getActivity().getApplication())
										.mPreference.saveToPref();
								Toast.makeText(context, "系统推送功能已开启",
										Toast.LENGTH_SHORT).show();
								dialog.cancel();
							}
						});
				builder.setNeutralButton("否",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
			}
			builder.show();
			break;
		case R.id.wdjf_layout: // 我的积分
			intent = new Intent(context, JiFenRecordListActivity.class);
			startActivity(intent);
			break;
		case R.id.mrcj_layout: // 抽奖
			// The lottery needs both a user id and the session ticket; the ticket goes into the
			// page URL as the ticket query parameter, while the log line below leaves it out.
			if (AdvDataShare.userId != null
					&& !AdvDataShare.userId.equals("")
					&& AdvDataShare.cookie_value != null
					&& !AdvDataShare.cookie_value.equals("")) {
				intent = new Intent(context, SingleWebViewActivity.class);
				intent.putExtra("web_title", "幸运大转盘");
				intent.putExtra("web_url",
						"https://service.example/"
								+ "lifeServiceApi/app/lottery/turntable?ticket="
								+ AdvDataShare.cookie_value);
				Log.e(TAG, "https://service.example/"
						+ "lifeServiceApi/app/lottery/turntable");
				startActivity(intent);
			} else {

				// Without a session the shared TAG flag is set to "finish" before the login screen
				// opens; the worker cases use the same two steps.
				AdvDataShare.TAG = "finish";
				intent = new Intent(context, LifeServiceLoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.jfdh_layout: // 积分兑换
			// Started through the host activity rather than through context, unlike the other
			// rows.
			Intent jfdh_intent = new Intent(getActivity(),
					JifenGoodListActivityActivity.class);
			getActivity().startActivity(jfdh_intent);
			break;
		case R.id.dhjl_layout: // 兑换记录
			intent = new Intent(context, DuiHuanRecordListActivity.class);
			startActivity(intent);
			break;
		// 修改经营者密码
		case R.id.update_password_layout:
			intent = new Intent(context, UpdateQiYePassWordActivity.class);
			// update_password_type selects the password form: 0 here, 1 from the merchant section
			// and 2 from the worker section.
			intent.putExtra("update_password_type", 0);
			startActivity(intent);
			break;
		// 用户设置中心
		case R.id.szzx_layout:
			intent = new Intent(context, MoreSettingActivity.class);
			startActivity(intent);
			break;

		// 修改美容师密码
		case R.id.qiye_jieshao_layout:
			intent = new Intent(context, UpdateQiYePassWordActivity.class);
			intent.putExtra("update_password_type", 1);
			startActivity(intent);
			break;
		// 员工管理
		case R.id.qiye_password_layout:
			// Despite its id, this row opens the staff list.
			intent = new Intent(context, QiYeWorkerListActivity.class);
			startActivity(intent);
			break;
		// 预约管理
		case R.id.qiye_order_layout:
			intent = new Intent(context, QiYeLookWorkerOrderListActivity.class);
			// search_type 1 opens the merchant's order view; the worker record row opens the same
			// screen with 0 and a worker_id.
			intent.putExtra("search_type", 1);
			startActivity(intent);
			break;
		// 员工信息修改
		case R.id.worker_info_update_layout:
			intent = new Intent(context, WorkModifyGuideActivity.class);
			intent.putExtra("made_type", 2);
			// Integer.parseInt throws NumberFormatException unless userId is a numeric string. An
			// empty userId after logout opens the login screen instead.
			if (TextUtils.isEmpty(AdvDataShare.userId)) {
				AdvDataShare.TAG = "finish";
				intent = new Intent(context, LifeServiceLoginActivity.class);
				startActivity(intent);
				break;
			}
			intent.putExtra("worker_id", Integer.parseInt(AdvDataShare.userId));
			startActivity(intent);
			break;
		// 接单记录
		case R.id.worker_record_layout:
			intent = new Intent(context, QiYeLookWorkerOrderListActivity.class);
			intent.putExtra("search_type", 0);
			// Same empty-userId guard as the info-update case: the prepared intent is replaced by
			// the login intent, and break skips the parseInt below.
			if (TextUtils.isEmpty(AdvDataShare.userId)) {
				AdvDataShare.TAG = "finish";
				intent = new Intent(context, LifeServiceLoginActivity.class);
				startActivity(intent);
				break;
			}
			intent.putExtra("worker_id", Integer.parseInt(AdvDataShare.userId));
			startActivity(intent);
			break;
		// 美容师系统中心
		case R.id.worker_szzx_layout:
			intent = new Intent(context, MoreSettingActivity.class);
			startActivity(intent);
			break;
		// 美容师二维码
		case R.id.worker_ewm_layout:

			// ewm_url is filled only after an employee profile loads, so before that, and for
			// other roles, this shows the 无二维码 toast.
			if (!TextUtils.isEmpty(ewm_url)) {

				initPopWindow();

			} else {
				ToastShow.getInstance(context).show("无二维码");

			}

			break;
		// 美容师修改密码
		case R.id.worker_xgmm_layout:
			intent = new Intent(context, UpdateQiYePassWordActivity.class);
			intent.putExtra("update_password_type", 2);
			startActivity(intent);
			break;
		case R.id.worker_ghsj_layout:

			// Changing phone asks for confirmation and then runs the logout case through the exit
			// button.
			showExitDialog();

			break;
		// 安全退出
		case R.id.exit_button:
			// Logout clears the seven in-memory session fields, then nulls six saved keys; no
			// qiye_id key is written here, and the screen itself is not refreshed in this case.
			AdvDataShare.userId = "";
			AdvDataShare.userName = "";
			AdvDataShare.passWord = "";
			AdvDataShare.userperm = "";
			AdvDataShare.user_logo = "";
			AdvDataShare.qiye_id = "";
			AdvDataShare.cookie_value = "";
			
			((Location) getActivity().getApplication()).mPreference.editor
					.putString("userId", null);
			((Location) getActivity().getApplication()).mPreference.editor
					.putString("logo", null);
			((Location) getActivity().getApplication()).mPreference.editor
					.putString("cookie_value", null);
			((Location) getActivity().getApplication()).mPreference.editor
					.putString("userName", null);
			((Location) getActivity().getApplication()).mPreference.editor
					.putString("passWord", null);
			((Location) getActivity().getApplication()).mPreference.editor
					.putString("userperm", null);
			((Location) getActivity().getApplication()).mPreference
					.saveToPref();
			// Drops WebView cookies, so web pages opened later start without the previous
			// session's cookies.
			removeCookie(getActivity());

			// Reuses the login action string with type -1 and an empty logo and username to
			// announce the logout to receivers registered for that action.
			intent = new Intent("GJPGSC_USER_LOGIN_SUCCESS");
			intent.putExtra("type", -1);
			intent.putExtra("logo_image", "");
			intent.putExtra("username", "");
			getActivity().sendBroadcast(intent);

			ToastShow.getInstance(context).show("退出成功");
			break;
		// 商家信息修改
		case R.id.qiye_info_layout:
			intent = new Intent(context, QiyeModifyApplyActivity.class);
			// Passes update_password_type 1 to the merchant edit screen as well.
			intent.putExtra("update_password_type", 1);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	/**
	 * 移除所有cookie
	 * 
	 * @param context
	 */
	private void removeCookie(Context context) {

		// createInstance has to run before CookieSyncManager.getInstance, which otherwise throws
		// IllegalStateException; sync then flushes the emptied cookie store.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

	}

	/**
	 * Nothing to restore here; all loading starts from initView.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	/**
	 * Re-applies the role layout from AdvDataShare.userperm. All role layouts are hidden first and
	 * the matching one is made visible, and unlike InitView, the "3" branch hides user_logo.
	 */
	@Override
	public void refresh() {
		// After logout userperm is empty, so no branch below matches: all three sections stay
		// hidden and the title and header keep their last values.
		geren_layout.setVisibility(View.GONE);
		qiye_layout.setVisibility(View.GONE);
		worker_layout.setVisibility(View.GONE);
		// 加载个人信息
		if (AdvDataShare.userperm.equals("1")) {
			tv_title.setText("用户中心");
			geren_layout.setVisibility(View.VISIBLE);
			user_logo.setVisibility(View.VISIBLE);
			setUserData();
		} else if (AdvDataShare.userperm.equals("3")) {
			tv_title.setText("商家管理");
			qiye_layout.setVisibility(View.VISIBLE);
			user_logo.setVisibility(View.GONE);
			// 加载企业信息
			SetQiYeData();
		} else if (AdvDataShare.userperm.equals("2")) {
			tv_title.setText("员工管理");
			worker_layout.setVisibility(View.VISIBLE);
			user_logo.setVisibility(View.VISIBLE);
			// 加载头像信息
			setEmpData();
		} else if (AdvDataShare.userperm.equals("4")) {
			tv_title.setText("个人管理");
			worker_layout.setVisibility(View.VISIBLE);
			user_logo.setVisibility(View.VISIBLE);
			// 加载头像信息
			setEmpData();
		}
	}

	// 加载个人
	private void setUserData() {
		// userId is appended as is. A success passes the body to MakeDataAndView, and any Volley
		// error calls intUser with nulls, which shows the stored logo and name and 未填写 for address
		// and phone.
		String load_url = "https://service.example/lifeServiceApi" + "/"
				+ "getUserByUserId?userId=" + AdvDataShare.userId;
		StringRequest request = new StringRequest(load_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String user_info_str = response.toString();
						Log.e(TAG, "*****user_info_str=" + user_info_str);
						MakeDataAndView(user_info_str);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						intUser(null, null, null, null, null);
					}
				});
		// 给单个请求对象下标
		request.setTag(TAG);
		// 将请求加入全局的请求队列
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}

	/**
	 * Parses one user object from the body. The literal strings "null", "" and "[]" count as no
	 * data and use the stored fallbacks. Anything else is wrapped in brackets so Gson reads it as
	 * a one-element list, e.g. {"realname":"A"} becomes [{"realname":"A"}] and data_list.get(0) is
	 * that user. Only image, realname, address and mobile are used, and emp_no is always null.
	 */
	protected void MakeDataAndView(String json_str) {
		Gson gson = new Gson();
		// 格式化类型对象
		Type listtype = new TypeToken<List<UserInfo>>() {
		}.getType();
		// 解析json
		if (json_str.equals("null") || json_str.equals("")
				|| json_str.equals("[]")) {
			intUser(null, null, null, null, null);
		} else {
			List<UserInfo> data_list = new ArrayList<UserInfo>();
			data_list.addAll(gson.<List<UserInfo>> fromJson("[" + json_str
					+ "]", listtype));
			Log.e(TAG, "*****data_list.size=" + data_list.size());
			UserInfo local_user = data_list.get(0);
			intUser(local_user.getImage(), local_user.getRealname(),
					local_user.getAddress(), local_user.getMobile(), null);
		}
	}

	// 获取美容师信息
	private void setEmpData() {
		// The employee is looked up by the signed-in userId, and the body goes to
		// MakeEmpDataAndView.
		String load_url = "https://service.example/lifeServiceApi"
				+ "/" + "getEmployeeById?&employee_id=" + AdvDataShare.userId;
		StringRequest request = new StringRequest(load_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String user_info_str = response.toString();
						MakeEmpDataAndView(user_info_str);
						Log.e("TAG", user_info_str);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						// Employee errors fall back to the stored name. Because emp_no is null,
						// the "2" branch appends no number.
						intUser(null, null, null, null, null);
					}
				});
		// 给单个请求对象下标
		request.setTag(TAG);
		// 将请求加入全局的请求队列
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}

	/**
	 * Same bracket-wrapping parse as MakeDataAndView, here for an employee object. With data it
	 * also stores the employee's qiye_id in AdvDataShare, keeps employee_qrcode in ewm_url for the
	 * QR popup and passes the employee number as emp_no. On the no-data strings, ewm_url and
	 * qiye_id keep whatever values they held before.
	 */
	protected void MakeEmpDataAndView(String json_str) {
		Gson gson = new Gson();
		// 格式化类型对象
		Type listtype = new TypeToken<List<EmployeeInfo>>() {
		}.getType();
		// 解析json
		if (json_str.equals("null") || json_str.equals("")
				|| json_str.equals("[]")) {
			intUser(null, null, null, null, null);
		} else {
			List<EmployeeInfo> data_list = new ArrayList<EmployeeInfo>();
			data_list.addAll(gson.<List<EmployeeInfo>> fromJson("[" + json_str
					+ "]", listtype));
			Log.e(TAG, "*****data_list.size=" + data_list.size());
			EmployeeInfo local_user = data_list.get(0);
			AdvDataShare.qiye_id = local_user.getQiye_id();
			intUser(local_user.getImage(), local_user.getName(),
					local_user.getAddress(), local_user.getPhone(),
					local_user.getNumber());

			ewm_url = local_user.getEmployee_qrcode();
		}
	}

	// 加载商家信息
	private void SetQiYeData() {
		// The merchant is looked up by the signed-in userId, sent as qiyeId.
		String qiye_data_url = "https://service.example/" + "lifeServiceApi"
				+ "/" + "findQiyeInfoById?qiyeId=" + AdvDataShare.userId;
		StringRequest request = new StringRequest(qiye_data_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String qiye_info_str = response.toString();
						MakeQiyeDataAndView(qiye_info_str);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "*****error=" + error.getMessage());
						intUser(null, null, null, null, null);
					}
				});
		// 给单个请求对象下标
		request.setTag(TAG);
		// 将请求加入全局的请求队列
		VolleyRequestUtil.getInstance(context).addToRequestQueue(request);
	}

	/**
	 * Same parse as the other two; a merchant passes no image, so intUser always shows
	 * AdvDataShare.user_logo as the avatar.
	 */
	protected void MakeQiyeDataAndView(String json_str) {
		Gson gson = new Gson();
		// 格式化类型对象
		Type listtype = new TypeToken<List<QiyeInfo>>() {
		}.getType();
		// 解析json
		if (json_str.equals("null") || json_str.equals("")
				|| json_str.equals("[]")) {
			intUser(null, null, null, null, null);
		} else {
			List<QiyeInfo> data_list = new ArrayList<QiyeInfo>();
			data_list.addAll(gson.<List<QiyeInfo>> fromJson("[" + json_str
					+ "]", listtype));
			Log.e(TAG, "*****data_list.size=" + data_list.size());
			QiyeInfo local_user = data_list.get(0);
			intUser(null, local_user.getQiye_name(),
					local_user.getQiye_address(), local_user.getQiye_phone(),
					null);
		}
	}

	// 初始化用户/企业信息
	private void intUser(String imgUrl, String name, String address,
			String phone, String emp_no) {

		// imgUrl is a path relative to the lifeService base URL; when it is empty, the stored
		// AdvDataShare.user_logo path is appended instead.
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageLoader.getInstance().displayImage(
					"https://service.example/lifeService/" + imgUrl, user_logo,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View imageView) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View imageView,
								FailReason failReason) {

						}

						// The loaded bitmap is rounded by BMapUtil.makeRoundCorner before display;
						// failure and cancellation leave the view's current image.
						@Override
						public void onLoadingComplete(String url, View imageView,
								Bitmap loadedImage) {
							((ImageView) imageView).setImageBitmap(BMapUtil
									.makeRoundCorner(loadedImage));
						}

						@Override
						public void onLoadingCancelled(String imageUri, View imageView) {

						}
					});
		} else {
			ImageLoader.getInstance()
					.displayImage(
							"https://service.example/lifeService/" + AdvDataShare.user_logo,
							user_logo, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View imageView) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View imageView, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String url,
										View imageView, Bitmap loadedImage) {
									((ImageView) imageView).setImageBitmap(BMapUtil
											.makeRoundCorner(loadedImage));
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View imageView) {

								}
							});
		}
		// Only role "2" shows an employee number; role "4" gets the same employee data, but its
		// number is not used here.
		if (!"2".equals(AdvDataShare.userperm)) {
			if (!TextUtils.isEmpty(name)) {
				user_name.setText(name);
			} else {
				user_name.setText(AdvDataShare.userName);
			}
		} else {
			String displayName;
			if (!TextUtils.isEmpty(name)) {
				displayName = name;
			} else {
				displayName = AdvDataShare.userName;
			}

			// 名字后面拼接工号
			int length = displayName.length();
			// Four spaces separate the name from the number, and a null emp_no leaves just the
			// spaces. Example: name 李 (length 1) and emp_no 007 give "李    007", so the span runs
			// from index 1 to 8 and covers the spaces and the number.
			displayName = displayName + "    " + (emp_no == null ? "" : emp_no);
			// AbsoluteSizeSpan(16) without the dip flag sets the number to 16 pixels, not scaled
			// by screen density.
			SpannableStringBuilder sb = new SpannableStringBuilder(displayName);
			// 设置工号的字体大小
			sb.setSpan(new AbsoluteSizeSpan(16), length, displayName.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			user_name.setText(sb);
		}
		// An empty or null address or phone shows 未填写 instead of leaving the old text.
		if (!TextUtils.isEmpty(address)) {
			user_city.setText(address);
		} else {
			user_city.setText("未填写");
		}
		if (!TextUtils.isEmpty(phone)) {
			user_phone.setText(phone);
		} else {
			user_phone.setText("未填写");
		}
	}

	/**
	 * 二维码
	 */
	private void initPopWindow() {
		// The window and its image load are built only on the first call; later calls reuse it, so
		// the QR shown comes from ewm_url as it was at that first call.
		if (popwindow == null) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View root = inflater.inflate(R.layout.pop_ewm, null);
			// Tapping anywhere on the popup content closes it.
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					popwindow.dismiss();
				}
			});
			final ImageView img = (ImageView) root.findViewById(R.id.img);

			ImageLoader.getInstance().displayImage("https://service.example/lifeService/"+ewm_url, img,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View imageView) {

						}

						// Failure or cancellation shows default_image; success shows the bitmap as
						// loaded, without rounding.
						@Override
						public void onLoadingFailed(String imageUri, View imageView,
								FailReason failReason) {
							((ImageView) imageView)
									.setImageResource(R.drawable.default_image);
						}

						@Override
						public void onLoadingComplete(String url, View imageView,
								Bitmap loadedImage) {
							((ImageView) imageView).setImageBitmap(loadedImage);

						}

						@Override
						public void onLoadingCancelled(String imageUri, View imageView) {
							((ImageView) imageView)
									.setImageResource(R.drawable.default_image);
						}
					});
			// Full width and content height.
			popwindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// These settings are applied again on every show; focus lets the window take key events
		// such as Back.
		popwindow.setFocusable(true);
		// 不设置 可能会导致popw不消失
		popwindow.setOutsideTouchable(true);
		// The empty BitmapDrawable set below gives the window a background, which older
		// PopupWindow versions need before an outside touch can dismiss it.
		popwindow.setAnimationStyle(R.style.PopupAnimation);
		// 设置弹出窗体的背景
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		// Centered over the fragment's root view.
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	// 更换手机的dialog
	public void showExitDialog() {
		Dialog dialog = new AlertDialog.Builder(context)
				.setMessage("确定要更换手机吗")
				.setPositiveButton(getString(R.string.determine),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// Clicking the exit button runs the logout case in onClick exactly
								// as a direct tap would.
								exit_button.performClick();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

}
