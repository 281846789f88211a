/*
 * Record adding an int spacing to the copied header data.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

public class SpacingRecord extends BaseRecord
{
	private int spacing;

	public SpacingRecord(RecordHeader header)
	{
		super(header);
	}

	/**
	 * Bit 15 is the sign bit of the short status, so any negative status returns true.
	 */
	public final boolean isFlag15Set()
	{
		return super.hasFlag(15);
	}

	public final int getSpacing()
	{
		return this.spacing;
	}
	public final void setSpacing(int value)
	{
		this.spacing = value;
	}
}
