/*
 * Transform record that adds a float alpha, stored as given with no range check, plus a test of
 * header flag bit 13 (mask 0x2000).
 */
package com.belvovio.viewer.internal.drawing.records;

public class AlphaRecord extends TransformRecord
{
	public AlphaRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final boolean hasFlag13()
	{
		return isFlagSet(13);
	}

	private float alpha;

	public final float getAlpha()
	{
		return this.alpha;
	}

	public final void setAlpha(float value)
	{
		this.alpha = value;
	}

}
