/*
 * Robolectric tests of the account tab and the screens it opens, run against a server reached over
 * HTTP. Most tests sign in through AppRun, open the account tab, click rows and check through the
 * shadow which activity each click started. Tests that change an account first register a fresh
 * one directly on the server, so the fixed accounts keep the values that other tests assert. The
 * http helper sends the ticket from the latest sign-in, and Store edits server data, which the
 * settings test puts back after changing it.
 */
package lifeservice581.android.tsou.activity;

import static lifeservice581.android.tsou.activity.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.MyMessage;

import com.baidu.locTest.Location;
import com.google.gson.JsonObject;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import lifeserver.Store;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account centre, profile, password and settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
	/**
	 * Added to the timestamp in register, so two numbers made in the same microsecond still
	 * differ.
	 */
	private static int count;

	@Test
	public void accountTabShowsEachKindsFaceAndRowsOpenTheirScreens() throws Exception {
		// Each account kind gets its own title and rows; opens checks which class each row starts.
		MainHolderActivity main = accountTab("1", "13800000001", "张小明");
		assertEquals("用户中心", text(main, R.id.tv_title));
		assertEquals("13800000001", text(main, R.id.user_phone));
		assertEquals("延安市宝塔区中心街1号", text(main, R.id.user_city));
		opens(main, R.id.user_info_layout, UpdateUserInfoActivity.class);
		opens(main, R.id.user_order_layout, UserOrderListActivity.class);
		opens(main, R.id.address_manage_layout, UserAddressManageActivity.class);
		opens(main, R.id.user_pinglun_layout, OrderCommentListActivity.class);
		opens(main, R.id.user_shoucang_layout, CollectCenterActivity.class);
		opens(main, R.id.wdjf_layout, JiFenRecordListActivity.class);
		opens(main, R.id.jfdh_layout, JifenGoodListActivityActivity.class);
		opens(main, R.id.dhjl_layout, DuiHuanRecordListActivity.class);
		// One password screen serves all kinds, told apart by update_password_type: 0 here, 1 for
		// the company and 2 for the worker below.
		assertEquals(0, opens(main, R.id.update_password_layout, UpdateQiYePassWordActivity.class).getIntExtra("update_password_type", -1));
		opens(main, R.id.szzx_layout, MoreSettingActivity.class);

		main = accountTab("3", "13900000001", "延安安心家政服务有限公司");
		assertEquals("商家管理", text(main, R.id.tv_title));
		assertEquals("延安市宝塔区百米大道18号", text(main, R.id.user_city));
		opens(main, R.id.qiye_info_layout, QiyeModifyApplyActivity.class);
		assertEquals(1, opens(main, R.id.qiye_jieshao_layout, UpdateQiYePassWordActivity.class).getIntExtra("update_password_type", -1));
		opens(main, R.id.qiye_password_layout, QiYeWorkerListActivity.class);
		// The same order-list screen is opened with search_type 1 here and with 0 from the
		// worker's record row.
		assertEquals(1, opens(main, R.id.qiye_order_layout, QiYeLookWorkerOrderListActivity.class).getIntExtra("search_type", -1));

		main = accountTab("2", "13700000001", "王秀兰    AX001");
		assertEquals("员工管理", text(main, R.id.tv_title));
		// Signing in as kind 2 leaves the shared qiye_id at 1.
		assertEquals("1", AdvDataShare.qiye_id);
		assertEquals(901, opens(main, R.id.worker_info_update_layout, WorkModifyGuideActivity.class).getIntExtra("worker_id", -1));
		assertEquals(0, opens(main, R.id.worker_record_layout, QiYeLookWorkerOrderListActivity.class).getIntExtra("search_type", -1));
		assertEquals(2, opens(main, R.id.worker_xgmm_layout, UpdateQiYePassWordActivity.class).getIntExtra("update_password_type", -1));
		opens(main, R.id.worker_szzx_layout, MoreSettingActivity.class);
		// This row starts no activity; it asks for confirmation in a dialog instead.
		main.findViewById(R.id.worker_ghsj_layout).performClick();
		assertEquals("确定要更换手机吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void profileLoadsEditsPictureAndSaves() throws Exception {
		// A fresh account, so the edits below leave unchanged the fixed accounts whose address the
		// first test checks.
		String phone = register("register?mobile=");
		MainHolderActivity main = accountTab("1", phone, phone);
		main.findViewById(R.id.user_info_layout).performClick();
		final Activity info = AppRun.next(main);
		final EditText phoneEdit = (EditText) info.findViewById(R.id.phone_edit);
		// The form fills from the server asynchronously; waiting for the phone field shows the
		// profile has loaded before any field is overwritten.
		assertTrue(AppRun.waitFor(() -> phone.equals(phoneEdit.getText().toString())));
		((EditText) info.findViewById(R.id.realname_edit)).setText("王小红");
		((EditText) info.findViewById(R.id.address_edit)).setText("延安市宝塔区南关街2号");
		((EditText) info.findViewById(R.id.email_edit)).setText("wxh@example.com");

		info.findViewById(R.id.choose_image_button).performClick();
		// Item 0 of the picture dialog picks an image, as shown by the ACTION_PICK intent it
		// starts for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		ContentValues photo = new ContentValues();
		photo.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		photo.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
		// Inserting a media row gives a real content Uri for the pick result to carry.
		Uri chosen = info.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		// After the pick, the app starts a crop for a result, and that result carries the bitmap
		// in its data extra.
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

		info.findViewById(R.id.fabu_text).performClick();
		assertTrue(AppRun.waitFor(() -> info.isFinishing()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Saving also refreshes the account tab's header, which updates asynchronously.
		assertTrue(AppRun.waitFor(() -> "王小红".equals(text(main, R.id.user_name))));
		assertEquals("延安市宝塔区南关街2号", text(main, R.id.user_city));
		assertTrue(AdvDataShare.user_logo.startsWith("upload/user/"));
		// Fetching the uploaded path proves the picture reached the server and is not empty.
		assertTrue(http("https://service.example/lifeService/" + AdvDataShare.user_logo).length() > 0);
	}

	@Test
	public void passwordChangeChecksSignsOutAndOnlyTheNewOneSignsIn() throws Exception {
		// Each row holds an account kind, a registration path and the name of the row that opens
		// the password screen; the name is resolved to an id below.
		String[][] kinds = { { "1", "register?mobile=", "update_password_layout" },
				{ "3", "shopRegister?username=", "qiye_jieshao_layout" }, { "4", "employeeRegister?phone=", "worker_xgmm_layout" } };
		String phone = null;
		for (String[] kind : kinds) {
			phone = register(kind[1]);
			// A null shown skips the header-name check and waits only for the header.
			MainHolderActivity main = accountTab(kind[0], phone, null);
			main.findViewById(main.getResources().getIdentifier(kind[2], "id", main.getPackageName())).performClick();
			final Activity pwd = AppRun.next(main);
			EditText old = (EditText) pwd.findViewById(R.id.old_password), fresh = (EditText) pwd.findViewById(R.id.new_password),
					sure = (EditText) pwd.findViewById(R.id.sure_new_password);
			View save = pwd.findViewById(R.id.update_login);
			save.performClick();
			// With all fields empty, the old-password error is the one shown.
			assertEquals("原密码不能为空", old.getError().toString());
			old.setText("123456");
			fresh.setText("654321");
			sure.setText("654320");
			save.performClick();
			assertEquals("确认新密码和新密码不一致", sure.getError().toString());
			if (!kind[0].equals("3")) { // a company's change sends no old password
				old.setText("000000");
				sure.setText("654321");
				save.performClick();
				// A wrong old password gets past the local checks and is rejected by the server.
				assertTrue(AppRun.waitFor(() -> "密码修改失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
				old.setText("123456");
			}
			fresh.setText("123456");
			sure.setText("123456");
			save.performClick();
			assertTrue(AppRun.waitFor(() -> "新旧密码不能相同".equals(ShadowToast.getTextOfLatestToast())));
			// a space typed after the new password is dropped, as the sign-in drops it
			fresh.setText("654321 ");
			sure.setText("654321 ");
			save.performClick();
			// Success finishes both screens, signs out and restarts at WelcomeActivity.
			assertTrue(AppRun.waitFor(() -> pwd.isFinishing() && main.isFinishing()));
			assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
			assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertEquals("", AdvDataShare.userId);
			// Signing in with the new password and opening the tab proves the change took effect.
			AppRun.signIn(kind[0], phone, "654321").findViewById(R.id.menu3).performClick();
		}
		// phone now holds the last kind's number, and the old password must fail. signIn's
		// AssertionError is therefore expected, while the IllegalStateException is not caught and
		// fails the test.
		try {
			AppRun.signIn("4", phone, "123456");
			throw new IllegalStateException("the old password signed in");
		} catch (AssertionError e) {
			assertTrue(e.getMessage(), e.getMessage().contains("密码不正确"));
		}
	}

	@Test
	public void settingsPagesShareNoticesFeedbackCacheVersionAndGuide() throws Exception {
		String phone = register("register?mobile=");
		MainHolderActivity main = accountTab("1", phone, phone);
		main.findViewById(R.id.szzx_layout).performClick();
		final Activity more = AppRun.next(main);
		final TextView badge = (TextView) more.findViewById(R.id.tv_xttz_num);
		// The unread badge appears once the count loads, and 12 is the count that the server data
		// gives.
		assertTrue(AppRun.waitFor(() -> badge.getVisibility() == View.VISIBLE));
		assertEquals("12", badge.getText().toString());

		Intent about = opens(more, R.id.gywm_layout, SingleWebViewActivity.class);
		assertEquals("关于我们", about.getStringExtra("web_title"));
		// Each page's web_url is fetched to check that it really serves the titled page.
		assertTrue(http(about.getStringExtra("web_url")).contains("关于我们"));
		Intent help = opens(more, R.id.xsbz_layout, SingleWebViewActivity.class);
		assertEquals("新手帮助", help.getStringExtra("web_title"));
		assertTrue(http(help.getStringExtra("web_url")).contains("新手帮助"));

		more.findViewById(R.id.rjfx_layout).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("示例生活服务：家政保洁")));
		// a share reply without its data opens nothing, and the screen stays
		JsonObject share = Store.first("shares", "type", "android");
		// Removing the android share row makes the reply lack its data; the dialog reset lets the
		// null check below see only dialogs from this click.
		Store.table("shares").remove(share);
		ShadowAlertDialog.reset();
		more.findViewById(R.id.rjfx_layout).performClick();
		// Waits for the app's pending requests, so an absent dialog is not just a late one.
		assertTrue(AppRun.requestsDone());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Put back so that later steps and tests find the share again.
		Store.table("shares").add(share);

		more.findViewById(R.id.xttz_layout).performClick();
		// Opening the notices hides the badge at once, before the list loads.
		assertEquals(View.GONE, badge.getVisibility());
		final MyMessageListActivity notices = (MyMessageListActivity) AppRun.next(more);
		final ListView list = (ListView) notices.findViewById(R.id.contact_listview);
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 10));
		assertEquals("意见反馈渠道", ((MyMessage) list.getAdapter().getItem(0)).push_title);
		notices.onLoadMore((PullToRefreshLayout) notices.findViewById(R.id.refresh_view));
		// The first page holds 10 notices, and loading more adds the remaining 2.
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 12));
		assertEquals("平台上线公告", ((MyMessage) list.getAdapter().getItem(11)).push_title);
		// After the list is seen, the server reports no unread notices; the regex pulls the sysNum
		// digits out of the JSON reply.
		assertEquals("0", http("https://api.service.example/lifeServiceApi/getUnReadSysMsgNum").replaceAll(".*\"sysNum\":(\\d+).*", "$1"));

		more.findViewById(R.id.yjfk_layout).performClick();
		final Activity feedback = AppRun.next(more);
		feedback.findViewById(R.id.fabiao_button).performClick();
		assertEquals("留言标题不能为空", ((EditText) feedback.findViewById(R.id.title_edit)).getError().toString());
		((EditText) feedback.findViewById(R.id.title_edit)).setText("预约时间");
		((EditText) feedback.findViewById(R.id.dianhua_edit)).setText("1380000");
		feedback.findViewById(R.id.fabiao_button).performClick();
		// A seven-digit number is rejected by the phone check.
		assertEquals("联系电话格式错误", ((EditText) feedback.findViewById(R.id.dianhua_edit)).getError().toString());
		((EditText) feedback.findViewById(R.id.dianhua_edit)).setText(phone);
		((EditText) feedback.findViewById(R.id.detail_edit)).setText("希望可以预约周末的保洁。");
		feedback.findViewById(R.id.fabiao_button).performClick();
		assertTrue(AppRun.waitFor(() -> feedback.isFinishing()));
		assertEquals("留言发表成功", ShadowToast.getTextOfLatestToast());

		more.findViewById(R.id.huancun_layout).performClick();
		// The neutral button confirms the clearing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(AppRun.waitFor(() -> "缓存清理完毕".equals(ShadowToast.getTextOfLatestToast())));

		more.findViewById(R.id.dqbb_layout).performClick();
		assertTrue(AppRun.waitFor(() -> "当前版本是最新".equals(ShadowToast.getTextOfLatestToast())));
		// a check that is not answered, or whose version is not a whole number, closes its wait dialog
		System.setProperty("lifeserver.offline", "true");
		more.findViewById(R.id.dqbb_layout).performClick();
		boolean failed = AppRun.waitFor(() -> "检测版本失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// Cleared before asserting, so a failed assertion does not leave later requests offline.
		System.clearProperty("lifeserver.offline");
		assertTrue(failed);
		// The failed check's wait dialog must be closed, not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		JsonObject app = Store.first("apps", "app_id", "581");
		app.addProperty("appVersion", "2.0");
		// Resetting toasts keeps the earlier, identical failure toast from satisfying the next
		// wait.
		ShadowToast.reset();
		more.findViewById(R.id.dqbb_layout).performClick();
		assertTrue(AppRun.waitFor(() -> "检测版本失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Restores the whole-number version that the first check accepted.
		app.addProperty("appVersion", "2");

		more.findViewById(R.id.hyy_layout).performClick();
		final Activity guide = AppRun.next(more);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.menu_content);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// Lets the pager settle on the last page before its view is clicked.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// The last child is taken as the final page's view, and clicking it closes the guide.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void workerQrCodeShowsItsPictureOrNone() throws Exception {
		MainHolderActivity main = accountTab("4", "13700000981", "赵春梅");
		main.findViewById(R.id.worker_ewm_layout).performClick();
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ImageView img = popup.getContentView().findViewById(R.id.img);
		Bitmap qr;
		// The expected bitmap is fetched directly from the server and compared pixel by pixel with
		// sameAs.
		try (InputStream in = new URL("https://service.example/lifeService/upload/qrcode/employee981.png").openStream()) {
			qr = BitmapFactory.decodeStream(in);
		}
		assertTrue(AppRun.waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().sameAs(qr)));

		main = accountTab("2", "13700000001", "王秀兰    AX001");
		main.findViewById(R.id.worker_ewm_layout).performClick();
		// A worker without a QR picture gets a toast instead of a popup.
		assertEquals("无二维码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lotteryOpensWithTicketAndExitSignsOut() throws Exception {
		MainHolderActivity main = accountTab("1", "13800000001", "张小明");
		String ticket = AdvDataShare.cookie_value;
		Intent lottery = opens(main, R.id.mrcj_layout, SingleWebViewActivity.class);
		assertEquals("幸运大转盘", lottery.getStringExtra("web_title"));
		// The ticket is the cookie value from the sign-in, carried in the URL.
		assertEquals("https://service.example/lifeServiceApi/app/lottery/turntable?ticket=" + ticket, lottery.getStringExtra("web_url"));
		assertTrue(http(lottery.getStringExtra("web_url")).contains("张小明"));

		main.findViewById(R.id.exit_button).performClick();
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", AdvDataShare.userId);
		// Signing out removes the stored userId from preferences, not just the shared field.
		assertNull(((Location) main.getApplication()).mPreference.sPreferences.getString("userId", null));
		// The tab is rebuilt for a signed-out user, which has no exit button.
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.exit_button) == null));
		opens(main, R.id.menu2, LifeServiceLoginActivity.class);
		// Once signed out, both the second and the third menu tabs lead to the login screen.
		opens(main, R.id.menu3, LifeServiceLoginActivity.class);
	}

	/** Signs in (password 123456), opens the account tab and waits for the header's name, unless shown is null. */
	private static MainHolderActivity accountTab(String kind, String name, final String shown) throws Exception {
		final MainHolderActivity main = AppRun.signIn(kind, name, "123456");
		main.findViewById(R.id.menu3).performClick();
		// The header is built after the tab opens, so it is polled rather than read once.
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.user_name) != null
				&& (shown == null || shown.equals(text(main, R.id.user_name)))));
		return main;
	}

	private static Intent opens(Activity from, int viewId, Class<? extends Activity> screen) {
		from.findViewById(viewId).performClick();
		// getNextStartedActivity consumes the intent, so each call sees the activity that its own
		// click started.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	/** A new account of the kind the path registers, made on the server directly; its phone number (150…) passes the app's checks. */
	private static String register(String path) throws Exception {
		// For example, nanoTime/1000 = 123456789012 with count 0 gives 123456789012 % 100000000 =
		// 56789012, so the number is 15056789012; %08d pads smaller remainders to eight digits.
		String phone = "150" + String.format("%08d", (System.nanoTime() / 1000 + count++) % 100000000L);
		String reply = http("https://lifeservice.example/lifeServiceApi/" + path + phone + "&password=123456");
		// The reply is the failure message, so a rejected registration shows the server's answer.
		assertTrue(reply, reply.contains("\"ret\":\"1\""));
		return phone;
	}

	/** The body of a POST to url, with the signed-in account's ticket. */
	private static String http(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		// The cookie holds the ticket from the latest sign-in, so calls made before any sign-in
		// send whatever ticket is left.
		c.setRequestProperty("Cookie", "ticket=" + AdvDataShare.cookie_value);
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads the whole body; an error status of 400 or above makes getInputStream throw
			// instead.
			in.transferTo(out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
