/*
 * Flag record adding X and Y skew floats, stored without range checks, and exposing status bit 13;
 * status 0x2000 makes isFlag13Set true.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

public class SkewRecord extends AbstractFlagRecord
{
	private float skewX;
	private float skewY;

	public SkewRecord(RecordHeader header)
	{
		super(header);
	}

	public final boolean isFlag13Set()
	{
		return super.hasFlag(13);
	}

	public final float getSkewX()
	{
		return this.skewX;
	}
	public final void setSkewX(float value)
	{
		this.skewX = value;
	}

	public final float getSkewY()
	{
		return this.skewY;
	}
	public final void setSkewY(float value)
	{
		this.skewY = value;
	}
}
