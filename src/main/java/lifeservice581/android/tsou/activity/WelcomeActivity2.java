/*
 * Shows the guide images as pages of a ViewPager; swiping moves between them and a tap on the last
 * page closes the activity. GuidePagerAdapter makes one page per entry in guide_images, adds each
 * page view to the pager itself and uses that view as the page key.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

/**
 * @name 欢迎页(引导页)
 * 左右滑动浏览引导图片，点击最后一页关闭
 */
public class WelcomeActivity2 extends Activity {

	private static final String TAG = "WelcomeActivity2";

	// 引导图片
	private final int[] guide_images = { R.drawable.guide1, R.drawable.guide2 };

	private ViewPager menu_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		InitView();
	}

	/**
	 * View初始化操作
	 */
	private void InitView() {
		menu_content = (ViewPager) findViewById(R.id.menu_content);
		menu_content.setAdapter(new GuidePagerAdapter());
	}

	/**
	 * 引导页适配器，每页一张引导图片
	 */
	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guide_images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// attachToRoot is false because the view is added to the container explicitly below;
			// the container still supplies layout parameters.
			View view = LayoutInflater.from(WelcomeActivity2.this).inflate(R.layout.activity_guide_image, container, false);
			ImageView guide_image = (ImageView) view.findViewById(R.id.guide_image);
			guide_image.setImageResource(guide_images[position]);
			// With two images, only position 1 closes the activity.
			if (position == guide_images.length - 1) {// 最后一页，点击关闭
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "引导页结束");
						finish();
					}
				});
			}
			container.addView(view);
			// Returning the view itself as the key is what lets isViewFromObject compare by
			// identity and destroyItem remove it.
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
