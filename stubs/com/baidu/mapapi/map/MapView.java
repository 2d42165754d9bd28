/*
 * Stand-in for the Baidu map SDK's MapView: a plain View that keeps its centre and its markers, and draws them as
 * dots around the centre (no map tiles). Code and tests read them back.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	/** 地图上的一个标注 */
	public static class Marker {
		public final GeoPoint pt;
		public final String title;

		public Marker(GeoPoint pt, String title) {
			this.pt = pt;
			this.title = title;
		}
	}

	private GeoPoint mCenter = new GeoPoint(0, 0);
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenter(GeoPoint center) {
		mCenter = center;
		invalidate();
	}

	public GeoPoint getCenter() {
		return mCenter;
	}

	public void addMarker(GeoPoint pt, String title) {
		mMarkers.add(new Marker(pt, title));
		invalidate();
	}

	public void clearMarkers() {
		mMarkers.clear();
		invalidate();
	}

	public List<Marker> getMarkers() {
		return mMarkers;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only a plain background and a red dot per marker are drawn, with no map tiles, unlike
		// the Baidu SDK's MapView, which renders the map itself.
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		// 比例尺：让所有标注都落在视图内，至少显示 1 公里
		double half = 500;
		for (Marker m : mMarkers) {
			half = Math.max(half, Math.abs(dx(m.pt)));
			half = Math.max(half, Math.abs(dy(m.pt)));
		}
		float scale = (float) (Math.min(getWidth(), getHeight()) * 0.4 / half);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mPaint.setTextSize(28);
		for (Marker m : mMarkers) {
			float x = cx + (float) dx(m.pt) * scale, y = cy - (float) dy(m.pt) * scale;
			mPaint.setColor(Color.RED);
			canvas.drawCircle(x, y, 10, mPaint);
			if (m.title != null) {
				mPaint.setColor(Color.DKGRAY);
				canvas.drawText(m.title, x + 14, y + 10, mPaint);
			}
		}
	}

	/** 相对中心的东西向距离（米） */
	private double dx(GeoPoint p) {
		return Math.toRadians(p.getLongitude() - mCenter.getLongitude()) * 6378137.0
				* Math.cos(Math.toRadians(mCenter.getLatitude()));
	}

	/** 相对中心的南北向距离（米） */
	private double dy(GeoPoint p) {
		return Math.toRadians(p.getLatitude() - mCenter.getLatitude()) * 6378137.0;
	}
}
