package lifeservice581.android.tsou.activity;

import android.app.Activity;

/**
 * @name 路线规划：QiYeDetailActivity 打开的空白页面，没有路线功能
 */
public class RoutePlanDemo extends Activity {
}
