package lifeservice581.android.tsou.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.sylavik.entity.AdvDataShare;

import com.android.volley.RequestQueue;
import com.example.zszpw_9.widget.BannerGallery;
import lifeserver.StubServer;
import shangqiu.android.tsou.tuils.VolleyRequestUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: runs the app from its launcher against the server replacement, as Android would. */
public class AppRun {

	/** The screens this helper has shown, so that a new launch can end the previous "process". */
	private static final List<ActivityController<? extends Activity>> shown = new ArrayList<ActivityController<? extends Activity>>();
	/** Every activity of the running test's application that is not destroyed. */
	private static final List<Activity> live = new ArrayList<Activity>();
	private static Application watched;

	/** Starts the server, launches WelcomeActivity, lets the splash run its three seconds and returns the screen it opens. */
	public static MainHolderActivity launch() throws Exception {
		StubServer.start();
		// The previous run's screens end with their process (their banners stop scrolling).
		Application app = RuntimeEnvironment.getApplication();
		if (app != watched) {
			watched = app;
			live.clear();
			app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
				public void onActivityCreated(Activity a, Bundle b) { live.add(a); }
				public void onActivityDestroyed(Activity a) { live.remove(a); }
				public void onActivityStarted(Activity a) {}
				public void onActivityResumed(Activity a) {}
				public void onActivityPaused(Activity a) {}
				public void onActivityStopped(Activity a) {}
				public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			});
		}
		List<Activity> previous = new ArrayList<Activity>(live);
		for (Activity old : previous) {
			View decor = old.getWindow().peekDecorView();
			if (decor != null) {
				stopBanners(decor);
				if (decor.getHandler() != null) {
					decor.getHandler().removeCallbacksAndMessages(null);
				}
			}
		}
		for (ActivityController<? extends Activity> old : shown) {
			try {
				old.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already ended
			}
		}
		shown.clear();
		// A new process has none of the old one's network work: the old shared queue drops its requests and stops.
		VolleyRequestUtil queue = ReflectionHelpers.getStaticField(VolleyRequestUtil.class, "instance");
		if (queue != null) {
			RequestQueue old = ReflectionHelpers.getField(queue, "requestQueue");
			old.cancelAll((RequestQueue.RequestFilter) request -> true);
			old.stop();
			ReflectionHelpers.setStaticField(VolleyRequestUtil.class, "instance", null);
		}
		noSdkSandbox();
		// A new process: the app's process state starts empty.
		AdvDataShare.userId = "";
		AdvDataShare.cookie_value = "";
		AdvDataShare.userperm = "";
		AdvDataShare.userName = null;
		AdvDataShare.user_logo = "";
		AdvDataShare.qiye_id = "";
		AdvDataShare.TAG = null;
		AdvDataShare.CITY_NAME = "延安市";
		AdvDataShare.CHOOSE_CITY_NAME = "";
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		shown.add(splash);
		Activity welcome = splash.get();
		// The three seconds pass in steps; the previous run's late answers may restart its banners.
		for (int ms = 0; ms < 3100; ms += 100) {
			for (Activity old : previous) {
				View decor = old.getWindow().peekDecorView();
				if (decor != null) {
					stopBanners(decor);
				}
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		return (MainHolderActivity) next(welcome);
	}

	/**
	 * The news screen is an ActivityGroup: its LocalActivityManager launches the column screens through
	 * ActivityThread, which on Android 15 first asks the package manager whether the intent is an SDK
	 * sandbox activity's. Robolectric's package manager cannot answer that, so this host is a device
	 * without the SDK sandbox: that check is off, every other flag keeps its value.
	 */
	private static void noSdkSandbox() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> api = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object real = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
		if (!Proxy.isProxyClass(real.getClass())) {
			ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] { api },
					(proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : method.invoke(real, args)));
		}
	}

	/** Banners scroll by Gallery flings, which under the paused test clock never end once started. */
	public static void stopBanners(View v) {
		if (v instanceof BannerGallery) {
			((BannerGallery) v).setAutoScroll(false);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				stopBanners(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** Builds and shows the activity that {@code from} started last; null when it started none. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		shown.add(controller);
		return controller.setup().get();
	}

	/** Focuses the field as a user's tap on it does; Robolectric's activity reports only a focus it is told of. */
	public static void focus(Activity a, int id) {
		View field = a.findViewById(id);
		field.requestFocus();
		shadowOf(a).setCurrentFocus(field);
	}

	/** Taps the view and waits for the toast. */
	public static void tap(Activity a, int id, String toast) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		if (!waitFor(() -> ShadowToast.showedToast(toast))) {
			throw new AssertionError(toast);
		}
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens a row of the account tab; returns the screen it opens. */
	public static Activity accountRow(MainHolderActivity main, int row) throws Exception {
		main.findViewById(R.id.menu3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(row).performClick();
		return next(main);
	}

	/** The running app's Volley queue. */
	public static RequestQueue requests() {
		return ReflectionHelpers.getField(VolleyRequestUtil.getInstance(RuntimeEnvironment.getApplication()), "requestQueue");
	}

	/** Waits until the app's Volley queue has delivered every request it was given. */
	public static boolean requestsDone() throws Exception {
		return waitFor(() -> ((Set<?>) ReflectionHelpers.getField(requests(), "mCurrentRequests")).isEmpty());
	}

	/** Runs the main looper, letting worker threads answer, until the condition holds (at most 15 s). */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** The texts that a view tree shows, in order, joined by " | ". */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/**
	 * Launches the app and signs in as a user would: the orders tab (menu2) opens the sign-in screen, the
	 * kind is chosen in its popup, name and password are entered and login tapped; returns the main screen
	 * once the login is done (AdvDataShare.userId / cookie_value / userperm set). It starts signed out: a
	 * login saved earlier in the test is dropped first. kind is the userperm:
	 * "1" 用户登录, "3" 商家登录, "2" 员工登录, "4" 个人登录. Seed accounts (stubs/seed-accounts.json), all with
	 * password 123456: user "1" 13800000001 (id 1); company "3" 13900000001 (qiye_id 1); a company's worker
	 * "2" 13700000001 (id 901, of company 1); independent worker "4" 13700000002 (id 902). Don't change
	 * their data; register an own account for that.
	 */
	public static MainHolderActivity signIn(String kind, String name, String password) throws Exception {
		org.robolectric.RuntimeEnvironment.getApplication()
				.getSharedPreferences(shangqiu.android.tsou.tuils.MyPreference.PREF_NAME, 0).edit().clear().commit();
		MainHolderActivity main = launch();
		main.findViewById(R.id.menu2).performClick();
		final Activity login = next(main);
		focus(login, R.id.et_username);
		login.findViewById(R.id.tv_login_type).performClick();
		int row = kind.equals("3") ? R.id.qiye_login_layout : kind.equals("2") ? R.id.yuangong_login_layout
				: kind.equals("4") ? R.id.getihu_login_layout : R.id.user_login_layout;
		shadowOf(login.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
		type(login, R.id.et_username, name);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
		if (!waitFor(() -> login.isFinishing()) || !kind.equals(AdvDataShare.userperm)) {
			throw new AssertionError("sign-in failed: " + ShadowToast.getTextOfLatestToast());
		}
		return main;
	}
}
