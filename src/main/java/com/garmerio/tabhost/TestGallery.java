/*
 * Replaces the gallery's fling scrolling with a single arrow-key step. A fling that ends right of
 * where it began presses left, and any other fling presses right. Velocity is ignored, and the
 * fling is always reported as handled.
 */
package com.garmerio.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The help pages' gallery: a fling moves one page, not several.
 */
public class TestGallery extends Gallery {

	public TestGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
