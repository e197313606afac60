/*
 * A rating prompt activity. onCreate reads app_name to build the title, closes at once when the
 * "apprater" preferences already hold dontshowagain, then applies the asset font to the four
 * labels and wires three buttons. Rate now opens the store page and records dontshowagain, maybe
 * later just closes, and the don't-show button records the flag and closes. playSound manages one
 * static MediaPlayer shared by all instances.
 */
package com.privelor.ringtones.auratechnoremix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RateActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "AboutActivity";
	private static String APP_PNAME;// app package name
	private static String APP_TITLE;// app name
	/**
	 * Static, so one player is shared across every instance and survives the activity; playSound
	 * replaces it.
	 */
	public  static MediaPlayer mp = new MediaPlayer();

	private TextView initTextView(TextView tv, int textSize, String fontPath) {
		tv.setTextSize(textSize);
		tv.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
		return tv;
	}

	/**
	 * Any view that uses the activity itself as its listener closes the prompt.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources resources = getResources();
		int appNameId = resources.getIdentifier("app_name", "string",
				getPackageName());
		// getIdentifier returns 0 when app_name is missing, and getText then throws
		// Resources.NotFoundException.
		APP_TITLE = resources.getText(appNameId).toString();

		// Example: a title of "Aura" gives "com.privelor.ringtones.auratechnoremix.Aura".
		APP_PNAME = RateActivity.class.getPackage().getName() + "."
				+ APP_TITLE;

		final SharedPreferences prefs = getSharedPreferences("apprater", 0);
		// finish() only asks for the close; the rest of onCreate still runs and inflates the
		// layout.
		if (prefs.getBoolean("dontshowagain", false)) {
			finish();
		}
		// One editor shared by the rate-now and don't-show listeners below.
		final SharedPreferences.Editor editor = prefs.edit();

		setContentView(R.layout.rate);

		TextView rateText = findViewById(R.id.rate_text);
		TextView rateNowText = findViewById(R.id.rate_now_text);
		TextView rateLaterText = findViewById(R.id.rate_later_text);
		TextView dontShowText = findViewById(R.id.rate_dont_show_text);

		initTextView(rateText, 12, App.FONT);
		initTextView(rateNowText, 12, App.FONT);
		initTextView(rateLaterText, 12, App.FONT);
		initTextView(dontShowText, 12, App.FONT);

		final ImageButton rateNowButton = findViewById(R.id.rate_now_button);
		final ImageButton mayBeLaterButton = findViewById(R.id.rate_maybe_later_button);
		final ImageButton dontShowButton = findViewById(R.id.rate_not_now_button);
		final LinearLayout dontShowLayout = findViewById(R.id.rate_not_now_layout);
		// The don't-show row starts hidden, so only rate-now and maybe-later are visible at first.
		dontShowLayout.setVisibility(View.GONE);

		setTitle("Rate " + APP_TITLE);

		rateNowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This opens the store page for the fixed package id, not APP_PNAME. Without a store
				// app nothing is recorded and the prompt stays open.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(App.GOOGLE_PLAY_PREFIX + App.PACKAGENAME));
				try {
					startActivity(marketIntent);
				} catch (ActivityNotFoundException e) {
					return;
				}
				// The flag is written only after the store activity starts; commit writes it
				// synchronously before the prompt closes.
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				finish();
			}
		});

		mayBeLaterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		dontShowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				finish();
			}
		});

	}

	/**
	 * Each call releases and replaces the static player. The completion listener releases the
	 * player that finished, not the field.
	 */
	public void playSound(int mp3_to_play) {
		if (mp != null) {
			mp.release();
		}
		// MediaPlayer.create returns null when the resource cannot be prepared, which the else
		// branch logs.
		mp = MediaPlayer.create(this, mp3_to_play);
		if (mp != null) {
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});

		} else {
			Log.e(TAG, "Cannot create media player!");
		}

	}

}
