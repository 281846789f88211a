/*
 * Wraps a 32-bit bitmap held in a long, mapping bit numbers 17 to 47 onto positions 0 to 30, with
 * every number above 47 sharing bit 31. Only the low 16 bits of a bit number are used. copy,
 * Clone, clone and CloneTo all go through copyTo, and equality and hashing use only the stored
 * long.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

class BitFlags2 extends CloneableBase
{
	public BitFlags2()
	{
	}

	BitFlags2(long bitmap)
	{
		bits = bitmap;
	}

	long bits;

	/**
	 * All 32 low bits set, so isEmpty is false and getBit returns true for any bit number.
	 */
	static final BitFlags2 ALL_SET = new BitFlags2(4294967295L);

	final boolean isEmpty()
	{
		return (bits & 0xFFFFFFFFL) == 0;
	}

	final boolean getBit(int bitNumber)
	{
		// Example: bit number 20 tests position 3 (20 - 17), and bit number 60 tests position 31.
		return (bits & 0xFFFFFFFFL & ((bitNumber & 0xFFFF) <= 47 ? 1 << ((bitNumber & 0xFFFF) - 17) : 1L << (31))) != 0;
	}

	final void setBit(int bitNumber)
	{
		bits |= (bitNumber & 0xFFFF) <= 47 ? 1L << (((bitNumber & 0xFFFF) - 17) & 0x1F) & 0xFFFFFFFFL : 1L << (31);
	}

	final void clearBit(int bitNumber)
	{
		// For numbers above 47 the mask Integer.MAX_VALUE clears bit 31 together with any bits
		// above it.
		bits &= (bitNumber & 0xFFFF) <= 47 ? ~(1 << ((bitNumber & 0xFFFF) - 17)) : Integer.MAX_VALUE;
	}

	final void clearAll()
	{
		bits = 0;
	}

	public void copyTo(BitFlags2 target)
	{
		target.bits = bits;
	}

	public BitFlags2 copy()
	{
		BitFlags2 target = new BitFlags2();
		copyTo(target);
		return target;
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		copyTo((BitFlags2) target);
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	/**
	 * Compares the whole long, so bits above the low 32, which isEmpty ignores, still affect
	 * equality.
	 */
	private boolean equalsBits(BitFlags2 other)
	{
		if (other.bits != bits)
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (bits ^ (bits >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;
		if (ObjectHelper.referenceEquals(null, obj))
			return false;
		if (ObjectHelper.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof BitFlags2))
			return false;
		return equalsBits((BitFlags2) obj);
	}
}
