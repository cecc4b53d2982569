/*
 * Draws a temperature grid: a dark band on top, a divider, then 35 equal rows below y=93 striped
 * on even rows, with a temperature label and line under every fifth row, then a drawable column
 * centred horizontally and a filled path from the point list. Every touch goes to a
 * GestureDetector whose scroll callback moves leftx and redraws. The draw order puts the
 * background first, the centre column over it and the path last.
 */
package com.garmerio.tabhost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.jalnolor.util.Logger;

import java.util.ArrayList;

/**
 * 绘制体温信息
 */

public class HomeView1 extends View {
	private int left;
	private int right;
	private int center;
	private Drawable centerDrawable;

	private Paint topPaint;
	private Paint linePaint;
	private Paint backPaint1;
	private Paint textPaint;
	private Paint parthPaint;
	private int width;
	private int height;
	private int count = 29;
	private int unitWidth = 32;
	
	private static final int Count = 7;

	
	protected Scroller mScroller; 	
	private GestureDetector mGesture;
	private ArrayList<HomeOneView> listview;
	public static final float startWendu = 37.0f;
	private static final int topheight = 32;
	/** 每个格子的高度 */
	private int countHeight = -1;
	private static final int bottom_top = 93;
	public static final int MonthTextSize = 32;
	public static final int DayTextSize = 24;
	public HomeView1(Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
		createData();
	}

	private void createData() {
	}

	private void initView(){
		mGesture = new GestureDetector(getContext(),mOnGesture);
		centerDrawable = getContext().getResources().getDrawable(R.drawable.center_drawable);
		topPaint = new Paint();
		topPaint.setColor(0xFF1F2753);
		
		linePaint = new Paint();
		linePaint.setColor(0xFFB6D3D4);
		
		backPaint1 = new Paint();
		backPaint1.setColor(0xFFF6F6F6);
		
		textPaint = new Paint();
		textPaint.setColor(0xff000000);
		
		
		parthPaint = new Paint();
		parthPaint.setColor(0x66FF0000);
		parthPaint.setAntiAlias(true);
		parthPaint.setStrokeWidth(10);
		

	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}
	private void addPointView() {
		
	}
	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener(){
		@Override
		public boolean onDown(MotionEvent ev) {
			// Returning true for the down event lets this view receive the rest of the gesture, so
			// onScroll can fire.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Subtracting distanceX moves leftx with the finger: a 15 px drag to the right gives
			// distanceX -15 and adds 15.
			leftx -= (int) distanceX;
			invalidate();
			Logger.d("test1", "onScroll leftx= "+leftx);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		if(!result){
			result = mGesture.onTouchEvent(ev);
		}
		return result;
	}
	
	/**绘制背景*/
	private void drawBackGround(Canvas canvas){
		canvas.drawColor(0xFFFFFFFF);
		
		canvas.drawRect(0, 0, getWidth(), topheight, topPaint);
		
		canvas.drawRect(0, 90, getWidth(), 92, linePaint);
		
		// Row height is computed once from the first drawn height and then kept, so later resizes
		// keep the old rows; a height of 793 gives (793-93)/7/5 = 20 px, with integer division
		// dropping remainders.
		if(countHeight == -1){
			countHeight = (getHeight()-bottom_top)/Count/5;
		}
		for(int i=0;i<Count*5;i++){
			if (i % 2 == 0) {
				canvas.drawRect(0, bottom_top + countHeight * i, getWidth(),
						bottom_top + countHeight * (1 + i), backPaint1);
			}
		}
		
		for(int i=0;i<Count*5;i++){
			// Rows 4, 9, ..., 34 get labels; i/5 runs 0 to 6, so labels read 37.0, 36.5, down to
			// 34.0, each baseline on its row's bottom line.
			if ((i+1) % 5 == 0) {
				canvas.drawText(""+(37-(i/5)*0.5), 0, bottom_top + countHeight * (1+i), textPaint);
				canvas.drawLine(0,
						bottom_top + countHeight * (1 + i), getWidth(),
						bottom_top + countHeight * (1 + i), linePaint);
			}
		}
		
	}
	
	
	
	private void drawCenter(Canvas canvas){
		int center = getWidth() / 2;
		int offst = unitWidth / 2;
		// The drawable spans the full height and is unitWidth (32 px) wide around the middle, e.g.
		// 224 to 256 on a 480 px view.
		centerDrawable.setBounds(center - offst, 0, center + offst, getHeight());
		centerDrawable.draw(canvas);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Draw(canvas);
	}
	public boolean Draw(Canvas canvas) {
		drawBackGround(canvas);
		drawCenter(canvas);
		Path path = new Path();
		
		
		// The path starts at the origin; with two or more points one segment runs from there to
		// the last point's x at the bottom edge.
		if(point.size() >1){
			path.lineTo(point.get(point.size() - 1).x, getHeight());
		}
		canvas.drawPath(path, parthPaint);

		// Points are cleared after every frame, so they must be refilled before the next draw.
		point.clear();
		path.close();
		return true;
	}

	private int leftx;
	private boolean isaddlastPoint = false;
	ArrayList<Point> point = new ArrayList<Point>();

	/**
	 * Returns days for months 1 to 12; February is always 28, and any other number, such as 0 or
	 * 13, gives 30.
	 */
	public int getDataByMonth(int month) {
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			return 31;
		} else if (month == 2) {
			return 28;
		} else {
			return 30;
		}
		
	}
}
