package com.privelor.ringtones.auratechnoremix;

import android.os.Environment;

import java.io.File;

public class SdCardUtils {

	/**
	 * The ringtone folder on the external storage; made first when create is true.
	 */
	public static String getRingtonesDirectory(boolean create) {
		File directory = new File(Environment.getExternalStorageDirectory(), BaseListFragment.RINGTONE_PATH);
		if (create) {
			// The result of mkdirs is ignored, and the path is returned either way.
			directory.mkdirs();
		}
		return directory.getAbsolutePath();
	}
}
