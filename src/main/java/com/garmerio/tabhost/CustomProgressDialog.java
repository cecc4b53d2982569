/*
 * Builds a dialog with the loading theme and layout, centres its window, and spins its loading
 * image whenever that window gains focus. The static field ties the two entry points together:
 * createDialog stores each dialog it builds there, replacing the last one. setDismiss dismisses
 * the stored dialog if it is showing and then clears the field, whichever instance it is called
 * on.
 */
package com.garmerio.tabhost;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * The turning "loading" dialog. createDialog makes the one that is shown; setDismiss, on any
 * instance, closes the one createDialog made last.
 */
public class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog customProgressDialog = null;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		if (imageView != null && hasFocus) {
			imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
		}
	}

	public void setDismiss() {
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
		customProgressDialog = null;
	}
}
