/*
 * Abstract intermediate record that adds nothing beyond RecordBase's header-copying constructor.
 */
package com.belvovio.viewer.internal.drawing.records;

abstract public class AbstractRecord extends RecordBase
{
	protected AbstractRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}
}
