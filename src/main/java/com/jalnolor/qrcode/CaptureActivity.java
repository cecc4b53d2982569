/*
 * Joins the camera preview, a QR decoder and a bind request. The camera opens once the screen is
 * resumed and the surface exists: onResume opens it when hasSurface is set, otherwise
 * surfaceCreated does, and onPause always releases it. Frames are decoded until one holds a code
 * of seven comma-separated numbers. Those numbers are saved as calibration only when the server
 * answers code 200, and any answer or failure finishes the screen.
 */
package com.jalnolor.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.IkangIntent;
import com.jalnolor.network.NetWorkManager;
import com.jalnolor.qrcode.camera.CameraManager;
import com.jalnolor.qrcode.view.ViewfinderView;
import com.jalnolor.util.Util;

import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Scans the thermometer's QR code with the camera, binds that thermometer and hands the code's
 * text, as extra "result", to the screen named by the extra "name".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Preference keys matched by index to the numbers of the code text; their count, seven, is
	 * also the number of parts that calibration demands.
	 */
	private static final String[] CALIBRATION = { "R_REF_35", "R_REF_37", "R_REF_39", "R_REF_41", "ADC_36", "ADC_38", "ADC_40" };

	private ViewfinderView viewfinderView;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed, so onResume knows whether it may open
	 * the camera now or must wait for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Set by the first successful decode so that later frames are skipped; only a code that is not
	 * a thermometer's clears it, and a pending bind keeps it set.
	 */
	private boolean decoded;
	private final QRCodeReader reader = new QRCodeReader();
	/**
	 * One hint map serves every decode; its callback hands candidate finder points to the
	 * viewfinder to draw.
	 */
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qr_code_scan);
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
			public void foundPossibleResultPoint(ResultPoint point) {
				viewfinderView.addPossibleResultPoint(point);
			}
		});
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		CameraManager.get().closeDriver();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
			CameraManager.get().startPreview(this);
			viewfinderView.drawViewfinder();
		} catch (IOException | RuntimeException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded || data == null) {
			return;
		}
		Camera.Size size = CameraManager.get().getPreviewSize();
		// The whole frame is decoded, from (0, 0) at full preview size, not just the framing
		// square; the final false means no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			decoded = true;
			handleDecode(result.getText());
		} catch (ReaderException e) {
			// no code in this frame: the preview goes on
		} finally {
			reader.reset();
		}
	}

	/**
	 * Binds the thermometer of this code on the server; once bound, "Database" keeps "qrcode" 1
	 * and the calibration the code carries, and the text goes back as extra "result" to the
	 * screen named by the extra "name".
	 */
	private void handleDecode(final String text) {
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		// create returns null when the sound cannot be prepared, and the scan then goes on
		// silently.
		if (player != null) {
			player.start();
		}
		final float[] calibration = calibration(text);
		if (calibration == null) {
			Toast.makeText(this, "不是体温计的二维码", Toast.LENGTH_SHORT).show();
			// Clearing the flag resumes decoding, so the same wrong code shows the message again
			// on each frame that still holds it.
			decoded = false;
			return;
		}
		HashMap<String, String> bind = new HashMap<String, String>();
		bind.put("auth_token", App.auth_token);
		bind.put("qrcode", text);
		INetwork request = JalnolorService.getService(INetwork.class, true);
		request.request(new IkangIntent(URLContainer.bind(), "POST", true, JSON.toJSONString(bind)),
				new INetwork.IHttpRequestCallBack() {
					public void onSuccess(NetWorkManager response) {
						int code = JSON.parseObject(response.getDataString()).getIntValue("code");
						if (code == 200) {
							SharedPreferences.Editor database = getSharedPreferences("Database", MODE_PRIVATE).edit();
							database.putInt("qrcode", 1);
							for (int i = 0; i < CALIBRATION.length; i++) {
								// For the text "1,2,3,4,5,6,7", R_REF_35 gets 1.0 and ADC_40 gets
								// 7.0.
								database.putFloat(CALIBRATION[i], calibration[i]);
							}
							database.commit();
							Intent intent = new Intent();
							// The target is a class in com.jalnolor.example named by the "name"
							// extra, so callers pass a simple class name.
							intent.setClassName(CaptureActivity.this, "com.jalnolor.example." + getIntent().getStringExtra("name"));
							intent.putExtra("result", text);
							startActivity(intent);
						} else {
							Util.showToast(CaptureActivity.this, code);
							Toast.makeText(CaptureActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
						}
						// Runs for both the success and the refusal, so a refused bind returns to
						// the caller instead of scanning on.
						finish();
					}

					public void onFailed(String response) {
						Util.showToast(CaptureActivity.this, response);
						finish();
					}
				});
	}

	/** The seven comma-separated numbers of a thermometer's code, in the order of CALIBRATION, or null. */
	private static float[] calibration(String text) {
		// split drops trailing empty parts, so "1,2,3,4,5,6,7," still counts seven, while
		// "1,2,3,4,5,6" counts six and is refused; each part is trimmed before parsing.
		String[] parts = text.split(",");
		if (parts.length != CALIBRATION.length) {
			return null;
		}
		float[] values = new float[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				values[i] = Float.parseFloat(parts[i].trim());
			}
		} catch (NumberFormatException e) {
			// An empty or non-numeric part, such as the gap in ",,", refuses the whole text.
			return null;
		}
		return values;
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
		hasSurface = false;
	}
}
