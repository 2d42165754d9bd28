/*
 * Launches the app as a whole and checks its start: restoring a saved login at the splash, loading
 * the home adverts and service grid, retrying a failed load, choosing a city, taking a location
 * fix, the signed-out tabs and the version-update check. Tests steer the server and location
 * through system properties that online() clears after each test. Most tests wait with
 * AppRun.waitFor for asynchronous loads rather than assuming they finished on launch. Because the
 * banner keeps scrolling by itself, tests turn its auto scroll off once it has loaded.
 */
package lifeservice581.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.Request;
import com.baidu.locTest.Location;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import lifeserver.StubServer;
import shangqiu.android.tsou.task.TaskManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.example.zszpw_9.widget.BannerGallery;

/** The start, the splash and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Runs after every test, so an offline server or a fixed location set by one test never
	 * reaches the next.
	 */
	@After
	public void online() {
		// Clearing a property that was never set does nothing, so this holds for tests that set
		// neither.
		System.clearProperty("lifeserver.offline");
		System.clearProperty("stub.location");
	}

	@Test
	public void splashRestoresLoginStopsPushAndOpensMain() throws Exception {
		Location app = (Location) RuntimeEnvironment.getApplication();
		// Seeds a saved login and turns push off before launch, so the splash has something to
		// restore.
		app.mPreference.editor.putString("loadTuisong", "false").putString("userId", "7").putString("cookie_value", "abc")
				.putString("userName", "张三").putString("logo", "u.png").putString("userperm", "1");
		// saveToPref writes the edits, because the chained puts alone only stage them in the
		// editor.
		app.mPreference.saveToPref();
		MainHolderActivity main = AppRun.launch();
		assertNotNull(main);
		// The splash measures the screen into AdvDataShare as well.
		assertTrue(AdvDataShare.SCREEN_WIDTH > 0 && AdvDataShare.SCREEN_HEIGHT > 0);
		assertEquals("7", AdvDataShare.userId);
		assertEquals("abc", AdvDataShare.cookie_value);
		assertEquals("张三", AdvDataShare.userName);
		assertEquals("u.png", AdvDataShare.user_logo);
		assertEquals("1", AdvDataShare.userperm);
		// loadTuisong "false" leaves the push service stopped.
		assertFalse(PushManager.getInstance().isRunning());
		// After a first start, the guide pages are marked as seen.
		assertEquals("false", app.mPreference.sPreferences.getString("need_yindao", "true"));
	}

	@Test
	public void homeShowsAdvertsAndServicesAndOpensThem() throws Exception {
		final MainHolderActivity main = AppRun.launch();
		final BannerGallery gallery = (BannerGallery) main.findViewById(R.id.gallery);
		final GridView grid = (GridView) main.findViewById(R.id.gridview);
		// The adverts and services load asynchronously, so the test waits for a non-empty grid
		// before reading either.
		assertTrue(AppRun.waitFor(() -> gallery.getAdapter() != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
		// Stops the banner's own scrolling so it cannot move or post work while the test clicks
		// it.
		gallery.setAutoScroll(false);
		assertEquals(AdvDataShare.service_list.size(), grid.getAdapter().getCount());

		// The first advert opens its page in the app's web view, with the advert's own title and
		// URL.
		gallery.performItemClick(null, 0, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(SingleWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(AdvDataShare.adv_list.get(0).getAdvertise_title(), web.getStringExtra("web_title"));
		assertEquals(AdvDataShare.adv_list.get(0).getAdvertise_url(), web.getStringExtra("web_url"));

		// A grid item opens the worker list for that service and also sets the globally chosen
		// service id.
		grid.performItemClick(null, 1, 1);
		Intent workers = shadowOf(main).getNextStartedActivity();
		assertEquals(ListQiyeWorkerActivity.class.getName(), workers.getComponent().getClassName());
		assertEquals(AdvDataShare.service_list.get(1).getService_name(), workers.getStringExtra("local_service_name"));
		assertEquals(AdvDataShare.service_list.get(1).getId(), AdvDataShare.gloable_service_id);
	}

	@Test
	public void failedLoadOffersRetry() throws Exception {
		// The server is started before going offline, so the launch reaches a running server that
		// answers as offline.
		StubServer.start();
		System.setProperty("lifeserver.offline", "true");
		final MainHolderActivity main = AppRun.launch();
		final TextView retry = (TextView) main.findViewById(R.id.no_data_text);
		assertTrue(AppRun.waitFor(() -> retry.isShown() && "数据加载失败,点击重试".equals(retry.getText().toString())));
		System.clearProperty("lifeserver.offline");
		// the retry asks for the service list once, so the grid's list is not emptied under it again
		List<String> serviceLists = new ArrayList<String>();
		// Counts only requests whose URL names the service-list interface.
		AppRun.requests().addRequestFinishedListener((Request<Object> r) -> {
			if (r.getUrl().contains("findServiceInterface"))
				serviceLists.add(r.getUrl());
		});
		retry.performClick();
		final GridView grid = (GridView) main.findViewById(R.id.gridview);
		assertTrue(AppRun.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
		((BannerGallery) main.findViewById(R.id.gallery)).setAutoScroll(false);
		assertFalse(retry.isShown());
		// All requests have finished before counting, so a late second request could not be
		// missed.
		assertTrue(AppRun.requestsDone());
		assertEquals(1, serviceLists.size());
	}

	@Test
	public void cityIsChosenByProvinceThenCity() throws Exception {
		final MainHolderActivity main = AppRun.launch();
		final TextView city = (TextView) main.findViewById(R.id.tv_city);
		city.performClick();
		// The province list appears once its data has loaded, so the test waits for a showing
		// dialog.
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog provinces = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择省份", shadowOf(provinces).getTitle().toString());
		shadowOf(provinces).clickOnItem(indexOf(provinces, "陕西省"));
		// The city list is a new dialog, recognised by its identity differing from the province
		// dialog.
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != provinces));
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择城市", shadowOf(cities).getTitle().toString());
		shadowOf(cities).clickOnItem(indexOf(cities, "西安市"));
		assertEquals("西安市", city.getText().toString());
		assertEquals("西安市", AdvDataShare.CHOOSE_CITY_NAME);

		// A municipality is final at the province step.
		city.performClick();
		// Waits for a dialog different from the city list, which is the province list again.
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != cities));
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// Beijing has no city step, so the label and the chosen city update straight from the
		// province choice.
		shadowOf(again).clickOnItem(indexOf(again, "北京市"));
		assertEquals("北京市", city.getText().toString());
		assertEquals("北京市", AdvDataShare.CHOOSE_CITY_NAME);
	}

	private static int indexOf(AlertDialog dialog, String item) {
		// Matches by exact text, so the test does not depend on the order of the list.
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (item.equals(items[i].toString())) {
				return i;
			}
		}
		// Reports which item was missing, rather than letting a -1 index reach clickOnItem.
		throw new AssertionError(item + " not offered");
	}

	@Test
	public void locationFixOfANewCityShowsOnHome() throws Exception {
		File setting = File.createTempFile("location", ".properties");
		try (FileOutputStream out = new FileOutputStream(setting)) {
			// Written as UTF-8 because the city and address are Chinese text.
			out.write("latitude=34.2658\nlongitude=108.9541\ncity=西安市\naddress=陕西省西安市雁塔区\n".getBytes(StandardCharsets.UTF_8));
		}
		// Points the app's location at this file instead of a real fix.
		System.setProperty("stub.location", setting.getPath());
		final MainHolderActivity main = AppRun.launch();
		final TextView city = (TextView) main.findViewById(R.id.tv_city);
		assertTrue(AppRun.waitFor(() -> "西安市".equals(city.getText().toString())));
		assertEquals("西安市", AdvDataShare.CITY_NAME);
		// The coordinates are compared within 1e-6, since they are doubles parsed from text.
		assertEquals(34.2658, AdvDataShare.latitude, 1e-6);
		assertEquals(108.9541, AdvDataShare.longtitude, 1e-6);
	}

	@Test
	public void signedOutTabsOpenSignInAndBackAsksToExit() throws Exception {
		MainHolderActivity main = AppRun.launch();
		main.findViewById(R.id.menu2).performClick();
		// Both tabs that need a login start the sign-in screen while signed out.
		assertEquals(LifeServiceLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.menu3).performClick();
		assertEquals(LifeServiceLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Back on the main screen asks for confirmation instead of closing it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void olderVersionIsOfferedTheUpdateAndDownloadsIt() throws Exception {
		PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// Lowers the installed version code before launch, so the server's version counts as
		// newer.
		installed.versionCode = 1;
		final MainHolderActivity main = AppRun.launch();
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(update).getTitle().toString());
		assertTrue(shadowOf(update).getMessage().toString().contains("修复已知问题"));
		// Accepting starts the download, and its end is marked by an install prompt in a new
		// dialog.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != update
				&& "安装提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
		File apk = new File(android.os.Environment.getExternalStorageDirectory(), "LifeService581.apk");
		// The downloaded file must be complete: 204800 bytes, which is 200 × 1024.
		assertEquals(204800, apk.length());
	}

	@Test
	public void sameVersionShowsNoUpdate() throws Exception {
		final MainHolderActivity main = AppRun.launch();
		// the update check's answer has come and its task has ended
		ThreadPoolExecutor tasks = ReflectionHelpers.getField(TaskManager.getInstance(), "executor");
		// Needs both the answer and an idle pool, so the check has fully run before the test looks
		// for a dialog.
		assertTrue(AppRun.waitFor(() -> ReflectionHelpers.getField(main, "Serve_verCode") != null && tasks.getActiveCount() == 0));
		assertEquals(Integer.valueOf(2), ReflectionHelpers.getField(main, "Serve_verCode"));
		// Runs anything the check posted to the main thread, so a dialog would have appeared by
		// now if one were shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
