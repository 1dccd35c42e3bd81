/*
 * Scans a QR code from the phone camera's preview. The camera opens only once the surface exists
 * and, on Android 6 and later, the CAMERA permission is granted. Each frame is asked for singly
 * through a one-shot preview callback and decoded on a worker thread. The result goes back to the
 * main-thread handler, which either hands the text on or asks for the next frame, so the loop runs
 * until a code is read. The camera is closed on pause and when the surface is destroyed, and
 * reopened on resume or surface creation.
 */
package obvarex.p2pipcam.zxingtwodimensioncode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import obvarex.p2pwificam.client.BaseActivity;
import obvarex.p2pwificam.client.GuideAddCameraActivity;
import obvarex.p2pwificam.client.GuideAddCameraOldActivity;
import obvarex.p2pwificam.client.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Scans a camera's QR code from the phone camera's preview frames and hands the text on as extra
 * "result": back to AddCameraActivity (turn_activity "AddCameraActivity", started for result),
 * else to GuideAddCameraActivity with the received turn_activity, or to GuideAddCameraOldActivity
 * when no turn_activity came.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceHolder surfaceHolder = null;
	private Camera camera = null;
	/**
	 * True while a frame is being decoded. It is set in onPreviewFrame and cleared by the handler,
	 * so at most one worker uses the reader at a time.
	 */
	private boolean decoding = false;
	/**
	 * Shared by the decode threads; the decoding flag keeps them from using it at the same time.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch the camera and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				handleDecode((String) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				// On failure the flag is cleared and one more frame is asked for, which keeps the
				// scan loop going.
				decoding = false;
				requestFrame();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.twodimensioncode_camera);
		// Limits decoding to QR codes and asks for a more thorough search, which makes each frame
		// slower to decode.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
		findViewById(R.id.code_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		// Until the permission is granted, openCamera returns early; onRequestPermissionsResult
		// then opens the camera.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The request code is not checked; the only request made is for the camera.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			showToast(R.string.scan_cameraid_fail);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The holder is cleared first, so a later openCamera waits for the next surface.
		surfaceHolder = null;
		closeCamera();
	}

	@Override
	protected void onPause() {
		// The camera is released before the activity leaves the foreground.
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first start the surface is not created yet, so this returns early and surfaceCreated
		// opens the camera.
		openCamera();
	}

	private void openCamera() {
		// Opening twice, or without a surface to show the preview on, is skipped.
		if (camera != null || surfaceHolder == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open() returns null when the device has no back-facing camera.
			if (camera == null) {
				showToast(R.string.scan_cameraid_fail);
				return;
			}
			Camera.Parameters params = camera.getParameters();
			List<String> focusModes = params.getSupportedFocusModes();
			// Continuous-picture focus is used only where it is supported; otherwise the camera
			// keeps its default mode.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(params);
			}
			// Turns only the on-screen preview for portrait. The frames passed to onPreviewFrame
			// keep the camera's own orientation, and decode reads them as they come.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			decoding = false;
			// Starts the scan loop with its first frame.
			requestFrame();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a camera that opened but failed later, so the next openCamera starts clean.
			closeCamera();
			showToast(R.string.scan_cameraid_fail);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame arrives for a camera that is
			// being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void requestFrame() {
		if (camera != null) {
			// A one-shot callback delivers a single frame, so frames come only when asked for. It
			// does nothing once the camera is closed, which stops the loop.
			camera.setOneShotPreviewCallback(this);
		}
	}

	/** One preview frame (NV21, the preview's default): decoded off the UI thread, one at a time. */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// Drops frames while a decode is running, or when the camera passes no data.
		if (decoding || data == null || cam == null) {
			return;
		}
		decoding = true;
		// The preview size is read here on the main thread, before the worker starts, while the
		// camera is still open.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		new Thread() {
			@Override
			public void run() {
				String text = decode(data, size.width, size.height);
				// The message carries the text, or null on failure, and chooses success or failure
				// by its what code.
				Message msg = handler.obtainMessage(text != null ? R.id.decode_succeeded : R.id.decode_failed, text);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private String decode(byte[] data, int width, int height) {
		try {
			// The whole frame is read as the luminance area, with no crop and no mirroring. In
			// NV21 the first width*height bytes are the luminance plane.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		} finally {
			// Reset after every attempt, whatever the outcome, so the next frame starts fresh.
			reader.reset();
		}
	}

	private void handleDecode(String text) {
		// Closing first stops further frames. A late failure message then finds no camera, and
		// requestFrame does nothing.
		closeCamera();
		String turnActivity = getIntent().getStringExtra("turn_activity");
		Intent intent = new Intent();
		intent.putExtra("result", text);
		if ("AddCameraActivity".equals(turnActivity)) {
			// The caller that started this screen for a result gets the text when finish() below
			// returns to it.
			setResult(RESULT_OK, intent);
		} else if (turnActivity != null) {
			intent.setClass(this, GuideAddCameraActivity.class);
			intent.putExtra("turn_activity", turnActivity);
			startActivity(intent);
		} else {
			intent.setClass(this, GuideAddCameraOldActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
