/*
 * Robolectric tests for the points screens, all reached through an account row found with
 * AppRun.accountRow: the points history, the goods on offer, one good's detail, the redeem form,
 * and the exchange records. Each test signs in a seed user, then reads list rows through the
 * adapter after AppRun.waitFor has seen the list's first load. Paging and reloading are triggered
 * by calling the activity's PullToRefreshLayout listener directly. One test redeems and then
 * checks the later state on three other screens.
 */
package lifeservice581.android.tsou.activity;

import static lifeservice581.android.tsou.activity.AppRun.accountRow;
import static lifeservice581.android.tsou.activity.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.zszpw_9.widget.JifenRecordListTopView;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Points history, goods to redeem, redeeming and exchange records. Seed users of
 * stubs/seed-points.json: 13800009001 (30 points in 12 records), 13800009002 (2000 points and a saved
 * address; the only one that redeems) and 13800009003 (11 exchanges); a day's first sign-in adds 5.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	private static MainHolderActivity user(String name) throws Exception {
		// Every seed user shares this password. The first argument is passed to AppRun.signIn
		// unchanged.
		return AppRun.signIn("1", name, "123456");
	}

	private static ListView list(Activity a) throws Exception {
		ListView lv = (ListView) a.findViewById(R.id.contact_listview);
		assertTrue(AppRun.waitFor(() -> lv.getAdapter() != null));
		return lv;
	}

	/** The texts of the list's row (header rows count). */
	private static String row(ListView lv, int position) {
		// Builds the row's view fresh from the adapter with no view to reuse, so rows off screen
		// can be read too. AppRun.texts joins its texts with " | ".
		return AppRun.texts(lv.getAdapter().getView(position, null, lv));
	}

	private static Activity openGood(Activity list, int position) throws Exception {
		ListView lv = list(list);
		// The position goes straight to the list's click handler, so it counts any header rows.
		lv.performItemClick(null, position, position);
		Activity detail = AppRun.next(list);
		// The detail page hides its progress layout once the good has loaded. Reading fields
		// before that would find them empty.
		assertTrue(AppRun.waitFor(() -> detail.findViewById(R.id.progress_bar_layout).getVisibility() == View.GONE));
		return detail;
	}

	@Test
	public void historyShowsTotalAndLabelledRecordsPagedAndReloaded() throws Exception {
		Activity a = accountRow(user("13800009001"), R.id.wdjf_layout);
		ListView lv = list(a);
		// Row 0 is the header that shows the total. 35 = the user's 30 seeded points + 5 for this
		// run's first sign-in of the day.
		assertEquals(35, ((JifenRecordListTopView) lv.getAdapter().getView(0, null, lv)).getTotal_point());
		// 11 = header + ten records on the first page.
		assertEquals(11, lv.getCount());
		// The sign-in made a fresh record worth 5, which comes first. Its time varies, so only its
		// ends are checked.
		assertTrue(row(lv, 1).startsWith("登录 | ") && row(lv, 1).endsWith(" | 5"));
		assertTrue(row(lv, 2).startsWith("抽奖 | 2026-11-13 10:00:00 | 100"));
		assertTrue(row(lv, 3).startsWith("兑换 | 2026-11-12 10:00:00 | -200"));
		assertTrue(row(lv, 4).startsWith("下单 | 2026-11-11 10:00:00 | 10"));
		PullToRefreshLayout ptrl = (PullToRefreshLayout) a.findViewById(R.id.refresh_view);
		((PullToRefreshLayout.OnRefreshListener) a).onLoadMore(ptrl);
		// 14 = header + 13 records: the 12 seeded plus today's sign-in record, which makes the
		// second page three records long.
		assertTrue(AppRun.waitFor(() -> lv.getCount() == 14));
		assertTrue(row(lv, 13).startsWith("登录 | 2026-11-02 10:00:00 | 5"));
		((PullToRefreshLayout.OnRefreshListener) a).onRefresh(ptrl);
		// Reloading drops back to the first page only.
		assertTrue(AppRun.waitFor(() -> lv.getCount() == 11));
	}

	@Test
	public void goodsPagedAndOneShownWithAmountStepped() throws Exception {
		Activity a = accountRow(user("13800009001"), R.id.jfdh_layout);
		ListView lv = list(a);
		// This list has no header: ten goods make a full first page.
		assertEquals(10, lv.getCount());
		assertEquals("不锈钢保温杯 | 所需积分: | 300 | 2026-11-01 09:00:00", row(lv, 0));
		((PullToRefreshLayout.OnRefreshListener) a).onLoadMore((PullToRefreshLayout) a.findViewById(R.id.refresh_view));
		// The second page holds the last two goods.
		assertTrue(AppRun.waitFor(() -> lv.getCount() == 12));
		assertTrue(row(lv, 11).startsWith("月嫂服务体验券"));

		Activity d = openGood(a, 1);
		assertEquals("家用毛巾三条装", text(d, R.id.good_title));
		assertEquals("￥25.0", text(d, R.id.good_price));
		assertEquals("所需积分:200", text(d, R.id.good_jifen));
		assertEquals("库存:80", text(d, R.id.good_kucun));
		assertTrue(shadowOf((android.webkit.WebView) d.findViewById(R.id.wv_web)).getLastLoadDataWithBaseURL().data.contains("纯棉毛巾"));
		assertTrue(AppRun.waitFor(() -> ((android.widget.ImageView) d.findViewById(R.id.good_image)).getDrawable() != null));
		d.findViewById(R.id.add_image).performClick();
		d.findViewById(R.id.add_image).performClick();
		// The amount starts at 1, so two adds make 3.
		assertEquals("3", text(d, R.id.good_count));
		d.findViewById(R.id.minus_image).performClick();
		assertEquals("2", text(d, R.id.good_count));
		d.findViewById(R.id.minus_image).performClick();
		d.findViewById(R.id.minus_image).performClick();
		// Three minuses from 3 stop at 1, so the amount never goes below 1.
		assertEquals("1", text(d, R.id.good_count));
	}

	@Test
	public void redeemTakesPointsAndStockAndListsTheExchange() throws Exception {
		MainHolderActivity main = user("13800009002");
		Activity goods = accountRow(main, R.id.jfdh_layout);
		Activity d = openGood(goods, 5);
		assertEquals("雨伞", text(d, R.id.good_title));
		// One add brings the amount from 1 to 2 umbrellas.
		d.findViewById(R.id.add_image).performClick();
		d.findViewById(R.id.add_order_image).performClick();
		Activity s = AppRun.next(d);
		// The total is the points price times the amount: 560 for 2 means 280 each.
		assertEquals("560", text(s, R.id.good_total_jifen));
		s.findViewById(R.id.choose_address_button).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "选择现有收货地址".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
		// Picking the first saved address fills all three fields below from that record.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("陕西省延安市宝塔区积分路2号", text(s, R.id.address_edit));
		assertEquals("积分兑换测试", text(s, R.id.name_edit));
		assertEquals("13800009002", text(s, R.id.phone_edit));
		s.findViewById(R.id.tijiao_button).performClick();
		assertTrue(AppRun.waitFor(() -> s.isFinishing()));
		// The form closes on success, and the toast repeats the points taken.
		assertEquals("兑换成功,扣除560积分", ShadowToast.getTextOfLatestToast());

		// The stock is read again from a fresh detail page.
		assertEquals("库存:98", text(openGood(goods, 5), R.id.good_kucun));
		ListView points = list(accountRow(main, R.id.wdjf_layout));
		// 2000 seeded + 5 for this sign-in − 560 redeemed = 1445.
		assertEquals(2000 + 5 - 560, ((JifenRecordListTopView) points.getAdapter().getView(0, null, points)).getTotal_point());
		// The redeem is written as a negative record at the top of the history.
		assertTrue(row(points, 1).startsWith("兑换 | ") && row(points, 1).endsWith(" | -560"));
		ListView exchanges = list(accountRow(main, R.id.dhjl_layout));
		// The new exchange is listed first, with the amount that was submitted.
		assertTrue(row(exchanges, 0).startsWith("雨伞 | 兑换数量: | 2 | "));
	}

	@Test
	public void submitChecksEachFieldAndServerRefusesTooFewPoints() throws Exception {
		Activity d = openGood(accountRow(user("13800009001"), R.id.jfdh_layout), 0);
		d.findViewById(R.id.add_order_image).performClick();
		Activity s = AppRun.next(d);
		s.findViewById(R.id.choose_address_button).performClick();
		// A user with no saved address gets a toast instead of the picker.
		assertTrue(AppRun.waitFor(() -> "暂无收货地址".equals(ShadowToast.getTextOfLatestToast())));
		EditText address = (EditText) s.findViewById(R.id.address_edit);
		EditText name = (EditText) s.findViewById(R.id.name_edit);
		EditText phone = (EditText) s.findViewById(R.id.phone_edit);
		View submit = s.findViewById(R.id.tijiao_button);
		// Submit checks the fields in order, address then name then phone, and flags only the
		// first bad one. Each field is filled in turn to reach the next check.
		submit.performClick();
		assertEquals("通讯地址不能为空", address.getError().toString());
		address.setText("延安市宝塔区积分路1号");
		submit.performClick();
		assertEquals("联系人姓名不能为空", name.getError().toString());
		name.setText("积分记录测试");
		submit.performClick();
		assertEquals("联系方式不能为空", phone.getError().toString());
		phone.setText("12345678901");
		submit.performClick();
		// An 11-digit number still fails the phone-format check.
		assertEquals("手机号码格式不合法", phone.getError().toString());
		phone.setText("13800009001");
		submit.performClick();
		// All fields pass, so the server checks the points: the first good needs 300 and this user
		// has 35. The form stays open.
		assertTrue(AppRun.waitFor(() -> "积分不足,兑换需要300积分,您当前有35积分".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(s.isFinishing());
	}

	@Test
	public void exchangeRecordsPagedAndOneOpensItsGood() throws Exception {
		Activity a = accountRow(user("13800009003"), R.id.dhjl_layout);
		ListView lv = list(a);
		// Ten exchanges fill the first page. The user's 11th is fetched by the load below.
		assertEquals(10, lv.getCount());
		assertEquals("雨伞 | 兑换数量: | 1 | 2026-10-11 10:00:00", row(lv, 0));
		((PullToRefreshLayout.OnRefreshListener) a).onLoadMore((PullToRefreshLayout) a.findViewById(R.id.refresh_view));
		assertTrue(AppRun.waitFor(() -> lv.getCount() == 11));
		assertTrue(row(lv, 10).startsWith("不锈钢保温杯 | 兑换数量: | 1 | 2026-10-01"));
		// A record opens the detail of the good it was for, through the same click path as the
		// goods list.
		assertEquals("收纳箱", text(openGood(a, 5), R.id.good_title));
	}
}
