/*
 * Drives a household user's account against the seed data: the orders list by status, with paging,
 * refresh, cancelling, confirming with a rating and a follow-up comment with photos, plus
 * favourites, addresses and the call buttons. Each test signs in its own seed user, so the tests
 * never change one another's data. Rows are built through the adapter and their texts are read
 * with AppRun.texts. Results on the server side are read back from the Store tables, which these
 * tests can also change in place.
 */
package lifeservice581.android.tsou.activity;

import static lifeservice581.android.tsou.activity.AppRun.accountRow;
import static lifeservice581.android.tsou.activity.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.sylavik.entity.AdvDataShare;

import com.google.gson.JsonObject;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import lifeserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A household user's orders, comments, favourites and addresses. Each job signs in one of
 * the users of stubs/seed-orders.json (13800070001..07), whose orders, comments, favourites and
 * address no other test uses.
 */
@RunWith(RobolectricTestRunner.class)
public class UserOrdersTest {

	/** Signs the seed user 1380007000n in and opens the orders tab; returns the main screen. */
	private static MainHolderActivity ordersTab(int n) throws Exception {
		// n is appended to the number, so 1 to 7 give the seed users 13800070001 to 13800070007.
		MainHolderActivity main = AppRun.signIn("1", "1380007000" + n, "123456");
		main.findViewById(R.id.menu2).performClick();
		// The list view exists only once the tab's fragment is in place.
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.contact_listview) != null));
		return main;
	}

	/** The list once it shows count rows. */
	private static ListView rows(Activity a, int count) throws Exception {
		ListView lv = (ListView) a.findViewById(R.id.contact_listview);
		// Also waits for the progress bar to be gone, so an old list that already has the same
		// count while a reload runs is not taken as loaded.
		assertTrue("rows: " + count, AppRun.waitFor(() -> lv.getAdapter() != null && lv.getCount() == count
				&& a.findViewById(R.id.progress_bar_layout).getVisibility() == View.GONE));
		return lv;
	}

	private static View row(ListView lv, int position) {
		// Passing null as the recycled view makes the adapter build a fresh row, which is not
		// attached to the list.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static boolean toast(String text) throws Exception {
		// Polls, because the toast follows a network answer.
		return AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static PullToRefreshLayout.OnRefreshListener ordersFragment(MainHolderActivity main) {
		// The orders fragment is the refresh listener, so paging and refreshing can be called on
		// it directly.
		return (PullToRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
	}

	@Test
	public void ordersListedByStatusPagedAndOpened() throws Exception {
		MainHolderActivity main = ordersTab(1);
		ListView lv = rows(main, 1);
		// The three counters give the number of orders in each status tab: 11 in the first, 1 in
		// the second, 0 in the third.
		assertEquals("11", text(main, R.id.tv_0));
		assertEquals("1", text(main, R.id.tv_1));
		assertEquals("0", text(main, R.id.tv_2));
		View inServiceRow = row(lv, 0);
		String inService = AppRun.texts(inServiceRow);
		assertTrue(inService, inService.contains("等待服务结束") && inService.contains("孙丽  |  保姆")
				&& inService.contains("服务15次") && inService.contains("预约时间：2026-11-20  09:00"));

		main.findViewById(R.id.btn_type0).performClick();
		// The first tab holds 11 orders but shows 10, so a page is 10 rows.
		assertTrue(AppRun.texts(row(rows(main, 10), 0)).contains("服务已完成"));
		ordersFragment(main).onLoadMore((PullToRefreshLayout) main.findViewById(R.id.refresh_view));
		// Loading more appends the 11th order.
		rows(main, 11);
		ordersFragment(main).onRefresh((PullToRefreshLayout) main.findViewById(R.id.refresh_view));
		// A refresh drops back to the first page.
		rows(main, 10);
		main.findViewById(R.id.btn_type2).performClick();
		assertTrue(AppRun.texts(row(rows(main, 1), 0)).contains("已取消"));
		// Reuses the row built for the in-service order as the recycled view. The rebuilt row must
		// not keep that order's confirm button text.
		String reused = AppRun.texts(lv.getAdapter().getView(0, inServiceRow, lv));
		assertTrue(reused, reused.contains("已取消") && !reused.contains("确认服务"));

		main.findViewById(R.id.btn_type1).performClick();
		rows(main, 1).performItemClick(null, 0, 0);
		Activity detail = AppRun.next(main);
		// The order detail loads after it opens, so the test waits for the order number before
		// checking the other fields.
		assertTrue(AppRun.waitFor(() -> text(detail, R.id.tv_orderId).equals("订单编号：7102")));
		assertEquals("姓        名：赵敏", text(detail, R.id.tv_username));
		assertEquals("13800070001", text(detail, R.id.tv_userphone));
		assertEquals("天津市和平区南京路71号", text(detail, R.id.tv_useraddress));
		assertEquals("周末上门", text(detail, R.id.tv_remark));
		assertEquals("创建时间：2026-11-21 08:00:00", text(detail, R.id.tv_time1));

		// The same order also shows under "my orders" on the account tab.
		Activity mine = accountRow(main, R.id.user_order_layout);
		assertTrue(AppRun.texts(row(rows(mine, 1), 0)).contains("等待服务结束"));
	}

	@Test
	public void waitingOrderCancelledMovesToCancelledTab() throws Exception {
		MainHolderActivity main = ordersTab(2);
		main.findViewById(R.id.btn_type1).performClick();
		// btn12 is the cancel button on a waiting order's row.
		row(rows(main, 1), 0).findViewById(R.id.btn12).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定取消订单？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(toast("取消订单成功"));
		// Once cancelled, the waiting count drops to 0 and the tab shows the empty view in place
		// of the list.
		assertTrue(AppRun.waitFor(() -> text(main, R.id.tv_1).equals("0") && main.findViewById(R.id.no_data_layout).isShown()));
		assertEquals("暂无任何内容", text(main, R.id.no_data_text));
		main.findViewById(R.id.btn_type2).performClick();
		assertTrue(AppRun.texts(row(rows(main, 1), 0)).contains("已取消"));
	}

	@Test
	public void inServiceOrderConfirmedWithStarsRaisesTheWorkersCounts() throws Exception {
		MainHolderActivity main = ordersTab(3);
		View order = row(rows(main, 1), 0);
		assertTrue(AppRun.texts(order).contains("服务3次"));
		// Confirming first opens the rating panel inside the row, and btn_pinjia sends it.
		order.findViewById(R.id.btn01).performClick();
		assertEquals(View.VISIBLE, order.findViewById(R.id.lin_pinjia).getVisibility());
		((RatingBar) order.findViewById(R.id.room_ratingbar)).setRating(1);
		order.findViewById(R.id.btn_pinjia).performClick();
		assertTrue(toast("确认成功"));
		assertTrue(AppRun.waitFor(() -> text(main, R.id.tv_2).equals("1")));
		String finished = AppRun.texts(row(rows(main, 1), 0));
		// The finished order now waits for a review, and the worker's service count has gone from
		// 3 to 4.
		assertTrue(finished, finished.contains("等待您的评价") && finished.contains("追加评价") && finished.contains("服务4次"));
		// The stored worker record itself shows the new comment count and score.
		JsonObject worker = Store.first("employees", "id", "72");
		assertEquals("3", Store.text(worker, "comment_count"));
		assertEquals("3", Store.text(worker, "score"));
	}

	@Test
	public void followUpCommentWithPhotoShowsInMyComments() throws Exception {
		MainHolderActivity main = ordersTab(4);
		View order = row(rows(main, 1), 0);
		assertTrue(AppRun.texts(order).contains("等待您的评价"));
		order.findViewById(R.id.btn21).performClick();
		Activity followUp = AppRun.next(main);
		// Submitting with no text is refused before any upload.
		followUp.findViewById(R.id.tijiao_text).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		int[] slots = { R.id.shaitu_image_one, R.id.shaitu_image_two };
		String[] said = { "第一张晒图数据采集完毕", "第二张晒图数据采集完毕" };
		for (int i = 0; i < slots.length; i++) {
			followUp.findViewById(slots[i]).performClick();
			// Item 0 of the source dialog starts a pick from the gallery, and the picked URI then
			// leads to a crop.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent pick = shadowOf(followUp).getNextStartedActivityForResult().intent;
			shadowOf(followUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/photo" + i + ".png")));
			Intent crop = shadowOf(followUp).getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
			// Each photo gets a different colour, so the two uploads differ.
			photo.eraseColor(0xFFFF8800 + i);
			// The cropped bitmap comes back in the "data" extra, as the camera crop action returns
			// it.
			shadowOf(followUp).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			assertEquals(said[i], ShadowToast.getTextOfLatestToast());
		}
		((EditText) followUp.findViewById(R.id.comment_edit)).setText("阿姨做饭很好吃");
		followUp.findViewById(R.id.tijiao_text).performClick();
		assertTrue(toast("评论成功"));
		assertTrue(followUp.isFinishing());
		// The stored comment lists its uploaded image names, separated by commas.
		String[] photos = Store.text(Store.first("comments", "comment_id", "7012"), "comment_imglist").split(",");
		assertEquals(2, photos.length);
		for (String photo : photos) {
			// Each name must resolve to a non-empty file on the photo host.
			try (InputStream in = new URL("https://photos.example/lifeService/" + photo).openStream()) {
				assertTrue(in.readAllBytes().length > 0);
			}
		}
		// With the review sent, the last order leaves this tab, which then shows its empty text.
		assertTrue(AppRun.waitFor(() -> text(main, R.id.no_data_text).equals("暂无任何内容")));

		Activity comments = accountRow(main, R.id.user_pinglun_layout);
		View comment = row(rows(comments, 1), 0);
		String shown = AppRun.texts(comment);
		assertTrue(shown, shown.contains("阿姨做饭很好吃") && shown.contains("四星") && shown.contains("孙丽(保姆)"));
		// Tapping the worker's name opens worker 71's page.
		comment.findViewById(R.id.ll_name).performClick();
		Intent worker = shadowOf(comments).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), worker.getComponent().getClassName());
		assertEquals(71, worker.getIntExtra("good_id", 0));
	}

	@Test
	public void favouritesListedOpenedAndDeleted() throws Exception {
		// Opens the favourites screen from the account tab of seed user 5.
		Activity kept = accountRow(AppRun.signIn("1", "13800070005", "123456"), R.id.user_shoucang_layout);
		ListView lv = rows(kept, 1);
		String worker = AppRun.texts(row(lv, 0));
		assertTrue(worker, worker.contains("孙丽") && worker.contains("服务类型：保姆") && worker.contains("空闲中"));
		kept.findViewById(R.id.delete_button).performClick();
		// Delete with nothing ticked only shows a toast.
		assertEquals("没有选中任何选项", ShadowToast.getTextOfLatestToast());
		lv.performItemClick(null, 0, 0);
		Intent opened = shadowOf(kept).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(71, opened.getIntExtra("good_id", 0));

		// Switches to the saved-articles tab, which has its own single row.
		kept.findViewById(R.id.zixun_button).performClick();
		lv = rows(kept, 1);
		View article = row(lv, 0);
		assertTrue(AppRun.texts(article).contains("家政行业动态：持证上岗成为新常态"));
		lv.performItemClick(null, 0, 0);
		opened = shadowOf(kept).getNextStartedActivity();
		assertEquals(MainMessage.class.getName(), opened.getComponent().getClassName());
		// An article opens the message screen with content id 3.
		assertEquals(3, opened.getIntExtra("content_id", 0));
		article.findViewById(R.id.zixun_select).performClick();
		kept.findViewById(R.id.delete_button).performClick();
		// The confirming choice is on the neutral button of this dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(toast("删除成功"));
		// With its only article deleted, the tab shows its empty text.
		assertTrue(AppRun.waitFor(() -> text(kept, R.id.no_data_text).equals("暂无任何收藏资讯")));
	}

	@Test
	public void addressesAddedEditedDeletedAndOfferedWhenBooking() throws Exception {
		MainHolderActivity main = AppRun.signIn("1", "13800070006", "123456");
		Activity manage = accountRow(main, R.id.address_manage_layout);
		ListView lv = (ListView) manage.findViewById(R.id.listview01);
		// Seed user 6 starts with one address.
		assertTrue(AppRun.waitFor(() -> lv.getAdapter() != null && lv.getCount() == 1));
		assertTrue(AppRun.texts(row(lv, 0)).contains("区域:天津市--天津市--和平区"));

		manage.findViewById(R.id.fabu_button).performClick();
		Activity add = AppRun.next(manage);
		add.findViewById(R.id.tijiao_button).performClick();
		// The name is checked first and reported on the field. The area is checked next and
		// reported as a toast.
		assertEquals("收货姓名不能为空", ((EditText) add.findViewById(R.id.name_edit)).getError().toString());
		((EditText) add.findViewById(R.id.name_edit)).setText("吴芳的家");
		((EditText) add.findViewById(R.id.phone_edit)).setText("13800070066");
		add.findViewById(R.id.tijiao_button).performClick();
		assertEquals("省份不能为空", ShadowToast.getTextOfLatestToast());
		// Province, city and district are picked in order, each list depending on the one before.
		pick(add, R.id.edit_layout5, "陕西省");
		pick(add, R.id.edit_layout6, "延安市");
		pick(add, R.id.edit_layout7, "宝塔区");
		((EditText) add.findViewById(R.id.address_edit)).setText("百米大道20号");
		add.findViewById(R.id.tijiao_button).performClick();
		assertTrue(toast("新建地址成功"));
		// The new address is appended after the seeded one, at position 1.
		assertTrue(AppRun.waitFor(() -> lv.getCount() == 2));
		assertTrue(AppRun.texts(row(lv, 1)).contains("区域:陕西省--延安市--宝塔区"));

		lv.performItemClick(null, 1, 1);
		Activity edit = AppRun.next(manage);
		EditText name = (EditText) edit.findViewById(R.id.name_edit);
		// The edit form fills itself from the server, so the test waits for the name to appear.
		assertTrue(AppRun.waitFor(() -> name.getText().toString().equals("吴芳的家")));
		assertEquals("宝塔区", text(edit, R.id.choose_region_text));
		name.setText("吴芳新家");
		edit.findViewById(R.id.tijiao_button).performClick();
		assertTrue(toast("修改地址成功"));
		assertTrue(AppRun.waitFor(() -> lv.getCount() == 2 && AppRun.texts(row(lv, 1)).contains("姓名:吴芳新家")));

		// The row's image button deletes that address.
		row(lv, 1).findViewById(R.id.main_style_img).performClick();
		assertTrue(toast("删除成功"));
		assertTrue(AppRun.waitFor(() -> lv.getCount() == 1));

		Activity kept = accountRow(main, R.id.user_shoucang_layout);
		rows(kept, 1).performItemClick(null, 0, 0);
		Activity worker = AppRun.next(kept);
		// The bottom bar of the worker page appears once the page has loaded.
		assertTrue(AppRun.waitFor(() -> worker.findViewById(R.id.layout_bottom).isShown()));
		worker.findViewById(R.id.emp_add_order_image).performClick();
		Activity booking = AppRun.next(worker);
		pick(booking, R.id.tv_choose, "吴芳--南京路76号");
		// Picking a saved address fills the address field with province, city, district and street
		// joined without separators, and fills the phone field.
		assertEquals("天津市天津市和平区南京路76号", text(booking, R.id.et_address));
		assertEquals("13800070006", text(booking, R.id.et_phone));
	}

	/** Taps a view that offers a list (areas, saved addresses) and chooses the item named. */
	private static void pick(Activity a, int picker, String item) throws Exception {
		// Remembers the current dialog, so the wait below can tell when a new one appears.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(picker).performClick();
		// Loading dialogs are ProgressDialogs, which are also AlertDialogs, so they are skipped
		// until the list itself appears.
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		int index = Arrays.asList(shadowOf(dialog).getItems()).indexOf(item);
		// On failure, the message lists the items that were offered.
		assertTrue(Arrays.toString(shadowOf(dialog).getItems()), index >= 0);
		shadowOf(dialog).clickOnItem(index);
	}

	@Test
	public void callsDialTheWorkerAndTheServiceLineWithinItsHoursElseShowTheTip() throws Exception {
		// The service line's hours live in the store's first service_line row, which is changed in
		// place.
		JsonObject line = Store.table("service_line").get(0).getAsJsonObject();
		JsonObject kept = line.deepCopy();
		try {
			// Opens the line all day, so the call button dials no matter when the test runs.
			line.addProperty("service_begin_time", "00:00:00");
			line.addProperty("service_end_time", "23:59:59");
			MainHolderActivity main = ordersTab(7);
			View order = row(rows(main, 1), 0);
			order.findViewById(R.id.btn02).performClick();
			Intent dial = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			// btn02 dials the worker's own number.
			assertEquals("tel:13700007101", dial.getDataString());
			order.findViewById(R.id.btn03).performClick();
			assertEquals("tel:" + main.getString(R.string.service_phone), shadowOf(main).getNextStartedActivity().getDataString());

			// An empty working week means the line is never open. After a refresh, the rebuilt row
			// shows the stored tip instead of dialling.
			line.addProperty("work_week", "");
			ordersFragment(main).onRefresh((PullToRefreshLayout) main.findViewById(R.id.refresh_view));
			row(rows(main, 1), 0).findViewById(R.id.btn03).performClick();
			AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("提示", shadowOf(tip).getTitle().toString());
			assertEquals(Store.text(line, "service_tip"), shadowOf(tip).getMessage().toString());
		} finally {
			// Puts every saved field back, so the tests that run later see the original hours.
			for (String field : kept.keySet())
				line.add(field, kept.get(field));
		}
	}

	@Test
	public void anExpiredLoginSendsTheFavouritesDeleteToSignIn() throws Exception {
		Activity kept = accountRow(AppRun.signIn("1", "13800070005", "123456"), R.id.user_shoucang_layout);
		ListView lv = rows(kept, 1);
		row(lv, 0).findViewById(R.id.emp_select).performClick();
		// Replaces the session ticket, so the delete request goes out with a ticket the server
		// does not know.
		AdvDataShare.cookie_value = "expired";
		kept.findViewById(R.id.delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Waits until some screen has been started, since the redirect follows the server's
		// answer.
		assertTrue(AppRun.waitFor(() -> shadowOf(kept).peekNextStartedActivity() != null));
		assertEquals(LifeServiceLoginActivity.class.getName(), shadowOf(kept).getNextStartedActivity().getComponent().getClassName());
	}
}
