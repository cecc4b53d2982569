/*
 * Stand-in for the phone's camera, a device these machines lack. Robolectric's camera shadow
 * plays the camera; this stand-in does what the display and the lens would: it tells the scan
 * screen that its preview surface exists, and puts a frame in front of the open camera, either
 * one holding the QR code of a text (drawn with zxing's QRCodeWriter, in the camera's NV21
 * preview format) or an empty one.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalnolor.qrcode.camera.CameraManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.shadows.ShadowSurfaceView;

public final class CameraStandIn {

	private CameraStandIn() {
	}

	/** The display has made the preview surface of this view. */
	public static void surfaceReady(SurfaceView preview) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	/** One preview frame with the QR code of this text in its middle. */
	public static void showQrCode(String text) throws WriterException, ReflectiveOperationException {
		Camera camera = openCamera();
		Camera.Size size = camera.getParameters().getPreviewSize();
		int side = Math.min(size.width, size.height) * 3 / 4;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = blank(size);
		int left = (size.width - code.getWidth()) / 2;
		int top = (size.height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				frame[(top + y) * size.width + left + x] = code.get(x, y) ? (byte) 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** One preview frame of a plain light surface. */
	public static void showNothing() throws ReflectiveOperationException {
		Camera camera = openCamera();
		shadowOf(camera).invokePreviewCallback(blank(camera.getParameters().getPreviewSize()));
	}

	/** NV21: a light luminance plane, then neutral chroma. */
	private static byte[] blank(Camera.Size size) {
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, 0, size.width * size.height, (byte) 230);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		return frame;
	}

	private static Camera openCamera() throws ReflectiveOperationException {
		Field camera = CameraManager.class.getDeclaredField("camera");
		camera.setAccessible(true);
		Camera open = (Camera) camera.get(CameraManager.get());
		if (open == null) {
			throw new IllegalStateException("the camera is not open");
		}
		return open;
	}
}
