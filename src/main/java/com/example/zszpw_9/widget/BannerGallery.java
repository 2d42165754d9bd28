/*
 * Gallery that moves exactly one item per fling and can advance itself on a timer. Auto-scroll is
 * a self-rescheduling Runnable: each run posts the next one using mDelay, fakes a drag, and then
 * sends a right D-pad key. The chain stops once isAutoScroll is false or the pending Runnable is
 * removed.
 */
package com.example.zszpw_9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

public class BannerGallery extends Gallery {
	private static final String TAG = "BannerGallery";
	private boolean isAutoScroll = false;// 是否自动滚动
	private int mDataSourceCount;
	private Runnable mAction;
	/**
	 * Interval in ms read by each run when it reschedules; 0 makes openAutoScroll() fall back to
	 * 3000.
	 */
	private long mDelay;
	private ViewGroup.MarginLayoutParams params;
	public BannerGallery(Context context) {
		super(context);
	}

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		// adapter must be non-null, because getCount is called on it; onFling uses this count.
		mDataSourceCount=adapter.getCount();
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * 快速滑动时只切换一项，而不是连续滚动多项
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		int keyCode = 0;
		
		// A finger moving right (e2.x > e1.x) selects the previous item via DPAD_LEFT; any other
		// fling selects the next via DPAD_RIGHT.
		if (isScrollLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		
		onKeyDown(keyCode, null);
		
		// Keeps the selection off position 0: with 5 items it jumps to 1000 * 5 - 1 = 4999.
		if (getSelectedItemPosition() == 0) {
			  setSelection(1000*mDataSourceCount-1); 
		}
		return false;
	}

	/**
	 * 开始自动转动，循环执行
	 */
	public void openAutoScroll() {
		Log.e(TAG, "openAutoScroll无参执行");
		openAutoScroll(mDelay == 0 ? 3000 : mDelay);
	}

	/**
	 * 开启轮播
	 * @param period
	 */
	public void openAutoScroll(long period) {
		// Each call replaces mAction, so mAction holds the most recently posted Runnable, which is
		// the one ClearAction and setAutoScroll remove.
		mAction=new Runnable() {
			public void run() {
				if (isAutoScroll) {
					//停留一段时间后执行下一个
					openAutoScroll(mDelay);
					
					
					if(params==null&&getLayoutParams()instanceof ViewGroup.MarginLayoutParams ){
						params = (ViewGroup.MarginLayoutParams) getLayoutParams();
					}
					if(params!=null){//如果可以获取
						FrameLayout view = (FrameLayout)getParent();
						 
						// The parent must be a FrameLayout or the cast fails. For example, parent
						// padding 10+10, own padding 0+0 and margins 5+5 give 10+10+1+0+0+5+5+1 =
						// 32.
						float distanceX=view.getPaddingLeft()+view.getPaddingRight()+1.0f
						+getPaddingLeft()+getPaddingRight()+ params.leftMargin+params.rightMargin+1.0f;
						
						//模拟滑动距离
						onScroll(null, null,distanceX, 0.0f);
					}
					
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
			}
		};
		mDelay=period;
		postDelayed(mAction, period);
	}
	
	/**
	 * 设置轮播间隔
	 * @param period
	 */
	public void setDelay(long period) {
		mDelay=period;
	}
	
	/**
	 * 设置是否自动滚动
	 * @param isAutoScroll
	 */
	public void setAutoScroll(boolean isAutoScroll) {
		this.isAutoScroll = isAutoScroll;
		// The pending Runnable is removed first so two chains never run at once; passing false
		// only clears the flag, so the next run does nothing and the chain ends.
		if(isAutoScroll){
			if(mAction!=null){
				removeCallbacks(mAction);
			}
			Log.e(TAG, "-------执行啦");
			openAutoScroll();
		}
	}
	/**
	 * 是否向左滑动
	 * @param e1
	 * @param e2
	 * @return
	 */
	public boolean isScrollLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX() ? true : false;
	}
	
	/**
	 * 清空轮播
	 */
	public void ClearAction(){
		// Removes the pending run but leaves isAutoScroll unchanged.
		if(mAction!=null){
			Log.e(TAG, "ClearAction执行");
			removeCallbacks(mAction);
		}
	}
}
