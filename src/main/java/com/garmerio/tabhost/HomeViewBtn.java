/*
 * All these buttons share one static width, a quarter of the first width spec measured and fixed
 * after that; HomeView4 uses it to place its indicator.
 */
package com.garmerio.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.jalnolor.util.Logger;

public class HomeViewBtn extends Button {
	public static int widht=-1;
	public HomeViewBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(widht == -1){
			widht =View.MeasureSpec.getSize(widthMeasureSpec)/4;
		}
		Logger.d("test1","onMeasure w= "+widht+"this = "+this.getId());
		setMeasuredDimension(widht, heightMeasureSpec);
	}
}
