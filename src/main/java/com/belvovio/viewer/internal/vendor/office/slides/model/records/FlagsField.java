/*
 * Wraps a 32-bit flag word, kept unsigned in a long, with helpers that test or set single bits.
 * read builds a new instance from one int32 taken from the stream.
 */
package com.belvovio.viewer.internal.vendor.office.slides.model.records;

import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class FlagsField
{
	private long flags;

	/**
	 * 0x0004
	 */
	public final void setFlag4(boolean value)
	{
		// Sets or clears only bit 0x0004; the 0xFFFFFFFFL masks keep the result in the unsigned
		// 32-bit range, e.g. clearing on 0x0F gives 0x0B.
		setFlags(value ? (getFlags() & 0xFFFFFFFFL | 0x0004) & 0xFFFFFFFFL : (getFlags() & 0xFFFFFFFFL & ~0x0004) & 0xFFFFFFFFL);
	}

	/**
	 * 0x0008
	 */
	public final boolean isFlag8()
	{
		return (getFlags() & 0xFFFFFFFFL & 0x0008) != 0;
	}

	/**
	 * 0x0008
	 */
	public final void setFlag8(boolean value)
	{
		setFlags(value ? (getFlags() & 0xFFFFFFFFL | 0x0008) & 0xFFFFFFFFL : (getFlags() & 0xFFFFFFFFL & ~0x0008) & 0xFFFFFFFFL);
	}

	/**
	 * 0x0010
	 */
	public final boolean isFlag16()
	{
		return (getFlags() & 0xFFFFFFFFL & 0x0010) != 0;
	}

	public final long getFlags()
	{
		return flags;
	}

	public final void setFlags(long value)
	{
		flags = value;
	}

	/**
	 * Reads the specified source.
	 *
	 */
	public static FlagsField read(AsyncStream source)
	{
		FlagsField tempVar = new FlagsField();
		// The mask turns a negative int such as -1 into 4294967295 instead of a negative long.
		tempVar.setFlags(ByteUtils.readInt32(source) & 0xFFFFFFFFL);
		return tempVar;
	}
}
