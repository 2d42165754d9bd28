/*
 * Drives the whole app through AppRun to check how a user finds, inspects and books a worker; each
 * test starts from a fresh launch or sign-in and relies on the stub server's seed rows for its
 * counts, names and prices. The helpers chain workers, then detail, then form, and each one waits
 * with AppRun.waitFor until its screen has loaded, so callers can read views at once. Results are
 * read from adapters, dialogs and toasts. pickTime and pull act as a user would, through the real
 * pickers and touch events, not by setting fields.
 */
package lifeservice581.android.tsou.activity;

import static lifeservice581.android.tsou.activity.AppRun.tap;
import static lifeservice581.android.tsou.activity.AppRun.text;
import static lifeservice581.android.tsou.activity.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.EmployeeInfo;
import cn.sylavik.entity.OrderInfo;

import com.example.zszpw_9.widget.BannerGallery;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lifeservice581.android.tsou.adapter.QiyeEmperListAdapter;
import lifeservice581.android.tsou.fragment.UserOrderListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Finding a worker (list, filter, detail, comments), keeping, sharing, calling and booking one. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/** From the home grid: the workers of the service, once the first page has answered. */
	private static ListQiyeWorkerActivity workers(MainHolderActivity main, String service) throws Exception {
		// The grid, its adapter and AdvDataShare.service_list all fill from the first answer;
		// waiting for all three lets the search below index service_list without running past its
		// end.
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.gridview) != null
				&& ((GridView) main.findViewById(R.id.gridview)).getAdapter() != null && AdvDataShare.service_list.size() > 0));
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		((BannerGallery) main.findViewById(R.id.gallery)).setAutoScroll(false);
		// Grid positions are taken to follow service_list order; if the service is absent, get
		// throws IndexOutOfBoundsException and the test fails.
		int position = 0;
		while (!service.equals(AdvDataShare.service_list.get(position).getService_name())) {
			position++;
		}
		// The view is null and the id equals the position, so the activity's listener must work
		// from the position alone.
		grid.performItemClick(null, position, position);
		final ListQiyeWorkerActivity list = (ListQiyeWorkerActivity) AppRun.next(main);
		// The progress overlay hides once the first page has answered, so the returned list
		// already holds rows.
		assertTrue(AppRun.waitFor(() -> !list.findViewById(R.id.progress_bar_layout).isShown()));
		return list;
	}

	private static List<EmployeeInfo> rows(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.contact_listview);
		// Before the adapter is set this gives an empty list, so waitFor conditions such as size()
		// > 10 can poll without a NullPointerException.
		return view.getAdapter() == null ? new ArrayList<EmployeeInfo>() : ((QiyeEmperListAdapter) view.getAdapter()).GetDataList();
	}

	private static List<String> names(Activity list) {
		List<String> names = new ArrayList<String>();
		for (EmployeeInfo e : rows(list)) {
			names.add(e.getName());
		}
		return names;
	}

	/** Taps the worker's row and returns the detail once it has loaded. */
	private static ProductDetailActivity detail(Activity list, String name) throws Exception {
		// The name must be on an already loaded page; otherwise indexOf gives -1, no screen is
		// started, and the wait below fails on a null detail.
		int position = names(list).indexOf(name);
		ListView view = (ListView) list.findViewById(R.id.contact_listview);
		view.performItemClick(null, position, position);
		final ProductDetailActivity detail = (ProductDetailActivity) AppRun.next(list);
		// The bottom bar shows only once the worker's data has loaded.
		assertTrue(AppRun.waitFor(() -> detail.findViewById(R.id.layout_bottom).isShown()));
		return detail;
	}

	/** The booking form of the worker, from the 保姆 list. */
	private static OrderSubmitActivity form(MainHolderActivity main, String worker) throws Exception {
		// Every form is reached through the 保姆 list, so the worker named must belong to that
		// service.
		ProductDetailActivity detail = detail(workers(main, "保姆"), worker);
		detail.findViewById(R.id.emp_add_order_image).performClick();
		return (OrderSubmitActivity) AppRun.next(detail);
	}

	/** In the form's date picker and then its time picker, picks the moment minutes from now. */
	private static void pickTime(Activity form, int minutes) {
		Calendar at = Calendar.getInstance();
		// The date and the time are both read from this one Calendar, so a shift past midnight
		// carries into the date; for example 120 minutes from 23:00 gives the next day at 01:00.
		at.add(Calendar.MINUTE, minutes);
		form.findViewById(R.id.tv_time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
		// Confirming the date opens the time picker; the idle lets that dialog appear before
		// getLatestDialog fetches it.
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Drags the list of a PullToRefreshLayout down (at its top) or up (at its end), as a finger would, once the
	 * result of the last pull has shown (800 ms).
	 */
	private static void pull(PullToRefreshLayout layout, boolean up) {
		// The layout's second child is taken to be its list; another child order would end in a
		// ClassCastException here.
		ListView list = (ListView) layout.getChildAt(1);
		// The list is first put at its end for a pull up, or at its top for a pull down, which is
		// where the layout lets a drag begin.
		list.setSelection(up ? list.getCount() - 1 : 0);
		// One second covers the 800 ms for which the last pull's result stays shown.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 40 px each, 10 ms apart, carry the finger 400 px up or down before it lifts
		// at 120 ms.
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + (up ? -40 : 40) * i, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y + (up ? -400 : 400), 0));
	}

	@Test
	public void workersOfAServicePageFilterAndSayWhenNone() throws Exception {
		// The first page holds 10 rows, all of service "2" and of the city that AppRun.launch
		// sets.
		final ListQiyeWorkerActivity list = workers(AppRun.launch(), "保姆");
		assertEquals("保姆", ((TextView) list.findViewById(R.id.top_title)).getText().toString());
		assertEquals(10, rows(list).size());
		for (EmployeeInfo e : rows(list)) {
			assertEquals("2", e.getService_id());
			assertEquals("延安市", e.getCity_name());
		}
		PullToRefreshLayout ptrl = (PullToRefreshLayout) list.findViewById(R.id.refresh_view);
		// A pull up loads a further page; a pull down reloads only the first page, so the count
		// drops back to 10.
		pull(ptrl, true);
		assertTrue(AppRun.waitFor(() -> rows(list).size() > 10));
		assertTrue(names(list).toString(), names(list).contains("杨翠英"));
		pull(ptrl, false);
		assertTrue(AppRun.waitFor(() -> rows(list).size() == 10));

		// The right button opens the menu, and its third entry opens the filter popup; pop is
		// kept, because the second filter below edits that same content view.
		list.findViewById(R.id.btn_right).performClick();
		assertTrue(list.findViewById(R.id.lin_menu).isShown());
		list.findViewById(R.id.lin_menu3).performClick();
		View pop = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.btn_line1yes).performClick();
		((TextView) pop.findViewById(R.id.et_age1)).setText("40");
		((TextView) pop.findViewById(R.id.et_age2)).setText("50");
		((TextView) pop.findViewById(R.id.et_price2)).setText("4600");
		// Only the upper price bound is set; each row that is left must have an age from 40 to 50,
		// a price of at most 4600 and sfz_verify "1".
		pop.findViewById(R.id.btn_queding).performClick();
		assertTrue(AppRun.waitFor(() -> names(list).contains("陈桂芳")));
		assertTrue(names(list).contains("杨翠英"));
		for (EmployeeInfo e : rows(list)) {
			int age = Integer.parseInt(e.getAge());
			assertTrue(e.getName(), age >= 40 && age <= 50 && Float.parseFloat(e.getPrice()) <= 4600 && "1".equals(e.getSfz_verify()));
		}

		list.findViewById(R.id.btn_right).performClick();
		// The popup keeps the earlier choice and price; an age range of 90 to 99 matches no seed
		// worker, so the empty-list text shows.
		list.findViewById(R.id.lin_menu3).performClick();
		((TextView) pop.findViewById(R.id.et_age1)).setText("90");
		((TextView) pop.findViewById(R.id.et_age2)).setText("99");
		pop.findViewById(R.id.btn_queding).performClick();
		final TextView none = (TextView) list.findViewById(R.id.no_data_text);
		assertTrue(AppRun.waitFor(() -> none.isShown()));
		assertEquals("暂无任何服务人员", none.getText().toString());
	}

	@Test
	public void detailShowsTheWorkerAndAllCommentsPageOn() throws Exception {
		final ProductDetailActivity detail = detail(workers(AppRun.launch(), "保姆"), "陈桂芳");
		// texts joins the visible texts with " | ", so a contains check also proves that the two
		// texts are in adjacent views.
		String texts = AppRun.texts(detail.getWindow().getDecorView());
		assertTrue(texts, texts.contains("陈桂芳 | 参考工资：4500元/月"));
		assertTrue(texts, texts.contains("企业名：延安康馨家政服务中心"));
		assertEquals(3, ((GridView) detail.findViewById(R.id.gridview_skill)).getAdapter().getCount());
		assertTrue(((ListView) detail.findViewById(R.id.listview_workistory)).getAdapter().getCount() > 0);
		// Comments load after the rest of the detail; their "more" link shows once they have
		// answered.
		assertTrue(AppRun.waitFor(() -> detail.findViewById(R.id.lin_pinjia_more).isShown()));
		// The detail shows 5 of the 12 comments; the comments screen shows 10, then 12 after a
		// pull up.
		assertEquals(5, ((ListView) detail.findViewById(R.id.listview_pinjia)).getAdapter().getCount());
		texts = AppRun.texts(detail.getWindow().getDecorView());
		assertTrue(texts, texts.contains("共12名雇主评价"));

		detail.findViewById(R.id.lin_pinjia_more).performClick();
		final Activity comments = AppRun.next(detail);
		final ListView list = (ListView) comments.findViewById(R.id.contact_listview);
		assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
		pull((PullToRefreshLayout) comments.findViewById(R.id.refresh_view), true);
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 12));
	}

	@Test
	public void hourlyWorkerIsPricedPerHour() throws Exception {
		// Signed in as a user (kind "1"), the hourly service shows its price per hour on the row,
		// the detail and the form's unit.
		ListQiyeWorkerActivity list = workers(AppRun.signIn("1", "13800006001", "123456"), "钟点工");
		ListView view = (ListView) list.findViewById(R.id.contact_listview);
		int position = names(list).indexOf("马建军");
		// getView builds a fresh row for that position, so its text can be read whether or not the
		// row is on screen.
		assertTrue(AppRun.texts(view.getAdapter().getView(position, null, view)).contains("¥35/小时"));
		ProductDetailActivity detail = detail(list, "马建军");
		assertEquals("参考工资：35元/小时", text(detail, R.id.emp_price));
		detail.findViewById(R.id.emp_add_order_image).performClick();
		assertEquals("小时", text(AppRun.next(detail), R.id.tv_count));
	}

	@Test
	public void callDialsWithinTheServiceHoursElseShowsTheTip() throws Exception {
		ListQiyeWorkerActivity list = workers(AppRun.launch(), "保姆");
		ProductDetailActivity detail = detail(list, "陈桂芳");
		// For the first worker the call goes straight to the dialer with the app's service number;
		// for the second, a tip dialog about service hours shows instead, which follows from the
		// two workers' seed data.
		detail.findViewById(R.id.phone_order_image).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertNotNull(dial);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + detail.getString(R.string.service_phone), dial.getDataString());

		detail = detail(list, "王凤英");
		detail.findViewById(R.id.phone_order_image).performClick();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(tip).getTitle().toString());
		assertTrue(shadowOf(tip).getMessage().toString().contains("服务时间"));
	}

	@Test
	public void keepAWorkerSignedInAndShareIt() throws Exception {
		ProductDetailActivity detail = detail(workers(AppRun.launch(), "保姆"), "刘淑珍");
		// Signed out, the keep button is hidden and booking starts the login screen, which is
		// checked from the started intent without building it.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_collect).getVisibility());
		detail.findViewById(R.id.emp_add_order_image).performClick();
		assertEquals(LifeServiceLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.share_button).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享", shadowOf(share).getTitle().toString());
		String shared = shadowOf(share).getMessage().toString();
		// The share message carries both the recommendation text and the worker's page address
		// with employee_id=2.
		assertTrue(shared, shared.contains("保姆服务人员【刘淑珍】很好,推荐给你哦!") && shared.contains("findEmployeeWapById?employee_id=2"));

		// signIn relaunches the app; the first keep succeeds and the second is refused as a
		// duplicate.
		detail = detail(workers(AppRun.signIn("1", "13800006001", "123456"), "保姆"), "刘淑珍");
		tap(detail, R.id.btn_collect, "收藏成功");
		tap(detail, R.id.btn_collect, "不能重复收藏");
	}

	@Test
	public void bookAWorkerAtASavedAddressAndSeeTheOrder() throws Exception {
		MainHolderActivity main = AppRun.signIn("1", "13800006001", "123456");
		OrderSubmitActivity form = form(main, "陈桂芳");
		form.findViewById(R.id.tv_choose).performClick();
		// The saved addresses load from the server, so the wait is for the picker dialog that has
		// that title.
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "选择现有收货地址".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
		// The second saved address fills the name, phone and address fields.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("孙建华", text(form, R.id.et_name));
		assertEquals("15909110602", text(form, R.id.et_phone));
		assertEquals("陕西省延安市安塞区杏子河路12号", text(form, R.id.et_address));
		type(form, R.id.et_count, "2");
		type(form, R.id.et_remark, "请上午来");
		// 120 minutes ahead satisfies both the half-hour minimum and the 15-day maximum that
		// bookingChecksGiveTheirMessages tests; the shown time is kept to compare with the order.
		pickTime(form, 120);
		String time = text(form, R.id.tv_time);
		tap(form, R.id.btn_submit, "订单提交成功");
		assertTrue(form.isFinishing());

		// After the submit the main screen switches to the user's order list; the idle lets that
		// fragment replace the previous one.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UserOrderListFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.layout_main).getClass());
		final ListView orders = (ListView) main.findViewById(R.id.contact_listview);
		assertTrue(AppRun.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0));
		// The new order is expected first, with its reserved time unchanged and status "1".
		OrderInfo order = (OrderInfo) orders.getAdapter().getItem(0);
		assertEquals("陈桂芳", order.getName());
		assertEquals(time, order.getReservation_time());
		assertEquals("1", order.getOrder_status());

		// Back to the home tab, where workers finds the grid again; the second booking is refused
		// while the first order is unfinished.
		main.findViewById(R.id.menu1).performClick();
		form = form(main, "张玉梅");
		type(form, R.id.et_name, "孙晓燕");
		type(form, R.id.et_phone, "13800006001");
		type(form, R.id.et_address, "延安市宝塔区中心街8号");
		type(form, R.id.et_count, "1");
		pickTime(form, 180);
		tap(form, R.id.btn_submit, "您当前有未完成订单，无法提交订单");
	}

	@Test
	public void bookingChecksGiveTheirMessages() throws Exception {
		ListQiyeWorkerActivity list = workers(AppRun.signIn("1", "13800006001", "123456"), "保姆");
		tap(detail(list, "王凤英"), R.id.emp_add_order_image, "当前人员正在休假中,无法完成下单");
		tap(detail(list, "赵小燕"), R.id.emp_add_order_image, "当前人员未设置薪酬,无法完成下单");
		ProductDetailActivity detail = detail(list, "张玉梅");
		detail.findViewById(R.id.emp_add_order_image).performClick();
		Activity form = AppRun.next(detail);
		// These three arrays run in parallel, and the phone field appears twice: submitting with
		// it empty gives the empty-field error, "12345678" then gives the format error, and the
		// valid number clears it.
		int[] fields = { R.id.et_name, R.id.et_phone, R.id.et_phone, R.id.et_address, R.id.et_count };
		String[] errors = { "联系人姓名不能为空", "联系方式不能为空", "手机号码格式不合法", "通讯地址不能为空", "预约数量不能为空" };
		String[] values = { "孙晓燕", "12345678", "13800006001", "中心街8号", "1" };
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.btn_submit).performClick();
			// Each submit sets an error on only the first field that fails, so each round types a
			// value in the field just checked and submits again.
			assertEquals(errors[i], String.valueOf(((TextView) form.findViewById(fields[i])).getError()));
			type(form, fields[i], values[i]);
		}
		// With every field valid, the time checks report by toast: none chosen, 10 minutes ahead
		// (less than half an hour), then 16 days ahead (more than 15).
		tap(form, R.id.btn_submit, "预约时间不能为空");
		pickTime(form, 10);
		tap(form, R.id.btn_submit, "请选择至少半小时以后的预约时间");
		pickTime(form, 16 * 24 * 60);
		tap(form, R.id.btn_submit, "预约时间最长不能超过15天");

		// An account of kind "4" is refused booking before any form opens.
		list = workers(AppRun.signIn("4", "13700001015", "123456"), "保姆");
		tap(detail(list, "张玉梅"), R.id.emp_add_order_image, "非个人会员不能下单");
	}
}
