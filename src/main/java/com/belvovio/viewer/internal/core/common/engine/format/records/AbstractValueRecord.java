package com.belvovio.viewer.internal.core.common.engine.format.records;

/** 
 Base class for records that contain a value.
*/
public abstract class AbstractValueRecord extends RecordHeader
{
	/** 
	 Initializes a new instance of the {@link AbstractValueRecord} class.
	 
	 @param baseRecord The base record.
	*/
	protected AbstractValueRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}
}
