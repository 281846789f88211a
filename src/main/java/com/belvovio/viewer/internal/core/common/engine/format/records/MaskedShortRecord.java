package com.belvovio.viewer.internal.core.common.engine.format.records;

/** 
 Represents a record whose value is held in the low 12 bits of the status.
*/
public class MaskedShortRecord extends GraphicsState
{
	public MaskedShortRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	public final short getMaskedShort()
	{
		return (short)(getStatus() & 0xFFF);
	}
}
