/*
 * Compares, tests and hashes strings by char value, optionally ignoring case. compare, hashCodeT
 * and equalsT cast their Object arguments to String and call the string methods. When ignoreCase
 * is set, hashString folds case, so strings that are equal ignoring case get the same hash.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

final class OrdinalStringComparer extends StringComparer
{
	private boolean ignoreCase;

	public OrdinalStringComparer(boolean ignoreCase_)
	{
		ignoreCase = ignoreCase_;
	}

	@Override
	public int compareStrings(String x, String y)
	{
		if (ignoreCase)
		{
			return x.compareToIgnoreCase(y);
		}
		else
		{
			return x.compareTo(y);
		}
	}

	@Override
	public boolean equalsStrings(String x, String y)
	{
		if (ignoreCase)
		{
			return compareStrings(x, y) == 0;
		}
		else
		{
			return Strings.areEqual(x, y);
		}
	}

	@Override
	public int hashString(String s)
	{
		if (s == null)
		{
			throw new ArgumentNullException2("s");
		}

		if (ignoreCase)
		{
			// Folding each character the way compareToIgnoreCase does gives case variants such
			// as "Abc" and "ABC" the same hash.
			return foldedHash(s);
		}
		else
		{
			return s.hashCode();
		}
	}

	/**
	 * Example: "Ab" and "aB" both fold to 97 then 98, giving 31 * 97 + 98 = 3105.
	 */
	private static int foldedHash(String s)
	{
		int h = 0;
		for (int i = 0; i < s.length(); )
		{
			int cp = s.codePointAt(i);
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
			i += Character.charCount(cp);
		}
		return h;
	}

	@Override
	public int compare(Object x, Object y)
	{
		// Arguments that are not Strings throw ClassCastException from the casts.
		return compareStrings((String)x, (String)y);
	}

	@Override
	public int hashCodeT(Object obj)
	{
		return hashString((String)obj);
	}

	@Override
	public boolean equalsT(Object x, Object y)
	{
		return equalsStrings((String)x, (String)y);
	}
}
