/*
 * Holds a block of 32-bit channel data as an entries array and a raw byte array, both supplied
 * from outside through the accessors. Its reported length is the fixed count given to the
 * constructor and is not computed from the entries. Writing always throws, so an instance can be
 * carried in memory but never serialized.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;

public class Channel32Data extends ContentHeader implements DataBlock2
{
	private PsdLayer[] channels;

	@Override
	public int getId() { return 1282552626; }

	@Override
	public final PsdLayer[] getEntries() { return channels; }
	@Override
	public final void setEntries(PsdLayer[] value) { channels = value; }

	@Override
	public int getLength() { return channelCount; }

	@Override
	public int getSignature() {return 943868237;}

	private final int channelCount;

	public Channel32Data(int channelCount) {
		this.channelCount = channelCount;
	}

	private byte[] data;

	@Override
	public final byte[] getData() { return data; }

	@Override
	public final void setData(byte[] value) { data = value; }

	@Override
	public void writeBody(StreamContainer writer, int version) {
		throw new NotImplementedException2("Saving of 32 bit channels is not implemented");
	}
}
