/*
 * Tests of the ringtone list on the main screen: row contents and order, playing, pausing and
 * resuming a sound with its progress bar, switching between rows, and the name search. Playback is
 * checked both through the resource of the row's play icon and through the provider's is_playing
 * column. waitUntil is needed because the list's loaders deliver from their own threads.
 */
package com.privelor.ringtones.auratechnoremix;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.privelor.ringtones.ui.SmoothSeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RingtoneListTest extends AppTestCase {

	@Test
	public void listShowsAllRingtonesNewestFirstWithDurations() {
		MainActivity activity = laterLaunch();
		// 183 rows. The top row is Sizzling, with a two-second duration, its image, the new marker
		// shown and no favorite mark.
		assertEquals(183, list(activity).getAdapter().getCount());
		View top = list(activity).getChildAt(0);
		assertEquals("Sizzling", ((TextView) top.findViewById(R.id.ringtone_name)).getText().toString());
		assertEquals("00:02", ((TextView) top.findViewById(R.id.ringtone_duration)).getText().toString());
		assertEquals(R.drawable.a11, shadowOf(((ImageView) top.findViewById(R.id.ringtone_icon)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, top.findViewById(R.id.isnew).getVisibility());
		assertEquals(View.GONE, top.findViewById(R.id.favorite).getVisibility());
		// Work Mix has no new marker, so the marker follows each row's is_new value.
		assertEquals(View.GONE, row(activity, "Work Mix").findViewById(R.id.isnew).getVisibility());
	}

	@Test
	public void tappingARowPlaysPausesAndResumes() {
		MainActivity activity = laterLaunch();
		// Tapping the name starts playback. Electro is provider row 181, whose is_playing turns 1.
		row(activity, "Electro").findViewById(R.id.ringtone_name).performClick();
		waitUntil(() -> playIcon(activity, "Electro") == R.drawable.pause);
		assertEquals(1, ringtoneColumn(181, "is_playing"));
		SmoothSeekBar seekBar = (SmoothSeekBar) row(activity, "Electro").findViewById(R.id.seekbar);
		assertEquals(View.VISIBLE, seekBar.getVisibility());
		// The bar animates linearly while the sound plays; 3500 ms in, its progress is expected at
		// 50, give or take 3.
		idleFor(3500);
		assertEquals(50, seekBar.getProgress(), 3);

		// Tapping the play icon pauses: is_playing drops to 0 and the bar hides. The five idle
		// seconds after show that progress stays put while paused.
		row(activity, "Electro").findViewById(R.id.play_icon).performClick();
		waitUntil(() -> playIcon(activity, "Electro") == R.drawable.play);
		assertEquals(0, ringtoneColumn(181, "is_playing"));
		assertEquals(View.GONE, seekBar.getVisibility());
		idleFor(5000);

		// Tapping the image resumes from 50. The next four seconds run out the sound, bringing
		// back the play icon and is_playing 0.
		row(activity, "Electro").findViewById(R.id.ringtone_icon).performClick();
		waitUntil(() -> playIcon(activity, "Electro") == R.drawable.pause);
		assertEquals(View.VISIBLE, seekBar.getVisibility());
		assertEquals(50, seekBar.getProgress(), 3);
		idleFor(4000);
		waitUntil(() -> playIcon(activity, "Electro") == R.drawable.play);
		assertEquals(0, ringtoneColumn(181, "is_playing"));
	}

	@Test
	public void aRowStoppedByItsMenuPlaysAgainOnTheNextTap() {
		MainActivity activity = laterLaunch();
		// The play icon starts Electro and the menu button then stops it. After the popup is
		// dismissed, the next tap must start the sound anew rather than treat it as paused.
		row(activity, "Electro").findViewById(R.id.play_icon).performClick();
		row(activity, "Electro").findViewById(R.id.menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		row(activity, "Electro").findViewById(R.id.play_icon).performClick();
		idleFor(100);
		assertEquals(1, ringtoneColumn(181, "is_playing"));
		assertEquals(View.VISIBLE, row(activity, "Electro").findViewById(R.id.seekbar).getVisibility());
	}

	@Test
	public void tappingAnotherRowSwitchesTheSound() {
		MainActivity activity = laterLaunch();
		row(activity, "Electro").findViewById(R.id.ringtone_name).performClick();
		waitUntil(() -> playIcon(activity, "Electro") == R.drawable.pause);
		// The duration text is a play target too. Starting Beat stops Electro and moves the
		// visible bar to Beat's row.
		row(activity, "Beat").findViewById(R.id.ringtone_duration).performClick();
		waitUntil(() -> playIcon(activity, "Beat") == R.drawable.pause && playIcon(activity, "Electro") == R.drawable.play);
		assertEquals(View.GONE, row(activity, "Electro").findViewById(R.id.seekbar).getVisibility());
		assertEquals(View.VISIBLE, row(activity, "Beat").findViewById(R.id.seekbar).getVisibility());
	}

	@Test
	public void searchNarrowsTheListToNamesStartingWithTheText() {
		MainActivity activity = laterLaunch();
		// The search box is the action view of the first options-menu item.
		SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().getItem(0).getActionView();
		search.setQuery("Cool", false);
		// Fourteen names begin with "Cool". Each shown row is checked to start with it, so the
		// filter matches prefixes.
		waitUntil(() -> list(activity).getAdapter().getCount() == 14);
		idleFor(100);
		for (int i = 0; i < list(activity).getChildCount(); i++) {
			assertTrue(((TextView) list(activity).getChildAt(i).findViewById(R.id.ringtone_name)).getText().toString().startsWith("Cool"));
		}
		search.setQuery("Zzz", false);
		// With no match, the list's empty view shows the error_no_items text.
		waitUntil(() -> list(activity).getAdapter().getCount() == 0);
		TextView empty = (TextView) list(activity).getEmptyView();
		assertEquals(activity.getString(R.string.error_no_items), empty.getText().toString());
		assertTrue(empty.isShown());
		// Clearing the query brings back all 183 rows.
		search.setQuery("", false);
		waitUntil(() -> list(activity).getAdapter().getCount() == 183);
	}

	/**
	 * Tells play from pause by the drawable resource the icon was created from.
	 */
	static int playIcon(MainActivity activity, String name) {
		return shadowOf(((ImageButton) row(activity, name).findViewById(R.id.play_icon)).getDrawable()).getCreatedFromResId();
	}
}
