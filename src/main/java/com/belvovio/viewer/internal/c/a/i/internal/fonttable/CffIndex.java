/*
 * Parses one CFF INDEX when constructed and keeps only its raw object data. An empty index reads
 * just the count; otherwise the offset size, count+1 offsets and the data span follow, in that
 * order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;

class CffIndex
{
	// Reads a CFF INDEX: count, offset size, offsets and the data they point into.
	
	private final int[] offsets;
	private final byte[] data;
	private final int count;
	private final FontDataReader reader;
	private final short offSize;
	
	CffIndex(FontDataReader reader)
	{
		this.reader = reader;
		this.count = this.reader.readCount();
		if (this.count == 0)
		{
			this.offSize = 0;
			this.offsets = new int[0];
			this.data = new byte[0];
			return;
		}
		this.offSize = this.reader.readOffSize();
		// count+1 offsets are read next, so MAX_VALUE is rejected because count+1 would overflow.
		if (this.count < 0 || this.count == Integer.MAX_VALUE)
			throw new InvalidOperationException("Invalid CFF index count.");
		this.offsets = this.reader.readOffsets(this.offSize, this.count + 1);
		// CFF offsets start at 1, so the last offset minus one is the data length; offsets [1,5,9]
		// give 8 bytes.
		int length = this.offsets[this.count] - 1;
		if (length < 0)
			throw new InvalidOperationException("Invalid CFF index offsets.");
		this.data = FontDataReader.readAvailable(this.reader.getStream(), length);
	}
	
	byte[] getData()
	{
		return this.data;
	}
}
