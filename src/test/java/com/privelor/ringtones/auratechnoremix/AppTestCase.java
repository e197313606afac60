package com.privelor.ringtones.auratechnoremix;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privelor.ringtones.auratechnoremix.dao.RingtoneProviderMetaData.RingtoneTableMetaData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device parts of stubs/host and the ways a user reaches the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void installDevice() {
		// Runs before every test.
		host.Device.install();
	}

	/**
	 * A launch after the first, from Splash to the MainActivity it opens; the rate prompt that
	 * MainActivity asks for is dropped.
	 */
	static MainActivity laterLaunch() {
		// A launch count of 1 makes this launch not the first, so Splash opens MainActivity rather
		// than the walkthrough.
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().putLong("launch_count", 1).commit();
		Robolectric.buildActivity(Splash.class).setup();
		// Exactly the splash timeout lets Splash start its next screen.
		idleFor(App.SPLASH_TIME_OUT);
		MainActivity activity = nextStarted(MainActivity.class);
		// The list is filled by a loader, so it is empty right after setup.
		waitUntil(() -> list(activity).getChildCount() > 0);
		// This drops the rate prompt and anything else started so far, so tests see only what they
		// cause.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return activity;
	}

	static ListView list(MainActivity activity) {
		return ((BaseListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ringtones_list)).getListView();
	}

	/** The shown row of the list whose name is name. */
	static View row(MainActivity activity, String name) {
		ListView list = list(activity);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.ringtone_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Runs the main looper frame by frame, where loaders also deliver from their own threads,
	 * until done.
	 */
	static void waitUntil(BooleanSupplier done) {
		// At most 500 rounds of 10 ms looper time plus 10 ms real sleep, about 5 s, before the
		// assert fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idleFor(10);
			try {
				// The real sleep gives loader threads time to finish.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** One column of the provider's row id. */
	static int ringtoneColumn(int id, String column) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				ContentUris.withAppendedId(RingtoneTableMetaData.CONTENT_URI, id), new String[] { column }, null, null, null);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	static <T extends Activity> T nextStarted(Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
	}
}
