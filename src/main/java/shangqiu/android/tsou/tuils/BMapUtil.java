/*
 * Makes a new bitmap with the corners of the given one cut round, the radius being half the
 * shorter side, so a square image comes out as a circle.
 */
package shangqiu.android.tsou.tuils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理：把图片的四角切圆(圆角半径为短边的一半，正方形的头像就成了圆形)。
 */
public class BMapUtil {

	/** 把资源图片resId切成圆角 */
	public static Bitmap makeRoundCorner(Context context, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap == null) {
			// Returns null when the resource cannot be decoded.
			return null;
		}
		return makeRoundCorner(bitmap);
	}

	/** 返回bitmap切成圆角后的新图片 */
	public static Bitmap makeRoundCorner(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// E.g. a 100 by 60 image gives a radius of 30.
		float roundPx = Math.min(width, height) / 2f;

		// ARGB_8888 keeps an alpha channel so the cut corners can be transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		RectF rectF = new RectF(rect);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps the picture's pixels only where the rounded rectangle was drawn, which
		// masks out the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
