/*
 * Flag record passing 319 to its base, whose setters set or clear single bits of a 32-bit flag
 * word; each group setter also forces a paired higher bit on.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ShapeFlagsRecord extends FlagsRecordBase
{
	public ShapeFlagsRecord(long value)
	{
		super(319, false, value);
	}

	public ShapeFlagsRecord()
	{
		super(319, false, 0);
	}

	public final void setBit18(boolean value)
	{
		// Masking with 0xFFFFFFFF keeps the word unsigned 32-bit; for example, flags 0x4 with true
		// give 0x40004.
		long newValue = value ? (getFlags() | 0x40000) & 0xFFFFFFFFL : (getFlags() & (~0x40000) & 0xFFFFFFFFL);
		setFlags(newValue);
	}

	public final void setBit17(boolean value)
	{
		long newValue = value ? (getFlags() | 0x20000) & 0xFFFFFFFFL : (getFlags() & (~0x20000) & 0xFFFFFFFFL);
		setFlags(newValue);
	}

	public final void setBit16(boolean value)
	{
		long newValue = value ? (getFlags() | 0x10000) & 0xFFFFFFFFL : (getFlags() & (~0x10000) & 0xFFFFFFFFL);
		setFlags(newValue);
	}

	public final void setBit2(boolean value)
	{
		long newValue = value ? (getFlags() | 0x4) & 0xFFFFFFFFL : (getFlags() & (~0x4) & 0xFFFFFFFFL);
		setFlags(newValue);
	}

	public final void setBit1(boolean value)
	{
		long newValue = value ? (getFlags() | 0x2) & 0xFFFFFFFFL : (getFlags() & (~0x2) & 0xFFFFFFFFL);
		setFlags(newValue);
	}

	public final void setBit2Group(boolean value)
	{
		// Bit 18 is always set, even when value is false; only bit 2 follows value.
		this.setBit18(true);
		this.setBit2(value);
	}

	public final void setBit17Group(boolean value)
	{
		this.setBit17(true);
		this.setBit1(value);
	}
}
