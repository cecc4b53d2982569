package com.jalnolor.calendar;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The panel under the calendar that shows the chosen day; it slides up when the calendar collapses.
 */
public class PanelBom extends LinearLayout {

	public PanelBom(Context context) {
		super(context);
	}

	public void size(int height) {
		setMinimumHeight(height);
	}
}
