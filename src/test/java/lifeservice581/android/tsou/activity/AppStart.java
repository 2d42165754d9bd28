package lifeservice581.android.tsou.activity;

import android.widget.GridView;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.AdvertiseInfo;
import cn.sylavik.entity.ServiceInfo;

import com.example.zszpw_9.widget.BannerGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): the server comes up, Robolectric starts the
 * launcher activity, the splash runs its three seconds, and what the home screen then shows is printed.
 * An example doing the host's part, not a test of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		final MainHolderActivity main = AppRun.launch();
		final GridView grid = (GridView) main.findViewById(R.id.gridview);
		AppRun.waitFor(() -> grid.getAdapter() != null && !AdvDataShare.adv_list.isEmpty());
		((BannerGallery) main.findViewById(R.id.gallery)).setAutoScroll(false);
		StringBuilder shown = new StringBuilder("城市: " + ((TextView) main.findViewById(R.id.tv_city)).getText() + "\n服务:");
		for (ServiceInfo service : AdvDataShare.service_list) {
			shown.append(' ').append(service.getService_name());
		}
		shown.append("\n广告:");
		for (AdvertiseInfo advert : AdvDataShare.adv_list) {
			shown.append(' ').append(advert.getAdvertise_title());
		}
		System.out.println("首页\n" + shown + "\n屏幕文字: " + AppRun.texts(main.getWindow().getDecorView()));
	}
}
