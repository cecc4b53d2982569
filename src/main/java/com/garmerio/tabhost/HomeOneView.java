/*
 * Paints one day's column of a temperature chart onto a caller's Canvas. This covers the day
 * number (plus the month on the 1st), a tint chosen by getWeekData, labelled bands for recorded or
 * predicted period and ovulation, intercourse icons, an edit pencil and the day's temperature
 * point. The Paints are static, so the first instance creates them and every later instance shares
 * them. Points are appended to the list given to the constructor and joined into the Path passed
 * to drawDay, so that list and Path build the whole curve across calls.
 */
package com.garmerio.tabhost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.jalnolor.vo.UserData;

import java.util.ArrayList;
import java.util.Random;

public class HomeOneView {
	public Context context;
	public UserData userdata = new UserData();
	public static Paint monthpaint;// 月份的颜色
	public static Paint daypaint;// 日期的颜色
	public static Paint weekPaint;// 周末颜色
	public static Paint week1Paint;//节假日
	public static Paint jingqiPaint;
	public static Paint pailuanPaint;
	public static Paint textPaint;
	public static Paint text1Paint;
	public boolean isAdd = false;
	public boolean isedit = false;
	public Drawable editdrawale;
	public Drawable sexdrawale;
	public Drawable protectdrawale;
	public Drawable eggdrawale;
	/**
	 * Inset in pixels within the fixed 55-pixel strip: bands span y 3 to 52, and icons span y 9 to
	 * 46.
	 */
	public int Pading = 3;
	
	/**
	 * Shared with the caller and never cleared here; its size decides whether a new temperature
	 * point starts the path or extends it.
	 */
	ArrayList<Point> point;

	public HomeOneView(ArrayList<Point> point,Context context) {
		this.point = point;
		this.context = context;
		// Each Paint is created only while its static field is still null, so the first
		// construction fixes sizes and colours for all instances.
		if (monthpaint == null) {
			monthpaint = new Paint();
			monthpaint.setColor(Color.BLACK);
			monthpaint.setTextSize(HomeView.MonthTextSize);
		}

		if (daypaint == null) {
			daypaint = new Paint();
			daypaint.setColor(Color.BLACK);
			daypaint.setTextSize(HomeView.DayTextSize);
		}

		if (weekPaint == null) {
			weekPaint = new Paint();
			weekPaint.setColor(0x4CB5E2F9);
		}
		if (week1Paint == null) {
			week1Paint = new Paint();
			week1Paint.setColor(0x4CFED38A);
		}
		
		if(jingqiPaint == null){
			jingqiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			jingqiPaint.setColor(0xfffe8ebb);
		}
		if(pailuanPaint == null){
			pailuanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			pailuanPaint.setColor(0xffaad849);
		}
		if(textPaint == null){
			textPaint = new Paint();
			textPaint.setColor(0xff565655);
			textPaint.setTextSize(37f);
		}
		if(text1Paint == null){
			text1Paint = new Paint();
			text1Paint.setColor(0xff565655);
			text1Paint.setTextSize(37f);
		}

	}

	/**
	 * Single-digit months shift right by a quarter of the column (unitwidth 32 gives 8 px), and
	 * the label sits 21 px above top, over the day number.
	 */
	public void drawMonth(Canvas canvas, int leftx, int pos, int unitwidth, int top) {
		if (userdata.month >= 10) {
			canvas.drawText(userdata.month + "月", leftx + pos * unitwidth, top - 21,
					monthpaint);
		} else {
			canvas.drawText(userdata.month + "月", leftx + pos * unitwidth
					+ (unitwidth / 2) / 2, top - 21, monthpaint);
		}
	}

