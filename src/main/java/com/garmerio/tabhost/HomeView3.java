/*
 * Plots temperature readings as dots joined by lines over a 30 to 40 degree grid, with a 30 px
 * left margin for labels. onMeasure must run before drawing, since it sets the degree height, the
 * grid step and the x scale from the view size. addData appends each reading at the next index;
 * once the index reaches the last tick, the tick spacing grows by 5 and the x scale shrinks,
 * compressing earlier points so all stay on screen.
 */
package com.garmerio.tabhost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jalnolor.util.Logger;
import com.jalnolor.util.MyPoint;

import java.util.ArrayList;

/**
 * 体温记录界面绘制
 * 
 */
public class HomeView3 extends View {
	private int count=60;
	private int start = 30;
	private int end = 40;
	private int bottomHeight=30;
	private int spacing = 6;
	/** 每1度高度 */
	private float uHeight;
	/** 每1计数点宽度 */
	private float uWidth;
	/** 每一个文字宽度 */
	private float textuWidth;

	/** 背景的宽和高 */
	private float tWidth, tHeight;
	private Paint textPaint;
	private Paint linePaint;
	private Paint linePaint2;
	private Paint linePaint3;
	private Paint parthPaint;
	private Paint circlePaint;
	private Paint clinePaint;
	private static final int RLEN = 3;

	/**
	 * Tick step multiplier; the ticks are 0, 5k, 10k, 15k, 20k.
	 */
	private int k=1;
	private ArrayList<Integer> list = new ArrayList<Integer>();

	public HomeView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		textPaint = new Paint();
		textPaint.setTextSize(20);
		textPaint.setColor(0xFFB6D3D4);

		linePaint = new Paint();
		linePaint.setColor(0x6CB6D3D4);
		
		linePaint2 = new Paint();
		linePaint2.setColor(0xFFB6D3D4);
		linePaint2.setStrokeWidth(5);
		
		linePaint3 = new Paint();
		linePaint3.setColor(0xFFB6D3D4);
		linePaint3.setStrokeWidth(2);
		
		
		parthPaint = new Paint();
		parthPaint.setColor(0x4CD67172);
		parthPaint.setAntiAlias(true);
		parthPaint.setStrokeWidth(10);
		
		circlePaint = new Paint();
		circlePaint.setColor(0xFFFA90A6);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setStrokeWidth(3);
		
		clinePaint = new Paint();
		clinePaint.setColor(0xFFFA90A6);
		clinePaint.setStrokeWidth(3);
		clinePaint.setAntiAlias(true);
		setListData(0);
	
	}
	public void addData(float wendu){
		float x = point.size();
		// y is the distance in degrees below the top line at end, 36.5 gives 3.5; drawing scales
		// it by uHeight. x is only the point's index and is scaled by uWidth when drawn.
		float y = end-wendu;
		point.add(new MyPoint(x, y));
		
		// With k=1 the last tick is 20, so the reading at x=20 sets k=2, the ticks become 0, 10,
		// 20, 30, 40, and uWidth halves from 2 to 1 grid step per point.
		if(x >= list.get(list.size()-1)){
			k++;
			list.clear();
			setListData(0);
			uWidth = 40*textuWidth/list.get(list.size()-1);
		}
		invalidate();
	}
	
	private void setListData(int i){
		// Recursion appends five ticks, each k*5 above the previous; callers clear the list first.
		if(i < 5){
			if(i == 0){
				list.add(0);
				setListData(i+1);
			}else{
				list.add(list.get(i-1) + k*5);
				setListData(i+1);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Five spacings (30 px) are held back on the left for labels; every x below adds
		// getWidth()-tWidth to move past them.
		tWidth = this.getMeasuredWidth() - spacing*5;
		tHeight = this.getMeasuredHeight();

		// Ten degrees share the height above the 30 px strip for tick labels; a 330 px view gives
		// 30 px per degree.
		uHeight = (tHeight-bottomHeight) / (end - start);
		
		textuWidth = tWidth / 50f;
		
		// The last tick maps to its label, 40 grid steps from the left.
		uWidth = 40*textuWidth/list.get(list.size()-1);
	}

	ArrayList<MyPoint> point = new ArrayList<MyPoint>();
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBackGround(canvas);
		drawPoint(canvas);
	}

	public void drawPoint(Canvas canvas) {
		Logger.d("test1", "point.size = "+point.size());
		if (point == null || point.size() == 0) {
			return;
		}
		
		for(int i=0;i<point.size();i++){
			// Only readings above start (y under 10) are drawn, and a segment joins a point to the
			// next only when both are in range, so an out-of-range reading breaks the line.
			if(point.get(i).getY() < (end-start)){
				
				if((i+1 < point.size()) && (point.get(i+1).getY() < (end-start) )){
					canvas.drawLine(point.get(i).getX()*uWidth + (this.getWidth()-tWidth), point.get(i).getY()*uHeight,
							point.get(i+1).getX()*uWidth + (this.getWidth()-tWidth), point.get(i+1).getY()*uHeight, clinePaint);	
				}
				
				canvas.drawCircle(point.get(i).getX()*uWidth +(this.getWidth()-tWidth), point.get(i).getY()*uHeight, 3f, circlePaint);
				
				Log.v("绘制的点X——",""+point.get(i).getX()*uWidth);
				Log.v("绘制的点Y——",""+point.get(i).getY()*uHeight); 
			}
		}
	}

	private void drawBackGround(Canvas canvas) {
		canvas.drawColor(0x9000);   
		
		for(int i=0;i<=(end - start);i++){
			// Labels run from 40 at the top down to 30, each baseline at i*uHeight.
			canvas.drawText((end-i)+"", 0, i*this.uHeight, textPaint);
		}
		
		for(int i=1;i<=(end - start);i++){
			// The bottom line, at 30 degrees, is drawn thicker.
			if(i == (end - start)){
				canvas.drawLine((this.getWidth()-tWidth), i*this.uHeight, tWidth, i*this.uHeight, linePaint2);
			}else{
				canvas.drawLine((this.getWidth()-tWidth), i*this.uHeight, tWidth, i*this.uHeight, linePaint3);
			}
		}
		
		for(int i=0;i<5;i++){
			// Tick labels sit every 10 grid steps on the bottom edge, where uWidth maps the
			// matching point index.
			canvas.drawText(String.valueOf(list.get(i)),i*10*textuWidth+(this.getWidth()-tWidth),this.getHeight(),textPaint);
		}
		
		for(int i=0;i<=48;i++){
			// The first vertical line is thick, every tenth and the 48th medium, the rest faint.
			if(i == 0){
				canvas.drawLine((this.getWidth()-tWidth)+i*textuWidth, uHeight,(this.getWidth()-tWidth)+i*textuWidth, (end - start)*uHeight, linePaint2);
			}else if(i%10 == 0){
				canvas.drawLine((this.getWidth()-tWidth)+i*textuWidth, uHeight,(this.getWidth()-tWidth)+i*textuWidth, (end - start)*uHeight, linePaint3);
			}else if(i == 48){
				canvas.drawLine((this.getWidth()-tWidth)+i*textuWidth, uHeight,(this.getWidth()-tWidth)+i*textuWidth, (end - start)*uHeight, linePaint3);
			}else{
				canvas.drawLine((this.getWidth()-tWidth)+i*textuWidth, uHeight,(this.getWidth()-tWidth)+i*textuWidth, (end - start)*uHeight, linePaint);
			}
		}
	}

}
