package com.jalnolor.util;

/**
 * Tells a repeated click on the same view within a short time from a new one.
 */
public class ButtonUtil {

	private static final long INTERVAL = 800;
	private static long lastClickTime;
	private static int lastViewId;

	public static synchronized boolean isFastDoubleClick(int viewId) {
		long time = System.currentTimeMillis();
		boolean fast = viewId == lastViewId && time - lastClickTime < INTERVAL;
		lastClickTime = time;
		lastViewId = viewId;
		return fast;
	}
}
