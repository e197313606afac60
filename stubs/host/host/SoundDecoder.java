/*
 * Stand-in for the device's audio decoder. Robolectric's MediaPlayer and MediaMetadataRetriever
 * know no sound by themselves; this reads the MP3 frame headers of each sound the app opens by
 * file descriptor and tells both shadows its real length.
 */
package host;

import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class SoundDecoder {

	private static final int[] MPEG1_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] MPEG2_KBPS = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	private static final int[] MPEG1_RATES = { 44100, 48000, 32000 };

	private SoundDecoder() {
	}

	public static void install() {
		DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
			@Override
			public String toString(FileDescriptor fd, long offset) {
				long duration = durationOf(fd, offset);
				String key = "mp3:" + duration;
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
				ShadowMediaMetadataRetriever.addMetadata(key, MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(duration));
				return key;
			}
		});
	}

	/** Milliseconds of the MPEG layer III frames that start at offset. */
	static long durationOf(FileDescriptor fd, long offset) {
		// The channel is left open: closing it would close the caller's descriptor.
		FileChannel channel = new FileInputStream(fd).getChannel();
		ByteBuffer header = ByteBuffer.allocate(10);
		long position = offset;
		long samples = 0;
		int sampleRate = 0;
		try {
			// Only MPEG layer III frames are counted. Other sounds get length 0 here, whereas a
			// device's decoder reads other formats too.
			if (read(channel, header, position, 10) && header.get(0) == 'I' && header.get(1) == 'D' && header.get(2) == '3') {
				position += 10 + ((header.get(6) & 0x7f) << 21 | (header.get(7) & 0x7f) << 14
						| (header.get(8) & 0x7f) << 7 | (header.get(9) & 0x7f));
			}
			while (read(channel, header, position, 4)) {
				int h = header.getInt(0);
				int version = (h >> 19) & 3;
				int bitrateIndex = (h >> 12) & 15;
				int rateIndex = (h >> 10) & 3;
				if ((h & 0xffe00000) != 0xffe00000 || version == 1 || ((h >> 17) & 3) != 1
						|| bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
					break;
				}
				boolean mpeg1 = version == 3;
				int bitrate = (mpeg1 ? MPEG1_KBPS : MPEG2_KBPS)[bitrateIndex] * 1000;
				sampleRate = MPEG1_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
				int frameSamples = mpeg1 ? 1152 : 576;
				samples += frameSamples;
				position += frameSamples / 8 * bitrate / sampleRate + ((h >> 9) & 1);
			}
		} catch (IOException e) {
			return 0;
		}
		return sampleRate == 0 ? 0 : samples * 1000 / sampleRate;
	}

	private static boolean read(FileChannel channel, ByteBuffer buffer, long position, int length) throws IOException {
		buffer.clear().limit(length);
		while (buffer.hasRemaining()) {
			if (channel.read(buffer, position + buffer.position()) < 0) {
				return false;
			}
		}
		return true;
	}
}
