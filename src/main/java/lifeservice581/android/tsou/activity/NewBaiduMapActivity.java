/*
 * Shows a map centred on a position passed in the Intent, or on the shared current location, marks
 * the user's own spot, and searches by keyword for places near the map centre. onCreate reads the
 * extras and ties the search object to the application's map manager, with this activity as the
 * listener. InitView sets the centre before any search, so the first search already uses it.
 * Results arrive in onGetPoiResult, which redraws the markers.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sylavik.entity.AdvDataShare;

import com.baidu.locTest.Location;
import com.baidu.mapapi.map.GeoPoint;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;

import java.util.ArrayList;

/**
 * @name 地图搜索：地图显示给定位置（没有时显示当前位置），按关键字检索周边的服务地点
 */
public class NewBaiduMapActivity extends Activity implements View.OnClickListener, MKSearchListener {

	private static final String TAG = "NewBaiduMapActivity";

	// 检索半径，单位米
	private static final int SEARCH_RADIUS = 10000;

	private MapView mMapView;
	private EditText search_edit;
	private Button search_button;
	private ImageButton ib_reflash;
	private Button change_list_button;

	private MKSearch mSearch;

	private String c_latitude;
	private String c_longtitude;
	private String search_word;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView adds content, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_baidu_map);
		// Needs an extras Bundle: getExtras() is null without one, and this call then throws.
		c_latitude = this.getIntent().getExtras().getString("c_latitude");
		c_longtitude = this.getIntent().getExtras().getString("c_longtitude");
		search_word = this.getIntent().getExtras().getString("search_word");
		type = this.getIntent().getExtras().getInt("type");
		Log.e(TAG, "c_latitude=" + c_latitude + ",c_longtitude=" + c_longtitude);
		Log.e(TAG, "search_word=" + search_word + ",type=" + type);

		mSearch = new MKSearch();
		// The application must be a Location, which owns the map manager the search needs.
		mSearch.init(((Location) getApplication()).mBMapManager, this);
		InitView();
	}

	/**
	 * 初始化控件
	 */
	private void InitView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_button = (Button) findViewById(R.id.search_button);
		ib_reflash = (ImageButton) findViewById(R.id.ib_reflash);
		change_list_button = (Button) findViewById(R.id.change_list_button);
		search_button.setOnClickListener(this);
		ib_reflash.setOnClickListener(this);
		change_list_button.setOnClickListener(this);

		// 有传入的位置就显示该位置，否则显示当前位置
		if (!TextUtils.isEmpty(c_latitude) && !TextUtils.isEmpty(c_longtitude)) {
			// Both strings must parse as doubles; a non-numeric value throws NumberFormatException
			// here.
			mMapView.setCenter(new GeoPoint(Double.parseDouble(c_latitude), Double.parseDouble(c_longtitude)));
		} else {
			mMapView.setCenter(MyPoint());
		}
		mMapView.addMarker(MyPoint(), "我的位置");

		if (!TextUtils.isEmpty(search_word)) {
			search_edit.setText(search_word);
			SearchNearBy(search_word);
		}
	}

	/**
	 * 当前定位的位置
	 */
	private GeoPoint MyPoint() {
		// Reads the shared static coordinates on every call, so each marker and each re-centre
		// uses the latest fix.
		return new GeoPoint(AdvDataShare.latitude, AdvDataShare.longtitude);
	}

	/**
	 * 检索地图中心周边的地点
	 */
	private void SearchNearBy(String word) {
		Log.e(TAG, "检索关键字:" + word);
		// Searches around the current map centre, not the user's position, so after panning or
		// re-centring the searched area moves with the map.
		mSearch.poiSearchNearBy(word, mMapView.getCenter(), SEARCH_RADIUS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			String word = search_edit.getText().toString().trim();
			if (word.equals("")) {
				Toast.makeText(NewBaiduMapActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				return;
			}
			// Stored so that an empty result's message names the latest word.
			search_word = word;
			SearchNearBy(word);
			break;
		case R.id.ib_reflash:// 回到当前位置
			// Only moves the map; no new search runs until the search button is pressed again.
			mMapView.setCenter(MyPoint());
			break;
		case R.id.change_list_button:// 回到列表
			finish();
			break;
		}
	}

	@Override
	public void onGetPoiResult(ArrayList<MKPoiInfo> pois) {
		// Clears every marker and then puts back the own-position one, so each result replaces the
		// previous one instead of piling up.
		mMapView.clearMarkers();
		mMapView.addMarker(MyPoint(), "我的位置");
		if (pois.size() == 0) {
			Toast.makeText(NewBaiduMapActivity.this, "附近没有找到“" + search_word + "”", Toast.LENGTH_SHORT).show();
			return;
		}
		for (MKPoiInfo poi : pois) {
			mMapView.addMarker(poi.pt, poi.name);
		}
		Log.e(TAG, "找到" + pois.size() + "个地点");
	}
}
