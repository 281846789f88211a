/*
 * Three 16-bit values with copying, cloning and value equality. Two triples are equal exactly when
 * all three values match, and hashCode combines the same three values, so equal triples hash
 * alike.
 */
package com.belvovio.viewer.internal.bitmap5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

public class ColorTriple extends CloneBase
{
	public short value0;
	public short value1;
	public short value2;

	public ColorTriple()
	{
	}

	/**
	 * The parameters come in the order value1, value0, value2, which is not field order.
	 */
	public ColorTriple(short value1, short value0, short value2)
	{
		this.value1 = value1;
		this.value0 = value0;
		this.value2 = value2;
	}

	public ColorTriple(int value1, int value0, int value2)
	{
		this((short) value1, (short) value0, (short) value2);
	}

	/**
	 * pos is a triple index, not an array index: pos 2 reads shorts[6], [7] and [8]. By the
	 * constructor's order, shorts[6] lands in value1 and shorts[7] in value0.
	 */
	public static ColorTriple fromShorts(short[] shorts, int pos)
	{
		pos *= 3;
		return new ColorTriple(shorts[pos], shorts[pos + 1], shorts[pos + 2]);
	}

	public void copyTo(ColorTriple item)
	{
		item.value0 = this.value0;
		item.value1 = this.value1;
		item.value2 = this.value2;
	}

	public ColorTriple copy()
	{
		ColorTriple result = new ColorTriple();
		this.copyTo(result);
		return result;
	}
	
	@Override
	public Object clone()
	{
		return copy();
	}
	private boolean sameValues(ColorTriple other)
	{
		return other.value0 == this.value0 && other.value1 == this.value1 && other.value2 == this.value2;
	}

	@Override
	public boolean equals(Object obj)
	{
		// The assert runs only when assertions are enabled; otherwise a null argument returns
		// false below.
		assert obj != null;
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}

		if (!(obj instanceof ColorTriple))
		{
			return false;
		}

		return sameValues((ColorTriple) obj);
	}

	@Override
	public int hashCode()
	{
		int result = this.value0;
		result = 31 * result + this.value1;
		result = 31 * result + this.value2;
		return result;
	}

	@Override
	public Object Clone()
	{
		return copy();
	}
}
