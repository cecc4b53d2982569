package com.jalnolor.uiutil;

import android.content.Context;

import com.garmerio.tabhost.R;

/**
 * The keypad dialog for whole numbers (age, cycle and period length).
 */
public class NumberPickerDialogSet extends NumberPickerDialog {

	public interface OnNumberChangedListener extends NumberPickerDialog.OnNumberChangedListener {
	}

	public NumberPickerDialogSet(Context context, OnNumberChangedListener listener, int current, int max,
			int min, int mode) {
		super(context, listener, R.layout.number_picker_set_layout, false, max, min, mode,
				String.valueOf(current));
	}
}
