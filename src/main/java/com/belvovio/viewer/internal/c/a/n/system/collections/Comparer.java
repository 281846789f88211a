/*
 * Orders two objects: identical references are equal, null sorts before any non-null value, and
 * two strings go through the culture's CompareInfo. Otherwise whichever operand is Comparable
 * decides. Default uses the current culture and DefaultInvariant uses the invariant one.
 */
package com.belvovio.viewer.internal.c.a.n.system.collections;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CompareInfo;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.util.Comparator;

public final class Comparer implements Comparator
{
	public static final Comparer Default = new Comparer(CultureInfo2.getCurrentCulture());
	public static final Comparer DefaultInvariant = new Comparer(CultureInfo2.getInvariantCulture());

	private CompareInfo compareInfo;

	/**
	 * Leaves compareInfo null, so strings fall through to their own compareTo.
	 */
	private Comparer()
	{
		this.compareInfo = null;
	}

	public Comparer(CultureInfo2 culture)
	{
		if (culture == null) {
			throw new ArgumentNullException("culture");
		}
		this.compareInfo = culture.getCompareInfo();
	}

	public int compare(Object x, Object y)
	{
		if (x == y) {
			return 0;
		}
		if (x == null) {
			return -1;
		}
		if (y == null) {
			return 1;
		}
		if (this.compareInfo != null) {
			if (x instanceof String && y instanceof String) {
				return this.compareInfo.compare((String)x, (String)y);
			}
		}
		try {
			if (x instanceof Comparable) {
				return ((Comparable)x).compareTo(y);
			}
			if (y instanceof Comparable) {
				// Only y is comparable, so the result of y against x is flipped in sign; a result
				// of 3 becomes -1.
				return -Integer.signum(((Comparable)y).compareTo(x));
			}
		} catch (ClassCastException e) {
			throw new ArgumentException("value A is not of the same type as B");
		}
		throw new ArgumentException("At least one object must implement Comparable.");
	}
}
