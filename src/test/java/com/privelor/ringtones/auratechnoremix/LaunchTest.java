/*
 * Robolectric tests of how the app is entered and left: the splash delay and where it leads, the
 * walkthrough pager and its promo buttons, the rate prompt, the house ad, the game offer on back,
 * and the main screen's volume and settings items. Each test builds activities directly or through
 * laterLaunch. It then checks the next started intent queued on the application shadow and the
 * "apprater" preferences these screens share.
 */
package com.privelor.ringtones.auratechnoremix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privelor.ringtones.walkthrough.MobyportAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestCase {

	/**
	 * Mode 0 is private mode; this is the same file RingtonePreferences edits.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
	}

	/**
	 * Removes and returns the oldest queued started intent, or null when none is left, so each
	 * call consumes one.
	 */
	private static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The shown view labelled label, as a user finds it on the screen. */
	private static View labelled(View view, String label) {
		// Matches the content description or the text. The search is depth first, and the first
		// match in child order wins.
		if (label.equals(String.valueOf(view.getContentDescription()))
				|| view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The instanceof check in the condition stops the descent at leaf views.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = labelled(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void firstLaunchOpensTheWalkthrough() {
		Robolectric.buildActivity(Splash.class).setup();
		// Nothing may start one millisecond early and the launch must come on the next, which pins
		// the delay to exactly SPLASH_TIME_OUT.
		idleFor(App.SPLASH_TIME_OUT - 1);
		assertNull(nextIntent());
		idleFor(1);
		Intent intent = nextIntent();
		// Resolved through the package manager, so the check holds whether the intent names a
		// component or not.
		assertEquals(MobyportAds.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
	}

	/**
	 * Pages lie side by side, so page n is the child whose left edge is n times the pager width.
	 * For example, with a width of 480, page 1 starts at 480. button indexes the eight promo
	 * button ids.
	 */
	private static ImageButton promo(MobyportAds walkthrough, int page, int button) {
		ViewPager pager = (ViewPager) walkthrough.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() == pager.getWidth() * page) {
				return (ImageButton) child.findViewById(new int[] { R.id.btnPromo1, R.id.btnPromo2, R.id.btnPromo3,
						R.id.btnPromo4, R.id.btnPromo5, R.id.btnPromo6, R.id.btnPromo7, R.id.btnPromo8 }[button]);
			}
		}
		throw new AssertionError("no page " + page);
	}

	@Test
	public void walkthroughPagesPromosAndNextToTheMainScreen() {
		MobyportAds walkthrough = Robolectric.buildActivity(MobyportAds.class).setup().visible().get();
		// Lets the pager lay out its pages before they are looked up.
		idleFor(100);
		TextView next = (TextView) walkthrough.findViewById(R.id.next_text);
		assertEquals("Next", next.getText().toString());
		// The first page's eight buttons map in order to promos 0 to 7; the second page's first
		// button continues with promo 8.
		for (int button = 0; button < 8; button++) {
			promo(walkthrough, 0, button).performClick();
			assertEquals(App.promos.get(button).getLinkUrl(), nextIntent().getData().toString());
		}

		walkthrough.findViewById(R.id.nextButton).performClick();
		// Lets the page-change scroll finish.
		idleFor(1000);
		assertEquals(1, ((ViewPager) walkthrough.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("Start", next.getText().toString());
		promo(walkthrough, 1, 0).performClick();
		assertEquals(App.promos.get(8).getLinkUrl(), nextIntent().getData().toString());

		walkthrough.findViewById(R.id.nextButton).performClick();
		// On the last page the button reads Start; it launches the main screen by action and
		// finishes the walkthrough.
		assertEquals("action.ACTION_MAIN", nextIntent().getAction());
		assertTrue(walkthrough.isFinishing());
	}

	@Test
	public void aRecreatedPageKeepsItsPromos() {
		// Moves to page 1, saves state, then rebuilds from the bundle alone; the first button
		// there must still open promo 8.
		ActivityController<MobyportAds> controller = Robolectric.buildActivity(MobyportAds.class).setup().visible();
		controller.get().findViewById(R.id.nextButton).performClick();
		idleFor(1000);
		Bundle saved = new Bundle();
		// A full teardown, so the new instance has only the saved bundle to go on.
		controller.saveInstanceState(saved).pause().stop().destroy();
		MobyportAds recreated = Robolectric.buildActivity(MobyportAds.class).setup(saved).visible().get();
		idleFor(100);
		promo(recreated, 1, 0).performClick();
		assertEquals(App.promos.get(8).getLinkUrl(), nextIntent().getData().toString());
	}

	@Test
	public void walkthroughNotNowAndOtherApps() {
		MobyportAds walkthrough = Robolectric.buildActivity(MobyportAds.class).setup().visible().get();
		walkthrough.findViewById(R.id.our_other_apps_button).performClick();
		assertEquals(walkthrough.getString(R.string.other_apps_uri), nextIntent().getDataString());
		assertFalse(walkthrough.isFinishing());
		walkthrough.findViewById(R.id.not_now_button).performClick();
		assertTrue(walkthrough.isFinishing());
	}

	@Test
	public void ratePromptRateNowLaterAndNeverAgain() {
		// laterLaunch seeds launch_count at 1, and the main screen's launch raises it to 2.
		laterLaunch();
		assertEquals(2, prefs().getLong("launch_count", 0));
		RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		rate.findViewById(R.id.rate_maybe_later_button).performClick();
		assertTrue(rate.isFinishing());
		assertFalse(prefs().getBoolean("dontshowagain", false));

		// With activity checks on, an intent nothing resolves fails to start. Rate now then leaves
		// the prompt open and dontshowagain unset.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		rate.findViewById(R.id.rate_now_button).performClick();
		assertFalse(rate.isFinishing());
		assertFalse(prefs().getBoolean("dontshowagain", false));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// With checks off, the store intent goes through: the prompt finishes and records
		// dontshowagain.
		rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		rate.findViewById(R.id.rate_now_button).performClick();
		assertEquals(Uri.parse("market://details?id=com.privelor.ringtones.auratechnoremix"), nextIntent().getData());
		assertTrue(rate.isFinishing());
		assertTrue(prefs().getBoolean("dontshowagain", false));

		// Once the flag is set, a new prompt finishes as soon as it is created.
		assertTrue(Robolectric.buildActivity(RateActivity.class).setup().get().isFinishing());
	}

	@Test
	public void mainActivityOpensTheRatePrompt() {
		// No launch_count is seeded here, so this first launch opens the rate prompt at once.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(RateActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void houseAdCountsDownShowsCloseAndClosesItself() {
		// Fills the static intent that showInterstitial starts; without it nothing would open.
		MainActivity.loadInterstitial(RuntimeEnvironment.getApplication(), null);
		laterLaunch().showInterstitial();
		HouseAdActivity ad = nextStarted(HouseAdActivity.class);
		String text = ((TextView) ad.findViewById(R.id.promo_description)).getText().toString();
		PromoAd shown = null;
		// The ad picks its promotion itself, so the test finds it by matching the shown text
		// against each special promotion.
		for (PromoAd promo : App.specialPromotion) {
			if (ad.getString(promo.getTxtResId()).equals(text)) {
				shown = promo;
			}
		}
		assertEquals(shown.getImgResId(), shadowOf(((android.widget.ImageView) ad.findViewById(R.id.promo_icon)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ad_bg, shadowOf(ad.findViewById(R.id.root).getBackground()).getCreatedFromResId());
		TextView countdown = (TextView) ad.findViewById(R.id.countdown_timer);
		ImageButton close = (ImageButton) ad.findViewById(R.id.not_now);
		// After one second the countdown reads 4 and the close button has no image. Six seconds
		// in, the countdown is gone and the close icon is shown.
		idleFor(1000);
		assertEquals("4", countdown.getText().toString());
		assertNull(close.getDrawable());
		idleFor(5000);
		assertEquals(View.GONE, countdown.getVisibility());
		assertEquals(R.drawable.ic_pane_close, shadowOf(close.getDrawable()).getCreatedFromResId());

		// Tapping the ad opens its store link without closing it; the ad finishes by itself within
		// the next nine seconds.
		ad.findViewById(R.id.root).performClick();
		assertEquals(shown.getLinkUrl(), nextIntent().getDataString());
		assertFalse(ad.isFinishing());
		idleFor(9000);
		assertTrue(ad.isFinishing());
	}

	@Test
	public void backOffersAGameUnlessTurnedOff() {
		MainActivity main = laterLaunch();
		main.onBackPressed();
		Intent intent = nextIntent();
		// The default is true, so a missing extra fails the check.
		assertFalse(intent.getBooleanExtra("showSpecialAd", true));
		AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
		String text = ((TextView) ad.findViewById(R.id.text)).getText().toString();
		ad.findViewById(R.id.download_now_button).performClick();
		String link = nextIntent().getDataString();
		List<String> games = new ArrayList<String>();
		// Collects every game whose text matches the offer. Exactly one must match, and its link
		// must be the one opened, which ties the shown text to the link.
		for (PromoAd game : App.gamePromos) {
			if (text.equals("Download " + ad.getString(game.getTxtResId()) + " for free!")) {
				games.add(App.GOOGLE_PLAY_PREFIX + game.getPkgName());
			}
		}
		assertEquals(List.of(link), games);
		assertTrue(ad.isFinishing());

		// The same intent builds a new offer; Not now starts nothing and closes it.
		ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
		ad.findViewById(R.id.download_not_now_button).performClick();
		assertNull(nextIntent());
		assertTrue(ad.isFinishing());

		// With ad_dontshowagain set, the offer finishes as soon as it is created.
		prefs().edit().putBoolean("ad_dontshowagain", true).commit();
		assertTrue(Robolectric.buildActivity(AdActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void volumeItemShowsAndHidesTheVolumeBar() {
		MainActivity main = laterLaunch();
		SeekBar volume = (SeekBar) main.findViewById(R.id.volume_control);
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(View.GONE, volume.getVisibility());
		// The item is found by its "Volume" label on the screen, as a user would find it; each tap
		// toggles the bar.
		labelled(main.getWindow().getDecorView(), "Volume").performClick();
		assertEquals(View.VISIBLE, volume.getVisibility());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		// A change from code reaches the listener too, and the stream volume follows.
		volume.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		labelled(main.getWindow().getDecorView(), "Volume").performClick();
		assertEquals(View.GONE, volume.getVisibility());
	}

	@Test
	public void settingsTurnOffTheRatePromptAndThePromotions() {
		MainActivity main = laterLaunch();
		labelled(main.getWindow().getDecorView(), "Settings").performClick();
		RingtonePreferences settings = nextStarted(RingtonePreferences.class);
		idleFor(100);
		ListView list = settings.getListView();
		// The two entries are clicked once each. This sets dontshowagain and ad_dontshowagain,
		// after which both the rate prompt and the game offer finish on creation.
		assertEquals(2, list.getCount());
		for (int i = 0; i < 2; i++) {
			list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
		}
		assertTrue(prefs().getBoolean("dontshowagain", false));
		assertTrue(prefs().getBoolean("ad_dontshowagain", false));
		assertTrue(Robolectric.buildActivity(RateActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(AdActivity.class).setup().get().isFinishing());
	}
}
