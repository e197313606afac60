package com.privelor.ringtones.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

/**
 * A SeekBar whose progress runs evenly from where it stands to its end over the time left of a
 * sound.
 */
public class SmoothSeekBar extends SeekBar {

	/** Length of the whole sound in milliseconds. */
	private long mEndTime;
	private ObjectAnimator mAnimator;

	public SmoothSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEndTime(long endTime) {
		mEndTime = endTime;
	}

	public void beginAnimating() {
		// Any running animator is cancelled first so two animators never drive the progress at
		// once.
		pauseAnimating();
		mAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), getMax());
		// The duration scales with the share left, multiplied before dividing so integer division
		// keeps it. For example 7000 ms, max 100, progress 50 gives 3500 ms. getMax() must not be
		// 0.
		mAnimator.setDuration(mEndTime * (getMax() - getProgress()) / getMax());
		// Linear, so the progress keeps pace with playback time.
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.start();
	}

	public void pauseAnimating() {
		if (mAnimator != null) {
			// Cancel leaves the progress where it stopped, so the next beginAnimating resumes from
			// there.
			mAnimator.cancel();
		}
	}
}
