/*
 * Record that splits its 16-bit status into a flag in bit 15, a style in bits 8 to 14 and a
 * pattern in the low byte, beside a colour and a fill object.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.c.a.e.a.structures.HeaderBase;

public class HatchRecord extends DateTime
{
	private int hatchColor;
	private HeaderBase hatchFill;

	public HatchRecord(RecordHeader header)
	{
		super(header);
	}

	public final boolean isFlag15Set()
	{
		return super.hasFlag(15);
	}

	public final byte getHatchStyle()
	{
		// 32512 is mask 0x7F00, so status 0x1234 gives 0x12, which is 18, and bit 15 never reaches
		// the result.
		return (byte)((super.getStatus() & 32512) >> 8);
	}

	public final byte getHatchPattern()
	{
		return super.getStatusByte();
	}

	public final int getHatchColor()
	{
		return this.hatchColor;
	}
	public final void setHatchColor(int value)
	{
		this.hatchColor = value;
	}

	public final HeaderBase getHatchFill()
	{
		return this.hatchFill;
	}
	public final void setHatchFill(HeaderBase value)
	{
		this.hatchFill = value;
	}
}
