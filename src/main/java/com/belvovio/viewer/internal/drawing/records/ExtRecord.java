/*
 * Clipping record subtype that adds nothing to the copied header.
 */
package com.belvovio.viewer.internal.drawing.records;

public class ExtRecord extends ClippingRecord
{
	public ExtRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}
}
