/*
 * View that draws a points summary: a green circle centred horizontally at y=150 with a label and
 * the total_point value inside, then a gray caption at y=310 between two divider lines at y=300.
 * Every horizontal position comes from AdvDataShare.SCREEN_WIDTH, not from the view's own width.
 */
package com.example.zszpw_9.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.sylavik.entity.AdvDataShare;

public class JifenRecordListTopView extends View {
	private static final String TAG = "JifenRecordListTopView";
	private int total_point;
	

	public int getTotal_point() {
		return total_point;
	}


	/**
	 * Does not call invalidate, so a caller must request a redraw to show the new value.
	 */
	public void setTotal_point(int total_point) {
		this.total_point = total_point;
	}


	public JifenRecordListTopView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}


	public JifenRecordListTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public JifenRecordListTopView(Context context) {
		super(context);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.e(TAG, "ondraw方法被触发");
		canvas.drawColor(Color.WHITE);
		Paint mPaint=new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.GREEN);
		// Radius 100, centred at x = SCREEN_WIDTH/2; for example, a width of 1080 gives x = 540.
		canvas.drawCircle( AdvDataShare.SCREEN_WIDTH/2, 150, 100, mPaint);
		
		Paint paint1=new Paint();;
		paint1.setColor(Color.WHITE);
		paint1.setTextSize(30);
		float size1 = paint1.measureText("积分");
		// Left-aligned text is centred by subtracting half its measured width; the label's
		// baseline sits half a font height above y=150.
		canvas.drawText("积分", AdvDataShare.SCREEN_WIDTH/2-size1/2.0f,150-getFontHeight(paint1)/2.0f, paint1);
		
		Paint paint2=new Paint();
		paint2.setColor(Color.WHITE);
		paint2.setTextSize(40);
		paint2.setFakeBoldText(true);
		float size2 = paint2.measureText(total_point+"");
		// The baseline offset uses paint1's height (size 30), not paint2's.
		canvas.drawText(total_point+"", AdvDataShare.SCREEN_WIDTH/2-size2/2.0f,150+getFontHeight(paint1),paint2);
		
		Paint paint3=new Paint();
		paint3.setTextSize(25);
		paint3.setColor(Color.GRAY);
		paint3.setTextAlign(Paint.Align.CENTER);
		float wenben_size = paint3.measureText("滑动加载更多");
		Log.e(TAG, "***wenben_size="+wenben_size);
		// With a width of 1080, the lines span 20 to 440 and 640 to 1060, leaving 200 px around
		// the centred caption.
		canvas.drawLine(20.0f, 300.0f, AdvDataShare.SCREEN_WIDTH/2-100, 300.0f, paint3);
		
		canvas.drawText("滑动查看更多", AdvDataShare.SCREEN_WIDTH/2,310, paint3);
		
		canvas.drawLine(AdvDataShare.SCREEN_WIDTH/2+100, 300.0f, AdvDataShare.SCREEN_WIDTH-20, 300.0f, paint3);
		
	}
	public static float getFontHeight(Paint paint) 
	{
	    Paint.FontMetrics fm = paint.getFontMetrics();
	    // ascent is negative, so descent - ascent gives the full positive line height.
	    return fm.descent-fm.ascent;
	}
}
