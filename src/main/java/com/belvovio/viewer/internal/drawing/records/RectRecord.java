/*
 * Transform record holding float left and top coordinates, stored unchecked, plus a test of header
 * flag bit 13 (mask 0x2000).
 */
package com.belvovio.viewer.internal.drawing.records;

public class RectRecord extends TransformRecord
{
	public RectRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final boolean hasFlag13()
	{
		return isFlagSet(13);
	}

	private float left;

	public final float getLeft()
	{
		return this.left;
	}

	public final void setLeft(float value)
	{
		this.left = value;
	}

	private float top;

	public final float getTop()
	{
		return this.top;
	}

	public final void setTop(float value)
	{
		this.top = value;
	}

}
