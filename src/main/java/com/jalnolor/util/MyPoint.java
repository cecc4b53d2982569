package com.jalnolor.util;

/**
 * A point of a drawn curve.
 */
public class MyPoint {

	private float x;
	private float y;

	public MyPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
