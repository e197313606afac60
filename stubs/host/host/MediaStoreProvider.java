/*
 * Stand-in for the device's media store (authority "media"), which Robolectric does not have: the
 * audio tables of each volume (content://media/<volume>/audio/media[/<id>]) in one in-memory
 * SQLite table. Registered by Device.install, never in the manifest.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT,"
				+ " title TEXT, _size INTEGER, mime_type TEXT, artist TEXT, is_ringtone INTEGER,"
				+ " is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
		return true;
	}

	/** Narrows the caller's selection to the uri's volume and, for an item uri, to its row. */
	private static String where(Uri uri, String selection) {
		String where = uri.getPathSegments().size() > 3 ? "volume=? AND _id=?" : "volume=?";
		return selection == null ? where : where + " AND (" + selection + ")";
	}

	/** The uri's volume and, for an item uri, its row id, ahead of the caller's own arguments. */
	private static String[] args(Uri uri, String[] selectionArgs) {
		String volume = uri.getPathSegments().get(0);
		String[] own = uri.getPathSegments().size() > 3
				? new String[] { volume, uri.getLastPathSegment() } : new String[] { volume };
		return DatabaseUtils.appendSelectionArgs(own, selectionArgs == null ? new String[0] : selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("audio", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("volume", uri.getPathSegments().get(0));
		return ContentUris.withAppendedId(uri, db.insert("audio", null, row));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("audio", values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("audio", where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		if (uri.getPathSegments().size() <= 3) {
			return "vnd.android.cursor.dir/audio";
		}
		Cursor c = query(uri, new String[] { "mime_type" }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
