/*
 * A full-width popup that inflates the quickaction layout, holds the ArcMenu found in it and
 * places itself vertically around an anchor rectangle. The constructor inflates the content, sizes
 * the window to the screen width plus a shadow margin on each side, and sets up focus and touch.
 * Every addItem overload ends in the Drawable and String overload, which inflates an item and
 * inserts it before the last child of the content root. show(ImageButton) displays the popup, and
 * 100 ms later a timer task posts through the Handler to open the arc menu from that button.
 * Releasing the Back key dismisses the window.
 */
package com.privelor.ringtones.auratechnoremix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.privelor.ringtones.auratechnoremix.actionbar.ActionItem;
import com.capricorn.ArcMenu;

import java.util.Timer;
import java.util.TimerTask;

public class QuickActionWindow extends PopupWindow implements
		KeyEvent.Callback {
	/**
	 * Bound to the looper of the thread that builds the window, so posted runnables run there and
	 * not on the timer thread.
	 */
	final Handler myHandler = new Handler();
	View contentView;
	/**
	 * Its own task cancels it, so show(ImageButton) can schedule on it only once per window
	 * instance.
	 */
	Timer myTimer = new Timer();
	ImageButton srcButton;
	private final Context mContext;
	private final LayoutInflater mInflater;
	private final WindowManager mWindowManager;
	private View mPView;
	private ViewGroup mTrack;
	/**
	 * Only its top and bottom choose the popup's vertical position in show(int).
	 */
	private Rect mAnchor;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Pixel sizes from dimension resources; the horizontal one widens the window on both sides and
	 * shifts it left by the same amount.
	 */
	private int mShadowHoriz;
	private int mShadowVert;
	@SuppressWarnings("unused")
	private int mShadowTouch;
	private Animation mTrackAnim;
	private ArcMenu mArcMenu;
	private ImageView mArrowUp;
	private ImageView mArrowDown;

	public QuickActionWindow(Context context, View v, Rect rect) {
		super(context);
		mPView = v;
		mAnchor = rect;
		mContext = context;
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// The context must be an Activity, or this cast throws ClassCastException.
		mInflater = ((Activity) mContext).getLayoutInflater();
		// This must run before the ArcMenu lookup below, since it assigns contentView, which that
		// lookup reads.
		setContentView(R.layout.quickaction);
		mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
		mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
		setWindowLayoutMode(WindowManager.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final Resources res = mContext.getResources();
		mShadowHoriz = res
				.getDimensionPixelSize(R.dimen.quickaction_shadow_horiz);
		mShadowVert = res
				.getDimensionPixelSize(R.dimen.quickaction_shadow_vert);
		mShadowTouch = res
				.getDimensionPixelSize(R.dimen.quickaction_shadow_touch);
		// Example: a 1080 px screen with a 10 px horizontal shadow gives 1100 px, and x = -10 in
		// show(int) lets the shadow spill 10 px past each edge.
		setWidth(mScreenWidth + (mShadowHoriz + mShadowHoriz));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));

		mArcMenu = contentView.findViewById(R.id.arc_menu);
		// The layout root itself holds the items, so it must be a ViewGroup.
		mTrack = (ViewGroup) contentView;

		setFocusable(true);
		setTouchable(true);
		// With the background drawable set above, a touch outside the window dismisses it.
		setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		addItem(action.getIcon(), action.getTitle(), action.getListener());
	}

	public void addItem(Drawable drawable, int textRes, View.OnClickListener listener) {
		addItem(drawable, mContext.getResources().getString(textRes), listener);
	}

	/**
	 * Inflating against mTrack without attaching gives the item that parent's layout params; the
	 * layout root must be a QuickActionItem for the cast.
	 */
	public void addItem(Drawable drawable, String text, View.OnClickListener listener) {
		QuickActionItem actionItem = (QuickActionItem) mInflater.inflate(
				R.layout.quickaction_item, mTrack, false);
		actionItem.setChecked(false);
		actionItem.setImageDrawable(drawable);
		actionItem.setText(text);
		actionItem.setOnClickListener(listener);
		// Inserting at count - 1 keeps the last child at the end: with children A and B the new
		// item goes to index 1, giving A, new, B. With no children the index is -1, and addView
		// appends.
		int index = mTrack.getChildCount() - 1;
		mTrack.addView(actionItem, index);
	}

	public void addItem(int drawableId, int textRes, View.OnClickListener listener) {
		Drawable drawable = mContext.getResources().getDrawable(drawableId);
		CharSequence text = mContext.getResources().getText(textRes);

		addItem(drawable, text.toString(), listener);
	}

	public void addItem(int drawableId, String text, View.OnClickListener listener) {
		Drawable drawable = mContext.getResources().getDrawable(drawableId);

		addItem(drawable, text, listener);
	}

	/**
	 * Rounds to the nearest pixel: 15 dp at density 2.0 gives 30.0 + 0.5, so 30; at density 1.5 it
	 * gives 22.5 + 0.5, so 23.
	 */
	public int convertDipToPixels(float dip) {

		Resources r = mContext.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, r.getDisplayMetrics());
		px += 0.5f;
		return (int) px;
	}
	
	public ArcMenu getArcMenu() {
		return mArcMenu;
	}

	private void onBackPressed() {
		dismiss();
	}

	/**
	 * Returning false leaves the key unconsumed, as do the long-press and multiple handlers below.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {

		return false;
	}

	/**
	 * Back is handled on release, dismissing the popup and consuming the event; any other key is
	 * passed on.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			return true;
		}

		return false;
	}

	/**
	 * Keeps the inflated view in contentView, which the constructor and setOnClickListener read.
	 */
	private void setContentView(int layout) {
		contentView = mInflater.inflate(layout, null);
		super.setContentView(contentView);

	}

	public void setOnClickListener(View.OnClickListener l) {
		// A null listener is ignored, so the previous one stays.
		if (l != null)
			contentView.setOnClickListener(l);
	}

	/**
	 * srcButton is stored after the popup is shown but before the 100 ms task can read it.
	 */
	public void show(final ImageButton eButton) {

		show(mAnchor.centerX());
		srcButton = eButton;
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's thread, so the menu call is posted through the
				// Handler created with this window. The timer runs this one task, so it ends here.
				myTimer.cancel();
				UpdateGUI();
			}
		}, 100);

	}

	public void show(int centerX) {

		// The window is shown at 0, 0 first so it exists; it is then measured and moved with
		// update.
		showAtLocation(mPView, Gravity.NO_GRAVITY, 0, 0);

		if (isShowing()) {
			getContentView().measure(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			int popupHeight = getContentView().getMeasuredHeight();

			int xPos = -mShadowHoriz;
			int yPos;

			// Centres the popup on the anchor's top edge when there is room above. Example: height
			// 400 and top 600 give y = 400; top 150 (not above 200) with bottom 250 gives y = 50.
			if (mAnchor.top > popupHeight / 2) {
				yPos = mAnchor.top - popupHeight / 2;
			} else {
				yPos = mAnchor.bottom - popupHeight / 2;
			}
			// Both coordinates are shifted by 15 dp; at density 2.0, x becomes -10 + 30 = 20 for a
			// 10 px shadow.
			int offset = convertDipToPixels(15);

			// Width and height of -1 keep the current size, so only the position changes.
			update(xPos + offset, yPos + offset, -1, -1);
		}

	}

	/**
	 * Called from the timer thread; posting hands the menu call to the Handler's thread.
	 */
	private void UpdateGUI() {
		myHandler.post(myRunnable);
	}

	/**
	 * Runs on the Handler's thread and opens the arc menu from the button stored by
	 * show(ImageButton).
	 */
	final Runnable myRunnable = new Runnable() {
		public void run() {
			mArcMenu.openMenu(srcButton);
		}
	};
}
