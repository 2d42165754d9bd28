/*
 * Scans a code one camera frame at a time. A one-shot preview callback hands each frame to a
 * background HandlerThread, which decodes it with ZXing and posts success or failure to the
 * main-thread handler. Failure requests the next frame, while success plays a beep, returns the
 * text under the extra "result" and finishes. onResume builds the decode thread and opens the
 * camera, and onPause stops both.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

/**
 * @name 扫一扫(二维码扫描)
 * 相机预览，每次取一帧在后台线程解码，解码成功后响铃并把结果返回
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "MipcaActivityCapture";

	private SurfaceView preview_view;
	private boolean hasSurface = false;
	private Camera camera;
	// 解码线程
	private HandlerThread decodeThread;
	/**
	 * Null while paused, and the preview callback checks it so that a late frame is dropped rather
	 * than sent to a quit thread.
	 */
	private Handler decodeHandler;

	/**
	 * 主线程：处理解码结果
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.decode_succeeded:
				String result = (String) msg.obj;
				Log.e(TAG, "扫描结果=" + result);
				playBeep();
				Intent intent = new Intent();
				intent.putExtra("result", result);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.decode_failed:
				requestFrame();// 继续取下一帧
				break;
			}
		}
	};

	/**
	 * 相机的一帧预览交给解码线程
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			if (decodeHandler == null || data == null) {
				return;
			}
			Camera.Size size = cam.getParameters().getPreviewSize();
			// Width and height travel as arg1 and arg2, and the frame bytes as obj.
			decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread each time, because onPause quits the previous thread's looper.
		decodeThread = new HandlerThread(TAG);
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			private final MultiFormatReader reader = new MultiFormatReader();

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.decode:
					// 预览帧为YUV格式，前 width*height 字节即亮度
					PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) msg.obj,
							msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false);
					try {
						Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
						handler.obtainMessage(R.id.decode_succeeded, result.getText()).sendToTarget();
					} catch (ReaderException e) {
						handler.sendEmptyMessage(R.id.decode_failed);
					} finally {
						// Reset after each attempt, success or failure, so state from one frame
						// does not carry into the next.
						reader.reset();
					}
					break;
				case R.id.quit:
					Looper.myLooper().quit();
					break;
				}
			}
		};
		SurfaceHolder surfaceHolder = preview_view.getHolder();
		// The surface can still exist when resuming. Otherwise the camera opens from
		// surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Drops results already posted, so after pausing a success cannot finish the activity and
		// a failure cannot request another frame.
		handler.removeMessages(R.id.decode_succeeded);
		handler.removeMessages(R.id.decode_failed);
		// Queued behind any pending decode, so the thread ends after that message is handled.
		decodeHandler.sendEmptyMessage(R.id.quit);
		decodeHandler = null;
		decodeThread = null;
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (!hasSurface) {
			preview_view.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	/**
	 * 打开相机并在 preview_view 上预览
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// Returns at once if a camera is already open, so a second call does not open another.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is set only when the camera lists it, and the parameters are pushed
			// only in that case.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setDisplayOrientation(90);// 竖屏
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "打开相机失败", e);
			if (camera != null) {
				camera.release();
				camera = null;
			}
			Toast.makeText(this, "打开相机失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		requestFrame();
	}

	/**
	 * 请求一帧预览
	 */
	private void requestFrame() {
		if (camera != null) {
			// One-shot: at most one frame is delivered per request, so decodes never pile up.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 扫描成功提示音
	 */
	private void playBeep() {
		// create returns null when the sound cannot be prepared, and then no beep plays.
		MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.beep);
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mediaPlayer.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume waits for surfaceCreated before opening the camera.
		hasSurface = false;
	}
}
