/*
 * Flagged record that reads header flag bit 0 and the seven bits above it.
 */
package com.belvovio.viewer.internal.drawing.records;

public class ByteRecord extends AbstractFlaggedRecord
{
	public ByteRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	/**
	 * Masks off bit 0 and shifts down, so flags 0x00FF give 0x7F (127); the result is always 0 to
	 * 127.
	 */
	public final byte getFlagsHalf()
	{
		return (byte) ((getFlags() & 0xFE) >> 1);
	}

	public final boolean hasFlag0()
	{
		return isFlagSet(0);
	}

}
