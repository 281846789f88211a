/*
 * Base for string comparers that serve both as a Comparator and as an EqualityComparer; subclasses
 * supply compareStrings, equalsStrings and hashString, and the object-level methods route string
 * arguments to them. Four shared instances are built when the class loads, two culture-aware and
 * two ordinal, so the culture-aware ones keep whatever culture was current at that moment.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.compat.dotnet.runtime.lang.collections.generic.EqualityComparer;
import com.belvovio.viewer.internal.compat.dotnet.runtime.lang.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.reflection.TypeHelper;

import java.util.Comparator;

public abstract class StringComparer implements EqualityComparer, Comparator
{
	protected StringComparer()
	{
	}

	static StringComparer cultureIgnoreCase = new CultureStringComparer(CultureInfo2.getCurrentCulture(), true);
	static StringComparer culture = new CultureStringComparer(CultureInfo2.getCurrentCulture(), false);
	static StringComparer ordinalIgnoreCase = new CaseAwareComparer(true);
	static StringComparer ordinal = new CaseAwareComparer(false);

	public static StringComparer createIgnoreCase()
	{
		// Unlike the shared instances, this builds a new invariant-culture comparer on every call.
		return new CultureStringComparer(CultureInfo2.getInvariantCulture(), true);
	}

	public static StringComparer getCulture()
	{
		return culture;
	}

	public static StringComparer getCultureIgnoreCase()
	{
		return cultureIgnoreCase;
	}

	public static StringComparer getOrdinalIgnoreCase()
	{
		return ordinalIgnoreCase;
	}

	@Override
	public boolean equals(Object x, Object y)
	{
		if (x == y)
			return true;

		if (x == null || y == null)
			return false;

		// A pair of non-strings, or a string paired with a non-string, falls through to
		// x.equals(y).
		String s1 = TypeHelper.tryCast(x, String.class);

		if (s1 != null)
		{
			String s2 = TypeHelper.tryCast(y, String.class);
			if (s2 != null)
				return equalsStrings(s1, s2);
		}

		return x.equals(y);
	}

	@Override
	public int hashCode(Object obj)
	{
		// Null is rejected here even though equals accepts it; string arguments hash through
		// hashString so the result agrees with equalsStrings.
		if (obj == null)
			throw new ArgumentNullException2("obj");

		String s = TypeHelper.tryCast(obj, String.class);

		if (s != null)
			return hashString(s);

		return obj.hashCode();
	}

	public abstract int compareStrings(String x, String y);

	public abstract boolean equalsStrings(String x, String y);

	public abstract int hashString(String s);

	@Override
	public int compare(Object x, Object y)
	{
		// These casts throw ClassCastException for non-string arguments instead of falling back
		// the way equals and hashCode do.
		return compareStrings((String) x, (String) y);
	}

	@Override
	public int hashCodeT(Object obj)
	{
		return hashString((String) obj);
	}

	@Override
	public boolean equalsT(Object x, Object y)
	{
		return equalsStrings((String) x, (String) y);
	}
}
