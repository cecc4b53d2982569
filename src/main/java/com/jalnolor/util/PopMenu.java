/*
 * Wraps a focusable PopupWindow around a ListView whose adapter reads itemList itself, not a copy,
 * so addItems changes what the menu lists. A tap first dismisses the popup, then passes the tapped
 * position to the listener when one is set. The window is outside-touchable and has a background,
 * so a touch outside also closes it.
 */
package com.jalnolor.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garmerio.tabhost.R;

import java.util.ArrayList;

/**
 * A drop-down menu of text items under a title button; a tap reports the item's index.
 */
public class PopMenu {

	public interface OnItemClickListener {
		void onItemClick(int index);
	}

	private final ArrayList<String> itemList = new ArrayList<String>();
	private final Context context;
	private final PopupWindow popupWindow;
	private final ListView listView;
	private OnItemClickListener listener;

	public PopMenu(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.pomenu_item, R.id.textView, itemList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Dismissal comes first, so a listener that opens another window finds this one
				// already closed.
				dismiss();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		popupWindow = new PopupWindow(view,
				context.getResources().getDimensionPixelSize(R.dimen.popmenu_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background is what lets outside touches dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	public void addItems(String[] items) {
		for (String item : items) {
			itemList.add(item);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View parent) {
		// Shifted 10 pixels right of the anchor's left edge and down by the popmenu_yoff
		// dimension.
		popupWindow.showAsDropDown(parent, 10,
				context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
		popupWindow.update();
	}

	private void dismiss() {
		popupWindow.dismiss();
	}
}
