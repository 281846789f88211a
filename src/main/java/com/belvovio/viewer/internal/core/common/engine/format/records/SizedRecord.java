/*
 * Keeps one rectangle created with the record; hasSize reports hasFlag(14), and copySizeTo
 * overwrites the rectangle's contents rather than replacing the instance.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;

public class SizedRecord extends BaseRecord
{
	public SizedRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private RectangleF2 size = new RectangleF2();

	public final boolean hasSize()
	{
		return hasFlag(14);
	}

	public final RectangleF2 getSize()
	{
		return size;
	}
	public final void copySizeTo(RectangleF2 target) 
	{
		target.copyTo(size);
	}
}
