/*
 * Clipping record carrying a float width and height, stored and returned as given with no range or
 * sign checks.
 */
package com.belvovio.viewer.internal.drawing.records;

public class SizeRecord extends ClippingRecord
{
	public SizeRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	private float width;

	public final float getWidth()
	{
		return this.width;
	}

	public final void setWidth(float value)
	{
		this.width = value;
	}

	private float height;

	public final float getHeight()
	{
		return this.height;
	}

	public final void setHeight(float value)
	{
		this.height = value;
	}

}
