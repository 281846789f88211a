package com.belvovio.viewer.internal.core.common.engine.format.records;

/** 
 Base class for flag records.
*/
public abstract class AbstractFlagRecord extends RecordHeader
{
	/** 
	 Initializes a new instance of the {@link AbstractFlagRecord} class.
	 
	 @param baseRecord The base record.
	*/
	protected AbstractFlagRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}
}
