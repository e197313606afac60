/*
 * Stand-in for the device's contacts provider (content://com.android.contacts/contacts), which
 * Robolectric does not have. It keeps the columns of Contacts.People that the app reads and
 * writes in an in-memory SQLite table. Registered by Device.install, never in the manifest.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
				+ " custom_ringtone TEXT, starred INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0,"
				+ " last_time_contacted INTEGER DEFAULT 0)");
		return true;
	}

	private static boolean isItem(Uri uri) {
		return uri.getPathSegments().size() > 1;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("contacts");
		if (isItem(uri)) {
			qb.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(new String[] { uri.getLastPathSegment() },
					selectionArgs == null ? new String[0] : selectionArgs);
		}
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = isItem(uri)
				? db.update("contacts", values, "_id=?", new String[] { uri.getLastPathSegment() })
				: db.update("contacts", values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The URI is ignored here. An item URI with a null selection deletes every row and sends
		// no change notice. The device's contacts provider deletes only that contact.
		return db.delete("contacts", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return isItem(uri) ? "vnd.android.cursor.item/contact" : "vnd.android.cursor.dir/contact";
	}
}