	public void drawDay(Canvas canvas, int leftx, int pos, int unitwidth,
			int top, int start, int end, int countHeight, Path path,int topheight) {

		if (userdata.day < 10) {

			canvas.drawText(userdata.day + "", leftx + pos * unitwidth + (unitwidth / 2) / 2,
					top, daypaint);
		} else {
			canvas.drawText(userdata.day + "", leftx + pos * unitwidth, top,
					daypaint);
		}
		if (userdata.day == 1) {
			drawMonth(canvas, leftx, pos, unitwidth, top);
		}

		// Only the values 1 and 2 tint the column, from topheight down to end; any other value
		// leaves the column unshaded.
		if (userdata.getWeekData() == 1) {
			canvas.drawRect(leftx + pos * unitwidth, topheight, leftx + (pos + 1)
					* unitwidth, end, weekPaint);
		} else if (userdata.getWeekData() == 2) {
			canvas.drawRect(leftx + pos * unitwidth, topheight, leftx + (pos + 1)
					* unitwidth, end, week1Paint);
		}
		
		if(userdata.periodType == 1){//经期
			// The band spans endCount+1 columns from pos, and the label x is the midpoint of bandLeft
			// and bandRight less 10 px per character. Example: leftx 0, pos 0, unitwidth 32 and endCount
			// 4 give a band from 0 to 160, with "经期" at 64 - 20 = 44.
			canvas.drawRoundRect(new RectF(leftx+pos*unitwidth,Pading,leftx+(userdata.endCount+pos+1)*unitwidth,55-Pading), 5, 5, jingqiPaint);
			int bandLeft = leftx+pos*unitwidth;
			int bandRight = leftx+(userdata.endCount+pos)*unitwidth;
			String label = "经期";
			canvas.drawText(label, (bandLeft+bandRight)/2-label.length()*10, 55-Pading*4, textPaint);
		}
		
		// The predicted period uses the same band and label geometry as the recorded one, sized by
		// yuceCount instead of endCount.
		if(userdata.yucejingqi){//预测经期
			canvas.drawRoundRect(new RectF(leftx+pos*unitwidth,Pading,leftx+(userdata.yuceCount+pos+1)*unitwidth,55-Pading), 5, 5, jingqiPaint);
			int bandLeft = leftx+pos*unitwidth;
			int bandRight = leftx+(userdata.yuceCount+pos)*unitwidth;
			String label = "经期";
			canvas.drawText(label, (bandLeft+bandRight)/2-label.length()*10, 55-Pading*4, textPaint);
			
		}
		if(userdata.yucepailuan){//预测排卵期
			canvas.drawRoundRect(new RectF(leftx+pos*unitwidth,Pading,leftx+(userdata.yuecepailuanCount+pos+1)*unitwidth,55-Pading), 5, 5, pailuanPaint);
			int bandLeft = leftx+pos*unitwidth;
			int bandRight = leftx+(userdata.yuecepailuanCount+pos)*unitwidth;
			String label = "排卵期";
			canvas.drawText(label, (bandLeft+bandRight)/2-label.length()*10, 55-Pading*4, text1Paint);
			// The egg icon is fetched again on every call, unlike the icons below, and is drawn
			// four columns right of the band start; for example, pos 2 with unitwidth 32 and leftx
			// 0 places it from x 192 to 224.
			eggdrawale = context.getResources().getDrawable(R.drawable.calendar_age);
			eggdrawale.setBounds((4+pos)*unitwidth+leftx, Pading*3,(5+pos)*unitwidth+leftx, 55-Pading*3);
			eggdrawale.draw(canvas);
		}
		if(userdata.pailuan){//排卵期
			canvas.drawRoundRect(new RectF(leftx+pos*unitwidth,Pading,leftx+(userdata.pailuanCount+pos+1)*unitwidth,55-Pading), 5, 5, pailuanPaint);
			int bandLeft = leftx+pos*unitwidth;
			int bandRight = leftx+(userdata.pailuanCount+pos)*unitwidth;
			String label = "排卵期";
			canvas.drawText(label, (bandLeft+bandRight)/2-label.length()*10, 55-Pading*4, text1Paint);
			eggdrawale = context.getResources().getDrawable(R.drawable.calendar_age);
			eggdrawale.setBounds((4+pos)*unitwidth+leftx, Pading*3,(5+pos)*unitwidth+leftx, 55-Pading*3);
			eggdrawale.draw(canvas);
		}
		
		
		// An icon is drawn only when hadSex is 1 and hadProtect is exactly 0 or 1; each drawable
		// is loaded once per instance and then reused.
		if(userdata.hadSex == 1 && userdata.hadProtect == 0){//同房
			if(sexdrawale == null){
				sexdrawale = context.getResources().getDrawable(R.drawable.calendar_love);
			}
			sexdrawale.setBounds(pos*unitwidth+leftx,Pading*3, (pos+1)*unitwidth+leftx, 55-Pading*3);
			sexdrawale.draw(canvas);
		}
		
		if(userdata.hadSex == 1 && userdata.hadProtect == 1){//同房带保护
			if(protectdrawale == null){
				protectdrawale = context.getResources().getDrawable(R.drawable.calendar_unlove);
			}
			protectdrawale.setBounds(pos*unitwidth+leftx,Pading*3, (pos+1)*unitwidth+leftx, 55-Pading*3);
			protectdrawale.draw(canvas);
		}
		
		// The pencil fills the column between top and start, inset by Pading at both ends.
		if (isedit) {

			if (editdrawale == null) {
				editdrawale = context.getResources().getDrawable(
						R.drawable.trend_pencil);

			}
			editdrawale.setBounds(pos * unitwidth + leftx, top+Pading, (pos + 1)
					* unitwidth + leftx, start-Pading);
			editdrawale.draw(canvas);
		}

		// A temperature of zero or below means no reading, so nothing is plotted. Otherwise y
		// drops countHeight pixels per 0.1 degree below startWendu; for example, start 90,
		// countHeight 10 and 36.5 give 90 + 10 × 1.5 × 10 = 240.
		if (userdata.temperature > 0.0f) {
			isAdd = true;
			Random rnd = new Random();
			Point tmp = new Point(pos * unitwidth + leftx + unitwidth / 2,
					(int) (start + countHeight
							* (HomeView.startWendu - userdata.temperature) * 10));
			point.add(tmp);
			// The first point opens the path with a vertical stroke from end up to the point; each
			// later point only extends it.
			if (point.size() == 1) {

				path.moveTo(tmp.x, end);
				path.lineTo(tmp.x, tmp.y);
			} else {
				path.lineTo(tmp.x, tmp.y);
			}
		}

	}

}
