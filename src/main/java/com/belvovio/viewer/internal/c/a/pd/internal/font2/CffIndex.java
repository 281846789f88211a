/*
 * Reads one CFF INDEX from the shared CffReader in its constructor, leaving the reader just past
 * the INDEX so the next structure can follow it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;

/**
 * CFF INDEX structure: count, offset size, offsets and the data they point into.
 */
public class CffIndex {

	private final short       offSize;
	private final CffReader   reader;
	private final byte[]      data;
	private final int[]       offsets;
	private final int         count;

	public CffIndex(CffReader reader)
	{
		this.reader = reader;
		count = this.reader.readCount() & 0xFFFF;
		// An empty INDEX is only its 16-bit count, so no offset size, offsets or data are read.
		if (count == 0) {
			offSize = 0;
			offsets = new int[0];
			data = new byte[0];
			return;
		}
		offSize = this.reader.readOffSize();
		if (count > 0 && (offSize < 1 || offSize > 4)) {
			throw new InitializationException("Invalid CFF INDEX offset size.");
		}
		offsets = this.reader.readOffsets(offSize, count + 1);
		// Offsets start at 1, so the last of the count+1 offsets minus one is the data size: count
		// 2 with offsets 1, 4, 9 gives 8 bytes.
		int dataLength = offsets[count] - 1;
		long remaining = this.reader.getReader().getStream().getLength()
			- this.reader.getReader().getStream().getPosition();
		if (dataLength < 0 || dataLength > remaining) {
			throw new InitializationException("Invalid CFF INDEX data length.");
		}
		data = this.reader.getReader().readBytes(dataLength);
	}

	public byte[] getData()
    {
        return data;
    }
}
