/*
 * Record holding an int tint and an ExtendedRecord2 color, with three views of the header flags:
 * bit 15, bits 8 to 14 and the low byte.
 */
package com.belvovio.viewer.internal.drawing.records;

public class ColorRecord extends AbstractRecord
{
	public ColorRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final boolean hasFlag15()
	{
		return isFlagSet(15);
	}

	/**
	 * Bit 15 is masked out, so the result is 0 to 127; flags 0xC300 give 0x43 (67), while
	 * hasFlag15 reports true for the same flags.
	 */
	public final byte getHighByte()
	{
		return (byte) ((getFlags() & 0x7F00) >> 8);
	}

	public final byte getFlagsByte2()
	{
		return getFlagsByte();
	}

	private int tint;

	public final int getTint()
	{
		return this.tint;
	}

	public final void setTint(int value)
	{
		this.tint = value;
	}

	private com.belvovio.viewer.internal.c.a.cd.g.drawing.ExtendedRecord2 color;

	public final com.belvovio.viewer.internal.c.a.cd.g.drawing.ExtendedRecord2 getColor()
	{
		return this.color;
	}

	public final void setColor(com.belvovio.viewer.internal.c.a.cd.g.drawing.ExtendedRecord2 value)
	{
		this.color = value;
	}

}
