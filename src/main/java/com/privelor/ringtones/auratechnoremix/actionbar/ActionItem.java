/*
 * An immutable icon, title and click listener that QuickActionWindow.addActionItem turns into a
 * popup item; the listener runs when that item is clicked.
 */
package com.privelor.ringtones.auratechnoremix.actionbar;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * An action for QuickActionWindow.addActionItem.
 */
public class ActionItem {

	private final Drawable icon;
	private final String title;
	private final View.OnClickListener listener;

	public ActionItem(Drawable icon, String title, View.OnClickListener listener) {
		this.icon = icon;
		this.title = title;
		this.listener = listener;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
}
