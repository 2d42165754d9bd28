/*
 * Checks a company account's back office end to end: the worker list and its paging, adding and
 * editing workers, changing a worker's state or deleting one, service records, company details and
 * the orders tab. Every test signs in afresh through company, and uses the seed rows named in the
 * class comment. Rows are read by building fresh row views from the list's adapter and joining
 * their visible texts through AppRun.texts, so find, tapInRow and rowText depend on getView
 * setting both text and click listeners. dialog, pick, toast and picture wait on Robolectric's
 * latest dialog, toast and started-for-result intents.
 */
package lifeservice581.android.tsou.activity;

import static lifeservice581.android.tsou.activity.AppRun.accountRow;
import static lifeservice581.android.tsou.activity.AppRun.tap;
import static lifeservice581.android.tsou.activity.AppRun.text;
import static lifeservice581.android.tsou.activity.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A company's back office (workers, details, orders), each job from the app's start. The companies, workers
 * and orders are CompanyTest's own seed rows (stubs/seed-company.json): 13900001001 with the workers 10001-10012
 * and the orders 10001-10015 but 10011, 13900001002 (details), 13900001003 with the worker 10013 and the order
 * 10011 (an order's detail).
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

	private static MainHolderActivity company(String name) throws Exception {
		// All the company seed accounts use the same password.
		return AppRun.signIn("3", name, "123456");
	}

	private static ListView list(Activity a) throws Exception {
		// The activity's content root is searched, so any contact_listview on the screen is found.
		return list(a.findViewById(android.R.id.content));
	}

	/** The list under root once it shows rows. */
	private static ListView list(View root) throws Exception {
		ListView lv = root.findViewById(R.id.contact_listview);
		// At least one row is required, so this helper cannot be used where an empty list is
		// expected.
		assertTrue(AppRun.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
		return lv;
	}

	/** Row views made here stay referenced, as a list keeps its rows: the image loader holds them only weakly. */
	private static final List<View> rows = new ArrayList<View>();

	private static View rowView(ListView lv, int position) {
		// A null convertView makes the adapter build a new view on every call; keeping each one in
		// rows keeps weakly held image targets alive, and rows grows for as long as the test JVM
		// runs.
		View row = lv.getAdapter().getView(position, null, lv);
		rows.add(row);
		return row;
	}

	private static String rowText(ListView lv, int position) {
		// Every call builds a new row, so find over n rows builds n views.
		return AppRun.texts(rowView(lv, position));
	}

	/** The position of the row that shows text, or -1. */
	private static int find(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (rowText(lv, i).contains(text))
				return i;
		return -1;
	}

	/** Taps a view of the row that shows text. */
	private static void tapInRow(ListView lv, String text, int id) {
		int position = find(lv, text);
		assertTrue(text, position >= 0);
		// The click goes to a freshly built row, not to the one on screen; this works because
		// getView sets the row's listeners.
		rowView(lv, position).findViewById(id).performClick();
	}

	/** Waits for the dialog with this title or message. */
	private static AlertDialog dialog(String title) throws Exception {
		// Confirm dialogs carry their question as the message, not the title, so either one may
		// match; the dialog must also still be showing.
		assertTrue(title, AppRun.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing()
					&& (title.equals(String.valueOf(shadowOf(d).getTitle())) || title.equals(String.valueOf(shadowOf(d).getMessage())));
		}));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks an entry of the list dialog with this title. */
	private static void pick(String title, String entry) throws Exception {
		AlertDialog d = dialog(title);
		// Item texts are compared exactly; an entry that is not offered fails the test here.
		int i = Arrays.asList(shadowOf(d).getItems()).indexOf(entry);
		assertTrue(entry, i >= 0);
		shadowOf(d).clickOnItem(i);
	}

	private static void toast(String text) throws Exception {
		assertTrue(text, AppRun.waitFor(() -> ShadowToast.showedToast(text)));
	}

	/** Answers the picture dialog: the gallery's picture, then the crop's. */
	private static void picture(Activity a) throws Exception {
		// Item 0 takes the gallery path, which starts a pick for a result.
		shadowOf(dialog("选择图片")).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.png");
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting an empty row gives the pick's answer a real content URI.
		Uri chosen = a.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, image);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// The crop's answer carries a 30 by 20 bitmap in the "data" extra; the toast then confirms
		// that the picture was taken in.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
		toast("照片数据采集完毕");
	}

	private static Activity workers(MainHolderActivity main) throws Exception {
		// This account row opens the company's worker list, which is waited on until it shows
		// rows.
		Activity a = accountRow(main, R.id.qiye_password_layout);
		list(a);
		return a;
	}

	/** The form of the worker named, opened from the list; once its data has loaded. */
	private static Activity editForm(Activity workers, String name) throws Exception {
		tapInRow(list(workers), name, R.id.update_worker_layout);
		Activity f = AppRun.next(workers);
		// The form fills from the server after it opens; its name field matching means its data
		// has loaded.
		assertTrue(AppRun.waitFor(() -> name.equals(text(f, R.id.name_edit))));
		return f;
	}

	@Test
	public void workersListedWithTheirStatePaged() throws Exception {
		Activity a = workers(company("13900001001"));
		ListView lv = list(a);
		// The first page holds 10 workers; more are fetched by calling onLoadMore on the activity
		// itself rather than by a drag.
		assertEquals(10, lv.getCount());
		assertEquals("空闲中 | 王翠兰 | 钟点工 | ￥40/月 | 陕西省-延安市-安塞区 | 服务记录 | 员工状态 | 修改资料 | 删除员工",
				rowText(lv, find(lv, "王翠兰")));
		assertTrue(rowText(lv, find(lv, "冯丽娟")).startsWith("服务中 | "));
		((PullToRefreshLayout.OnRefreshListener) a).onLoadMore((PullToRefreshLayout) a.findViewById(R.id.refresh_view));
		assertTrue(AppRun.waitFor(() -> lv.getCount() > 10));
		assertTrue(rowText(lv, lv.getCount() - 1).startsWith("空闲中 | 赵桂芳 | 保姆 | ￥3800/月"));
	}

	@Test
	public void addWorkerChecksSavesListsAndTheWorkerSignsIn() throws Exception {
		Activity list = workers(company("13900001001"));
		list.findViewById(R.id.fabu_text).performClick();
		Activity f = AppRun.next(list);
		assertEquals(View.VISIBLE, f.findViewById(R.id.phone_layout).getVisibility());
		// The checks run in a fixed order, each submit naming the first missing or bad field; a
		// lowercase final x on the ID number is refused and an uppercase one is accepted.
		tap(f, R.id.add_button, "请输入手机号");
		type(f, R.id.phone_edit, "13710010001");
		tap(f, R.id.add_button, "请输入密码");
		type(f, R.id.password_edit, "654321 "); // the space is dropped, as the sign-in drops it
		tap(f, R.id.add_button, "请输入姓名");
		// The suffix keeps the name unlikely to match an earlier run's row on the stub server.
		String name = "新员工" + System.nanoTime() % 100000;
		type(f, R.id.name_edit, name);
		tap(f, R.id.add_button, "请输入年龄");
		type(f, R.id.age_edit, "35");
		tap(f, R.id.add_button, "请输入身份证号");
		type(f, R.id.sfz_tv_edit, "61060219800101123x");
		tap(f, R.id.add_button, "身份证格式不正确");
		type(f, R.id.sfz_tv_edit, "61060219800101123X");
		tap(f, R.id.add_button, "请选择服务区域");
		f.findViewById(R.id.province_button).performClick();
		pick("请选择省份", "陕西省");
		f.findViewById(R.id.city_button).performClick();
		pick("请选择城市", "延安市");
		f.findViewById(R.id.region_button).performClick();
		pick("请选择区县", "宝塔区");
		tap(f, R.id.add_button, "请选择服务类型");
		f.findViewById(R.id.service_button).performClick();
		AlertDialog services = dialog("选择服务类型");
		assertEquals(Arrays.asList("保姆", "月嫂", "钟点工", "保洁"), Arrays.asList(shadowOf(services).getItems()));
		pick("选择服务类型", "保洁");
		f.findViewById(R.id.add_sfz_image).performClick();
		picture(f);
		tap(f, R.id.add_button, "请输入从业年限");
		type(f, R.id.workyear_edit, "2");
		// Once every other check has passed, the first phone number is rejected as already
		// registered.
		tap(f, R.id.add_button, "该手机号已被注册");

		// Eight zero-padded digits of the microsecond clock make an 11-digit number; for example
		// 123456789012 µs leaves 56789012, giving 13756789012.
		String phone = "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
		type(f, R.id.phone_edit, phone);
		f.findViewById(R.id.add_button).performClick();
		assertTrue(AppRun.waitFor(() -> f.isFinishing()));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		ListView lv = list(list);
		assertTrue(AppRun.waitFor(() -> find(lv, name) >= 0));
		// A new worker has no price yet, so the row shows the currency sign right before the month
		// unit.
		assertTrue(rowText(lv, find(lv, name)).startsWith("空闲中 | " + name + " | 保洁 | ￥/月 | 陕西省-延安市-宝塔区 | "));

		// signed in, the account tab shows the worker's name and the number the company gave it
		MainHolderActivity worker = AppRun.signIn("2", phone, "654321");
		// signIn relaunches as the new worker (kind "2"); the account tab shows the name and the
		// company's number for it.
		worker.findViewById(R.id.menu3).performClick();
		assertTrue(AppRun.waitFor(() -> worker.findViewById(R.id.user_name) != null
				&& (name + "    HBS013").equals(text(worker, R.id.user_name))));
	}

	@Test
	public void editWorkerLoadsTheFormAndSaves() throws Exception {
		Activity list = workers(company("13900001001"));
		Activity f = editForm(list, "卫凤英");
		// Editing hides the phone field and fills the others from the stored worker.
		assertEquals(View.GONE, f.findViewById(R.id.phone_layout).getVisibility());
		assertEquals("40", text(f, R.id.age_edit));
		assertEquals("5", text(f, R.id.workyear_edit));
		assertEquals("保姆", text(f, R.id.service_button));
		assertEquals("陕西省 延安市 宝塔区", text(f, R.id.province_button) + " " + text(f, R.id.city_button) + " " + text(f, R.id.region_button));
		assertTrue(((android.widget.RadioButton) f.findViewById(R.id.woman_button)).isChecked());
		type(f, R.id.age_edit, "41");
		f.findViewById(R.id.service_button).performClick();
		pick("选择服务类型", "月嫂");
		f.findViewById(R.id.add_button).performClick();
		assertTrue(AppRun.waitFor(() -> f.isFinishing()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		ListView lv = list(list);
		// Each check builds a new row, so the wait sees the list once it has reloaded with the new
		// service.
		assertTrue(AppRun.waitFor(() -> rowText(lv, find(lv, "卫凤英")).contains("月嫂")));
		Activity again = editForm(list, "卫凤英");
		assertEquals("41", text(again, R.id.age_edit));
	}

	@Test
	public void stateChangesAfterConfirmingAndDeleteRemovesTheWorker() throws Exception {
		Activity a = workers(company("13900001001"));
		ListView lv = list(a);
		tapInRow(lv, "褚玉兰", R.id.update_password_layout);
		pick("请选择员工状态", "暂停服务");
		// The neutral button confirms here; the toast text includes its trailing space.
		dialog("确定要更改当前员工状态吗?").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		toast("状态修改成功 ");
		assertTrue(AppRun.waitFor(() -> find(lv, "褚玉兰") >= 0 && rowText(lv, find(lv, "褚玉兰")).startsWith("暂停服务 | ")));

		tapInRow(lv, "陈淑珍", R.id.delete_worker_layout);
		dialog("确定要删除当前员工吗?").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		toast("删除员工成功 ");
		// Requiring a non-empty list keeps the check from passing while the list is still
		// reloading.
		assertTrue(AppRun.waitFor(() -> lv.getCount() > 0 && find(lv, "陈淑珍") < 0 && find(lv, "卫凤英") >= 0));
	}

	@Test
	public void workerRecordsListThatWorkersOrders() throws Exception {
		Activity a = workers(company("13900001001"));
		tapInRow(list(a), "冯丽娟", R.id.service_record_layout);
		Activity records = AppRun.next(a);
		ListView lv = list(records);
		// This worker has one record, and the four counters show 1, 1, 1 and 0.
		assertEquals(1, lv.getCount());
		assertTrue(rowText(lv, 0).contains("陈文博"));
		assertEquals("1 1 1 0", text(records, R.id.tv_0) + " " + text(records, R.id.tv_1) + " " + text(records, R.id.tv_2) + " "
				+ text(records, R.id.tv_3));
	}

	@Test
	public void companyDetailsLoadCheckSaveAndReload() throws Exception {
		MainHolderActivity main = company("13900001002");
		Activity q = accountRow(main, R.id.qiye_info_layout);
		GridView grid = q.findViewById(R.id.zs_gridView);
		// Six laid-out children mean every service checkbox is present, since ticked reads only
		// laid-out children.
		assertTrue(AppRun.waitFor(() -> grid.getChildCount() == 6));
		assertEquals("延安福满家家政服务中心", text(q, R.id.name_edit));
		assertEquals("92610602MA6Y1002K", text(q, R.id.yyzznum_edit));
		assertEquals("6", text(q, R.id.num_edit));
		assertEquals("个体工商户", text(q, R.id.service_button));
		assertEquals("保姆,育儿嫂", ticked(grid));

		type(q, R.id.name_edit, "");
		tap(q, R.id.add_button, "请输入单位名称");
		type(q, R.id.name_edit, "延安福满家家政服务有限公司");
		type(q, R.id.yyzznum_edit, "");
		tap(q, R.id.add_button, "请输入营业执照号");
		type(q, R.id.yyzznum_edit, "92610602MA6Y1002K");
		type(q, R.id.num_edit, "");
		tap(q, R.id.add_button, "请输入员工人数");
		type(q, R.id.num_edit, "8");
		q.findViewById(R.id.service_button).performClick();
		pick("选择单位性质", "民营企业");
		// Ticking the second box adds that service, which the reload then shows among the ticked
		// ones.
		grid.getChildAt(1).findViewById(R.id.box).performClick();
		q.findViewById(R.id.yyzz_image).performClick();
		picture(q);
		q.findViewById(R.id.add_button).performClick();
		assertTrue(AppRun.waitFor(() -> q.isFinishing()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		Activity again = accountRow(main, R.id.qiye_info_layout);
		GridView grid2 = again.findViewById(R.id.zs_gridView);
		assertTrue(AppRun.waitFor(() -> grid2.getChildCount() == 6));
		assertEquals("延安福满家家政服务有限公司 民营企业 8", text(again, R.id.name_edit) + " " + text(again, R.id.service_button) + " "
				+ text(again, R.id.num_edit));
		assertEquals("保姆,月嫂,育儿嫂", ticked(grid2));
		// The stored record is read straight from the stub server, proving that the upload was
		// saved under the company's licence path and that the file can be fetched.
		JSONObject info = new JSONObject(http("https://service.example/lifeServiceApi/qiye/getQiyeJoinInfo?qiye_id=1002"));
		assertTrue(info.getString("business_licence").startsWith("upload/qiye/licence_1002_"));
		assertTrue(http("https://service.example/lifeService/" + info.getString("business_licence")).length() > 0);
	}

	/** The ticked services' names, joined by commas. */
	private static String ticked(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			CheckBox box = grid.getChildAt(i).findViewById(R.id.box);
			if (box.isChecked())
				sb.append(sb.length() > 0 ? "," : "").append(box.getText());
		}
		return sb.toString();
	}

	private static String http(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// ISO-8859-1 maps each byte to one char, so the length equals the body's byte count.
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	@Test
	public void ordersTabListsByStatusPagedDialsAndDeletes() throws Exception {
		MainHolderActivity main = company("13900001001");
		main.findViewById(R.id.menu2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = list(main.findViewById(R.id.layout_main));
		// The first counter gives 11 finished orders; the list shows 10 and, after load more, all
		// 11.
		int finished = Integer.parseInt(text(main, R.id.tv_0));
		assertEquals(11, finished);
		assertEquals("2 1 0", text(main, R.id.tv_1) + " " + text(main, R.id.tv_2) + " " + text(main, R.id.tv_3));
		assertEquals(10, lv.getCount());
		assertTrue(rowText(lv, 0), rowText(lv, 0).startsWith("下单时间：2017-03-12 10:12:00 | 服务已完成 | 陈子豪 | 地址：延安市宝塔区凤凰山路12号 | 40元/小时"));
		PullToRefreshLayout ptrl = main.findViewById(R.id.refresh_view);
		((PullToRefreshLayout.OnRefreshListener) fragment(main)).onLoadMore(ptrl);
		assertTrue(AppRun.waitFor(() -> lv.getCount() == finished));

		tapInRow(lv, "陈子豪", R.id.btn32);
		Intent dial = shadowOf(main).getNextStartedActivity();
		// The row's call button dials the customer's number.
		assertEquals(Intent.ACTION_DIAL + " tel:13800010012", dial.getAction() + " " + dial.getData());
		tapInRow(lv, "陈子豪", R.id.btn33);
		// After the delete the counter drops by one and the first page is refilled to 10 without
		// that row.
		dialog("是否确定删除订单？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("取消订单成功");
		assertTrue(AppRun.waitFor(() -> String.valueOf(finished - 1).equals(text(main, R.id.tv_0)) && lv.getCount() == 10
				&& find(lv, "陈子豪") < 0));

		// This button switches the list to its other status, which holds two orders waiting to be
		// taken.
		main.findViewById(R.id.wfw_button).performClick();
		assertTrue(AppRun.waitFor(() -> lv.getCount() == 2 && rowText(lv, 0).contains("雇主正等您接单")));
	}

	private static Object fragment(MainHolderActivity main) {
		// The fragment in layout_main is also the pull listener that onLoadMore is called on.
		return main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
	}

	@Test
	public void orderDetailFromTheOrdersRowDialsAndDeletes() throws Exception {
		MainHolderActivity main = company("13900001003");
		// This account row opens the company's orders; tapping a row opens its detail.
		Activity orders = accountRow(main, R.id.qiye_order_layout);
		ListView lv = list(orders);
		int position = find(lv, "陈秋菊");
		lv.performItemClick(null, position, position);
		Activity d = AppRun.next(orders);
		assertEquals("服务类型：保洁 | 3000元/月 | 已完成", text(d, R.id.tv_servicename) + " | " + text(d, R.id.tv_pirce) + " | "
				+ text(d, R.id.tv_status));
		ListView one = d.findViewById(R.id.listView);
		// The detail's list shows the order number in its second row and the call and delete
		// buttons in its first.
		assertTrue(rowText(one, 1).startsWith("订单编号：10011"));
		rowView(one, 0).findViewById(R.id.btn32).performClick();
		assertEquals("tel:13800010011", String.valueOf(shadowOf(d).getNextStartedActivity().getData()));
		rowView(one, 0).findViewById(R.id.btn33).performClick();
		dialog("是否确定删除订单？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting closes the detail, and the orders list then empties and shows its no-data text.
		assertTrue(AppRun.waitFor(() -> d.isFinishing()));
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() == 0 && "暂无任何服务记录".equals(text(orders, R.id.no_data_text))));
	}
}
