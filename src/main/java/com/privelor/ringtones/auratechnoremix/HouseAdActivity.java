package com.privelor.ringtones.auratechnoremix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.Random;

public class HouseAdActivity extends Activity {
	
	public static final String PLAYSTORE_PREFIX = "https://play.google.com/store/apps/details?id=";
	
	private int adIcon;
	private int adImage;
	private int adDescription;
	private String adUrl;
	
	private boolean once = true;

	private CountDownTimer timer;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_housead);
		
		final FrameLayout adLayout = findViewById(R.id.root);
		final LinearLayout adContent = findViewById(R.id.layout_title);
		final ImageButton buttonClose = findViewById(R.id.not_now);
		final TextView txtDownloadNow = findViewById(R.id.countdown_timer);
		TextView promo_description = findViewById(R.id.promo_description);
		TextView promo_description2 = findViewById(R.id.promo_description2);
		ImageView promo_icon = findViewById(R.id.promo_icon);
		
		//Choose an ad and initialize it
		setRandomPromoContent();
		
		promo_description2.setText(MessageFormat.format(getString(R.string.promo_description), getString(adDescription)));
		// Special promotions carry App.INVALID as their full image; those get the stock ad_bg
		// background.
		adLayout.setBackgroundResource(adImage != App.INVALID ? adImage : R.drawable.ad_bg);
		promo_icon.setImageResource(adIcon);
		promo_description.setText(getString(adDescription));
		
		initTextView(this, promo_description, App.FONT);
		
		initTextView(this, promo_description2, App.FONT);
		
		initTextView(this, txtDownloadNow, App.FONT);
		
		//Set a clicklistener on the layout
		adLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// adUrl is set only when a special promotion was picked; with an empty list it
				// stays null and Uri.parse would fail here.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)));
				} catch (ActivityNotFoundException e) {
					// No store app on this device: the ad stays until it closes.
				}
				
			}
		});
		buttonClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//If the close button is pressed via finish
				finish();
			}
		});
		
		// load the animation
		Animation topDownAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_down_from_top);
		
		Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in);
		
		adContent.setAnimation(topDownAnim);
		promo_description2.setAnimation(animFadeIn);
		
		//Set the timer to make it close self; onDestroy cancels it
		timer = new CountDownTimer(15000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Ticks arrive about once per second, so the switch happens on the first tick
				// below 10 s.
				if(millisUntilFinished < 10000){
					if (once){
						buttonClose.setImageResource(R.drawable.ic_pane_close);
						txtDownloadNow.setVisibility(View.GONE);
						once = false;
					}
				}else{
					txtDownloadNow.setText(""+(millisUntilFinished/1000 - 10));
				}
			}
			
			@Override
			public void onFinish() {
				finish();//Close activity
			}
		}.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	/** 
	 * Init the textview with custom font and return then
	 * */
	protected static TextView initTextView(Activity actv, TextView tV, String fontPath)
	{
		tV.setTypeface(Typeface.createFromAsset(actv.getAssets(), fontPath));
		return tV;
	}
	
	/**
	 * Set the AD to show in this activity
	 * it will be randomly chosen from the special promotions
	 */
	public void setRandomPromoContent(){
				Random rng = new Random();
				
				// When the list is empty no fields are assigned and the resource ids stay 0, which
				// getString below cannot resolve.
				if (App.specialPromotion.size() > 0){
					PromoAd ad = App.specialPromotion.get(rng.nextInt(App.specialPromotion.size()));
					
					this.adDescription = ad.getTxtResId();
					this.adImage = ad.getFullImgResId();
					this.adIcon = ad.getImgResId();
					this.adUrl = ad.getLinkUrl();
				}
	}
	
}
