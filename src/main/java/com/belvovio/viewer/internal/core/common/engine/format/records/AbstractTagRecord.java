package com.belvovio.viewer.internal.core.common.engine.format.records;

/** 
 Base class for tag records.
*/
public abstract class AbstractTagRecord extends RecordHeader
{
	/** 
	 Initializes a new instance of the {@link AbstractTagRecord} class.
	 
	 @param baseRecord The base record.
	*/
	protected AbstractTagRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}
}
