package com.jalnolor.util;

/**
 * Callback for a dialog's positive button, given the caller's tag.
 */
public interface IAlertPositive {

	public abstract void alertPositive(int tag);

}
