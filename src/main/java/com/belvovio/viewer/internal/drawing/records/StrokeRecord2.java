/*
 * Transform record with a float stroke width and an index that TypeHelper.shiftToInt derives from
 * the flags' low byte and 6.
 */
package com.belvovio.viewer.internal.drawing.records;

public class StrokeRecord2 extends TransformRecord
{
	public StrokeRecord2(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final int getPackedIndex()
	{
		return com.belvovio.viewer.internal.ifc.types.TypeHelper.shiftToInt(getFlagsLow(), 6);
	}

	private float strokeWidth;

	public final float getStrokeWidth()
	{
		return this.strokeWidth;
	}

	public final void setStrokeWidth(float value)
	{
		this.strokeWidth = value;
	}

}
