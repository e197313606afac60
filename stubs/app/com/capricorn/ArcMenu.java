/*
 * Stand-in for the outside ArcMenu widget (com.capricorn), which no package registry serves. It
 * holds only what this app calls: items added with addItem are hidden until openMenu shows them
 * on a half circle above the menu's centre; a tap on an item runs that item's listener.
 */
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class ArcMenu extends ViewGroup {

	private final int mItemSize;
	private final int mRadius;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemSize = dip(48);
		mRadius = dip(100);
	}

	private int dip(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void addItem(View item, OnClickListener listener) {
		item.setOnClickListener(listener);
		item.setVisibility(View.GONE);
		addView(item);
	}

	/** Opens the items on their arc; source is the button the menu was opened from. */
	public void openMenu(ImageButton source) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemSpec = MeasureSpec.makeMeasureSpec(mItemSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(itemSpec, itemSpec);
		}
		setMeasuredDimension(2 * mRadius + mItemSize, mRadius + mItemSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int centerX = (r - l) / 2;
		int centerY = (b - t) - mItemSize / 2;
		for (int i = 0; i < count; i++) {
			double angle = Math.PI + (count > 1 ? i * Math.PI / (count - 1) : Math.PI / 2);
			int x = centerX + (int) Math.round(mRadius * Math.cos(angle)) - mItemSize / 2;
			int y = centerY + (int) Math.round(mRadius * Math.sin(angle)) - mItemSize / 2;
			getChildAt(i).layout(x, y, x + mItemSize, y + mItemSize);
		}
	}
}
