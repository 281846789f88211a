/*
 * Drawing record carrying an int total, stored unchecked, and a test of header flag bit 15 (mask
 * 0x8000).
 */
package com.belvovio.viewer.internal.drawing.records;

public class CounterRecord extends DrawingRecord
{
	public CounterRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final boolean hasFlag15()
	{
		return isFlagSet(15);
	}

	private int total;

	public final int getTotal()
	{
		return this.total;
	}

	public final void setTotal(int value)
	{
		this.total = value;
	}

}
