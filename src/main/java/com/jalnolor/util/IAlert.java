package com.jalnolor.util;

/**
 * Two-button dialog callback adding the negative choice, keyed by tag.
 */
public interface IAlert extends IAlertPositive {

	public abstract void alertNegative(int tag);

}
