/*
 * State record carrying a single int index, stored and returned without validation.
 */
package com.belvovio.viewer.internal.drawing.records;

public class IndexRecord extends StateRecord
{
	public IndexRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	private int index;

	public final int getIndex()
	{
		return this.index;
	}

	public final void setIndex(int value)
	{
		this.index = value;
	}

}
