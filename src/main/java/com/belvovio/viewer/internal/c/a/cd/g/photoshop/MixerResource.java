/*
 * A channel-mixer payload inside a byte array: a 4-byte prefix whose 16-bit value at offset 2 is
 * the enabled flag, followed by four 10-byte channel slots. Channel n starts at offset 4 + 10 * n,
 * which the getter copies out of and the setter copies into. The byte-array constructor accepts
 * any array, so the length follows whatever was passed in.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.core.errors.ImageException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.reflection2.exceptionMembers;

public final class MixerResource extends RawEffectsBlock {
	/**
	 * Size of channel info
	 */
	private final static int CHANNEL_SIZE = 10;
	/**
	 * Offset of the first channel's data
	 */
	private final static int DATA_OFFSET = 4;

	public MixerResource() {
		// Allocates 44 bytes, which is the 4-byte prefix plus four channels of 10 bytes.
		setData(new byte[44]);

		setChannel(0, new byte[CHANNEL_SIZE]);
		setChannel(1, new byte[CHANNEL_SIZE]);
		setChannel(2, new byte[CHANNEL_SIZE]);
		setChannel(3, new byte[CHANNEL_SIZE]);
	}

	public MixerResource(byte[] data) {
		this.setData(data);
	}

	@Override
	public int getId() {return 1835628658;}

	@Override
	public int getLength() {
		int length = 0;

		if (this.getData() != null) {
			length += this.getData().length;
		}

		return length;
	}

	/**
	 * Gets Channel Mixer enabled value
	 *
	 * @return true if the mixer is enabled
	 */
	public boolean isEnabled() {
		// Reads the 16-bit value at offsets 2-3 and converts it to a boolean.
		return exceptionMembers.toBoolean(Short.valueOf(ByteConverter2.toInt16(this.getData(), 2)));
	}

	public byte[] getChannel(int channelNumber) {
		checkChannelIndex(channelNumber);

		byte[] data = new byte[CHANNEL_SIZE];
		// Returns a copy, so editing the result does not change the resource. Channel 2, for
		// example, is copied from offsets 24-33.
		System.arraycopy(this.getData(), DATA_OFFSET + CHANNEL_SIZE * channelNumber, data, 0, CHANNEL_SIZE);
		return data;
	}

	/**
	 * Sets channel data
	 *
	 * @param channelNumber channel index (0-3)
	 * @param data channel data
	 */
	public void setChannel(int channelNumber, byte[] data) {
		checkChannelIndex(channelNumber);

		// Always copies exactly 10 bytes, so a source array shorter than that makes
		// System.arraycopy throw.
		System.arraycopy(data, 0, this.getData(), DATA_OFFSET + CHANNEL_SIZE * channelNumber, CHANNEL_SIZE);
	}

	private static void checkChannelIndex(int channelNumber) {
		// Only indices above 3 are rejected here.
		if (channelNumber > 3) {
			throw new ImageException("Mixr resource has no more than 4 channels. Index of First channel is 0");
		}
	}
}
