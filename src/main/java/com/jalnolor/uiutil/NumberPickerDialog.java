/*
 * Builds an alert dialog around an inflated keypad: digit keys append to a text view, a clear key
 * empties it and an optional dot key adds one decimal point. The positive button parses the text
 * and hands it to the listener only when it lies within min and max; otherwise it shows the range.
 * Either way the dialog closes. The public constructor always allows decimals and starts empty
 * when the current value is zero or less.
 */
package com.jalnolor.uiutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerio.tabhost.R;

/**
 * A keypad dialog for a number between min and max; "确定" hands the typed text and the mode to
 * the listener.
 */
public class NumberPickerDialog extends AlertDialog implements View.OnClickListener {

	public interface OnNumberChangedListener {
		void numberChanged(String number, int mode);
	}

	private static final int[] DIGIT_IDS = { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
			R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9 };
	private static final int MAX_LENGTH = 5;

	private final TextView inputNumber;
	private final boolean decimal;
	private final float max;
	private final float min;
	/**
	 * False until the first key press, which then replaces the preset value instead of appending
	 * to it.
	 */
	private boolean typed;

	public NumberPickerDialog(Context context, OnNumberChangedListener listener, int style, int max,
			int min, int mode, float current) {
		this(context, listener, R.layout.number_picker_layout, true, max, min, mode,
				current > 0 ? String.valueOf(current) : "");
	}

	NumberPickerDialog(Context context, final OnNumberChangedListener listener, int layout,
			boolean decimal, final int max, final int min, final int mode, String current) {
		super(context);
		this.decimal = decimal;
		this.max = max;
		this.min = min;
		View view = LayoutInflater.from(context).inflate(layout, null);
		inputNumber = (TextView) view.findViewById(R.id.txt_inputNumber);
		inputNumber.setText(current);
		((TextView) view.findViewById(R.id.txt_numberMAX)).setText(String.valueOf(max));
		((TextView) view.findViewById(R.id.txt_numberMIN)).setText(String.valueOf(min));
		for (int id : DIGIT_IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		view.findViewById(R.id.btn_clear).setOnClickListener(this);
		View dot = view.findViewById(R.id.btn_dot);
		if (dot != null) {
			dot.setOnClickListener(this);
		}
		setView(view);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String number = inputNumber.getText().toString();
				if (inRange(number)) {
					listener.numberChanged(number, mode);
				} else {
					Toast.makeText(getContext(), "请输入" + min + "到" + max + "之间的数", Toast.LENGTH_SHORT).show();
				}
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}

	private boolean inRange(String number) {
		try {
			// Empty text fails to parse and counts as out of range; "36." parses as 36.0.
			float value = Float.valueOf(number);
			return value >= min && value <= max;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// With 36.5 shown, pressing 7 first gives "7", not "36.57".
		String text = typed ? inputNumber.getText().toString() : "";
		typed = true;
		if (v.getId() == R.id.btn_clear) {
			text = "";
		} else if (v.getId() == R.id.btn_dot) {
			// A dot needs decimal mode, a digit before it and no dot yet: "36" becomes "36.",
			// while "" and "36.5" stay as they are.
			if (decimal && text.length() > 0 && !text.contains(".")) {
				text += ".";
			}
		} else if (text.length() < MAX_LENGTH) {
			text += ((TextView) v).getText();
		}
		inputNumber.setText(text);
	}
}
