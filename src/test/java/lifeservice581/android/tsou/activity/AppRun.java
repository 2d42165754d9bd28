package lifeservice581.android.tsou.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.sylavik.entity.AdvDataShare;
import lifeserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: runs the app from its launcher against the server replacement, as Android would. */
public class AppRun {

	/** Starts the server, launches WelcomeActivity, lets the splash run its three seconds and returns the screen it opens. */
	public static MainHolderActivity launch() throws Exception {
		StubServer.start();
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
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		MainHolderActivity main = (MainHolderActivity) next(welcome);
		return main;
	}

	/** Builds and shows the activity that {@code from} started last; null when it started none. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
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
}
