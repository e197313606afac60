/*
 * Counts launches in the "apprater" preferences and opens RateActivity once the thresholds are
 * met. app_launched bumps launch_count, stamps date_firstlaunch only while it is still 0, commits,
 * then checks both limits; isFirstTime and isFirstWeek only read the count.
 */
package com.privelor.ringtones.auratechnoremix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class AppRater 
{
	private final static int DAYS_UNTIL_PROMPT = 0;
	private final static int LAUNCHES_UNTIL_PROMPT = 1;
	private static String APP_PNAME;
	private static String APP_TITLE;

	public static void app_launched(Context mContext) 
	{
		Resources resources = mContext.getResources();
		APP_TITLE = resources.getText(resources.getIdentifier("app_name", "string", mContext.getPackageName())).toString();
		APP_PNAME = AppRater.class.getPackage().getName() + "." + APP_TITLE;

		SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (date_firstLaunch == 0) 
		{
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Commit changes
		editor.commit();

		
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) 
		{
			// Days become milliseconds as days*24*60*60*1000; with 0 days this only needs the
			// clock at or past the first-launch stamp, and a limit of 1 launch already holds after
			// the increment.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) 
			{
				mContext.startActivity(new Intent(mContext, RateActivity.class));

			}
		}
	}
	
	public static boolean isFirstTime(Context mContext) 
	{
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		// The stored count plus one is below 2 only when the stored count is 0, i.e. app_launched
		// has never run; a stored 1 gives 2 and false.
		if(launchCount < 2)
			return true;
		else
			return false;
	}
	
	public static boolean isFirstWeek(Context mContext) 
	{
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		// True while the stored count is 0, 1 or 2; a stored 3 gives 4, so false.
		if(launchCount < 4)
			return true;
		else
			return false;
	}
	
}
