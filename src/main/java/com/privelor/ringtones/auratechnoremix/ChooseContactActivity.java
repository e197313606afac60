/*
 * Lets the user pick a contact to receive a ringtone: the intent's data URI is the ringtone, and
 * its RINGTONE_NAME extra is the label shown in the title and toast. createCursor queries the
 * contacts provider, optionally filtered by name. RingtonesAdapter binds each row through a
 * RingtoneEntryHolder, which marks contacts that already have a custom ringtone. Tapping a row
 * calls assignRingtoneToContact with that row's cursor position, which writes the ringtone URI
 * into the contact and closes the screen. Typing in the search field re-queries and swaps the
 * adapter's cursor.
 */
package com.privelor.ringtones.auratechnoremix;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;

public class ChooseContactActivity extends ListActivity implements
		TextWatcher {
	private static final String TAG = "ChooseContactActivity";

	private int FONT_SIZE = 20;

	private RingtonesAdapter mAdapter;
	/**
	 * Taken from the intent's data; it must be non-null when a row is tapped, since its string is
	 * written into the contact.
	 */
	private Uri mRingtoneUri;
	private String ringtoneName;
	private TextView mFilter;

	public static final String RINGTONE_NAME = "ringtoneName";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent intent = getIntent();
		
		mRingtoneUri = intent.getData();
		ringtoneName = intent.getStringExtra(RINGTONE_NAME);

		setTitle(MessageFormat.format(getString(R.string.title_choose_contact), new String[]{ringtoneName}));
		
		setContentView(R.layout.choose_contact);

		
		// Build list of contacts, and check which have custom ringtones
		Cursor contactCursor = createCursor("");
		mAdapter = new RingtonesAdapter(this, contactCursor);
		setListAdapter(mAdapter);

		mFilter = findViewById(R.id.search_filter);
		if (mFilter != null) {
			mFilter.addTextChangedListener(this);
		}
	}
	

	private void assignRingtoneToContact(int position) 
	{
		Cursor cursor = mAdapter.getCursor();
		// The position comes from the holder, recorded at the row's latest bind against the
		// adapter's current cursor.
		cursor.moveToPosition(position);

			String id = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.Phones._ID));
			String displayName = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.Phones.DISPLAY_NAME));
			
		// The row id is appended as a path segment, e.g. id "42" gives the contact URI followed by
		// /42, so the update below touches just that contact.
		Uri uri = Uri.withAppendedPath(getContactContentUri(), id);

		/* Set the contact's custom ringtone */
		ContentValues mContentValues = new ContentValues();

		mContentValues.put(Contacts.People.CUSTOM_RINGTONE, mRingtoneUri.toString());
		
		getContentResolver().update(uri, mContentValues, null, null);
		

		Toast.makeText(this,
				MessageFormat.format(getString(R.string.success_contact_ringtone), new String[]{this.ringtoneName, displayName}), 
				Toast.LENGTH_SHORT).show();
		
		finish();
	}

	/**
	 * newView inflates a row and tags it with a holder; bindView reuses that tag, so a recycled
	 * row keeps one holder and is refilled from the cursor already moved to its position.
	 */
	@SuppressWarnings("deprecation")
	class RingtonesAdapter extends CursorAdapter {
		
		RingtonesAdapter(Context context, Cursor cursor) {			
			super(context, cursor);
		}

		public void bindView(View row, Context context, Cursor cursor) {
			RingtoneEntryHolder ringtoneEntry = (RingtoneEntryHolder) row
					.getTag();

			ringtoneEntry.populateFrom(context, cursor);
		}

		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.contact_row, parent, false);
			RingtoneEntryHolder ringtoneEntry = new RingtoneEntryHolder(row);
			row.setTag(ringtoneEntry);
			// Don't call populateFrom here since that'll happen from the bindView call.
			return row;
		}

	}	

	class RingtoneEntryHolder 
	{
		private ImageView _ringtone = null;
		private ImageView _customringtone = null;

		private TextView _displayname = null;

		private View row = null;

		private String customringtone;
		private String displayname;
		private String starred;

		/**
		 * Refreshed on every bind and read when the click fires, so a recycled row assigns to the
		 * contact it currently shows.
		 */
		private int position;

		RingtoneEntryHolder(View row) {
			super();

			this.row = row;

			_ringtone = this.row.findViewById(R.id.ringtone);
			_customringtone = this.row.findViewById(R.id.customringtone);

			_displayname = this.row.findViewById(R.id.displayname);
			initTextView(_displayname, FONT_SIZE, App.FONT);
		}

		void populateFrom(Context context, Cursor c) {
			int dname = 0;
			int ctoneRing = 0;
			int star = 0;

				dname = c.getColumnIndexOrThrow(Contacts.People.DISPLAY_NAME);
				ctoneRing = c.getColumnIndexOrThrow(Contacts.People.CUSTOM_RINGTONE);
				star = c.getColumnIndexOrThrow(Contacts.People.STARRED);

				this.position = c.getPosition();
				this.displayname = c.getString(dname);
				this.customringtone = c.getString(ctoneRing);
				this.starred = c.getString(star);

			_displayname.setText(this.displayname);

			// show the ringtone icon only for contacts with a custom ringtone
			if (this.customringtone != null && this.customringtone.length() > 0) {
				_ringtone.setVisibility(View.VISIBLE);
			} else {
				_ringtone.setVisibility(View.GONE);
			}


			// Clicking the row assigns the ringtone to this contact
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					assignRingtoneToContact(position);
				}
			});
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Do a query to get a new Cursor. The Adapter will automatically reflect the changes.
		String curFilter = mFilter.getText().toString();
		// changeCursor closes the previous cursor, so the activity stops managing it first;
		// managedQuery registers each new one with the activity.
		Cursor c = createCursor(curFilter);
		stopManagingCursor(mAdapter.getCursor());
		mAdapter.changeCursor(c);
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	private Cursor createCursor(String filterText) 
	{
		String where = null;
		String[] whereArgs = null;
		// Null and empty filters both skip the where clause; otherwise the text goes in as a bound
		// argument wrapped in %, e.g. "an" becomes "%an%" and matches names containing it.
		if (filterText != null && filterText.length() > 0) 
		{
			where = "(" + Contacts.People.DISPLAY_NAME + " LIKE ?)";
			whereArgs = new String[] { "%" + filterText + "%" };
		}

		// Ask for a cursor for all contacts, sorted by starred and contact frequency
		String sortOrder = null;
		Cursor contactCursor = null;
        
        String[] projection = new String[] {
        		Contacts.People._ID,
        		Contacts.People.CUSTOM_RINGTONE,
                Contacts.People.DISPLAY_NAME,
                Contacts.People.LAST_TIME_CONTACTED,
                Contacts.People.STARRED,
                Contacts.People.TIMES_CONTACTED
        };

        // Starred contacts come first, then the most contacted, then the most recently contacted,
        // with names A to Z as the final tiebreak.
        sortOrder = Contacts.People.STARRED + " DESC, "
                + Contacts.People.TIMES_CONTACTED + " DESC, "
                + Contacts.People.LAST_TIME_CONTACTED + " DESC, "
                + Contacts.People.DISPLAY_NAME + " ASC";

        // managedQuery hands the cursor to the activity, which deactivates and requeries it across
        // its lifecycle.
        contactCursor = managedQuery(
                getContactContentUri(),
                projection,
                where,
                whereArgs,
                sortOrder);

		if (App.DEBUG) {
			Log.i(TAG, contactCursor.getCount() + " contacts");
		}

		return contactCursor;
	}

	private Uri getContactContentUri() 
	{
		// SDK 5 and later query the newer contacts provider URI and older releases use the legacy
		// People URI; the same URI builds the update target in assignRingtoneToContact.
		if (App.IS_ECLAIR_OR_LATER) 
		{
			return Uri.parse("content://com.android.contacts/contacts");
		} 
		else 
		{
			return Contacts.People.CONTENT_URI;
		}
	}

	private TextView initTextView(TextView tV, int textSize, String fontPath) {
		tV.setTextSize(textSize);
		tV.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
		
		return tV;
	}
	
}
