package com.belvovio.viewer.internal.core.common.engine.format.records;

/** 
 Base class for records which keep data in bits 8 to 11 of the status. 
*/
public abstract class AbstractMaskRecord extends RecordHeader
{
	/** 
	 Initializes a new instance of the {@link AbstractMaskRecord} class.
	 
	 @param baseRecord The base record.
	*/
	protected AbstractMaskRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	final byte getMaskBits()
	{
		return (byte)((getStatus() & 0xF00) >> 8);
	}
}
