/*
 * Case-insensitive string tests: substring search through String.regionMatches, and
 * culture-invariant comparison through StringHelper.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.globalization.CultureInfo2;

class StringUtils
{
	public static boolean containsIgnoreCase(String input, String testForValue)
	{
		if (input == null || testForValue == null)
			return false;

		return containsIgnoreCaseSafe(input, testForValue);
	}

	public static boolean equalsIgnoreCase(String first, String second)
	{
		boolean equal = false;

		if (StringHelper.compareWithCulture(first, second, true, CultureInfo2.invariant()) == 0)
		{
			equal = true;
		}
		return equal;
	}

	/**
	 * ignoreCase chooses the kind of test, not the case handling. false gives a prefix test with
	 * startsWithCulture, true a whole-string compareWithCulture. Both calls pass the same true
	 * flag and the invariant culture.
	 */
	public static boolean matches(String first, String second, boolean ignoreCase)
	{
		boolean matches = false;

		if (ignoreCase == false)
		{
			if (StringHelper.startsWithCulture(first, second, true, CultureInfo2.invariant()))
			{
				matches = true;
			}
		}
		else
		{
			if (StringHelper.compareWithCulture(first, second, true, CultureInfo2.invariant()) == 0)
			{
				matches = true;
			}
		}

		return matches;
	}

	public static boolean containsIgnoreCaseSafe(String input, String testForValue)
	{
		if (input == null)
			return false;

		if (testForValue == null)
			return false;

		int testForLength = testForValue.length();

		// An empty search string counts as found, even in an empty input.
		if (testForLength == 0)
			return true;

		int badge = input.length() - testForLength;

		// Scans start positions from last to first: input length 10 and search length 3 try starts
		// 7 down to 0. A search longer than the input gives a negative start, so the loop is
		// skipped and false is returned.
		for (int i = badge; i >= 0; --i)
		{
			if (input.regionMatches(true, i, testForValue, 0, testForLength))
				return true;
		}

		return false;
	}
}
