/*
 * Shows the ringtone list with a bar for the music stream's volume, and routes each row action's
 * permission request back to the fragment that asked for it. The fragment calls one of the three
 * *PermissionAccess methods. askPermissions requests only the permissions still missing. Once all
 * are held, either at once or through onRequestPermissionsResult, onPermissionsGranted calls the
 * matching after… method on mCurrentFragment. Setting a ringtone takes one more trip through the
 * system write-settings screen, which ends in onActivityResult. The house-ad intent is static, so
 * showInterstitial starts nothing until loadInterstitial has run in this process.
 */
package com.privelor.ringtones.auratechnoremix;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The ringtone list. It holds the request of the fragment's last row action while the runtime
 * permissions for it are asked for, then hands it back to that fragment.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * The first three codes choose which fragment callback onPermissionsGranted runs; the fourth
	 * marks the write-settings screen's result in onActivityResult.
	 */
	private static final int REQUEST_RINGTONE = 1;
	private static final int REQUEST_RINGTONE_DELETE = 2;
	private static final int REQUEST_CONTACT = 3;
	private static final int REQUEST_WRITE_SETTINGS = 4;

	/** The house ad, ready once loadInterstitial has run. */
	private static Intent sInterstitial;

	/**
	 * Dereferenced without a check when a permission request completes, so it must be set before
	 * any *PermissionAccess call.
	 */
	public BaseListFragment mCurrentFragment;
	/**
	 * Public for the fragment to fill; nothing in this class reads these fields.
	 */
	public int mCurrentSoundId;
	public int mCurrentRawResourceId;
	public int mCurrentType;
	public String mCurrentTitle;

	private SeekBar mVolumeControl;

	/**
	 * Prepares the interstitial, the app's own house ad; it is bundled, so it is ready at once and
	 * onLoaded, when given, runs straight away.
	 */
	public static void loadInterstitial(Context context, Runnable onLoaded) {
		sInterstitial = new Intent(context.getApplicationContext(), HouseAdActivity.class);
		if (onLoaded != null) {
			onLoaded.run();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Final so the seek-bar listener below can capture it.
		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mVolumeControl = findViewById(R.id.volume_control);
		// The bar's scale is the stream's own step count, so a progress value is a volume index
		// passed straight to setStreamVolume. The max is set first so the progress set next falls
		// inside the range.
		mVolumeControl.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mVolumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		mVolumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for changes made from code as well, since fromUser is ignored. Flags 0
				// changes the volume without showing the system volume panel.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Counts this launch in the "apprater" preferences and can start RateActivity.
		AppRater.app_launched(this);
	}

	@Override
	public void onBackPressed() {
		// Leaving the list offers one of our games; AdActivity closes itself when the user has
		// turned promotions off.
		startActivity(new Intent(this, AdActivity.class).putExtra("showSpecialAd", false));
		// The ad activity is started before this screen finishes, so it still opens on the way
		// out.
		super.onBackPressed();
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden bar takes no room in the layout.
	 */
	public void toggleVolumeControl() {
		mVolumeControl.setVisibility(mVolumeControl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * Null until loadInterstitial has run, and then nothing starts.
	 */
	public void showInterstitial() {
		if (sInterstitial != null) {
			startActivity(sInterstitial);
		}
	}

	public void ringtonePermissionAccess() {
		askPermissions(REQUEST_RINGTONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public void ringtoneDeletePermissionAccess() {
		askPermissions(REQUEST_RINGTONE_DELETE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Assigning to a contact needs storage to copy the sound, plus both contact permissions.
	 */
	public void contactPermissionAccess() {
		askPermissions(REQUEST_CONTACT, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
	}

	/**
	 * Only ungranted permissions go to the dialog. If all are already held, the fragment callback
	 * runs synchronously before this returns. For example, with storage granted,
	 * contactPermissionAccess asks only for the two contact permissions.
	 */
	private void askPermissions(int requestCode, String... permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			onPermissionsGranted(requestCode);
		} else {
			requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result means the request was interrupted, so no action runs.
		if (grantResults.length == 0) {
			return;
		}
		// A single denial drops the whole action; nothing partial is carried out.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		onPermissionsGranted(requestCode);
	}

	private void onPermissionsGranted(int requestCode) {
		// An unknown code falls through and nothing happens.
		switch (requestCode) {
			case REQUEST_RINGTONE:
				// Setting a system default tone needs the user's leave to modify system settings.
				if (!Settings.System.canWrite(this)) {
					// Opens this app's page of the system settings; the answer comes back through
					// onActivityResult under REQUEST_WRITE_SETTINGS.
					startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
							Uri.parse("package:" + getPackageName())), REQUEST_WRITE_SETTINGS);
				} else {
					mCurrentFragment.afterRingtonePermission();
				}
				break;
			case REQUEST_RINGTONE_DELETE:
				mCurrentFragment.afterRingtoneDeletePermission();
				break;
			case REQUEST_CONTACT:
				mCurrentFragment.afterContactPermission();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not consulted; canWrite is checked again instead, so returning without
		// granting ends the action silently.
		if (requestCode == REQUEST_WRITE_SETTINGS && Settings.System.canWrite(this)) {
			mCurrentFragment.afterRingtonePermission();
		}
	}
}
