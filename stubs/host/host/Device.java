/*
 * The host's part of the device that Robolectric lacks: registers the contacts provider and media
 * store stand-ins and the sound decoder. For the start and the tests only.
 */
package host;

import org.robolectric.Robolectric;

public final class Device {

	private Device() {
	}

	public static void install() {
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		SoundDecoder.install();
	}
}
