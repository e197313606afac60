/*
 * Shows sound rows from the app's ringtone content provider, plays them one at a time through a
 * single static MediaPlayer, and copies a chosen sound into the ringtones directory so MediaStore
 * can list it as a ringtone, notification, alarm or contact ringtone. Saving, deleting and contact
 * actions store the pending sound id, raw id, title and type on MainActivity and ask it for a
 * permission, and the matching after...Permission method reads those same fields back, so they
 * must be set first. Play state lives in the provider's is_playing column, which rows read when
 * bound to pick a play or pause icon. RingtonesAdapter binds each row through a
 * RingtoneEntryHolder kept as the row's tag, and the host activity must be MainActivity because
 * most actions cast to it.
 */
package com.privelor.ringtones.auratechnoremix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SearchViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privelor.ringtones.auratechnoremix.dao.RingtoneProviderMetaData;
import com.privelor.ringtones.ui.SmoothSeekBar;
import com.capricorn.ArcMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

public class BaseListFragment extends ListFragment
implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "SoundboardActivity";
	private static final boolean DEBUG = true;
	/**
	 * Subclasses assign this; onLoadFinished and onLoaderReset swap the loader's cursor into it.
	 */
	protected CursorAdapter mAdapter;
	/**
	 * Search text from the action bar, or null when the box is empty; onCreateLoader picks the
	 * filter URI only when this is non-null.
	 */
	private String mCurFilter;

	public static final String RINGTONE_PATH = "/media/audio/ringtones/";
	public static final String ALARM_PATH = "/media/audio/alarms/";
	public static final String NOTIFICATION_PATH = "/media/audio/notifications/";
	public static final String RINGTONE_TYPE = "Ringtone";
	public static final String NOTIFICATION_TYPE = "Notification";
	public static final String ALARM_TYPE = "Alarm";

	/**
	 * Request code matched in onActivityResult to apply a picked system ringtone.
	 */
	private static final int RINGTONE_PICKER_RESULT = 999;
	/**
	 * Request code for ChooseContactActivity; onActivityResult passes its results straight to
	 * super.
	 */
	private static final int REQUEST_CODE_CHOOSE_CONTACT = 2;

	private static View currentPlayingView;
	/**
	 * Static, so one value is shared by every instance of this fragment; playAudioResource
	 * overwrites it on each new track.
	 */
	private static ImageButton currentPlayButton;

	/**
	 * Player duration in milliseconds, read after the track was prepared and passed to the seek
	 * bar as its end time.
	 */
	protected int mCurrentRingtoneDuration;
	/**
	 * Holds the raw resource id of the loaded track, not the row id. App.INVALID means nothing is
	 * loaded, and the row click handler compares against it to choose between starting a new track
	 * and pausing or resuming the current one.
	 */
	private int mCurrentTrackId = App.INVALID;

	/**
	 * Seek bar of the row now showing progress, or null; pausing hides it but keeps the reference
	 * so a resume can show it again, while stop and completion also null it.
	 */
	private SmoothSeekBar mCurrentSeekBar;

	protected CursorAdapter mFavoritesAdapter;

	/**
	 * Passed to setTextSize, which treats a bare number as scaled pixels.
	 */
	private int FONT_SIZE = 20;
	/**
	 * One player shared by all instances, and playSound resets it before each load, so starting a
	 * sound in any list ends the one already playing.
	 */
	private static MediaPlayer mp = new MediaPlayer();
	/**
	 * Counts saveSound calls on this instance; calls 3, 6, 9 and so on show an interstitial.
	 */
	private int mSaveCounter = 0;

	/**
	 * Records the sound on MainActivity with the type fixed to ringtone and asks for contact
	 * permission; afterContactPermission reads these fields back.
	 */
	protected void chooseContactForRingtone(int soundId, int soundRawId, String name) {
		((MainActivity)getActivity()).mCurrentFragment = this;
		((MainActivity)getActivity()).mCurrentSoundId = soundId;
		((MainActivity)getActivity()).mCurrentRawResourceId = soundRawId;
		((MainActivity)getActivity()).mCurrentTitle = name;
		((MainActivity)getActivity()).mCurrentType = RingtoneManager.TYPE_RINGTONE;
		((MainActivity)getActivity()).contactPermissionAccess();
	}

	/**
	 * Copies the pending sound as a ringtone whatever type is stored, then opens the contact
	 * chooser on the resulting MediaStore URI; a null URI gives an error toast, and a failure to
	 * start the chooser is only logged.
	 */
	public void afterContactPermission() {
		int id = ((MainActivity)getActivity()).mCurrentSoundId;
		int rawId = ((MainActivity)getActivity()).mCurrentRawResourceId;
		String name = ((MainActivity)getActivity()).mCurrentTitle;
		int type = ((MainActivity)getActivity()).mCurrentType;
		Uri uri = addRingtone(id, rawId, name, RingtoneManager.TYPE_RINGTONE);

		try {
			if (uri != null) {
				// The MediaStore entry is the intent's data, and the title rides along as the
				// ringtoneName extra.
				Intent intent = new Intent(Intent.ACTION_EDIT, uri, getActivity(), ChooseContactActivity.class);
				intent.putExtra("ringtoneName", name);
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
			} else {
				Toast.makeText(getActivity(), getText(R.string.error_assign_contact), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e(TAG, "Couldn't open Choose Contact window");
		}
	}

	/**
	 * Copies the current sound into the ringtone directory and sets it as
	 * the default tone of the current type.
	 */
	protected boolean addAndSetRingtone() {
		// These fields were set by saveSound before the permission request; type decides which
		// system default is replaced and which toast notifyUser shows.
		int id = ((MainActivity)getActivity()).mCurrentSoundId;
		int rawId = ((MainActivity)getActivity()).mCurrentRawResourceId;
		String name = ((MainActivity)getActivity()).mCurrentTitle;
		int type = ((MainActivity)getActivity()).mCurrentType;
		Uri uri = addRingtone(id, rawId, name, type);

		if (uri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(getActivity(), type, uri);
			notifyUser(true);
			return true;
		} else {
			notifyUser(false);
			return false;
		}
	}

	/**
	 * Copies the raw resource to the file from getRingtoneFile, but only when that file is
	 * missing, so saving the same sound again reuses the earlier copy. Then it looks the path up
	 * in MediaStore: an existing row only gets this type's flag set, while a new row is inserted
	 * with every field. Returns the row's URI, or null when the copy fails.
	 */
	protected Uri addRingtone(int ringtoneId, int rawId, String name, int type) {
		// Copy the resource to the ringtone directory
		File outFile = getRingtoneFile(ringtoneId, name);
		ContentValues map = new ContentValues();
		ContentValues valuesUpdate = new ContentValues();

		if (!outFile.exists()) {
			// Open the raw mp3 file and read into a cache of bytes
			InputStream in = getResources().openRawResource(rawId);
			byte[] buffer = null;
			try {
				buffer = new byte[in.available()];
				in.read(buffer);
				in.close();
			} catch (IOException e) {
				return null;
			}

			// Write the byte buffer into the sound file
			if (!outFile.getParentFile().exists()) {
				outFile.getParentFile().mkdirs();
			}

			// Try-with-resources closes the stream; any failure returns null before MediaStore is
			// touched, so addAndSetRingtone shows the failure toast.
			try (FileOutputStream out = new FileOutputStream(outFile.getAbsolutePath())) {
				out.write(buffer);
				out.flush();
			} catch (FileNotFoundException e) {
				return null;
			} catch (IOException e) {
				return null;
			}
		}

		// Every copy is labelled audio/mp3, matching the .mp3 name from getRingtoneFile.
		String mimeType = "audio/mp3";
		// Measured after the copy step, so it is the size on disk whether the file was just
		// written or left by an earlier save.
		long ringtoneSize = outFile.length();

		// Get the Uri for the ringtone directory
		Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(outFile.getAbsolutePath());

		// Each known type sets exactly one flag; any other value leaves all three false, so a new
		// row is inserted as none of them and valuesUpdate stays empty.
		boolean isRingtone = false;
		boolean isNotification = false;
		boolean isAlarm = false;

		if (type == RingtoneManager.TYPE_RINGTONE) {
			isRingtone = true;
			isNotification = false;
			isAlarm = false;
		} else if (type == RingtoneManager.TYPE_NOTIFICATION) {
			isRingtone = false;
			isNotification = true;
			isAlarm = false;
		} else if (type == RingtoneManager.TYPE_ALARM) {
			isRingtone = false;
			isNotification = false;
			isAlarm = true;
		} else {
			// unknown type
			isRingtone = false;
			isNotification = false;
			isAlarm = false;
		}

		// Create the Content object for media provider
		map.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
		map.put(MediaStore.MediaColumns.TITLE, name);
		map.put(MediaStore.MediaColumns.SIZE, ringtoneSize);
		map.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		map.put(MediaStore.Audio.Media.ARTIST, getActivity().getString(R.string.app_name));
		map.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
		map.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
		map.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
		map.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// An existing entry only gets the new type flag added
		if (isRingtone) {
			valuesUpdate.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
		}
		if (isNotification) {
			valuesUpdate.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
		}
		if (isAlarm) {
			valuesUpdate.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
		}

		// Insert the ringtone entry
		Uri value = null;
		String[] columns = new String[] {
				MediaStore.Audio.Media.TITLE,
				BaseColumns._ID
		};

		String selection = MediaStore.MediaColumns.DATA + "=?";
		String [] selectionArgs = {outFile.getAbsolutePath()};
		Cursor orgCursor = getActivity().getContentResolver().query(ringtoneUri,
				columns, selection, selectionArgs, null);

		// A match means the file is already registered; its _ID is appended to the content URI,
		// for example 42 gives the base audio URI plus /42.
		if (orgCursor.getCount() > 0) {
			orgCursor.moveToFirst();
			int mIdMediaStore = orgCursor.getInt(orgCursor.getColumnIndex(BaseColumns._ID));
			// update ringtone
			getActivity().getContentResolver().update(ringtoneUri, valuesUpdate, MediaStore.MediaColumns.DATA + "=?", selectionArgs);
			value = Uri.withAppendedPath(ringtoneUri, mIdMediaStore + "");
		} else {
			// Whatever insert returns becomes the result, including the new row's URI.
			value = getActivity().getContentResolver().insert(ringtoneUri, map);
		}
		orgCursor.close();

		// Mark the ringtone as saved
		markSaved(ringtoneId);
		return value;
	}

	/**
	 * Returns an output File object for the ringtone of the id and name
	 * provided.
	 */
	protected final File getRingtoneFile(int ringtoneId, String name) {
		// Builds name, then id, then .mp3, with spaces turned into underscores, e.g. "Aura Mix"
		// with id 7 becomes Aura_Mix7.mp3 in the ringtones directory. The same id and name give
		// the same path each time, which is how save and delete find one file.
		StringBuilder filenameBase = new StringBuilder(name)
				.append(ringtoneId)
				.append(".mp3");

		StringBuilder filepath = new StringBuilder(SdCardUtils.getRingtonesDirectory(false))
				.append('/')
				.append(filenameBase.toString().replaceAll(" ", "_"));

		return new File(filepath.toString());
	}

	/**
	 * Stores only the id and title, which are all the delete needs to rebuild the file path, then
	 * asks MainActivity for permission.
	 */
	protected void deleteRingtone(int id, String mName) {
		((MainActivity)getActivity()).mCurrentFragment = this;
		((MainActivity)getActivity()).mCurrentSoundId = id;
		((MainActivity)getActivity()).mCurrentTitle = mName;
		((MainActivity)getActivity()).ringtoneDeletePermissionAccess();
	}

	/**
	 * Rebuilds the path from the stored id and title, deletes the file if present, removes the
	 * MediaStore row with that DATA path, clears is_saved and toasts with the title as the
	 * message's first argument.
	 */
	public void afterRingtoneDeletePermission() {
		int id = ((MainActivity)getActivity()).mCurrentSoundId;
		String name = ((MainActivity)getActivity()).mCurrentTitle;
		File outFile = getRingtoneFile(id, name);
		if (outFile.exists()) {
			outFile.delete();
		}

		// Delete the Content object for media provider
		Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(outFile.getAbsolutePath());
		String where = MediaStore.MediaColumns.DATA + "=?";
		int result = getActivity().getContentResolver().delete(ringtoneUri, where, new String[] {outFile.getAbsolutePath()});
		// The count is 0 when no MediaStore row had this path.
		Log.w(TAG, "MediaStore delete code: "+result);

		// Mark the ringtone as deleted and update ui
		markDeleted(id);
		String successNotification = MessageFormat.format(getText(R.string.ringtone_deleted).toString(), name);
		Toast.makeText(getActivity(), successNotification, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Reads the duration metadata straight from the raw resource and formats it as mm:ss, or
	 * h:mm:ss from one hour up. populateFrom calls it on every row bind.
	 */
	public String getLength(int resourceId) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();

		AssetFileDescriptor afd = getResources().openRawResourceFd(resourceId);
		mmr.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
		try {
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		try {
			mmr.release();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Time in seconds
		long duration = Long.parseLong(durationStr) / 1000;

		long hours = (duration / 3600);
		long minutes = (duration - (hours * 3600)) / 60;
		long seconds = duration - ((hours * 3600) + (minutes * 60));

		String result = "";
		if (hours == 0) {
			result = String.format("%02d:%02d", minutes, seconds);
		} else {
			result = String.format("%1d:%02d:%02d", hours, minutes, seconds);
		}

		return result;
	}

	/**
	 * Loads the typeface from the asset path on each call and returns the same view so calls can
	 * be chained.
	 */
	protected TextView initTextView(TextView textView, int fontSize, String fontPath) {
		textView.setTextSize(fontSize);

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		textView.setTypeface(tf);

		return textView;
	}

	/**
	 * Reads one provider row by id through a managed cursor tied to the activity; when the row is
	 * missing it logs, finishes the host activity and returns false.
	 */
	protected boolean isFavorite(int ringtoneId) {
		Uri mUri = ContentUris.withAppendedId(RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI, ringtoneId);
		Cursor cursor = getActivity().managedQuery(mUri, RingtoneProviderMetaData.RingtoneTableMetaData.FAVORITE_PROJECTION, null, null, null);

		boolean isFavorite = false;
		if (cursor.moveToFirst()) {
			// Depends on the favorite flag being the second column of FAVORITE_PROJECTION; 1 means
			// favorite, any other value means not.
			isFavorite = (cursor.getInt(1) == 1)? true: false;
		} else {
			Log.w(TAG, "Ringtone URI doesn't exist in the database.");
			getActivity().finish();
		}

		return isFavorite;
	}

	/**
	 * Clears is_saved for one row, addressed by id in the URI, so the selection is null.
	 */
	protected void markDeleted(int ringtoneId) {
		ContentValues values = new ContentValues(1);
		values.put("is_saved", 0);
		Uri uri = ContentUris.withAppendedId(RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI, ringtoneId);
		getActivity().getContentResolver().update(uri, values, null, null);
	}

	/**
	 * Sets is_saved for one row; populateFrom reads it back from column 3.
	 */
	protected void markSaved(int ringtoneId) {
		ContentValues values = new ContentValues(1);
		values.put("is_saved", 1);
		Uri uri = ContentUris.withAppendedId(RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI, ringtoneId);
		getActivity().getContentResolver().update(uri, values, null, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Only an OK result from the ringtone picker with a non-null picked URI changes the system
	 * ringtone; every result, including the contact chooser's, then goes to super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == RINGTONE_PICKER_RESULT) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (uri != null) {
					RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, uri);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Appends the encoded filter text to the filter URI, so "bass drop" becomes bass%20drop, or
	 * queries the whole table; rows come newest id first, and the loader id is not used.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Pick the base URI to use depending on whether we are
		// currently filtering.
		Uri baseUri;
		if (mCurFilter != null) {
			baseUri = Uri.withAppendedPath(RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_FILTER_URI,
					Uri.encode(mCurFilter));
		} else {
			baseUri = RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI;
		}

		return new CursorLoader(getActivity(), baseUri,
				RingtoneProviderMetaData.RingtoneTableMetaData.PROJECTION, null, null,
				"_id DESC");
	}

	/**
	 * Adds three always-visible action items: search, volume and settings.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem searchItem = menu.add("Search");
		searchItem.setIcon(R.drawable.ic_action_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		View searchView = SearchViewCompat.newSearchView(getActivity());
		// newSearchView can return null on older platforms, in which case the item has no search
		// field and filtering never runs.
		if (searchView != null) {
			SearchViewCompat.setOnQueryTextListener(searchView,
					new SearchViewCompat.OnQueryTextListenerCompat() {
				@Override
				public boolean onQueryTextChange(String newText) {
					// Called when the action bar search text has changed.  Update
					// the search filter, and restart the loader to do a new query
					// with this filter.
					mCurFilter = !TextUtils.isEmpty(newText) ? newText : null;
					getLoaderManager().restartLoader(0, null, BaseListFragment.this);
					return true;
				}
			});
			searchItem.setActionView(searchView);
		}

		MenuItem volumeItem = menu.add("Volume");
		volumeItem.setIcon(R.drawable.ic_action_volume);
		volumeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		volumeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				((MainActivity)getActivity()).toggleVolumeControl();
				return true;
			}
		});

		MenuItem settingsItem = menu.add("Settings");
		settingsItem.setIcon(R.drawable.ic_action_settings);
		settingsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		settingsItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				getActivity().startActivity(new Intent(getActivity(), RingtonePreferences.class));
				return true;
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Only logs; playback and menus come from the listeners set on each row's views in
		// populateFrom.
		Log.i("LoaderCustom", "Item clicked: " + id);
		super.onListItemClick(l, v, position, id);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onLoaderReset(Loader<Cursor> loader) {
		// A null cursor makes the adapter drop its reference to the cursor the loader is about to
		// close; only Error is caught here.
		try {
			// Clear the data in the adapter.
			mAdapter.swapCursor(null);
		} catch (Error err) {
			// don't worry about it
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		try {
			// Swap the new cursor in.  (The framework will take care of closing the
			// old cursor once we return.)
			mAdapter.swapCursor(data);
		} catch (Error err) {
			// don't worry about it
		}

		// The list should now be shown.
		if (isResumed()) {
			// An animated reveal is used only while the fragment is resumed; otherwise the list
			// appears without animation.
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	/**
	 * Any player failure in playSound stops the player, hides the seek bar and clears the track id
	 * through stopMp.
	 */
	protected void onPlayerException(Throwable e) {
		stopMp();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Stopping on both start and stop means nothing plays while the fragment is hidden and no
		// stale seek bar or track id survives a return.
		stopMp();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopMp();
	}

	/**
	 * Marks the new track and row before playing, so the row click handler and the provider agree
	 * on what is active. playSound resets the shared player, loads the raw resource, prepares and
	 * starts it; the completion listener later clears the provider flag, the track id and the seek
	 * bar.
	 */
	public synchronized void playAudioResource(final int mId, final int mRawId, SmoothSeekBar mSeekBar, ImageButton mPlayIcon) {
		// Prepare the tracking and visualization for the new currentTrack
		mCurrentTrackId = mRawId;
		currentPlayButton = mPlayIcon;
		setPlaying(mId);

		// Unset the tracking information when the sound completes
		playSound(mCurrentTrackId, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				unsetPlaying();
				mCurrentTrackId = App.INVALID;

				// Unset the seekbar's last visualization
				if (mCurrentSeekBar != null) {
					mCurrentSeekBar.setVisibility(View.GONE);
					mCurrentSeekBar = null;
				}
			}
		});

		// Get the duration of this track and start visualizing
		mCurrentRingtoneDuration = mp.getDuration();

		// Hides the previous row's bar so only one row shows progress.
		if (mCurrentSeekBar != null) {
			mCurrentSeekBar.setVisibility(View.GONE);
		}

		mCurrentSeekBar = mSeekBar;
		mCurrentSeekBar.setVisibility(View.VISIBLE);
		mCurrentSeekBar.setProgress(0);
		mCurrentSeekBar.setEndTime(mCurrentRingtoneDuration);
		mCurrentSeekBar.beginAnimating();
	}

	/**
	 * isPlaying true means pause: the player pauses, the provider flag is cleared and the bar is
	 * frozen and hidden. False means resume: the player starts, the row is marked, and the bar
	 * comes back only when some progress exists.
	 */
	protected synchronized void playPauseAudio(final int mId, boolean isPlaying) {
		if (isPlaying) {
			if (mp != null) {
				mp.pause();
			}
			unsetPlaying();
			if (mCurrentSeekBar != null) {
				mCurrentSeekBar.pauseAnimating();
				mCurrentSeekBar.setVisibility(View.GONE);
			}
		} else {
			if (mp != null) {
				mp.start();
			}
			setPlaying(mId);

			int duration = mp.getDuration();
			int currentPos = mp.getCurrentPosition();

			if (currentPos > 0 && duration > 0) {
				// Converts position to a percentage, e.g. 12000 of 30000 ms gives 40.0, set as
				// progress 40; at position 0 the bar stays hidden.
				float percentCompleted = (currentPos * 100.0f) / duration;
				if (mCurrentSeekBar != null) {
					mCurrentSeekBar.setVisibility(View.VISIBLE);
					mCurrentSeekBar.setProgress((int) percentCompleted);
					mCurrentSeekBar.setEndTime(duration);
					mCurrentSeekBar.beginAnimating();
				}
			}
		}
	}

	/**
	 * Plays a sound for the given raw resource id (from the RAW folder). The
	 * calling class can provide an OnCompletionListener to perform any
	 * post-audio playback duties (i.e. update UI, clean up resources, etc.)
	 *
	 * @param resourceId A valid resource ID( a track from /res/raw)
	 * @param completeListener Called when the player is finished
	 */
	protected void playSound(int resourceId, MediaPlayer.OnCompletionListener completeListener) {
		// Always plays through the shared static player.
		playSound(mp, resourceId, completeListener);
	}

	/**
	 * Plays a sound for the given raw resource id (from the RAW folder). The
	 * calling class can provide an OnCompletionListener to perform any
	 * post-audio playback duties (i.e. update UI, clean up resources, etc.)
	 *
	 * @param resourceId A valid resource ID( a track from /res/raw)
	 * @param completeListener Called when the player is finished
	 */
	protected void playSound(MediaPlayer player, int resourceId, MediaPlayer.OnCompletionListener completeListener) {
		AssetFileDescriptor afd = getResources().openRawResourceFd(resourceId);
		try {
			// Reset puts the player in the idle state whatever it was doing, which setDataSource
			// requires.
			player.reset();
			player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			// The player keeps its own reference to the descriptor, so it can be closed right
			// after setDataSource.
			afd.close();
			// Prepares synchronously, blocking the calling thread, which is the UI thread when
			// reached from a row click.
			player.prepare();
			player.start();
			player.setOnCompletionListener(completeListener);
		} catch (IllegalArgumentException e) {
			onPlayerException(e);
		} catch (IllegalStateException e) {
			onPlayerException(e);
		} catch (IOException e) {
			onPlayerException(e);
		}
	}

	/**
	 * Clears the track id and every is_playing flag, stops the player only when it is playing,
	 * then resets it to idle so the same object is reused for the next sound.
	 */
	protected synchronized void releasePlayer() {
		mCurrentTrackId = App.INVALID;
		unsetPlaying();
		if (mp != null) {
			if(mp.isPlaying()){
				mp.stop();
			}
			mp.reset();
		}
	}

	/**
	 * Counts the save, stores the pending sound on MainActivity and asks for ringtone permission;
	 * afterRingtonePermission then copies and sets it from those fields.
	 */
	protected void saveSound(int soundId, int rawResourceId, String name, int type) {
		mSaveCounter++;
		if (mSaveCounter%3==0) {
			((MainActivity)getActivity()).showInterstitial();
		}
		((MainActivity)getActivity()).mCurrentFragment = this;
		((MainActivity)getActivity()).mCurrentSoundId = soundId;
		((MainActivity)getActivity()).mCurrentRawResourceId = rawResourceId;
		((MainActivity)getActivity()).mCurrentTitle = name;
		((MainActivity)getActivity()).mCurrentType = type;
		((MainActivity)getActivity()).ringtonePermissionAccess();
	}

	/**
	 * Runs once the permission step succeeds and uses the fields stored by saveSound.
	 */
	public void afterRingtonePermission() {
		addAndSetRingtone();
	}


	/**
	 * Triggers a notification to the user on whether the
	 * set tone operation succeeded.
	 * 
	 * @param success
	 */
	protected void notifyUser(boolean success) {
		// Reads title and type from MainActivity, so it reports on the last stored sound; success
		// picks a message per type, failure uses one message for all types, and the title is
		// inserted as the first argument.
		String name = ((MainActivity)getActivity()).mCurrentTitle;
		int type = ((MainActivity)getActivity()).mCurrentType;
		
		String toastNotification;
		if (success) {
			if (type == RingtoneManager.TYPE_RINGTONE) {
				toastNotification = MessageFormat.format(getText(R.string.ringtone_set_text).toString(), name);
			} else if (type == RingtoneManager.TYPE_NOTIFICATION) {
				toastNotification = MessageFormat.format(getText(R.string.notification_set_text).toString(), name);
			} else if (type == RingtoneManager.TYPE_ALARM) {
				toastNotification = MessageFormat.format(getText(R.string.alarm_set_text).toString(), name);
			} else {
				// unknown error
				toastNotification = MessageFormat.format(getText(R.string.illegal_media_type_error).toString(), name);
			}
		} else {
			toastNotification = MessageFormat.format(getText(R.string.problem_setting_tone).toString(), name);
		}

		Toast.makeText(getActivity(), toastNotification, Toast.LENGTH_SHORT).show();		
	}

	/**
	 * Toggles by reading the current flag and writing its inverse, e.g. 0 becomes 1 and true is
	 * returned; the caller uses the result to update both favorite icons.
	 */
	protected boolean setFavorite(int ringtoneId) {
		Uri uri = ContentUris.withAppendedId(RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI, ringtoneId);
		boolean isFavorite = !isFavorite(ringtoneId);

		// Update the record
		ContentValues values = new ContentValues();
		values.put("is_favorite", (isFavorite ? 1 : 0));
		getActivity().getContentResolver().update(uri, values, null, null);
		return isFavorite;
	}

	/**
	 * Clears every flagged row first, then sets this one, so at most one row is marked playing
	 * after the second update; the same ContentValues is reused with its value overwritten.
	 */
	protected void setPlaying(int ringtoneId) {
		// First unset everything, then set the provided ringtone id
		ContentValues values = new ContentValues();
		values.put("is_playing", 0);

		ContentResolver resolver = getActivity().getContentResolver();
		resolver.update(RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI, 
				values, "is_playing=1", null);

		Uri mUri = ContentUris.withAppendedId(RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI, ringtoneId);
		values.put("is_playing", 1);
		resolver.update(mUri, values, null, null);
	}

	public void stopMp() {
		// Unset the seekbar's last visualization
		if (mCurrentSeekBar != null) {
			mCurrentSeekBar.setVisibility(View.GONE);
			mCurrentSeekBar = null;
		}

		// Resets the player, which is valid in every state, and clears the track id so the next row
		// click loads afresh.
		releasePlayer();
	}

	protected void unsetPlaying() {
		// Failures are logged rather than thrown; a completion callback can arrive after the
		// fragment is detached, when getActivity returns null.
		try {
			ContentValues values = new ContentValues();
			values.put("is_playing", 0);
			getActivity().getContentResolver().update(RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI, 
					values, "is_playing=1", null);
		} catch (Exception e) {
			Log.i(TAG, "Cannot unset the playing indicator" + e.getMessage());
		}
	}

	/**
	 * Sets is_playing to 1 for the given row and leaves the other rows as they are.
	 */
	protected void markPlaying(int ringtoneId) {
		// Failures such as a detached fragment are logged instead of thrown.
		try {
			ContentValues values = new ContentValues();
			ContentResolver resolver = getActivity().getContentResolver();
			Uri mUri = ContentUris.withAppendedId(RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI, ringtoneId);
			values.put("is_playing", 1);
			resolver.update(mUri, values, null, null);
		} catch (Exception e) {
			Log.i(TAG, "Cannot unset the playing indicator" + e.getMessage());
		}
	}

	protected void updateFavoriteButton(ImageView favoriteButton, boolean mIsFavorite) {
		// Glowing icon for favorites, plain icon otherwise.
		if (mIsFavorite) {
			favoriteButton.setImageResource(R.drawable.favorite_glow);
		} else {
			favoriteButton.setImageResource(R.drawable.favorite);
		}
	}

	protected void updatePlayPauseButton(ImageButton playPauseButton, boolean isPlaying) {
		// Shows the action the button will take: play when stopped, pause when playing.
		if (!isPlaying) {
			playPauseButton.setImageResource(R.drawable.play);
		} else {
			playPauseButton.setImageResource(R.drawable.pause);
		}
	}

	/**
	 * Caches one row's view lookups; created once in newView and reused as the list recycles rows,
	 * while populateFrom refreshes values and listeners on every bind.
	 */
	protected class RingtoneEntryHolder {
		// Views contained within the listview
		private ImageView _soundImage = null;
		private TextView _title = null;
		private TextView _duration = null;
		private ImageButton _playButton = null;
		private ImageView _favoriteImage = null;
		private ImageView _newImage = null;
		private ImageButton _menuButton = null;
		/**
		 * Null until the menu button is tapped; each tap replaces it with the arc menu of a new
		 * popup window.
		 */
		private ArcMenu _arcMenu = null;
		private SmoothSeekBar _seekBar;

		// Housekeeping
		private View row = null;

		// Values from the cursor
		private int id;
		/**
		 * Used to play the sound and read its length, and compared with mCurrentTrackId to tell a
		 * new track from the current one.
		 */
		private int rawId;
		private int imageId;
		private String name;
		private boolean isSaved;
		private boolean isFavorite;
		private boolean isPlaying;
		private boolean isNew;

		/**
		 * Looks each view up once per row; the title font is set here because it does not change
		 * between binds.
		 */
		RingtoneEntryHolder(View row) {
			this.row = row;

			// Get references to the interactive views in the row layout
			_soundImage = this.row.findViewById(R.id.ringtone_icon);
			_title = this.row.findViewById(R.id.ringtone_name);
			_duration = this.row.findViewById(R.id.ringtone_duration);
			_playButton = this.row.findViewById(R.id.play_icon);
			_favoriteImage = this.row.findViewById(R.id.favorite);
			_menuButton = this.row.findViewById(R.id.menu);
			_seekBar = this.row.findViewById(R.id.seekbar);
			_newImage = this.row.findViewById(R.id.isnew);

			initTextView(_title, FONT_SIZE, App.FONT);
		}

		/**
		 * Hides the active seek bar, then closes the popup 200 ms later. The Timer runs its task
		 * on a background thread, so the task cancels the timer to let that thread end and posts
		 * the dismiss to the UI thread.
		 */
		protected void dismissMenu() {
			if (mCurrentSeekBar != null) {
				mCurrentSeekBar.setVisibility(View.GONE);
				mCurrentSeekBar = null;
			}
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {  
				@Override  
				public void run() {           
					timer.cancel();
					getActivity().runOnUiThread(new Runnable() {  
						public void run() {
							qa.dismiss();

						}
					});  
				}  
			};
			timer.schedule(task, 200); 
		}

		/**
		 * Popup last opened from this row's menu button; dismissMenu closes whichever one this
		 * holds.
		 */
		private QuickActionWindow qa;

		/**
		 * Adds six items in order: favorite, remove, alarm, notification, contact ringtone and
		 * ringtone. Each click runs its action and then dismissMenu; the favorite icon starts from
		 * the state given at bind time.
		 */
		protected void initArcMenu(final int id, final int rawId, final int imageId, 
				final String name, final boolean isSaved, final boolean isFavorite, final boolean isPlaying) {
			// Set favorite listener
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(R.drawable.favorite);
			updateFavoriteButton(imageView, isFavorite);
			final ImageView favoriteButton = imageView;
			_arcMenu.addItem(imageView, new View.OnClickListener() {
				public void onClick(View v) {
					// The returned new state drives both the menu icon and the row's favorite
					// marker.
					boolean isFavorite = setFavorite(id);
					updateFavoriteButton(favoriteButton, isFavorite);
					if (isFavorite) {
						_favoriteImage.setVisibility(View.VISIBLE);
					} else {
						_favoriteImage.setVisibility(View.GONE);
					}
					dismissMenu();
				}
			});

			// Set remove listener
			imageView = new ImageView(getActivity());
			imageView.setImageResource(R.drawable.remove);
			_arcMenu.addItem(imageView, new View.OnClickListener() {
				public void onClick(View v) {
					// Deletion goes through the permission flow, so the file is removed only when
					// afterRingtoneDeletePermission runs.
					deleteRingtone(id, name);
					dismissMenu();
				}
			});

			// Set alarm listener
			imageView = new ImageView(getActivity());
			imageView.setImageResource(R.drawable.alarm);
			_arcMenu.addItem(imageView, new View.OnClickListener() {
				public void onClick(View v) {
					// The type passed here decides which default addAndSetRingtone replaces.
					saveSound(id, rawId, name, RingtoneManager.TYPE_ALARM);
					dismissMenu();
				}
			});

			// Set notification listener
			imageView = new ImageView(getActivity());
			imageView.setImageResource(R.drawable.notification);
			_arcMenu.addItem(imageView, new View.OnClickListener() {
				public void onClick(View v) {
					saveSound(id, rawId, name, RingtoneManager.TYPE_NOTIFICATION);
					dismissMenu();
				}
			});

			// Set custom ringtone listener
			imageView = new ImageView(getActivity());
			imageView.setImageResource(R.drawable.customringtone);
			_arcMenu.addItem(imageView, new View.OnClickListener() {
				public void onClick(View v) {
					// Starts the contact flow, which copies the sound as a ringtone before the
					// chooser opens.
					chooseContactForRingtone(id, rawId, name);
					dismissMenu();
				}
			});

			// Set the ringtone listener
			imageView = new ImageView(getActivity());
			imageView.setImageResource(R.drawable.ringtone);
			_arcMenu.addItem(imageView, new View.OnClickListener() {
				public void onClick(View v) {
					saveSound(id, rawId, name, RingtoneManager.TYPE_RINGTONE);
					dismissMenu();
				}
			});
		}

		/**
		 * Column positions are fixed: 0 id, 1 raw id, 2 image id, 3 saved, 4 name, 5 favorite, 6
		 * playing and 7 new, so they must match the loader's PROJECTION order. The duration text
		 * is recomputed from the resource on each bind.
		 */
		void populateFrom(Context context, Cursor c) {
			// Load values from the cursor.  Keep separate fields for internal names
			// and resource IDs.
			id = c.getInt(0);
			rawId = c.getInt(1);
			imageId = c.getInt(2);
			name = c.getString(4);
			isSaved = c.getInt(3) == 1? true: false;
			isFavorite = c.getInt(5) == 1? true: false;
			isPlaying = c.getInt(6) == 1? true: false;
			isNew = c.getInt(7) == 1? true: false;

			String length = getLength(rawId);

			// Populate the entry row with the current information
			_soundImage.setImageResource(imageId);
			_title.setText(name);

			_duration.setText(length);

			// The icon follows the provider's is_playing flag, which setPlaying and unsetPlaying
			// maintain.
			if (isPlaying) {
				_playButton.setImageResource(R.drawable.pause);
			} else {
				_playButton.setImageResource(R.drawable.play);
			}

			// A different raw id starts that track from scratch; the same raw id toggles on
			// whether the player is running. For example, with row A playing, tapping B loads B,
			// tapping B again pauses it, and a third tap resumes; after completion the track id is
			// invalid, so a tap reloads.
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mp.isPlaying()) {
						if (rawId != mCurrentTrackId) {
							playAudioResource(id, rawId, _seekBar, _playButton);
						} else {
							playPauseAudio(id, true);
						}
					} else {
						if (rawId != mCurrentTrackId) {
							playAudioResource(id, rawId, _seekBar, _playButton);
						} else {
							playPauseAudio(id, false);
						}
					}
				}
			};

			// The same listener on four views makes any part of the row except the menu button
			// play or pause.
			_title.setOnClickListener(clickListener);
			_playButton.setOnClickListener(clickListener);
			_soundImage.setOnClickListener(clickListener);
			_duration.setOnClickListener(clickListener);

			// Set the favorite-holding image
			if (isFavorite) {
				_favoriteImage.setVisibility(View.VISIBLE); 
			} else {
				_favoriteImage.setVisibility(View.GONE); 
			}

			// Mark new items during the first week
			if (isNew && AppRater.isFirstWeek(getActivity())) {
				_newImage.setVisibility(View.VISIBLE); 
			} else {
				_newImage.setVisibility(View.GONE); 
			}

			// Vibrates for 30 ms, stops playback, then opens a popup anchored to the button's
			// window rectangle; tapping the popup background closes it.
			_menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(30);
					stopMp();

					int[] location = new int[2];
					v.getLocationInWindow(location);
					// Window coordinates plus size, e.g. a 48 by 48 button at (600, 300) gives the
					// rectangle 600, 300, 648, 348.
					Rect rect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());

					qa = new QuickActionWindow(getActivity(), v, rect);
					qa.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							qa.dismiss();
						}
					});

					// Each open creates a new window, so the arc menu and its six items are
					// rebuilt every time.
					_arcMenu = qa.getArcMenu();
					// Prepare visuals
					initArcMenu(id, rawId, imageId, name, isSaved, isFavorite, isPlaying);
					qa.show(_menuButton);
				}
			});
		}
	}

	/**
	 * Adapter that binds the ringtone rows from the cursor.
	 */
	protected class RingtonesAdapter extends CursorAdapter {
		/**
		 * Passes the cursor to CursorAdapter, which calls newView and bindView below.
		 */
		RingtonesAdapter(Context context, Cursor cursor) {
			super(context, cursor);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The holder comes from the tag set in newView, so binding does no view lookups.
			RingtoneEntryHolder holder = (RingtoneEntryHolder) view.getTag();
			holder.populateFrom(context, cursor);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflates a row without attaching it, so the ListView can add it, and stores a new
			// holder as its tag.
			View row = getActivity().getLayoutInflater().inflate(R.layout.row_ringtone, parent, false);
			RingtoneEntryHolder holder = new RingtoneEntryHolder(row);
			row.setTag(holder);
			return row;
		}
	}
}
