package com.jalnolor.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.garmerio.tabhost.R;
import com.google.zxing.ResultPoint;
import com.jalnolor.qrcode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * corners and a translucent mask outside the scan area, as well as the
 * possible result points.
 * 
 */
public final class ViewfinderView extends View {
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192,
			128, 64 };
	/**
	 * Delay in milliseconds between repaints of the scan area while no result bitmap is shown.
	 */
	private static final long ANIMATION_DELAY = 100L;
	private static final int OPAQUE = 0xFF;

	private final Paint paint;
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int resultPointColor;
	private Bitmap resultBitmap;
	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastPossibleResultPoints;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Until the camera reports a framing rectangle, nothing is drawn and no repaint is
		// scheduled, so the overlay stays blank until something else invalidates the view.
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		Paint bitmapPaint=new Paint();
		Bitmap topImage=BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_bg1);
		canvas.drawBitmap(topImage,frame.left-100,frame.bottom-350,bitmapPaint);
		  
		// The oval runs from 100 px left of the frame's left edge to 150 px left of its right
		// edge, and from 300 to 100 px above its bottom.
		RectF oval = new RectF(frame.left-100, frame.bottom-300, frame.right-150, frame.bottom-100); // 设置个新的长方形
		Path path = new Path();
		// The clips below are undone by the restore() after drawScene.
		canvas.save();
		path.addOval(oval, Path.Direction.CW); // oval area kept free of the mask
		// DIFFERENCE removes the oval and the rectangle below from the drawable area, so the mask
		// painted by drawScene leaves both uncovered.
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		// This is the frame moved 400 px up and widened by 100 px on each side; the result bitmap,
		// point dots and delayed repaint all use this same shifted origin.
		canvas.clipRect(frame.left-100, frame.top-400, frame.right+100, frame.bottom-400, Region.Op.DIFFERENCE);
		drawScene(canvas);
		canvas.restore();
		
		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(OPAQUE);
			canvas.drawBitmap(resultBitmap, frame.left-100, frame.top-400, paint);
		} else {

			// Draw the four corner marks of the scan area
			int linewidth=10;
			paint.setColor(frameColor);
            // Each corner is a 10 px thick vertical bar and horizontal bar, inset 15 px; the
            // top-left vertical bar spans x from left-85 to left-75 and y from top-385 to top-335.
            canvas.drawRect(frame.left+15-100, frame.top+15-400, frame.left+linewidth-100+15, frame.top+50-400+15, paint);
            canvas.drawRect(frame.left+15-100, frame.top+15-400, frame.left+50-100+15, frame.top+linewidth-400+15, paint);

            canvas.drawRect(frame.right-10+100-15, frame.top+15-400, frame.right+1+100-15, frame.top+50-400+15, paint);
            canvas.drawRect(frame.right-50+100-15, frame.top+15-400, frame.right-15+100, frame.top+linewidth-400+15, paint);

            canvas.drawRect(frame.left+15-100, frame.bottom-49-400-15, frame.left+linewidth-100+15, frame.bottom+1-400-15, paint);
            canvas.drawRect(frame.left+15-100, frame.bottom-10-400-15, frame.left+50-100+15, frame.bottom+1-400-15, paint);

            canvas.drawRect(frame.right-10+100-15, frame.bottom-49-400-15, frame.right+1+100-15, frame.bottom+1-400-15, paint);
            canvas.drawRect(frame.right-50+100-15, frame.bottom-10-400-15, frame.right-15+100, frame.bottom+1-400-15, paint);
 


			// Each draw swaps in a new pending set: fresh points are drawn as opaque 6 px dots,
			// kept one more frame as half-alpha 3 px dots, and an empty set drops the previous
			// generation.
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(OPAQUE);
				paint.setColor(resultPointColor);
				for (ResultPoint point : currentPossible) {
					canvas.drawCircle(frame.left-100 + point.getX(), frame.top-400 + point.getY(), 6.0f,paint);
				}

			}
			if (currentLast != null) {
				paint.setAlpha(OPAQUE / 2);
				paint.setColor(resultPointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left-100 + point.getX(), frame.top-400 + point.getY(), 3.0f,paint);
				}

			}

			// Request another update at the animation interval, but only
			// repaint the scan area.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left-100, frame.top-400, frame.right+100, frame.bottom-400);
			
			Bitmap b=BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_bg2);
			canvas.drawBitmap(b,frame.left-100,frame.bottom-150,bitmapPaint);
		}
	}

	public void drawViewfinder() {
		// Clearing the bitmap makes the next draw resume the live scan and its repaint loop.
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Draw a bitmap with the result points highlighted instead of the live
	 * scanning display.
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		// A non-null bitmap stops the repaint loop, because postInvalidateDelayed runs only in the
		// live-scan branch.
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * Points collect until the next onDraw takes them; a HashSet keeps only one of any equal
	 * points.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

	private void drawScene(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		// Alpha 127 of 255 gives a roughly half-transparent black.
		mPaint.setAlpha(127); // half-transparent mask
		canvas.drawRect(0, 0, width, height, mPaint);
	}

}
