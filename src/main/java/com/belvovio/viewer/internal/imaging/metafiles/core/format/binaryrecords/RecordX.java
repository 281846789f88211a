/*
 * Holds a BitmapRecord header and two byte arrays for a format record. The arrays are kept as
 * passed, so the caller and this record share them, and nothing ties the two arrays' lengths
 * together.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.BitmapRecord;

public class RecordX extends FormatRecord
{
	private BitmapRecord header;
	private byte[] keyBytes;
	private byte[] valueBytes;

	public RecordX(FormatRecord i)
	{
		super(i);
	}

	public final BitmapRecord getHeader()
	{
		return this.header;
	}

	public final void setHeader(BitmapRecord value)
	{
		this.header = value;
	}

	public final byte[] getKeyBytes()
	{
		return this.keyBytes;
	}

	public final void setKeyBytes(byte[] value)
	{
		this.keyBytes = value;
	}

	public final byte[] getValueBytes()
	{
		return this.valueBytes;
	}

	public final void setValueBytes(byte[] value)
	{
		this.valueBytes = value;
	}
}
