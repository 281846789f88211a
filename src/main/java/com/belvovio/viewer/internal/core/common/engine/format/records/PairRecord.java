package com.belvovio.viewer.internal.core.common.engine.format.records;

/** 
 Represents a record which contains a pair of integer values. 
*/
public class PairRecord extends GraphicsState
{
	public PairRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private int first;
	private int second;

	public final int getFirst()
	{
		return first;
	}
	public final void setFirst(int value)
	{
		first = value;
	}

	public final int getSecond()
	{
		return second;
	}
	public final void setSecond(int value)
	{
		second = value;
	}
}
