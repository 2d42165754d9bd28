/*
 * Shows the user's position from AdvDataShare and a business's position from the intent extras on
 * a map, and asks mSearch for a driving, transit or walking route between them. InitView always
 * sets stNode but sets enNode only when both coordinate extras are non-empty; onClick refuses to
 * search while enNode is null, so every route handled in onGetRouteResult has both ends set. The
 * route is drawn, the map is centred between the ends, and a toast gives the mode, distance and
 * time.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;

import com.baidu.locTest.Location;
import com.baidu.mapapi.map.GeoPoint;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @name 路线规划：从当前位置到企业位置的驾车、公交、步行路线
 */
public class RoutePlanDemo extends Activity implements View.OnClickListener, MKSearchListener {

	private static final String TAG = "RoutePlanDemo";

	private MapView mMapView;
	private TextView start, end;
	private Button drive, transit, walk;

	private MKSearch mSearch;

	private String c_longtitude;
	private String c_latitude;
	private String location_address;

	private GeoPoint stNode;// 起点：当前位置
	private GeoPoint enNode;// 终点：企业位置，没有标注时为null

	/**
	 * The pattern "0.0" gives one decimal place, e.g. 12.36 becomes "12.4".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.0");// 格式化小数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routeplan);
		c_longtitude = this.getIntent().getExtras().getString("c_longtitude");
		c_latitude = this.getIntent().getExtras().getString("c_latitude");
		location_address = this.getIntent().getExtras().getString("location_address");
		Log.e(TAG, "c_latitude=" + c_latitude + ",c_longtitude=" + c_longtitude);
		Log.e(TAG, "location_address=" + location_address);

		mSearch = new MKSearch();
		mSearch.init(((Location) getApplication()).mBMapManager, this);
		InitView();
	}

	/**
	 * 初始化控件
	 */
	private void InitView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		drive = (Button) findViewById(R.id.drive);
		transit = (Button) findViewById(R.id.transit);
		walk = (Button) findViewById(R.id.walk);
		drive.setOnClickListener(this);
		transit.setOnClickListener(this);
		walk.setOnClickListener(this);

		start.setText("我的位置");
		end.setText(location_address);

		stNode = new GeoPoint(AdvDataShare.latitude, AdvDataShare.longtitude);
		mMapView.addMarker(stNode, "我的位置");
		// Both extras must be present; one empty coordinate leaves enNode null and the route
		// buttons only show a toast.
		if (!TextUtils.isEmpty(c_latitude) && !TextUtils.isEmpty(c_longtitude)) {
			enNode = new GeoPoint(Double.parseDouble(c_latitude), Double.parseDouble(c_longtitude));
			mMapView.addMarker(enNode, location_address);
			mMapView.setCenter(enNode);
		} else {
			mMapView.setCenter(stNode);
		}
	}

	@Override
	public void onClick(View v) {
		// Checked before the switch, so the guard covers all three buttons.
		if (enNode == null) {
			Toast.makeText(RoutePlanDemo.this, "该商家暂未标注位置", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
		case R.id.drive:// 驾车
			mSearch.drivingSearch(stNode, enNode);
			break;
		case R.id.transit:// 公交
			mSearch.transitSearch(stNode, enNode);
			break;
		case R.id.walk:// 步行
			mSearch.walkingSearch(stNode, enNode);
			break;
		}
	}

	@Override
	public void onGetRouteResult(MKRoute route) {
		mMapView.setRoute(route);
		// Midpoint of the two ends, e.g. latitudes 30.0 and 31.0 centre the map at 30.5.
		mMapView.setCenter(new GeoPoint((stNode.getLatitude() + enNode.getLatitude()) / 2,
				(stNode.getLongitude() + enNode.getLongitude()) / 2));
		// Any route type other than transit or walking is labelled as driving.
		String mode = "驾车";
		if (route.getRouteType() == MKRoute.ROUTE_TYPE_TRANSIT) {
			mode = "公交";
		} else if (route.getRouteType() == MKRoute.ROUTE_TYPE_WALKING) {
			mode = "步行";
		}
		// The distance is divided by 1000 and shown with one decimal; the time divided by 60 is
		// rounded up, e.g. 61 gives 2 and 120 gives 2.
		Toast.makeText(RoutePlanDemo.this, mode + "全程约" + decimalFormat.format(route.getDistance() / 1000.0)
				+ "公里，预计" + (route.getTime() + 59) / 60 + "分钟", Toast.LENGTH_LONG).show();
	}

	/**
	 * Only route searches are issued here, so place results need no handling.
	 */
	@Override
	public void onGetPoiResult(ArrayList<MKPoiInfo> pois) {
	}
}
