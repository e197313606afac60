package com.privelor.ringtones.auratechnoremix.dao;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Uris and column lists of RingtoneProvider.
 */
public class RingtoneProviderMetaData {

	/**
	 * This must match the authority under which RingtoneProvider is declared.
	 */
	public static final String AUTHORITY = "com.privelor.ringtones.auratechnoremix.provider.ringtone";

	public static final class RingtoneTableMetaData implements BaseColumns {

		/**
		 * Appending a row id gives that one row, as ContentUris.withAppendedId does in the tests.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/ringtones");

		/** Append the name prefix to filter on as the next path segment. */
		public static final Uri CONTENT_FILTER_URI = Uri.withAppendedPath(CONTENT_URI, "filter");

		/** The order BaseListFragment.RingtoneEntryHolder.populateFrom reads the columns in. */
		public static final String[] PROJECTION = new String[] {
				_ID, "raw_id", "image_id", "is_saved", "name", "is_favorite", "is_playing", "is_new"
		};

		/**
		 * Only the id and the favorite flag, for reading or flipping the favorite mark.
		 */
		public static final String[] FAVORITE_PROJECTION = new String[] { _ID, "is_favorite" };
	}
}
