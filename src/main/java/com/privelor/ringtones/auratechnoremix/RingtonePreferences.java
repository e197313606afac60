package com.privelor.ringtones.auratechnoremix;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen over the "apprater" preferences that AppRater, RateActivity and AdActivity read.
 */
public class RingtonePreferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before addPreferencesFromResource so the preferences read and write
		// "apprater" and not the default file.
		getPreferenceManager().setSharedPreferencesName("apprater");
		addPreferencesFromResource(R.xml.preferences);
	}
}
