/*
 * A SurfaceView chart whose constructor starts a DrawThread that calls Draw about every 60 ms
 * while holding the SurfaceHolder's lock. Draw locks the canvas, paints a striped temperature grid
 * labelled downward from 38.0, a centre marker and a path from the point list, then posts the
 * canvas and clears that list. Touches go through a GestureDetector whose onScroll moves leftx.
 * Detaching from the window interrupts the thread, which ends its loop.
 */
package com.garmerio.tabhost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;

import com.jalnolor.util.Logger;

import java.util.ArrayList;

public class HomeView extends SurfaceView implements SurfaceHolder.Callback {

	private ArrayList<HomeOneView> listview;
	private int center;// 中间
	private static final int topheight = 32;
	private final static int bottom_top = 90;
	private int count = 29;

	/**
	 * The highest temperature labelled on the grid; HomeOneView also uses it as the reference for
	 * point heights.
	 */
	public static final float startWendu = 38f;

	private Paint linePaint;
	private Paint backPaint1;
	private Paint topPaint;
	private Paint textPaint;
	private Paint parthPaint;
	private SurfaceHolder mSurfaceHolder = null;
	private int unitWidth = 32;
	private int width, height;
	private Drawable centerDrawable;

	public static final int MonthTextSize = 32;
	public static final int DayTextSize = 21;
	private int left, right;

	private int leftx;
	private static final int Count = 7;

	private  DrawThread drawthread ;

	public HomeView(Context context, AttributeSet attr) {

		super(context, attr);
		initView();
		createData();
		drawthread = new DrawThread();
		drawthread.start();
	}
	
	private void createData() {

	}

	private void addPointView() {

	}

	private void initView() {
		mGesture = new GestureDetector(getContext(), mOnGesture);
		mSurfaceHolder = getHolder();

		centerDrawable = getContext().getResources().getDrawable(
				R.drawable.center_drawable);
		topPaint = new Paint();
		topPaint.setColor(0xff1f2753);

		linePaint = new Paint();
		linePaint.setColor(0xffb6d3d4);

		backPaint1 = new Paint();
		backPaint1.setColor(0xfff6f5f6);

		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);

		parthPaint = new Paint();
		parthPaint.setColor(0x66ff0000);
		parthPaint.setAntiAlias(true);
		parthPaint.setStrokeWidth(10);
		
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Seven half-degree bands of five rows each share the height below bottom_top; for
		// example, height 790 gives (790 - 90) / 7 / 5 = 20 px per row, truncated by integer
		// division.
		countHeight = (getHeight() - bottom_top) / Count / 5;

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		drawthread.interrupt();
	}

	private int countHeight = -1;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// evenConsumed is always false at the check below, so every event reaches the detector and
		// its answer is returned.
		boolean evenConsumed = false;

		if (!evenConsumed) {

			evenConsumed = mGesture.onTouchEvent(ev);
		}
		return evenConsumed;
	}

	private void drawBackGround(Canvas canvas) {
		canvas.drawColor(0xffffffff);
		canvas.drawRect(0, 0, getWidth(), topheight, topPaint);
		canvas.drawRect(0, bottom_top - 3, getWidth(), bottom_top - 1,
				linePaint);
		if (countHeight == -1) {
			countHeight = (getHeight() - bottom_top) / Count / 5;
		}

		// 35 rows start at bottom_top, and filling only the even ones produces alternating
		// stripes.
		for (int i = 0; i < 7 * 5; i++) {

			if (i % 2 == 0) {

				canvas.drawRect(0, countHeight * i + bottom_top, getWidth(),
						(i + 1) * countHeight + bottom_top, backPaint1);
			}
		}

		for (int i = 0; i < 7 * 5; i++) {
			if ((i + 1) % 5 == 0) {
				// Every fifth row boundary gets a line and a label that steps down by 0.5: i 4
				// prints 38.0, i 9 prints 37.5, and so on down to i 34 at 35.0.
				canvas.drawText("" + (startWendu - i / 5 * 0.5), 0, (i + 1)
						* countHeight + bottom_top, textPaint);

				canvas.drawLine(0, (i + 1) * countHeight + bottom_top,
						getWidth(), (i + 1) * countHeight + bottom_top,
						linePaint);
			}

		}

	}

	private void drawCenter(Canvas canvas) {

		int center = getWidth() / 2;
		int centersixe = unitWidth / 2;

		// The marker is unitWidth wide, spans the full height and is centred horizontally; a width
		// of 720 places it from 344 to 376.
		centerDrawable.setBounds(center - centersixe, 0,
				center + centersixe, getHeight());
		centerDrawable.draw(canvas);
	}

	public boolean Draw() {

		boolean isDraw = false;
		// lockCanvas returns null while the surface is unavailable, and Draw then returns false
		// without drawing.
		Canvas canvas = mSurfaceHolder.lockCanvas(null);

		if (mSurfaceHolder != null && canvas != null) {

			drawBackGround(canvas);

			drawCenter(canvas);

			Path path = new Path();
			// With more than one point, the path gets a single segment from its origin to the last
			// point's x at the bottom edge; otherwise it stays empty.
			if (point.size() > 1) {

				path.lineTo(point.get(point.size() - 1).x,
						getHeight());
			}
			canvas.drawPath(path, parthPaint);
			if (mSurfaceHolder != null && canvas != null) {

				mSurfaceHolder.unlockCanvasAndPost(canvas);
				// The list is emptied after each post, so points must be added again before the
				// next frame.
				point.clear();
				path.close();
				isDraw = true;

			}

		}
		return isDraw;

	}

	protected Scroller mScroller;


	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onDown(MotionEvent e) {

			// Returning true from onDown lets the detector receive the rest of the gesture.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// distanceX is positive when the finger moves left, so leftx falls; starting from 0, a
			// scroll of 15 gives -15.
			leftx = leftx - (int) distanceX;
			Logger.d("test1", "onScroll leftx= " + leftx);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}
	};

	private GestureDetector mGesture;

	ArrayList<Point> point = new ArrayList<Point>();

	private boolean isaddlastPoint = false;

	/**
	 * Returns days per month for 1 to 12, with February always 28; any other value returns 30.
	 */
	public int getDataByMonth(int month) {
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			return 31;
		} else if (month == 2) {// 2月按平年28天计算
			return 28;
		}
		return 30;
	}
	

	class DrawThread extends Thread {

		public void run() {
			// Redraws about every 60 ms while holding the holder's lock, until the view leaves its
			// window and interrupts it.
			while (true) {
				try {
					// The interrupt from onDetachedFromWindow arrives here as an exception and
					// ends the loop; an interrupt that lands during Draw is caught at the next
					// sleep.
					Thread.sleep(60);
				} catch (Exception e) {
					return;
				}

				synchronized (mSurfaceHolder) {
					Draw();
				}
			}
		}
	}
}
