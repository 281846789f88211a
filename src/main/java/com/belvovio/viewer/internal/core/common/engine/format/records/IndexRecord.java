/*
 * Adds one integer index to a base record; the value is stored and returned unchanged.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

public class IndexRecord extends BaseRecord
{
	public IndexRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private int index;

	public final int getIndex()
	{
		return index;
	}
	public final void setIndex(int value)
	{
		index = value;
	}
}
