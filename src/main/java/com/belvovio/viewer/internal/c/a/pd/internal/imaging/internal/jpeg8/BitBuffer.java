package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cloning.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

/**
 * Memory for the current bit buffer state
 */
class BitBuffer extends CloneableBase
{
	/**
	 * Contains some number of bits from the input stream. The lowest count bits are valid.
	 */
	public int bits;

	/**
	 * Number of the valid bits
	 */
	public int count;

	public BitBuffer()
	{
	}

	/**
	 * Copies the current state to the given buffer.
	 *
	 * @param other The target buffer
	 */
	public void copyTo(BitBuffer other)
	{
		other.bits = bits;
		other.count = count;
	}

	public BitBuffer copy()
	{
		BitBuffer copy = new BitBuffer();
		this.copyTo(copy);
		return copy;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean sameAs(BitBuffer other)
	{
		return other.bits == this.bits
				&& other.count == this.count;
	}

	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;

		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;

		if (!(obj instanceof BitBuffer))
			return false;

		return this.sameAs((BitBuffer) obj);
	}

	public static boolean areEqual(BitBuffer bn, BitBuffer sn)
	{
		return bn.equals(sn);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object conventDest)
	{
		copyTo((BitBuffer) conventDest);
	}
}
