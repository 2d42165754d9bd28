/*
 * Robolectric tests that drive the app from its home screen through the news columns, an article,
 * the tools menu, the map and the QR scanner. Each test starts the app with AppRun.launch or
 * AppRun.signIn, clicks a view, and takes the screen that opened with AppRun.next. Loads that
 * finish later are polled with AppRun.waitFor before anything is asserted. The shared helpers
 * build on one another: openArticle reuses openNews, and both use list and page. The scanner test
 * feeds camera frames by hand through frame and qrFrame.
 */
package lifeservice581.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.ContentInfo;

import com.baidu.mapapi.map.MapView;
import com.example.zszpw_9.widget.WebViewWithProgress;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Home browsing — news columns, articles, convenience tools, the map and the scanner. */
@RunWith(RobolectricTestRunner.class)
public class HomeBrowsingTest {

	/** The screen embedded as page i of a column list. */
	private static Activity page(ActivityGroup columns, int i) {
		// The column list hosts each page as an embedded activity registered under the id
		// "activity_" plus its index, so page 0 is "activity_0". The result is null if that page
		// has not been created yet.
		return columns.getLocalActivityManager().getActivity("activity_" + i);
	}

	/** Lets the main looper run for ms of the clock (kept far below the banners' 3 s), e.g. to lay out changed views. */
	private static void idle(long ms) {
		// Advances the paused main looper's clock, which runs any posted or delayed messages that
		// fall due within ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Drags the view by dy pixels as a finger would: down (dy > 0) or up (dy < 0). */
	private static void drag(View v, float dy) {
		// All events share this down time, so the view sees them as one gesture.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten MOVE events at 10 ms steps, each a tenth further along: for dy = -400 the finger
		// sits 40 px higher at each step. The last MOVE lands at t + 100, just before UP at t +
		// 110.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Opens 家政资讯 from home and waits for its column tabs. */
	private static TopMenuZiXunViewListActivity openNews(MainHolderActivity main) throws Exception {
		main.findViewById(R.id.btn1).performClick();
		// The click opens a new activity, which AppRun.next returns. The cast fails if the click
		// opened another screen.
		TopMenuZiXunViewListActivity news = (TopMenuZiXunViewListActivity) AppRun.next(main);
		RadioGroup tabs = news.findViewById(R.id.radio_group);
		// The tabs are added only after the column list loads, so an empty group here means that
		// load has not come back yet.
		assertTrue(AppRun.waitFor(() -> tabs.getChildCount() > 0));
		return news;
	}

	/** The screen's list (a column's articles, or the tools) once its first page shows. */
	private static ListView list(Activity screen, int id) throws Exception {
		ListView list = screen.findViewById(id);
		// A null adapter means the first page has not arrived. Waiting on it keeps callers from
		// reading counts too early.
		assertTrue(AppRun.waitFor(() -> list.getAdapter() != null));
		return list;
	}

	@Test
	public void newsShowsColumnTabsAndPagedArticles() throws Exception {
		TopMenuZiXunViewListActivity news = openNews(AppRun.launch());
		RadioGroup tabs = news.findViewById(R.id.radio_group);
		ViewPager pager = news.findViewById(R.id.menu_content);
		assertEquals("家政资讯", ((TextView) news.findViewById(R.id.top_title)).getText().toString());
		assertEquals("行业动态 | 家政知识 | 招聘信息 | 政策法规", AppRun.texts(tabs));
		// One pager page per tab: four columns, four pages.
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());

		// Column 50: its banner over the first ten articles, newest first.
		Activity column = page(news, 0);
		ListView list = list(column, R.id.contact_listview);
		assertEquals(1, list.getHeaderViewsCount());
		// 11 = the one banner header + ten articles.
		assertEquals(11, list.getCount());
		// Lets the banner lay out and bind its caption before the caption is read.
		idle(50);
		assertEquals("家政行业动态", ((TextView) column.findViewById(R.id.gallery_text)).getText().toString());
		assertTrue(AppRun.texts(list).contains("放心家政 上门服务：家政服务站走进社区 | 2026-12-10 09:00:00"));

		// Pulling up at the end loads the second (last) page; pulling down reloads the first.
		View pull = column.findViewById(R.id.refresh_view);
		// The pull-up load only starts from the end of the list, so the last row is selected and
		// laid out before dragging.
		list.setSelection(list.getCount() - 1);
		idle(50);
		// A negative dy drags upward, the pull-up that asks for the next page.
		drag(pull, -400);
		// 13 = header + 12 articles. The second page adds only two, which is why it is the last
		// page.
		assertTrue(AppRun.waitFor(() -> list.getCount() == 13));
		assertEquals("家政服务员健康体检常态化", ((ContentInfo) list.getItemAtPosition(12)).getContent_title());
		list.setSelection(0);
		idle(900); // "加载成功" shows for 0.8 s
		drag(pull, 400);
		// The downward pull reloads page one only, so the count falls back from 13 to the header +
		// ten articles.
		assertTrue(AppRun.waitFor(() -> list.getCount() == 11));

		// A tab tap shows its page; the empty column says so. A swipe checks the page's tab.
		tabs.getChildAt(2).performClick();
		// Clicking a tab moves the pager to that tab's index.
		assertEquals(2, pager.getCurrentItem());
		TextView empty = page(news, 2).findViewById(R.id.no_data_text);
		assertTrue(AppRun.waitFor(() -> empty.isShown() && "暂无任何内容".equals(empty.getText().toString())));
		// The reverse link: moving the pager checks the matching tab.
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());

		// A "menu" column is a nested column list.
		RadioGroup nested = page(news, 3).findViewById(R.id.radio_group);
		// The nested list loads its own tabs in the background, so the count is polled.
		assertTrue(AppRun.waitFor(() -> nested.getChildCount() == 2));
		assertEquals("国家政策 | 地方规定", AppRun.texts(nested));
	}

