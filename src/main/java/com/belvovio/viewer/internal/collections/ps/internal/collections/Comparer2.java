package com.belvovio.viewer.internal.collections.ps.internal.collections;

import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CompareInfo;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.shared.system.ps.runtime.PublicApi;

import java.util.Comparator;

/**
 * Compares two objects; strings are compared with the culture's compare info. This class
 * cannot be inherited.
 */
@PublicApi public final class Comparer2 implements Comparator<Object>
{
	/**
	 * Represents an instance of Comparer that is associated with the current culture.
	 */
	public static final Comparer2 current = new Comparer2(CultureInfo2.getCurrentCulture());
	/**
	 * Represents an instance of Comparer that is associated with the invariant culture.
	 */
	public static final Comparer2 invariant = new Comparer2(CultureInfo2.getInvariantCulture());

	private final CompareInfo compareInfo;

	/**
	 * Creates a new instance of the Comparer class using the specified culture.
	 */
	public Comparer2(CultureInfo2 culture)
	{
		if (culture == null)
			throw new ArgumentNullException("culture");
		this.compareInfo = culture.getCompareInfo();
	}

	/**
	 * Compares two objects.
	 */
	@Override
	public int compare(Object a, Object b)
	{
		// Checks run in this order: identity, then null sorts before any value, then strings by
		// culture, then Comparable.
		if (a == b)
			return 0;
		if (a == null)
			return -1;
		if (b == null)
			return 1;

		if ((this.compareInfo != null) && (a instanceof String) && (b instanceof String))
		{
			return this.compareInfo.compare((String) a, (String) b);
		}

		try
		{
			// Uses a's ordering first, and tries b's only when a is not Comparable.
			if (a instanceof Comparable)
				return ((Comparable<Object>) a).compareTo(b);
			if (b instanceof Comparable)
				return -Integer.signum(((Comparable<Object>) b).compareTo(a));
		}
		catch(ClassCastException ex)
		{
			// A Comparable rejecting the other type surfaces as ArgumentException.
			throw new ArgumentException("value A is not of the same type as B");
		}

		throw new ArgumentException("At least one object must implement Comparable.");
	}
}
