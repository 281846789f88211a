/*
 * Writes a block as its offset, its total length and then the raw bytes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryWriter;

final class RtfBinaryBlock
{
	private int offset;
	private byte[] data;
	private int length;

	RtfBinaryBlock(int offset, byte[] data)
	{
		this.offset = offset;
		this.data = data;
		// two 4-byte values precede the data
		this.length = 8;
		// The length counts the 8 header bytes plus the data, so 100 data bytes give 108. The
		// masks add the two as unsigned 32-bit values before the int cast.
		this.length = (int)((this.length & 4294967295L)
			+ (data.length & 4294967295L));
	}

	final void writeTo(BinaryWriter writer)
		throws Exception
	{
		writer.writeInt(offset);
		writer.writeInt(this.length);
		writer.writeBytes(data);
	}

	final int getLength()
	{
		return length;
	}
}
