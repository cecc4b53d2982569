/*
 * Keeps one manager per process, built on the application context, holding at most one open
 * camera. openDriver opens it and binds the preview surface only when none is open. startPreview
 * attaches the frame callback, and closeDriver detaches it, stops the preview and releases the
 * camera, in that order. getPreviewSize needs an open camera, and the framing square is computed
 * on first use and then cached.
 */
package com.jalnolor.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Opens the back camera, runs its preview into the scan screen's surface and hands preview
 * frames to the decoder. getFramingRect is the scan square in screen pixels.
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			// Camera.open returns null when there is no back camera, and that becomes an
			// IOException.
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void startPreview(Camera.PreviewCallback callback) {
		if (camera != null) {
			camera.setPreviewCallback(callback);
			camera.startPreview();
		}
	}

	public Camera.Size getPreviewSize() {
		return camera.getParameters().getPreviewSize();
	}

	public void closeDriver() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public Rect getFramingRect() {
		if (framingRect == null) {
			Point screen = new Point();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
			// The side is five eighths of the screen width, centred both ways: on a 1080x1920
			// screen, size is 675, left 202 and top 622.
			int size = screen.x * 5 / 8;
			int left = (screen.x - size) / 2;
			int top = (screen.y - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}
}
