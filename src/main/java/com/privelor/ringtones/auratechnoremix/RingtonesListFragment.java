/*
 * When the host activity is created, this fragment sets the empty text, enables its options menu,
 * binds a RingtonesAdapter over the ringtone provider's cursor, hides the list, and starts loader
 * 0 with itself as the callbacks.
 */
package com.privelor.ringtones.auratechnoremix;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.privelor.ringtones.auratechnoremix.dao.RingtoneProviderMetaData;

public class RingtonesListFragment extends BaseListFragment  implements
LoaderManager.LoaderCallbacks<Cursor> {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setEmptyText(getString(R.string.error_no_items));

		setHasOptionsMenu(true);

		// Queries every column and row with no sort order; managedQuery ties the cursor's
		// lifecycle to the activity.
		Cursor cursor = getActivity().managedQuery(
				RingtoneProviderMetaData.RingtoneTableMetaData.CONTENT_URI, null, null, null, null);
		mAdapter = new RingtonesAdapter(getActivity(), cursor);

		setListAdapter(mAdapter);

		getListView().setDivider(null);
		// The list stays hidden, showing progress, until setListShown(true) is called later.
		setListShown(false);

		getLoaderManager().initLoader(0, null, this);
	}
}