	/** Opens the article 冬季衣物收纳与防潮 from the news column 家政知识 and waits for it to show. */
	private static MainMessage openArticle(MainHolderActivity main) throws Exception {
		TopMenuZiXunViewListActivity news = openNews(main);
		// The click position counts any header rows of the list, as ListView positions do.
		list(page(news, 1), R.id.contact_listview).performItemClick(null, 4, 4);
		MainMessage article = (MainMessage) AppRun.next(news);
		assertTrue(AppRun.waitFor(() -> article.findViewById(R.id.info_title).isShown()));
		return article;
	}

	@Test
	public void articleShowsIsKeptAsFavouriteAndShared() throws Exception {
		// Signed out, there is no favourite button.
		assertEquals(View.GONE, openArticle(AppRun.launch()).findViewById(R.id.info_laiyuan).getVisibility());

		// Signing in makes the favourite button visible, so the article is opened again from a
		// fresh signed-in start.
		MainMessage kept = openArticle(AppRun.signIn("1", "13800000001", "123456"));
		assertEquals("冬季衣物收纳与防潮", ((TextView) kept.findViewById(R.id.info_title)).getText().toString());
		assertEquals("2026-11-18 18:30:00", ((TextView) kept.findViewById(R.id.info_createDate)).getText().toString());
		WebView body = kept.findViewById(R.id.wv_web);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("羽绒服不宜用真空袋压缩"));
		View keep = kept.findViewById(R.id.info_laiyuan);
		keep.performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("收藏成功")));
		// A second click on the same article is refused, so a favourite is kept at most once per
		// article.
		keep.performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("不能重复收藏")));

		kept.findViewById(R.id.btn_comments).performClick();
		// The share panel is the newest alert dialog, and its message carries the title and the
		// article's link.
		String panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(panel.contains("标题：冬季衣物收纳与防潮"));
		assertTrue(panel.contains("链接：https://lifeservice.example/lifeServiceApi/findContentWapById?content_id=16"));
	}

	@Test
	public void toolsOpenSubMenusAndLinks() throws Exception {
		MainHolderActivity main = AppRun.signIn("1", "13800000001", "123456");
		main.findViewById(R.id.btn3).performClick();
		Activity tools = AppRun.next(main);
		ListView list = list(tools, R.id.content_gridview);
		idle(50);
		// AppRun.texts joins every text under the window's decor view with " | ", here the page
		// title followed by each tool row.
		assertEquals("便民工具 | 生活缴费 | 出行查询 | 快递查询 | 家政服务参考价", AppRun.texts(tools.getWindow().getDecorView()));

		list.performItemClick(null, 0, 0);
		Activity bills = AppRun.next(tools);
		ListView billList = list(bills, R.id.content_gridview);
		idle(50);
		assertEquals("生活缴费 | 水费 | 电费 | 燃气费 | 手机充值", AppRun.texts(bills.getWindow().getDecorView()));

		billList.performItemClick(null, 0, 0);
		Activity web = AppRun.next(bills);
		// A leaf tool row opens a plain web page titled with the row's name, while rows with
		// sub-items open another list.
		assertEquals(SingleWebViewActivity.class, web.getClass());
		assertEquals("水费", ((TextView) web.findViewById(R.id.top_title)).getText().toString());
		assertEquals("https://mapp.alipay.com/puc/chargeManager.htm?chargeType=water",
				shadowOf(((WebViewWithProgress) web.findViewById(R.id.detail_webview)).getWebView()).getLastLoadedUrl());
		// The session ticket stays with the app's own pages.
		assertEquals(null, android.webkit.CookieManager.getInstance().getCookie("https://mapp.alipay.com/puc/chargeManager.htm"));
	}

	@Test
	public void mapOpensOnOwnLocationWithTheSearchWord() throws Exception {
		MainHolderActivity main = AppRun.launch();
		main.findViewById(R.id.btn2).performClick();
		Activity map = AppRun.next(main);
		assertEquals("保姆", ((EditText) map.findViewById(R.id.search_edit)).getText().toString());
		MapView view = map.findViewById(R.id.bmapView);
		// The map is centred on the location kept in AdvDataShare. The 1e-9 tolerance allows only
		// rounding error.
		assertEquals(AdvDataShare.latitude, view.getCenter().getLatitude(), 1e-9);
		assertEquals(AdvDataShare.longtitude, view.getCenter().getLongitude(), 1e-9);
		assertTrue(AppRun.waitFor(() -> markers(view).contains("宝塔区保姆家政服务站")));
		// Only places matching the search word are marked, so a place offered for another service
		// must be absent.
		assertFalse(markers(view).contains("安心月嫂育儿服务中心"));

		// The worker list's map menu searches its service.
		GridView grid = main.findViewById(R.id.gridview);
		// More than one item is needed because item 1 is clicked next.
		assertTrue(AppRun.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1));
		// This worker list's map menu fills the search with that list's service, so its map shows
		// a different place.
		grid.performItemClick(null, 1, 1);
		Activity workers = AppRun.next(main);
		workers.findViewById(R.id.lin_menu1).performClick();
		Activity map2 = AppRun.next(workers);
		assertEquals("月嫂", ((EditText) map2.findViewById(R.id.search_edit)).getText().toString());
		MapView view2 = map2.findViewById(R.id.bmapView);
		assertTrue(AppRun.waitFor(() -> markers(view2).contains("安心月嫂育儿服务中心")));
	}

	/**
	 * Collects the marker titles in the map's own order, for contains checks.
	 */
	private static List<String> markers(MapView map) {
		List<String> titles = new ArrayList<String>();
		for (MapView.Marker m : map.getMarkers()) {
			titles.add(m.title);
		}
		return titles;
	}

	@Test
	public void scannerDecodesAQrFrameBeepsAndReturnsItsText() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every media source is reported as 200 ms long with no preparation delay, so the beep can
		// be prepared and started at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// Records the shadow of each MediaPlayer the scanner creates, so the test can count beeps
		// and check their state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		MainHolderActivity main = AppRun.launch();
		main.findViewById(R.id.slide_image).performClick();
		Activity scanner = AppRun.next(main);
		// The preview surface comes up.
		SurfaceView preview = scanner.findViewById(R.id.preview_view);
		// A Robolectric SurfaceView never creates a real surface, so the callbacks are fired by
		// hand. That is what makes the scanner open the camera and start the preview.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		// The scanner's camera is read from its field named camera. Renaming that field breaks
		// this lookup.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		ShadowCamera shadowCamera = shadowOf(camera);
		assertTrue(shadowCamera.isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();

		// A frame without a code: the scanner asks for the next one.
		frame(shadowCamera, new byte[size.width * size.height * 3 / 2]);
		// frame clears the one-shot callback, so a non-null callback here proves the scanner asked
		// for another frame after a failed decode.
		assertTrue(AppRun.waitFor(() -> ReflectionHelpers.getField(shadowCamera, "previewCallback") != null));
		assertFalse(scanner.isFinishing());

		// The QR frame is sized to the camera's preview size, so the scanner reads it as a real
		// preview frame.
		frame(shadowCamera, qrFrame("https://lifeservice.example/扫码", size.width, size.height));
		assertTrue(AppRun.waitFor(() -> scanner.isFinishing()));
		assertEquals("https://lifeservice.example/扫码", shadowOf(scanner).getResultIntent().getStringExtra("result"));
		// Exactly one player was created for the one successful decode, and it plays the beep
		// sound.
		assertEquals(1, players.size());
		assertEquals(R.raw.beep, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	/** Hands the scanner one preview frame, once, as a one-shot callback gets it. */
	private static void frame(ShadowCamera camera, byte[] nv21) {
		camera.invokePreviewCallback(nv21);
		// A one-shot preview callback is dropped once it has fired, so clearing the field mirrors
		// the camera. Without this, the check that the scanner registers again would pass even if
		// it did nothing.
		ReflectionHelpers.setField(camera, "previewCallback", null);
	}

	/** An NV21 frame whose luminance shows the text as a QR code on white. */
	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		// The 300 by 300 matrix is centred in the frame, so the preview must be at least that big
		// in each direction, or the writes below fall outside the array.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// An NV21 frame is width*height luma bytes followed by half as many chroma bytes. A
		// 640x480 frame takes 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// 255 makes the whole luma plane white. Only the luma plane is drawn on, and the chroma
		// bytes keep this fill.
		Arrays.fill(frame, (byte) 255);
		// For a 640x480 preview and a 300-module matrix: left = (640 - 300) / 2 = 170 and top =
		// (480 - 300) / 2 = 90.
		int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				if (qr.get(x, y)) {
					// Luma rows are width bytes long, so pixel (left + x, top + y) sits at (top +
					// y) * width + left + x. Each set module becomes black.
					frame[(top + y) * width + left + x] = 0;
				}
			}
		}
		return frame;
	}
}
