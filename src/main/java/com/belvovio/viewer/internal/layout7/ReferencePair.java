/*
 * Value of type 11 holding two ColorTransform references. Equality and hashing extend the base
 * class with both transforms, and cloning gives the copy its own transforms.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ReferencePair extends CloneableValue2 implements Cloneable
{
	private ColorTransform first;
	private ColorTransform second;

	@Override
	final int getType()
	{
		return 11;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}

		ReferencePair that = (ReferencePair) obj;
		// Each side is compared through ArchiveUtil.valuesEqual rather than calling equals on a
		// possibly null field.
		return ArchiveUtil.valuesEqual(that.first, first) && ArchiveUtil.valuesEqual(that.second, second);
	}

	@Override
	public final int hashCode()
	{
		// Only non-null transforms are XORed into the base hash, so a pair with both null keeps
		// the base hash.
		int hashCode = super.hashCode();
		if (first != null)
		{
			hashCode ^= first.hashCode();
		}
		if (second != null)
		{
			hashCode ^= second.hashCode();
		}
		return hashCode;
	}

	@Override
	final CloneableValue2 cloneValue()
	{
		// The memberwise clone shares both references, so each non-null transform is replaced by
		// its copy to keep later edits from reaching the original.
		ReferencePair clone = (ReferencePair) memberwiseClone();
		if (first != null)
		{
			clone.first = first.copy();
		}
		if (second != null)
		{
			clone.second = second.copy();
		}
		return clone;
	}

	final ColorTransform getFirst()
	{
		return first;
	}

	final void setFirst(ColorTransform value)
	{
		first = value;
	}

	final ColorTransform getSecond()
	{
		return second;
	}

	final void setSecond(ColorTransform value)
	{
		second = value;
	}

	@Override
	protected final Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
