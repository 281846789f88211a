/*
 * Drawing record holding one int offset, written through setOffset2 and read through getOffset,
 * plus a test of flag bit 15.
 */
package com.belvovio.viewer.internal.drawing.records;

public class OffsetRecord extends DrawingRecord
{
	public OffsetRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final boolean hasFlag15()
	{
		return isFlagSet(15);
	}

	/**
	 * Separate from the private offset in RecordBase that getRecordOffset returns.
	 */
	private int offset3;

	public final int getOffset()
	{
		return this.offset3;
	}

	public final void setOffset2(int value)
	{
		this.offset3 = value;
	}

}
