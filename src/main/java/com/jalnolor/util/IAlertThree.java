package com.jalnolor.util;

/**
 * Three-button dialog callback adding a middle choice, keyed by tag.
 */
public interface IAlertThree extends IAlert {

	public abstract void alertNegativeMiddle(int tag);

}
