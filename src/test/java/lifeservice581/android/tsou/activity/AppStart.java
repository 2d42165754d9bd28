package lifeservice581.android.tsou.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylavik.entity.AdvDataShare;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): the server comes up, the launcher activity
 * starts, the splash runs, and what the home screen then shows is printed. Not a test of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		final MainHolderActivity main = AppRun.launch();
		AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).length() > 0 && AdvDataShare.CITY_NAME != null);
		Thread.sleep(2000);
		AppRun.waitFor(() -> false);
		System.out.println("首页: " + AppRun.texts(main.getWindow().getDecorView()));
	}
}
