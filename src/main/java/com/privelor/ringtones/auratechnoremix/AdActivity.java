/*
 * Shows one promotion picked at random from App's lists and sends the user to its store page.
 * onCreate finishes at once when the "apprater" preferences hold ad_dontshowagain as true.
 * Otherwise the showSpecialAd extra (true when absent) picks between App.specialPromotion and
 * App.gamePromos. The text, logo, confirm button and background all call downloadFree, which opens
 * the ad's store details URI and then closes; the not-now button only closes. playSound works on a
 * static MediaPlayer that every instance shares.
 */
package com.privelor.ringtones.auratechnoremix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.Random;

public class AdActivity extends Activity implements View.OnClickListener 
{
	private static final String TAG = "AdActivity"; 
	private SharedPreferences.Editor editor;

	/**
	 * Shared by all instances and replaced on each playSound call; until then it is an unprepared
	 * player.
	 */
	public static MediaPlayer mp = new MediaPlayer();
	
	/**
	 * Set in onCreate before any listener is attached, so downloadFree can read its package name.
	 */
	private PromoAd ad;

	/** show a special ad instead of a game ad */
	private boolean showSpecialAd = true;

	@Override
	public void onClick(View v) 
	{
		finish();
	}
    
	private void downloadFree()
	{
		try {
			// The URI is the market details prefix plus the ad's package, e.g. prefix +
			// "com.example.app" opens that app's page in whatever handles market: links.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(App.GOOGLE_PLAY_PREFIX + ad.getPkgName())));
		} catch (ActivityNotFoundException e) {
			// No store app on this device: the ad just closes.
		}
        
		finish();
	}

	/**
	 * setTextSize(int) takes scaled pixels, the typeface is loaded from the assets path on each
	 * call, and the same view is returned so calls can be chained.
	 */
	private TextView initTextView(TextView tV, int textSize, String fontPath)
	{
		tV.setTextSize(textSize);
		tV.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
		return tV;
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            showSpecialAd = intent.getBooleanExtra("showSpecialAd", true);

            SharedPreferences prefs = getSharedPreferences("apprater", 0);
            // Returning right after finish skips ad selection and layout, so nothing is set up for
            // a dismissed ad.
            if(prefs.getBoolean("ad_dontshowagain", false))
            {
            	finish();
            	return;
            }
            
            editor = prefs.edit();
            
            /** choosing the ad */
            if(showSpecialAd){
            	// nextInt(size) yields 0 to size-1, e.g. 0..6 for seven entries; an empty list
            	// makes it throw, so the chosen list must be non-empty.
            	int rand = new Random().nextInt(App.specialPromotion.size());
                this.ad = App.specialPromotion.get(rand);
            }else{
            	int rand = new Random().nextInt(App.gamePromos.size());
                this.ad = App.gamePromos.get(rand);
            }

            setContentView(R.layout.ad);

            // Only ads built with a real full image get the full-image background; App.INVALID
            // marks an ad without one, and those fall back to the stock ad_bg drawable.
            if(ad.getFullImgResId() != App.INVALID)
            {
            	findViewById(R.id.LinearLayoutDialog).setBackgroundColor(0xE34CAC);
            	findViewById(R.id.LinearLayoutBg).setBackgroundResource(ad.getFullImgResId());
            }
            else
            {
            	findViewById(R.id.LinearLayoutBg).setBackgroundResource(R.drawable.ad_bg);
            }

            ImageView imgView = findViewById(R.id.logo);
            TextView txtUserOptions = findViewById(R.id.text);
	        initTextView(txtUserOptions,32,App.FONT);

            ImageButton btnOK = findViewById(R.id.download_now_button);
		
            ImageButton btnDontShow = findViewById(R.id.download_not_now_button);
		
            setTitle(getString(R.string.download_blocx_title));
            // MessageFormat puts the ad's text into {0} of promo_download; single quotes in that
            // template are MessageFormat escapes and must be doubled to show.
            txtUserOptions.setText( MessageFormat.format(getString(R.string.promo_download), getString( ad.getTxtResId())));
		
            imgView.setImageResource(ad.getImgResId());
		
            txtUserOptions.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                	downloadFree();
                }
            });
		
            imgView.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                	downloadFree();
                }
            });
		
            btnOK.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                	downloadFree();
                }
            });

            btnDontShow.setOnClickListener(new View.OnClickListener() 
            {
                public void onClick(View v)
                {
                	finish();
                }
            });	            
		
            // The backdrop is a download target too, so taps on it open the store as well.
            findViewById(R.id.LinearLayoutBg).setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                	downloadFree();
                }
            });
	}
	
        /**
         * Releases and replaces the shared static player; each new player also releases itself
         * when its own playback completes.
         */
        public void playSound(int resId) 
        {
            if (mp != null)
            {
                mp.release();
            }
            // MediaPlayer.create prepares the resource and returns null if it cannot, hence the
            // check below.
            mp = MediaPlayer.create(this, resId);
            if (mp != null)
            {
                mp.start();
                // The callback's parameter is the player that finished, and it releases that one;
                // the static field still refers to it until the next playSound.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
                {
                 @Override
                 public void onCompletion(MediaPlayer mp) 
                 {
                 mp.release();
                 }
                });
            }
            else
            {
            	if (App.DEBUG) Log.e(TAG, "Cannot create media player!");
            }
    	}
}
