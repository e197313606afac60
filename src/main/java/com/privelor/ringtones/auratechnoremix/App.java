package com.privelor.ringtones.auratechnoremix;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class App extends Application 
{
	/** application id */
	public static final int APP_ID = 30040;

	/**
	 * Gates the debug log calls in this package.
	 */
	public static final boolean DEBUG			= true;

	/** build for amazon marketplace? */
	public static final boolean IS_AMAZON_APPSTORE = false;
	/** lite or full version of app */
	public static final boolean IS_LITE = true;

	public static final String PACKAGENAME 		= "com.privelor.ringtones.auratechnoremix";
	
	/** our google play publisher name */
	public static final String PUBLISHER 	 = "Example%20Studio";

	/** full (pro) version */
	public static final String FULL_VERSION_PACKAGENAME = "com.privelor.ringtones.auratechnoremix";

	/** can we use eclair features? */
	public static final boolean IS_ECLAIR_OR_LATER = Build.VERSION.SDK_INT >= 5;
	/** can we use froyo features? */
	public static final boolean IS_FROYO_OR_LATER = Build.VERSION.SDK_INT >= 8;

	/** can we use honeycomb features? */
	public static final boolean IS_HONEYCOMB_OR_LATER = Build.VERSION.SDK_INT >= 11;

	public static final String 		RESOURCE_ID = "resource_id";

	/** the remote rating service uri */
	public static final String RATING_SERVICE_URI = "http://api.example/resources/rating/";

	/**
	 * interval between refreshes of the ad
	 */
	public static final long REFRESH_INTERVAL = 30000L;

	public static final String AVERAGE_RATING = "average_rating"; 
	public static final String MY_RATING = "my_rating";

	/** maximum number of rating "stars" */
	public static final float MAX_RATING = 5.0f;

	/**
	 * Message to refresh the ad
	 */
	public static final int REFRESH_AD = 101;
	/**
	 * Shared sentinel for "no value"; PromoAd uses it to mean "no full image".
	 */
	public static final int INVALID = -1;


	public static final String ADMOB_INTERSTITIAL_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	public static final String DB_NAME = "aura.db";
	public static final int DB_VERSION = 91;


	public static final int CACHE_HEADER_SIZE = 12;

	public static String PACKAGE_NAME;

	public static final int PORT_NUMBER = 80;

	/** google play publisher search prefix */
	public static final String GOOGLE_PLAY_PUBLISHER_PREFIX = "market://search?q=pub:";
	public static final String AMAZON_PREFIX = "http://www.amazon.com/gp/mas/dl/android?p=";
	public static final String GOOGLE_PLAY_PREFIX = "market://details?id=";
  
	/**
	 * Each PromoAd below is built from a drawable id, a string id and a package name, and the
	 * drawable ids come from R.drawable.
	 */
	public static final R.drawable drawable = new R.drawable();
	
	public static final TimeZone CURRENT_TIME_ZONE = TimeZone.getDefault();

	/** pixel density on the current device */
	public static float PIXEL_DENSITY 				= 0;
	/** desired minimum wallpaper width */
	public static int WALLPAPER_DESIRED_MIN_WIDTH 	= 0;
	/** desired minimum wallpaper height */
	public static int WALLPAPER_DESIRED_MIN_HEIGHT 	= 0;

	public static String FONT = "fonts/Mtr-Thin.otf";
	public static int SPLASH_TIME_OUT = 3000;

	/** application context */
	private static App _instance;


	public static Map<String, Integer> elements = new HashMap<String, Integer>();
	// List of promotions
    public static List<PromoAd> promos = new ArrayList<PromoAd>();
    public static List<PromoAd> gamePromos = new ArrayList<PromoAd>();
    //List of the special promotions
    public static List<PromoAd> specialPromotion = new ArrayList<PromoAd>();
	
    static{
    	
    	//Storing special promotions
    	specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullfunnyringtones, R.string.promo_funnyringtones, "com.dolce.ringtones.ringtonesfunny"));
    	// Every special promotion passes INVALID as its first argument, so for these
    	// getFullImgResId() is INVALID and AdActivity uses its default background.
    	specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullanimalsringtones, R.string.promo_animalsringtones, "com.dolce.ringtones.animalsringtones"));
    	specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullscaryringtones, R.string.promo_scaryringtones, "com.dolce.ringtones.scaryringtones"));
    	specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullfunnynotification, R.string.promo_funnynotification, "com.dolce.ringtones.funnynotificationringtones"));
    	specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullsoundeffects, R.string.promo_soundeffects, "com.dolce.ringtones.soundeffects"));
    	specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fulltopfunnyringtones, R.string.promo_topfunny, "com.dolce.ringtones.topfunny"));
    	specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullfunnyanimals, R.string.promo_funnyanimals, "com.privelor.ringtones.funnyanimals"));
    	
    	//Storing aura apps promotions
    	promos.add( new PromoAd(R.drawable.dsounds_promo, R.string.dsounds_promo, "com.privelor.ringtones.aura3dsounds"));
    	promos.add( new PromoAd(R.drawable.animalsounds_promo, R.string.animalsounds_promo, "com.privelor.ringtones.auraanimals"));
    	promos.add( new PromoAd(R.drawable.digital_promo, R.string.digital_promo, "com.privelor.ringtones.auradigital"));
    	promos.add( new PromoAd(R.drawable.business_promo, R.string.business_promo, "com.privelor.ringtones.aurabusiness"));
    	promos.add( new PromoAd(R.drawable.exotic_promo, R.string.exotic_promo, "com.privelor.ringtones.auraexotic"));
    	promos.add( new PromoAd(R.drawable.funnycute_promo, R.string.funnycute_promo, "com.privelor.ringtones.aurafunnycute"));
    	promos.add( new PromoAd(R.drawable.funnysayings_promo, R.string.funnysayings_promo, "com.privelor.ringtones.aurafunnysayings"));
    	promos.add( new PromoAd(R.drawable.latin_promo, R.string.latin_promo, "com.privelor.ringtones.auralatin"));
    	promos.add( new PromoAd(R.drawable.morningalarms_promo, R.string.morningalarms_promo, "com.privelor.ringtones.auramorningalarms"));
    	promos.add( new PromoAd(R.drawable.popularfunny_promo, R.string.popularfunny_promo, "com.privelor.ringtones.aurapopularfunny"));
    	promos.add( new PromoAd(R.drawable.scary_promo, R.string.scary_promo, "com.privelor.ringtones.aurascaryringtones"));
    	promos.add( new PromoAd(R.drawable.soundeffects_promo, R.string.soundeffects_promo, "com.privelor.ringtones.aurasoundeffects"));
    	promos.add( new PromoAd(R.drawable.technoclub_promo, R.string.technoclub_promo, "com.privelor.ringtones.auratechnoremix"));
    	promos.add( new PromoAd(R.drawable.trancesb_promo, R.string.trancesb_promo, "com.privelor.ringtones.auratrance"));
    	
    	// The list is shuffled once per process when the class loads, so its order is random but
    	// stays fixed until the process restarts.
    	Collections.shuffle(promos);//Shuffle :D
    	
        //Storing game promotions
        gamePromos.add( new PromoAd(R.drawable.promo_shadowquizlogos, R.string.promo_shadowquizlogos, "com.mobyport.shadowquiz"));
        gamePromos.add( new PromoAd(R.drawable.promo_monsterswipe, R.string.promo_monsterswipe, "com.mobyport.monsterswipe"));
        gamePromos.add( new PromoAd(R.drawable.promo_popwordz, R.string.promo_popwordz, "com.mobyport.popwordz"));
        gamePromos.add( new PromoAd(R.drawable.promo_blocx, R.string.promo_blocx, "com.mobyport.block"));
        gamePromos.add( new PromoAd(R.drawable.promo_glowblocks, R.string.promo_glowblocks, "com.mobyport.zimango.glowblocks"));
        gamePromos.add( new PromoAd(R.drawable.promo_pipes, R.string.promo_pipes, "com.mobyport.glowpipe"));
        gamePromos.add( new PromoAd(R.drawable.promo_wordflow, R.string.promo_wordflow, "com.mobyport.wordflow"));

        // Both ad screens pick entries with Random.nextInt(size()), so these lists must never be
        // left empty.
        Collections.shuffle(gamePromos);//Shuffle :D
    }
    
	/**
	 * Returns null until the Application constructor has run.
	 */
	public static Context getContext() 
	{
		return _instance;
	}

	/** Constructor for App. Sets the value for {@link #_instance}. */
	public App() 
	{
		super();
		// Stores the single instance for static access; PACKAGE_NAME comes from this class's Java
		// package, not from the manifest.
		_instance = this;
		PACKAGE_NAME = App.class.getPackage().getName();
	}
}
