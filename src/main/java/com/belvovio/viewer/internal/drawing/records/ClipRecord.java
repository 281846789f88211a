/*
 * Transform record subtype that adds nothing to the copied header.
 */
package com.belvovio.viewer.internal.drawing.records;

public class ClipRecord extends TransformRecord
{
	public ClipRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}
}
