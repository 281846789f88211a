/*
 * Holds three optional Angle values for a cell's outer, inner and diagonal borders, with value
 * equality and a deep copy. equals and hashCode both read all three fields. copy clones the
 * object, then replaces each non-null Angle with that Angle's own copy, so the result shares no
 * Angle with the source.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class CellBorders implements Cloneable
{
	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
			return true;

		if (!ArchiveUtil.sameType(this, obj))
			return false;

		CellBorders other = (CellBorders)obj;
		return (ArchiveUtil.objectsEqual(other.outerBorder, outerBorder) &&
				ArchiveUtil.objectsEqual(other.innerBorder, innerBorder)) &&
				ArchiveUtil.objectsEqual(other.diagonalBorder, diagonalBorder);
	}

	/**
	 * XOR of the non-null field hashes; null fields add nothing. Two fields with the same hash
	 * cancel out: for example, outer and inner both hashing to h with no diagonal give h ^ h = 0.
	 */
	@Override
	public final int hashCode()
	{
		int result = 0;

		if (outerBorder != null)
			result ^= outerBorder.hashCode();

		if (innerBorder != null)
			result ^= innerBorder.hashCode();

		if (diagonalBorder != null)
			result ^= diagonalBorder.hashCode();

		return result;
	}

	final CellBorders copy()
	{
		CellBorders copy = (CellBorders)memberwiseClone();

		if (outerBorder != null)
			copy.setOuterBorder(getOuterBorder().copy());

		if (innerBorder != null)
			copy.setInnerBorder(getInnerBorder().copy());

		if (diagonalBorder != null)
			copy.setDiagonalBorder(getDiagonalBorder().copy());

		return copy;
	}

	private Angle outerBorder;
	final Angle getOuterBorder()
	{
		return outerBorder;
	}

	final void setOuterBorder(Angle value)
	{
		outerBorder = value;
	}
	private Angle innerBorder;
	final Angle getInnerBorder()
	{
		return innerBorder;
	}

	final void setInnerBorder(Angle value)
	{
		innerBorder = value;
	}
	private Angle diagonalBorder;
	final Angle getDiagonalBorder()
	{
		return diagonalBorder;
	}

	final void setDiagonalBorder(Angle value)
	{
		diagonalBorder = value;
	}

	private Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}
