/*
 * Moves an indicator image, the child with id img, under the selected tab. The first call places
 * it at a left margin of HomeViewBtn.widht times (child index - 1) and stores that index as pos;
 * later calls slide it over 300 ms between the old and new tab, counting offsets from pos in tab
 * widths, and fillAfter holds it at the end.
 */
package com.garmerio.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnolor.util.Logger;

public class HomeView4 extends RelativeLayout {
	public Animation animation;
	public ImageView animationView;
	public View  oldView;
	public View  selectView;
	int x1;
	int x2;
	int pos;
	public HomeView4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setSelectView(View newView){
		oldView = selectView;
		selectView = newView;
		if(animationView==null){
			animationView = (ImageView) findViewById(R.id.img);
		}
		if(oldView != null){
			// With pos 1, old child 2 and new child 4, k=0 and i=2, so it slides from 0 to 2w.
			int i = getPos(newView)-pos-1;
			int k = getPos(oldView)-pos-1;
			int w = selectView.getWidth();
			Logger.d("test1", "i = "+i+" k = "+k);
			animation = new TranslateAnimation(k*w, i*w, 0, 0);
			animation.setDuration(300);
			animation.setFillAfter(true);
			animationView.startAnimation(animation);
		}else{
			RelativeLayout.LayoutParams lp = (LayoutParams) animationView.getLayoutParams();
			int i=getPos(newView)-1;
			pos = i;
			lp.setMargins(HomeViewBtn.widht*i, 0, 0, 0);
			animationView.setLayoutParams(lp);
			animationView.setVisibility(View.VISIBLE);
		}
	} 
	
	public int getPos(View view) {
		for(int i=0;i<getChildCount();i++){
			View v = getChildAt(i);
			if(v.getId() == view.getId()){
				return i;
			}
		}
		// An unmatched id falls back to index 0.
		return 0;
	}
	
}
