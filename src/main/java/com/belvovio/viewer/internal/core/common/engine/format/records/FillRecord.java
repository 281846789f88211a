/*
 * Record holding an int value and a fill array alongside the copied header data, and testing three
 * status bits; the setters store what they are given without checks.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.array.SystemArray;

public class FillRecord extends BaseRecord
{
	private int value;
	private SystemArray fill;

	public FillRecord(RecordHeader header)
	{
		super(header);
	}

	/**
	 * Bit 14 is mask 0x4000, so status 0x4000 gives true.
	 */
	public final boolean isFlag14Set()
	{
		return super.hasFlag(14);
	}

	public final boolean isFlag11Set()
	{
		return super.hasFlag(11);
	}

	public final boolean isFlag13Set()
	{
		return super.hasFlag(13);
	}

	public final int getValue()
	{
		return this.value;
	}
	public final void setValue(int value)
	{
		this.value = value;
	}

	public final SystemArray getFill()
	{
		return this.fill;
	}
	public final void setFill(SystemArray value)
	{
		this.fill = value;
	}
}
