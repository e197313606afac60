/*
 * Exercises the app's ringtone content provider under Robolectric through the application's
 * ContentResolver, as any client would. It checks list, single-id and name-prefix queries against
 * the 183 seed rows, inserts that need an explicit _id, update and delete of one row, the MIME
 * types per URI shape, and that unknown URIs throw IllegalArgumentException. The insert test
 * deletes the row it adds, and its last check is that the count is back to 183.
 */
package com.privelor.ringtones.auratechnoremix.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.privelor.ringtones.auratechnoremix.R;
import com.privelor.ringtones.auratechnoremix.dao.RingtoneProviderMetaData.RingtoneTableMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RingtoneProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private Cursor query(Uri uri) {
		// Sorting by _id descending makes the first row of a list the highest id. The assertions
		// read columns by their index in PROJECTION.
		return resolver.query(uri, RingtoneTableMetaData.PROJECTION, null, null, "_id DESC");
	}

	@Test
	public void listOneIdAndPrefixFilter() {
		Cursor all = query(RingtoneTableMetaData.CONTENT_URI);
		// With 183 rows and descending order, moveToFirst lands on id 183, so column 0 must equal
		// the count.
		assertEquals(183, all.getCount());
		all.moveToFirst();
		assertEquals(183, all.getInt(0));
		assertEquals(R.raw.a183, all.getInt(1));
		assertEquals(R.drawable.a11, all.getInt(2));
		assertEquals("Sizzling", all.getString(4));
		assertEquals(1, all.getInt(7));

		Cursor one = query(ContentUris.withAppendedId(RingtoneTableMetaData.CONTENT_URI, 12));
		assertEquals(1, one.getCount());
		one.moveToFirst();
		assertEquals("Cool Nokia", one.getString(4));
		assertEquals(0, one.getInt(7));

		// Uri.encode turns the space into %20, so "Techno R" stays one path segment. Five seed
		// names start with it.
		Cursor filtered = query(Uri.withAppendedPath(RingtoneTableMetaData.CONTENT_FILTER_URI, Uri.encode("Techno R")));
		assertEquals(5, filtered.getCount());
		while (filtered.moveToNext()) {
			assertTrue(filtered.getString(4).startsWith("Techno R"));
		}
		// A quote in the filter text gives zero rows and throws nothing, so it must not break the
		// SQL statement.
		assertEquals(0, query(Uri.withAppendedPath(RingtoneTableMetaData.CONTENT_FILTER_URI, "it's")).getCount());
	}

	@Test
	public void insertNeedsAnIdThenUpdateAndDelete() {
		ContentValues values = new ContentValues();
		values.put("name", "Extra");
		// With no _id the insert fails, so the provider does not assign ids itself.
		assertThrows(SQLException.class, () -> resolver.insert(RingtoneTableMetaData.CONTENT_URI, values));

		values.put("_id", 184);
		Uri uri = resolver.insert(RingtoneTableMetaData.CONTENT_URI, values);
		assertEquals(ContentUris.withAppendedId(RingtoneTableMetaData.CONTENT_URI, 184), uri);
		// A second insert with the same _id 184 is a duplicate key and throws again.
		assertThrows(SQLException.class, () -> resolver.insert(RingtoneTableMetaData.CONTENT_URI, values));

		ContentValues favorite = new ContentValues();
		favorite.put("is_favorite", 1);
		assertEquals(1, resolver.update(uri, favorite, null, null));
		// On an item URI the caller's selection still applies. The row's name is "Extra", so
		// "name=?" with "Other" matches nothing and 0 rows change.
		assertEquals(0, resolver.update(uri, favorite, "name=?", new String[] { "Other" }));
		Cursor c = resolver.query(uri, RingtoneTableMetaData.FAVORITE_PROJECTION, null, null, null);
		c.moveToFirst();
		// Column 1 of FAVORITE_PROJECTION holds the flag set to 1 above.
		assertEquals(1, c.getInt(1));

		assertEquals(1, resolver.delete(uri, null, null));
		assertEquals(183, query(RingtoneTableMetaData.CONTENT_URI).getCount());
	}

	@Test
	public void typesAndUnknownUris() {
		assertEquals("vnd.android.cursor.dir/vnd.aura.ringtone", resolver.getType(RingtoneTableMetaData.CONTENT_URI));
		// A filter URI returns a set of rows, so it reports the dir type like the full list.
		assertEquals("vnd.android.cursor.dir/vnd.aura.ringtone",
				resolver.getType(Uri.withAppendedPath(RingtoneTableMetaData.CONTENT_FILTER_URI, "Cool")));
		assertEquals("vnd.android.cursor.item/vnd.aura.ringtone",
				resolver.getType(ContentUris.withAppendedId(RingtoneTableMetaData.CONTENT_URI, 1)));

		// "abc" is not a numeric id, so this URI matches neither the list, item nor filter form.
		Uri unknown = Uri.withAppendedPath(RingtoneTableMetaData.CONTENT_URI, "abc");
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, new ContentValues(), null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
		ContentValues values = new ContentValues();
		values.put("_id", 300);
		// An item URI refuses inserts even when _id is given; only the list URI takes them.
		assertThrows(IllegalArgumentException.class,
				() -> resolver.insert(ContentUris.withAppendedId(RingtoneTableMetaData.CONTENT_URI, 1), values));
	}
}
