/*
 * Base for string comparers that serves both Comparator and EqualityComparer by casting arguments
 * to String and delegating to three abstract methods. Shared instances built with
 * Binder.getInvariant() and ordinal instances are created when the class loads.
 * createCultureComparer builds a new one from Binder.getCurrent() on each call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.ported.core.imaging.collections.generic.comparers.EqualityComparer;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Comparator;

public abstract class StringComparer implements EqualityComparer, Comparator
{
	/**
	 * compare, hashCodeT and equalsT cast without checking, so a non-String argument throws
	 * ClassCastException.
	 */
	@Override
	public int compare(Object x, Object y)
	{
		return compareStrings(((String)x), (String)y);
	}

	@Override
	public int hashCodeT(Object obj)
	{
		return hashString((String)obj);
	}

	@Override
	public boolean equalsT(Object x, Object y)
	{
		return equalsStrings(((String)x), (String)y);
	}
	public static StringComparer createCultureComparer()
	{
		return new StringComparer2(Binder.getCurrent(), true);

	}

	public abstract int compareStrings(String str1, String str2);

	public abstract boolean equalsStrings(String str1, String str2);

	public abstract int hashString(String str);

	static StringComparer cultureAscending = new StringComparer2(Binder.getInvariant(), true);
	static StringComparer cultureDescending = new StringComparer2(Binder.getInvariant(), false);

	static StringComparer ordinalAscending = new OrdinalStringComparer(true);
	static StringComparer ordinalDescending = new OrdinalStringComparer(false);

	protected StringComparer()
	{
	}

	public static StringComparer getOrdinal()
	{
		return ordinalAscending;
	}

	/**
	 * Unlike equalsT, this accepts any objects: identical references are equal, a null on one side
	 * is not, two strings go through equalsStrings and any other pair falls back to x.equals(y).
	 */
	@Override
	public boolean equals(Object x, Object y)
	{
		if (x == y)
			return true;
		if ((x != null) && (y != null))
		{
			String strx = TypeHelper.castAs(x,  String.class);
			if (strx != null)
			{
				String stry = TypeHelper.castAs(y, String.class);
				if (stry != null)
					return equalsStrings(strx, stry);
			}
			return x.equals(y);
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode(Object obj)
	{
		if (obj == null)
			throw new ArgumentNullException2("obj");
		String str = TypeHelper.castAs(obj, String.class);
		if (str != null)
			return hashString(str);
		else
			return obj.hashCode();
	}
}
