/*
 * A TextView used as a popup item: it draws its icon above its text and uses the selected state as
 * its checked state.
 */
package com.privelor.ringtones.auratechnoremix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One item of QuickActionWindow: its icon above its text.
 */
public class QuickActionItem extends TextView {

	public QuickActionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChecked(boolean checked) {
		setSelected(checked);
	}

	public void setImageDrawable(Drawable drawable) {
		setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
	}
}
