/*
 * Stores a single int of bit flags and exposes named read and write accessors, each for one
 * single-bit mask from 0x0001 to 0x8000. Every getter passes its mask to ArchiveUtil.hasFlag, and
 * every setter routes through setFlagBits, which stores whatever ArchiveUtil.setFlag returns. Mask
 * 0x0010 has no named accessor, so that bit is reachable only through getFlags, setFlags or the
 * int constructor.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

/**
 Utility type to manipulate a bitstring.
*/
final class BitFlags
{
	/**
	 * The only state; all accessors read or rewrite this one value, so instances are not
	 * independent of call order.
	 */
	private int flags;

	/**
	 Creates a default bitstring.
	*/
	BitFlags()
	{
		// Fixed starting pattern for new instances; later setters change it bit by bit.
		this.flags = 20516;
	}

	/**
	 Creates a bitstring from the given value.
	
	 @param flags The bitstring.
	*/
	BitFlags(int flags)
	{
		this.flags = flags;
	}

	/**
	 Gets the bitflag value.
	*/
	final int getFlags()
	{
		return this.flags;
	}

	/**
	 * Replaces every bit at once, discarding any earlier per-bit changes.
	 */
	final void setFlags(int value)
	{
		this.flags = value;
	}

	final boolean isFlag1()
	{
		return ArchiveUtil.hasFlag(flags, 0x0001);
	}

	final void setFlag1(boolean value)
	{
		setFlagBits(0x0001, value);
	}

	final boolean isFlag2()
	{
		return ArchiveUtil.hasFlag(flags, 0x0002);
	}

	final void setFlag2(boolean value)
	{
		setFlagBits(0x0002, value);
	}

	final boolean isFlag4()
	{
		return ArchiveUtil.hasFlag(flags, 0x0004);
	}

	final void setFlag4(boolean value)
	{
		setFlagBits(0x0004, value);
	}

	final boolean isFlag8()
	{
		return ArchiveUtil.hasFlag(flags, 0x0008);
	}

	final void setFlag8(boolean value)
	{
		setFlagBits(0x0008, value);
	}

	/**
	 * Accessors jump from 0x0008 to 0x0020 here.
	 */
	final boolean isFlag32()
	{
		return ArchiveUtil.hasFlag(flags, 0x0020);
	}

	final void setFlag32(boolean value)
	{
		setFlagBits(0x0020, value);
	}

	final boolean isFlag64()
	{
		return ArchiveUtil.hasFlag(flags, 0x0040);
	}

	final void setFlag64(boolean value)
	{
		setFlagBits(0x0040, value);
	}

	final boolean isFlag128()
	{
		return ArchiveUtil.hasFlag(flags, 0x0080);
	}

	final void setFlag128(boolean value)
	{
		setFlagBits(0x0080, value);
	}

	final boolean isFlag256()
	{
		return ArchiveUtil.hasFlag(flags, 0x0100);
	}

	final void setFlag256(boolean value)
	{
		setFlagBits(0x0100, value);
	}

	final boolean isFlag512()
	{
		return ArchiveUtil.hasFlag(flags, 0x0200);
	}

	final void setFlag512(boolean value)
	{
		setFlagBits(0x0200, value);
	}

	final boolean isFlag1024()
	{
		return ArchiveUtil.hasFlag(flags, 0x0400);
	}

	final void setFlag1024(boolean value)
	{
		setFlagBits(0x0400, value);
	}

	final boolean isFlag2048()
	{
		return ArchiveUtil.hasFlag(flags, 0x0800);
	}

	final void setFlag2048(boolean value)
	{
		setFlagBits(0x0800, value);
	}

	final boolean isFlag4096()
	{
		return ArchiveUtil.hasFlag(flags, 0x1000);
	}

	final void setFlag4096(boolean value)
	{
		setFlagBits(0x1000, value);
	}

	final boolean isFlag8192()
	{
		return ArchiveUtil.hasFlag(flags, 0x2000);
	}

	final void setFlag8192(boolean value)
	{
		setFlagBits(0x2000, value);
	}

	final boolean isFlag16384()
	{
		return ArchiveUtil.hasFlag(flags, 0x4000);
	}

	final void setFlag16384(boolean value)
	{
		setFlagBits(0x4000, value);
	}

	final boolean isFlag32768()
	{
		return ArchiveUtil.hasFlag(flags, 0x8000);
	}

	final void setFlag32768(boolean value)
	{
		setFlagBits(0x8000, value);
	}

	/**
	 * Despite its name, index receives a one-bit mask such as 0x0100, not a bit position.
	 */
	private void setFlagBits(int index, boolean value)
	{
		flags = ArchiveUtil.setFlag(flags, index, value);
	}
}
