package com.privelor.ringtones.auratechnoremix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * Launch screen that waits App.SPLASH_TIME_OUT, then opens MainActivity, or the walkthrough on
 * the first launch.
 */
public class Splash extends Activity {

	 private static final String MAIN_ACTIVITY = "action.ACTION_MAIN";
	 private static final String WALKTHROUGH_ACTIVITY = ".action.ACTION_WALKTHTOUGH";	
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		// Interstitial loading starts here, while the splash is visible.
		MainActivity.loadInterstitial(Splash.this, null);
		
		setContentView(R.layout.splash);
		new Handler().postDelayed(new Runnable() {
 
            @Override
            public void run() {
            	startMainActivity();
            }
        }, App.SPLASH_TIME_OUT);
 
        setProgressBarIndeterminateVisibility(true);
	}
	
	/**
	 * Opens the walkthrough on the first launch and MainActivity after it. Finishing after the
	 * start keeps the splash out of the back stack.
	 */
	private void startMainActivity() {
		setProgressBarIndeterminateVisibility(false);
		Intent i = AppRater.isFirstTime(this) ? new Intent(getPackageName() + WALKTHROUGH_ACTIVITY)
				: new Intent(Splash.this, MainActivity.class);
        startActivity(i);
 
        // close this activity
        finish();
	}
}
