/*
 * Orders and equates objects with nulls placed first, delegating to a supplied Comparator when one
 * exists and otherwise to the first object's Comparable. Equality is defined as a compare result
 * of 0, and hashing uses each object's own hashCode.
 */
package com.belvovio.viewer.internal.collections.ps.internal.collections;

import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.ArgumentNullException;

import java.util.Comparator;

public class ObjectEqualityComparer implements com.belvovio.viewer.internal.shared.system.ps.runtime.collections.generic.IEqualityComparer, Comparator
{
	private Comparator comparer;

	/**
	 * Package-private; a null comparer makes compare fall back to Comparable.
	 */
	ObjectEqualityComparer(Comparator comparer)
	{
		this.comparer = comparer;
	}

	@Override
	public int compare(Object x, Object y)
	{
		if (x == y)
			return 0;
		// Null sorts below any non-null value, and two nulls are equal through the identity check
		// above.
		if (x == null)
			return -1;
		if (y == null)
			return 1;
		if (this.comparer != null)
			return this.comparer.compare(x, y);
		// Only x is checked for Comparable; a non-Comparable x throws even when y is Comparable.
		if (Comparable.class.isAssignableFrom(x.getClass()))
		{
			return ((Comparable) x).compareTo(y);
		}
		throw new ArgumentException("At least one object must implement java.lang.Comparable");
	}

	@Override
	public boolean equalsT(Object x, Object y)
	{
		// Equality follows the ordering, so two objects are equal whenever compare gives 0.
		return compare(x, y) == 0;
	}

	@Override
	public int hashCodeT(Object obj)
	{
		// Unlike equalsT, null is rejected here.
		if (obj == null)
			throw new ArgumentNullException("obj");
		return obj.hashCode();
	}

	@Override
	public boolean equals(Object x, Object y)
	{
		return this.equalsT(x, y);
	}

	@Override
	public int hashCode(Object obj)
	{
		return hashCodeT(obj);
	}

	public Comparator getComparer()
	{
		return comparer;
	}
}
