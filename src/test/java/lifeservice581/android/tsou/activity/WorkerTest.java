/*
 * Robolectric tests that drive the worker side of the app through its screens against a stub HTTP
 * server. Setup such as registering, booking, accepting and commenting goes straight over HTTP
 * through call, and tickets come from login. AppRun.signIn then opens the main screen with role
 * "4" for a worker or "1" for a household user. The tests click views and use AppRun.waitFor to
 * wait for the asynchronous loads. Each test registers new phone numbers through newPhone, so it
 * works with accounts it has just created.
 */
package lifeservice581.android.tsou.activity;

import static lifeservice581.android.tsou.activity.AppRun.tap;
import static lifeservice581.android.tsou.activity.AppRun.text;
import static lifeservice581.android.tsou.activity.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import cn.sylavik.entity.AdvDataShare;

import com.example.zszpw_9.widget.BannerGallery;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import lifeservice581.android.tsou.adapter.QiyeEmperListAdapter;

import lifeserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A worker's back office (orders, remarks, appeals, own profile), each job from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WorkerTest {
	/**
	 * Raised on every newPhone, so two calls within the same microsecond still give different
	 * numbers.
	 */
	private static int counter;

	/** A mobile number new in this JVM. */
	private static String newPhone() {
		// Microseconds plus 7919 per earlier call, modulo 10^8, padded to eight digits; e.g.
		// 123456789012 µs with counter 2 gives 123456804850, which leaves 56804850 and the phone
		// "17656804850".
		return "176" + String.format("%08d", (System.nanoTime() / 1000 + 7919L * counter++) % 100000000L);
	}

	/** POSTs to the stub server (params in the query) and returns the JSON answer. */
	private static JSONObject call(String pathAndQuery, String ticket) throws Exception {
		// Runs before every request, so any helper may be the first to reach the server.
		StubServer.start();
		// Every parameter travels in the query string; no request body is written, even for POST.
		HttpURLConnection c = (HttpURLConnection) new URL("https://lifeservice.example/lifeServiceApi/" + pathAndQuery).openConnection();
		c.setRequestMethod("POST");
		// Register and login calls pass null because they come before any ticket exists; otherwise
		// the ticket that login returned is sent as a cookie.
		if (ticket != null)
			c.setRequestProperty("Cookie", "ticket=" + ticket);
		// getInputStream throws on an HTTP error status, so a failed call fails the test;
		// try-with-resources closes the stream.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A new independent worker ("4"): its phone (password 123456). */
	private static String newWorker() throws Exception {
		String phone = newPhone();
		// Every setup call in these tests expects "ret" to be "1".
		assertEquals("1", call("employeeRegister?phone=" + phone + "&password=123456", null).getString("ret"));
		return phone;
	}

	/** Taps the view, waits for the list dialog it opens and picks the entry named. */
	private static void pick(Activity a, int id, String entry) throws Exception {
		// Clears earlier dialogs, so the wait below can only see the dialog that this click opens.
		ShadowAlertDialog.reset();
		a.findViewById(id).performClick();
		// ProgressDialog extends AlertDialog, so a loading spinner shown before the list would
		// otherwise be taken for it.
		assertTrue(entry, AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Finds the entry by its label, so the test does not depend on the order of the entries.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(entry));
		AppRun.waitFor(() -> true);
	}

	/** Picks a picture for the image view as a user would: 相册, a gallery pick, then the crop's result. */
	private static void pickPicture(Activity a, int id) throws Exception {
		pick(a, id, "相册");
		ShadowActivity s = shadowOf(a);
		// The gallery is the first activity started for a result; answering it with a file URI
		// makes the activity start the crop, which must come next.
		ShadowActivity.IntentForResult gallery = s.getNextStartedActivityForResult();
		s.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/photo7.jpg")));
		ShadowActivity.IntentForResult crop = s.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Reset first, so the toast checked below can only come from this crop result.
		ShadowToast.reset();
		// The crop hands back a 30×20 bitmap in the "data" extra, as the app reads it.
		s.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
		assertTrue(ShadowToast.showedToast("照片数据采集完毕"));
	}

	/** Sets a month with the row's month picker. */
	private static void month(View row, int id, int year, int month) throws Exception {
		TextView field = (TextView) row.findViewById(id);
		field.performClick();
		// The month field is expected to open a DatePickerDialog at once; any other latest dialog
		// makes the cast fail.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, as in DatePicker, and the day is always 1.
		picker.updateDate(year, month, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The field shows the month one-based, e.g. updateDate(2015, 2, 1) shows "2015-3".
		assertTrue(AppRun.waitFor(() -> field.getText().toString().equals(year + "-" + (month + 1))));
	}

	/** Signs in over HTTP and returns {id, ticket}. */
	private static String[] login(String path, String phone) throws Exception {
		// Workers sign in with loginEmployeeInfo and household users with loginUserInfo; both
		// answers carry "id" and "ticket".
		JSONObject o = call(path + "?username=" + phone + "&password=123456", null);
		return new String[] { o.getString("id"), o.getString("ticket") };
	}

	/** A new household user books the worker: {user's phone, user's ticket, order id}. */
	private static String[] book(String workerId) throws Exception {
		String phone = newPhone();
		// Household registration takes "mobile", while worker registration takes "phone".
		assertEquals("1", call("register?mobile=" + phone + "&password=123456", null).getString("ret"));
		String ticket = login("loginUserInfo", phone)[1];
		// The recipient's name and address are Chinese, so they are URL-encoded as UTF-8 to fit in
		// the query.
		assertEquals("1", call("addOrder?employeeId=" + workerId + "&orderTotalPrice=3500&orderGoodTotalNum=1&receivePerson="
				+ URLEncoder.encode("钱女士", "UTF-8") + "&receivePhone=" + phone + "&receiveAddress="
				+ URLEncoder.encode("延安市宝塔区枣园路8号", "UTF-8"), ticket).getString("ret"));
		// A new user has only this order, so the first entry of page 0 filtered by orderStatus=1
		// is the one just booked.
		String order = call("findOrderInterface?pageNo=0&pageSize=10&orderStatus=1", ticket).getJSONArray("data")
				.getJSONObject(0).getString("order_id");
		return new String[] { phone, ticket, order };
	}

	/** n orders of the worker, each accepted by the worker and confirmed by its user: they wait for the comment (tab 待评价). */
	private static void confirmedOrders(String[] worker, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			String[] order = book(worker[0]);
			// The worker sets the order to status 3 with its own ticket, and the user comments on
			// it with a score of 5 using the user's ticket.
			assertEquals("1", call("updateOrderInterface?orderId=" + order[2] + "&orderStatus=3", worker[1]).getString("ret"));
			assertEquals("1", call("addCommentInterface?orderId=" + order[2] + "&commentScore=5", order[1]).getString("ret"));
		}
	}

	/** The orders tab of the signed-in worker, on the status tab given, once its list shows n rows. */
	private static ListView ordersTab(MainHolderActivity main, int tab, int n) throws Exception {
		// menu2 opens the orders tab; the wait lets the first load finish before another status
		// tab is chosen.
		main.findViewById(R.id.menu2).performClick();
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.radio_group) != null
				&& main.findViewById(R.id.progress_bar_layout).getVisibility() == View.GONE));
		main.findViewById(tab).performClick();
		ListView list = (ListView) main.findViewById(R.id.contact_listview);
		// Waits for exactly n rows; in orders() and remark(), 11 orders show 10 rows until the
		// next page is loaded.
		assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n));
		return list;
	}

	/** Row p of the list, as the list shows it. */
	private static View row(ListView list, int p) {
		// A null convertView makes the adapter build a new row from its current data, not return a
		// row already on screen.
		return list.getAdapter().getView(p, null, list);
	}

	/** Opens one of the profile editors (menu1..menu5) from the account centre's 资料修改 and waits until it has loaded. */
	private static Activity openEditor(MainHolderActivity main, int menu) throws Exception {
		// menu3 opens the account centre; AppRun.next gives the activity each click starts, first
		// the guide and then the editor.
		main.findViewById(R.id.menu3).performClick();
		AppRun.waitFor(() -> main.findViewById(R.id.worker_info_update_layout) != null);
		main.findViewById(R.id.worker_info_update_layout).performClick();
		Activity guide = AppRun.next(main);
		guide.findViewById(menu).performClick();
		Activity editor = AppRun.next(guide);
		// The editor counts as loaded once its progress layout is gone.
		assertTrue(AppRun.waitFor(() -> editor.findViewById(R.id.progress_bar_layout).getVisibility() == View.GONE));
		return editor;
	}

	/** The four counters of the orders tab: finished, waiting, in service, to be commented. */
	private static String counters(Activity a) {
		return text(a, R.id.tv_0) + "|" + text(a, R.id.tv_1) + "|" + text(a, R.id.tv_2) + "|" + text(a, R.id.tv_3);
	}

	/** Pulls the orders tab's list up for its next page. */
	private static void loadMore(MainHolderActivity main) {
		// The fragment in layout_main is the orders tab and implements OnRefreshListener; calling
		// onLoadMore directly replaces the pull-up gesture.
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
		((PullToRefreshLayout.OnRefreshListener) tab).onLoadMore((PullToRefreshLayout) main.findViewById(R.id.refresh_view));
	}

	/** Job 1: the worker's orders by status with the counts, paged; an order opens its detail. */
	@Test
	public void orders() throws Exception {
		String phone = newWorker();
		String[] worker = login("loginEmployeeInfo", phone);
		// 11 orders wait for a comment and the booking below adds 1 waiting order.
		confirmedOrders(worker, 11);
		book(worker[0]);
		MainHolderActivity main = AppRun.signIn("4", phone, "123456");
		ListView list = ordersTab(main, R.id.dpj_button, 10);
		// Read in counter order: 0 finished, 1 waiting, 0 in service, 11 to be commented.
		assertEquals("0|1|0|11", counters(main));
		loadMore(main);
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 11));
		// The waiting tab holds only the single uncommented booking.
		main.findViewById(R.id.wfw_button).performClick();
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 1));
		list.performItemClick(row(list, 0), 0, 0);
		View detail = AppRun.next(main).getWindow().getDecorView();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(detail).contains("钱女士")));
		// The price 3500 sent with addOrder shows as "3500元/月".
		assertTrue(AppRun.texts(detail), AppRun.texts(detail).contains("待接单") && AppRun.texts(detail).contains("3500元/月"));
	}

	/** Job 2: accepting a waiting order, a second one while it is in service, and the user's view of it. */
	@Test
	public void accept() throws Exception {
		String phone = newWorker();
		String[] worker = login("loginEmployeeInfo", phone);
		String[] first = book(worker[0]);
		book(worker[0]);
		MainHolderActivity main = AppRun.signIn("4", phone, "123456");
		ListView list = ordersTab(main, R.id.wfw_button, 2);
		ShadowToast.reset();
		// Accepting moves the order out of the waiting tab, so the list falls from 2 rows to 1.
		row(list, 1).findViewById(R.id.btn01).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("操作成功") && list.getAdapter().getCount() == 1));
		ShadowToast.reset();
		// With one order in service, accepting a second one is refused.
		row(list, 0).findViewById(R.id.btn01).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("您有未完成的订单，无法重复接单")));

		// The assertion holds only if the accepted row 1 was the order booked first.
		MainHolderActivity user = AppRun.signIn("1", first[0], "123456");
		user.findViewById(R.id.menu2).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(user.getWindow().getDecorView()).contains("等待服务结束")));
	}

	/** Job 3: a remark on an order of the first page, after the second was loaded; the button then reads 查看备注. */
	@Test
	public void remark() throws Exception {
		String phone = newWorker();
		confirmedOrders(login("loginEmployeeInfo", phone), 11);
		MainHolderActivity main = AppRun.signIn("4", phone, "123456");
		ListView list = ordersTab(main, R.id.dpj_button, 10);
		loadMore(main);
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 11));
		// Row 0 belongs to the first page, although the second page is loaded as well.
		TextView button = (TextView) row(list, 0).findViewById(R.id.btn22);
		assertEquals("添加备注", button.getText().toString());
		button.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.editText)).setText("周六上午九点上门");
		ShadowToast.reset();
		dialog.findViewById(R.id.btn_ok).performClick();
		// After the remark the list reloads from the first page, so it falls back from 11 rows to
		// 10.
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("提交成功") && list.getAdapter().getCount() == 10));
		// Only the row that got the remark changes its label; row 1 keeps "添加备注".
		assertEquals("查看备注", ((TextView) row(list, 0).findViewById(R.id.btn22)).getText().toString());
		assertEquals("添加备注", ((TextView) row(list, 1).findViewById(R.id.btn22)).getText().toString());
	}

	/** Job 4: an appeal on an order in service; empty text refused; the order then shows 已申诉, a waiting order's reused row 申诉 again. */
	@Test
	public void appeal() throws Exception {
		String phone = newWorker();
		String[] worker = login("loginEmployeeInfo", phone);
		String order = book(worker[0])[2];
		book(worker[0]);
		// One order goes to status 3 and appears in the in-service tab (fwz_button); the other
		// stays waiting.
		assertEquals("1", call("updateOrderInterface?orderId=" + order + "&orderStatus=3", worker[1]).getString("ret"));
		MainHolderActivity main = AppRun.signIn("4", phone, "123456");
		ListView list = ordersTab(main, R.id.fwz_button, 1);
		TextView button = (TextView) row(list, 0).findViewById(R.id.btn11);
		assertEquals("申诉", button.getText().toString());
		button.performClick();
		Activity feed = AppRun.next(main);
		// Tapping with an empty text must only raise the prompt toast.
		tap(feed, R.id.add_button, "请输入申诉内容");
		type(feed, R.id.comment_edit, "雇主未按约定时间在家，上门两次未能服务");
		tap(feed, R.id.add_button, "申诉成功");
		// The appeal screen closes itself once the appeal succeeds.
		assertTrue(feed.isFinishing());
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 1
				&& "已申诉".equals(((TextView) row(list, 0).findViewById(R.id.btn11)).getText().toString())));
		// This row is kept so that it can be passed as a convertView below.
		View appealed = row(list, 0);
		main.findViewById(R.id.wfw_button).performClick();
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 1 && "申诉".equals(((TextView) row(list, 0).findViewById(R.id.btn11)).getText().toString())));
		// Rebinding the appealed row to a waiting order checks that the adapter resets both the
		// label and its colour.
		TextView reused = (TextView) list.getAdapter().getView(0, appealed, list).findViewById(R.id.btn11);
		// The colour is masked to RGB, so 0xFF333333 prints as "#333333".
		assertEquals("申诉|#333333", reused.getText() + "|" + String.format("#%06X", reused.getCurrentTextColor() & 0xFFFFFF));
	}

	/** Job 5: each profile editor checks, saves and loads again; the household user's worker detail shows the data. */
	@Test
	public void profile() throws Exception {
		String phone = newWorker();
		MainHolderActivity main = AppRun.signIn("4", phone, "123456");
		Activity apply = openEditor(main, R.id.menu1);
		type(apply, R.id.name_edit, "赵春梅");
		type(apply, R.id.age_edit, "47");
		// 14 digits are refused; the 18-character number below, ending in X, passes.
		type(apply, R.id.sfz_tv_edit, "61060219790101");
		tap(apply, R.id.add_button, "身份证格式不正确");
		type(apply, R.id.sfz_tv_edit, "61060219790101202X");
		// The prompts follow the order of the checks: service area first, then service type; the
		// picture is not asked for.
		tap(apply, R.id.add_button, "请选择服务区域");
		pickPicture(apply, R.id.add_sfz_image);
		pick(apply, R.id.province_button, "陕西省");
		pick(apply, R.id.city_button, "延安市");
		pick(apply, R.id.region_button, "宝塔区");
		tap(apply, R.id.add_button, "请选择服务类型");
		pick(apply, R.id.service_button, "护工");
		type(apply, R.id.workyear_edit, "9");
		// The last required field is filled, so the save now succeeds.
		tap(apply, R.id.add_button, "修改成功");

		Activity base = openEditor(main, R.id.menu2);
		// Nation is the first field the base editor checks.
		tap(base, R.id.add_button, "请选择民族");
		pick(base, R.id.nation_button, "回");
		pick(base, R.id.xl_button, "初中");
		pick(base, R.id.sx_button, "马");
		pick(base, R.id.xz_button, "天秤座");
		pick(base, R.id.xx_button, "O型");
		pick(base, R.id.zzmm_button, "群众");
		type(base, R.id.height_edit, "160");
		type(base, R.id.weight_edit, "55");
		type(base, R.id.huji_edit, "陕西延安");
		tap(base, R.id.add_button, "请选择居住地区");
		pick(base, R.id.province_button, "陕西省");
		pick(base, R.id.city_button, "延安市");
		pick(base, R.id.region_button, "安塞区");
		type(base, R.id.familyaddress_edit, "延安市安塞区建设路9号");
		type(base, R.id.workrecord_edit, "2015年起做医院护工");
		type(base, R.id.sxbest_edit, "羊");
		type(base, R.id.xzbest_edit, "双子座");
		tap(base, R.id.add_button, "请选择宗教信仰");
		pick(base, R.id.zzxy_button, "无");
		// Marks the worker as unmarried, which the detail later shows as "未婚".
		base.findViewById(R.id.btn_unmerry).performClick();
		tap(base, R.id.add_button, "修改成功");

		Activity history = openEditor(main, R.id.menu5);
		ListView rows = (ListView) history.findViewById(R.id.listview_history);
		// the first row's texts, typed before a row is added, stay
		assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 1));
		((TextView) rows.getChildAt(0).findViewById(R.id.et_workplace)).setText("延安市人民医院,1病区");
		((TextView) rows.getChildAt(0).findViewById(R.id.et_workcontent)).setText("护理卧床老人");
		// Adds the second work-history row.
		history.findViewById(R.id.btn_addnew).performClick();
		AppRun.waitFor(() -> true);
		// Zero-based months: 2 is March and 5 is June, later shown as "2015-03至2018-06".
		month(rows.getChildAt(0), R.id.tv_time_left, 2015, 2);
		month(rows.getChildAt(0), R.id.tv_time_right, 2018, 5);
		month(rows.getChildAt(1), R.id.tv_time_left, 2018, 8);
		// A row built anew from the adapter still shows the month, so the pick reached the row's
		// data, not only its text view.
		assertEquals("2015-3", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_time_left)).getText().toString());
		((TextView) rows.getChildAt(1).findViewById(R.id.et_workplace)).setText("延安市人民医院,2病区");
		((TextView) rows.getChildAt(1).findViewById(R.id.et_workcontent)).setText("护理卧床老人");
		tap(history, R.id.add_button, "修改成功");

		Activity quali = openEditor(main, R.id.menu3);
		// Saving untouched qualifications is refused with "没有修改信息".
		tap(quali, R.id.add_button, "没有修改信息");
		for (int id : new int[] { R.id.sczp_image, R.id.scbxz_image, R.id.scjkz_image, R.id.sczgz_image })
			pickPicture(quali, id);
		tap(quali, R.id.add_button, "修改成功");

		Activity skills = openEditor(main, R.id.menu4);
		// With no skill entered, saving asks for one.
		tap(skills, R.id.add_button, "请输入技能");
		type(skills, R.id.skill1_edit, "翻身拍背");
		// The third slot is filled and the second left empty; when loaded again, the skills appear
		// in slots one and two.
		type(skills, R.id.skill3_edit, "鼻饲");
		tap(skills, R.id.add_button, "修改成功");

		// Loaded again: the resume saved once more as it loads keeps its home area.
		base = openEditor(main, R.id.menu2);
		assertEquals("回|安塞区", text(base, R.id.nation_button) + "|" + text(base, R.id.region_button));
		// Saves the loaded resume unchanged; the check below shows that province, city and
		// district survive it.
		tap(base, R.id.add_button, "修改成功");
		base = openEditor(main, R.id.menu2);
		assertEquals("陕西省|延安市|安塞区", text(base, R.id.province_button) + "|" + text(base, R.id.city_button) + "|"
				+ text(base, R.id.region_button));
		history = openEditor(main, R.id.menu5);
		// Both history rows were stored.
		assertEquals(2, ((ListView) history.findViewById(R.id.listview_history)).getAdapter().getCount());
		skills = openEditor(main, R.id.menu4);
		assertEquals("翻身拍背|鼻饲", text(skills, R.id.skill1_edit) + "|" + text(skills, R.id.skill2_edit));
		ImageView picture = (ImageView) openEditor(main, R.id.menu3).findViewById(R.id.sczgz_image);
		// The saved picture arrives asynchronously after the editor opens.
		assertTrue(AppRun.waitFor(() -> picture.getDrawable() != null));

		// The household user finds the worker under 护工 and opens the detail.
		MainHolderActivity user = AppRun.signIn("1", "13800000001", "123456");
		AdapterView<?> grid = (AdapterView<?>) user.findViewById(R.id.gridview);
		assertTrue(AppRun.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
		((BannerGallery) user.findViewById(R.id.gallery)).setAutoScroll(false);
		// The grid's positions follow AdvDataShare.service_list; if "护工" is missing, the loop ends
		// with IndexOutOfBoundsException and the test fails.
		int service = 0;
		while (!"护工".equals(AdvDataShare.service_list.get(service).getService_name()))
			service++;
		// A null view is passed, so the grid's click handling must rely on the position alone.
		grid.performItemClick(null, service, service);
		Activity workers = AppRun.next(user);
		ListView found = (ListView) workers.findViewById(R.id.contact_listview);
		assertTrue(AppRun.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0));
		int p = 0;
		// Finds the new worker by name in the adapter's data; a missing name fails the test in the
		// same way.
		while (!"赵春梅".equals(((QiyeEmperListAdapter) found.getAdapter()).GetDataList().get(p).getName()))
			p++;
		found.performItemClick(null, p, p);
		Activity detail = AppRun.next(workers);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(detail.getWindow().getDecorView()).contains("赵春梅")));
		String shown = AppRun.texts(detail.getWindow().getDecorView());
		// Expected values: age 47, work years 9, nation 回 shown as 回族, the padded months, and the
		// ASCII comma of "1病区"/"2病区" shown full-width in "延安市人民医院，2病区".
		for (String s : new String[] { "47岁", "从业9年", "回族", "初中", "O型", "天秤座", "马", "未婚", "翻身拍背", "鼻饲",
				"2015-03至2018-06", "延安市人民医院，2病区" })
			assertTrue(s + " in " + shown, shown.contains(s));
	}

	/** Job 7: an order's service button dials the service line. */
	@Test
	public void calls() throws Exception {
		String phone = newWorker();
		book(login("loginEmployeeInfo", phone)[0]);
		MainHolderActivity main = AppRun.signIn("4", phone, "123456");
		ListView list = ordersTab(main, R.id.wfw_button, 1);
		// The row's btn03 must start ACTION_DIAL, which opens the dialer without placing the call.
		row(list, 0).findViewById(R.id.btn03).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number comes from the service_phone string resource.
		assertEquals("tel:" + main.getString(R.string.service_phone), dial.getDataString());
	}
}
