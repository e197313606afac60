/*
 * Tests of the row menu, a QuickActionWindow popup holding an arc of six items, and of what each
 * item does. The items toggle the favorite mark, copy Electro's sound to external storage and
 * register it as ringtone, notification or alarm sound, assign it to a contact, and remove it.
 * Saving actions pass through MainActivity's permission round trip, which answer completes by
 * calling onRequestPermissionsResult directly. Results are read from the file, the media store
 * rows, system settings and the provider's columns.
 */
package com.privelor.ringtones.auratechnoremix;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.capricorn.ArcMenu;
import com.privelor.ringtones.auratechnoremix.actionbar.ActionItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RowMenuTest extends AppTestCase {

	/**
	 * Child indexes in the arc menu, in the same order as the icons checked in the first test.
	 */
	private static final int FAVORITE = 0, REMOVE = 1, ALARM = 2, NOTIFICATION = 3, CONTACT = 4, RINGTONE = 5;


	/**
	 * The saved copy of provider row 181, the file that saving creates and removing deletes.
	 */
	private static File electro() {
		return new File(SdCardUtils.getRingtonesDirectory(false), "Electro181.mp3");
	}

	private static QuickActionWindow openMenu(MainActivity activity, String name) {
		row(activity, name).findViewById(R.id.menu).performClick();
		QuickActionWindow popup = (QuickActionWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The arc's items expand after the popup opens, so the test waits until the first is
		// shown.
		waitUntil(() -> popup.getArcMenu().getChildAt(0).isShown());
		return popup;
	}

	private static QuickActionWindow choose(MainActivity activity, String name, int item) {
		QuickActionWindow popup = openMenu(activity, name);
		popup.getArcMenu().getChildAt(item).performClick();
		// Every item closes the popup once its action is done.
		waitUntil(() -> !popup.isShowing());
		return popup;
	}

	/** The user answers the app's last permission request. */
	private static void answer(MainActivity activity, int result) {
		// When granting, the permissions are also granted on the app shadow, so later
		// checkSelfPermission calls agree. The result array holds one equal entry per requested
		// permission.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (result == PackageManager.PERMISSION_GRANTED) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		}
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, result);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	/**
	 * Drains the started-intent queue. Each entry is named by its component's short class name,
	 * such as ".HouseAdActivity", or by its action when it has no component.
	 */
	private static List<String> startedActivities() {
		List<String> started = new ArrayList<String>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			started.add(intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction());
		}
		return started;
	}

	private static Cursor mediaRows() {
		// Selects media store rows whose _data column equals the saved file's path.
		Uri media = MediaStore.Audio.Media.getContentUriForPath(electro().getAbsolutePath());
		return RuntimeEnvironment.getApplication().getContentResolver().query(media,
				new String[] { "_id", "is_ringtone", "is_notification", "is_alarm" }, "_data=?",
				new String[] { electro().getAbsolutePath() }, null);
	}

	/** The media store uri of the saved copy of Electro. */
	private static String savedUri() {
		Cursor row = mediaRows();
		row.moveToFirst();
		// Builds the media uri of that row, the value the system settings and the contact are
		// expected to hold.
		return Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(electro().getAbsolutePath()), row.getString(0)).toString();
	}

	@Test
	public void menuButtonStopsTheSoundAndOpensSixItemsOnTheArcAndABackgroundTapClosesIt() {
		MainActivity activity = laterLaunch();
		row(activity, "Electro").findViewById(R.id.play_icon).performClick();
		// The sound is playing; opening the menu stops it and vibrates for 30 ms.
		assertEquals(1, ringtoneColumn(181, "is_playing"));
		QuickActionWindow popup = openMenu(activity, "Electro");
		assertEquals(0, ringtoneColumn(181, "is_playing"));
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(30, shadowOf(vibrator).getMilliseconds());
		ArcMenu menu = popup.getArcMenu();
		int[] icons = { R.drawable.favorite, R.drawable.remove, R.drawable.alarm, R.drawable.notification,
				R.drawable.customringtone, R.drawable.ringtone };
		assertEquals(icons.length, menu.getChildCount());
		for (int i = 0; i < icons.length; i++) {
			assertEquals(icons[i], shadowOf(((ImageView) menu.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		// Checks the arc's shape: item 0 lies left of item 3, and item 3 lies above item 0.
		assertTrue(menu.getChildAt(0).getLeft() < menu.getChildAt(3).getLeft());
		assertTrue(menu.getChildAt(3).getTop() < menu.getChildAt(0).getTop());

		// A tap on the popup's background closes it.
		popup.getContentView().performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void favoriteTurnsOnAndOff() {
		MainActivity activity = laterLaunch();
		choose(activity, "Electro", FAVORITE);
		assertEquals(1, ringtoneColumn(181, "is_favorite"));
		assertEquals(View.VISIBLE, row(activity, "Electro").findViewById(R.id.favorite).getVisibility());
		QuickActionWindow popup = openMenu(activity, "Electro");
		ImageView item = (ImageView) popup.getArcMenu().getChildAt(FAVORITE);
		// Once Electro is a favorite, its item shows the glowing icon; a second tap clears the
		// mark and hides the row's favorite sign.
		assertEquals(R.drawable.favorite_glow, shadowOf(item.getDrawable()).getCreatedFromResId());
		item.performClick();
		waitUntil(() -> !popup.isShowing());
		assertEquals(0, ringtoneColumn(181, "is_favorite"));
		assertEquals(View.GONE, row(activity, "Electro").findViewById(R.id.favorite).getVisibility());
	}

	@Test
	public void savingCopiesTheSoundOnceAndSetsEachDefault() {
		MainActivity activity = laterLaunch();
		choose(activity, "Electro", RINGTONE);
		// Nothing is written until the permission answer arrives.
		assertFalse(electro().exists());
		answer(activity, PackageManager.PERMISSION_GRANTED);
		// The 7200-byte copy exists, is_saved is set, and its single media row is flagged as
		// ringtone but not yet as notification.
		assertEquals(7200, electro().length());
		assertEquals(1, ringtoneColumn(181, "is_saved"));
		assertEquals("Electro is now your ringtone.", ShadowToast.getTextOfLatestToast());
		Cursor row = mediaRows();
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals(1, row.getInt(1));
		assertEquals(0, row.getInt(2));
		String saved = savedUri();
		assertEquals(saved, Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));

		// With permissions already held, these saves run without a dialog. The same single media
		// row gains each flag, and all three settings point at one uri.
		choose(activity, "Electro", NOTIFICATION);
		assertEquals("Electro is now your notification sound.", ShadowToast.getTextOfLatestToast());
		choose(activity, "Electro", ALARM);
		assertEquals("Electro is now your alarm sound.", ShadowToast.getTextOfLatestToast());
		row = mediaRows();
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(row.getInt(1), row.getInt(2), row.getInt(3)));
		assertEquals(saved, Settings.System.getString(activity.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
		assertEquals(saved, Settings.System.getString(activity.getContentResolver(), Settings.System.ALARM_ALERT));
		// Of the three saves in this test, the third starts the house ad.
		assertTrue(startedActivities().contains(".HouseAdActivity"));
	}

	@Test
	public void refusedPermissionsSaveNothing() {
		MainActivity activity = laterLaunch();
		choose(activity, "Electro", RINGTONE);
		// A denial leaves no file and is_saved at 0.
		answer(activity, PackageManager.PERMISSION_DENIED);
		assertFalse(electro().exists());
		assertEquals(0, ringtoneColumn(181, "is_saved"));

		AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
		// With the write-settings op errored, canWrite is false, so a granted answer leads to the
		// system write-settings screen instead of a save. The drain on the next line clears
		// earlier intents.
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
		startedActivities();
		choose(activity, "Electro", RINGTONE);
		answer(activity, PackageManager.PERMISSION_GRANTED);
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertFalse(electro().exists());
		assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
	}

	@Test
	public void everyThirdSaveShowsTheInterstitial() {
		MainActivity activity = laterLaunch();
		List<String> started = new ArrayList<String>();
		// Only the third of three saves in a row starts the house ad.
		for (int save = 1; save <= 3; save++) {
			choose(activity, "Beat", RINGTONE);
			started = startedActivities();
			assertEquals(save == 3, started.contains(".HouseAdActivity"));
		}
	}

	@Test
	public void assigningToAContactSetsThatContactsRingtone() {
		ContentValues[] contacts = new ContentValues[4];
		// Each row holds a name, starred, times_contacted and custom_ringtone; last_time_contacted
		// takes the index. The expected order puts the starred contact first, then higher
		// times_contacted, with Bea and Bob tied on that count.
		String[][] rows = { { "Bob", "0", "2", "custom" }, { "Anna", "0", "5", null }, { "Zed", "1", "0", null }, { "Bea", "0", "2", null } };
		for (int i = 0; i < rows.length; i++) {
			contacts[i] = new ContentValues();
			contacts[i].put("display_name", rows[i][0]);
			contacts[i].put("starred", rows[i][1]);
			contacts[i].put("times_contacted", rows[i][2]);
			contacts[i].put("last_time_contacted", i);
			contacts[i].put("custom_ringtone", rows[i][3]);
			RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.contacts/contacts"), contacts[i]);
		}
		MainActivity activity = laterLaunch();
		choose(activity, "Electro", CONTACT);
		answer(activity, PackageManager.PERMISSION_GRANTED);
		// Assigning to a contact saves the file first.
		assertEquals(1, ringtoneColumn(181, "is_saved"));
		ChooseContactActivity choose = nextStarted(ChooseContactActivity.class);
		assertEquals("Choose a contact for Electro", choose.getTitle().toString());

		ListView list = choose.getListView();
		idleFor(100);
		assertEquals(Arrays.asList("Zed", "Anna", "Bea", "Bob"), names(list));
		// Bob, the only contact with a custom ringtone, shows the ringtone marker; Zed does not.
		assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.ringtone).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ringtone).getVisibility());

		((TextView) choose.findViewById(R.id.search_filter)).setText("b");
		idleFor(100);
		// The lowercase "b" keeps Bea and Bob.
		assertEquals(Arrays.asList("Bea", "Bob"), names(list));
		// A device requeries each cursor the screen manages when the user comes back to it.
		for (Cursor managed : shadowOf(choose).getManagedCursors()) {
			// Filtering must leave the screen's managed cursors open.
			assertFalse(managed.isClosed());
		}

		list.getChildAt(0).performClick();
		assertEquals("Electro is now the ringtone of Bea.", ShadowToast.getTextOfLatestToast());
		assertTrue(choose.isFinishing());
		// Bea was the fourth contact inserted, so her contact id in this store is 4.
		Cursor bea = choose.getContentResolver().query(Uri.parse("content://com.android.contacts/contacts/4"), new String[] { "custom_ringtone" }, null, null, null);
		bea.moveToFirst();
		assertEquals(savedUri(), bea.getString(0));
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.displayname)).getText().toString());
		}
		return names;
	}

	@Test
	public void removeDeletesTheCopyAndItsMediaRow() {
		MainActivity activity = laterLaunch();
		choose(activity, "Electro", RINGTONE);
		answer(activity, PackageManager.PERMISSION_GRANTED);
		assertTrue(electro().exists());
		// Removing deletes the file and its media row, clears is_saved and confirms with a toast.
		choose(activity, "Electro", REMOVE);
		assertFalse(electro().exists());
		assertEquals(0, mediaRows().getCount());
		assertEquals(0, ringtoneColumn(181, "is_saved"));
		assertEquals("Electro was removed from your ringtones.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addItemAndAddActionItemPutItemsInThePopup() {
		MainActivity activity = laterLaunch();
		QuickActionWindow popup = openMenu(activity, "Electro");
		final List<String> clicked = new ArrayList<String>();
		// Items added to an open popup go before the arc menu in the order added, giving three
		// children with the arc last; each added item runs its own listener.
		popup.addItem(R.drawable.alarm, R.string.rate_later, v -> clicked.add("later"));
		popup.addActionItem(new ActionItem(activity.getDrawable(R.drawable.remove), "Remove", v -> clicked.add("remove")));
		android.view.ViewGroup track = (android.view.ViewGroup) popup.getContentView();
		assertEquals(3, track.getChildCount());
		assertTrue(track.getChildAt(2) instanceof ArcMenu);
		QuickActionItem later = (QuickActionItem) track.getChildAt(0);
		assertEquals("Later", later.getText().toString());
		later.performClick();
		track.getChildAt(1).performClick();
		assertEquals(Arrays.asList("later", "remove"), clicked);
	}
}
