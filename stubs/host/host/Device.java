/*
 * The host's part of the device that Robolectric lacks: registers the contacts provider and media
 * store stand-ins and the sound decoder, has each media player report a call made in the wrong
 * state as a device's does (an error, and the player in its error state), and lets the display
 * draw frames only as the clock moves (by default Robolectric runs a whole animation, and moves its
 * clock, on every idle). For the start and the tests only.
 */
package host;

import android.content.ContentProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public final class Device {

	/** The device keeps its providers, and their databases, open while it runs. */
	private static final List<ContentProvider> PROVIDERS = new ArrayList<ContentProvider>();

	private Device() {
	}

	public static void install() {
		PROVIDERS.add(Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts"));
		PROVIDERS.add(Robolectric.setupContentProvider(MediaStoreProvider.class, "media"));
		SoundDecoder.install();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		ShadowChoreographer.setPaused(true);
	}
}
