/*
 * Splits the 16-bit status into a top flag bit and a 15-bit value, and keeps an array of
 * rectangles.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

/** 
 Represents a record entry. 
*/
public class ItemsRecord extends AbstractFlagRecord
{
	public ItemsRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private Rectangle2[] items;

	public final boolean isHighBitSet()
	{
		return (getStatus() & 0x8000) != 0;
	}

	public final short getShortValue()
	{
		// Example: status 0x8005 gives isHighBitSet true and a value of 5.
		return (short)(getStatus() & 0x7FFF);
	}

	public final void setItems(Rectangle2[] value)
	{
		items = value;
	}
}
