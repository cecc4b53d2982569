/*
 * An ImageView whose onMeasure caches, in a static field shared by every instance, a quarter of
 * the first width spec it sees, and which takes its measured width from HomeViewBtn.widht.
 */
package com.garmerio.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalnolor.util.Logger;

public class HomeImageView extends ImageView {

	static int widht = -1;
	public HomeImageView(Context context,AttributeSet attr) {
		super(context,attr);
		
	}
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	if(widht == -1){
    		// Computed only while the field still holds the -1 sentinel; for example, a width spec
    		// of 1080 stores 270.
    		widht = MeasureSpec.getSize(widthMeasureSpec)/4;
    	}
    	Logger.d("test1", "HomeImageView onMeasure w= "+widht+"this = "+this.getId());
    	setMeasuredDimension(HomeViewBtn.widht,heightMeasureSpec);
    }

}
