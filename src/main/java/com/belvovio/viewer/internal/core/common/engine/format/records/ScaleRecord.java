/*
 * Flag record adding a float factor, stored unchecked, and exposing status bit 13, which is mask
 * 0x2000.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

public class ScaleRecord extends AbstractFlagRecord
{
	private float factor;

	public ScaleRecord(RecordHeader header)
	{
		super(header);
	}

	public final boolean isFlag13Set()
	{
		return super.hasFlag(13);
	}

	public final float getFactor()
	{
		return this.factor;
	}
	public final void setFactor(float value)
	{
		this.factor = value;
	}
}
