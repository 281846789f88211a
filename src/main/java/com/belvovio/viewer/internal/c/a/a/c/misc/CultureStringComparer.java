/*
 * Orders and hashes strings by a culture's collation rules, optionally ignoring case. When both
 * strings encode as US-ASCII, compareStrings skips the collator and uses the inherited ordinal or
 * ignore-case comparer; otherwise it asks the culture's CompareInfo. Equality means a compare
 * result of zero, hashing uses the collator's sort key, and the Object overloads cast to String
 * and delegate.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.platform.runtime.system.globalization.CompareInfo;
import com.belvovio.viewer.internal.calendars.Culture;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

final class CultureStringComparer extends StringComparer
{
	private boolean ignoreCase;
	private CompareInfo collator;

	/**
	 * One encoder is shared by all instances, and it keeps state between calls, so canEncodeAscii
	 * locks on it.
	 */
	private static CharsetEncoder asciiEncoder = Charset.forName("US-ASCII").newEncoder();

	public CultureStringComparer(Culture locale, boolean ignoreCase)
	{
		collator = locale.getCompareInfo();
		this.ignoreCase = ignoreCase;
	}

	@Override
	public int compareStrings(String stringA, String stringB)
	{
		if (CultureStringComparer.canEncodeAscii(stringA) && CultureStringComparer.canEncodeAscii(stringB))
		{
			return ignoreCase ? ignoreCaseComparer.compareStrings(stringA, stringB) : ordinalComparer.compareStrings(
					stringA, stringB);
		}
		// The case flag travels to the collator as 1 for ignoring case and 0 otherwise.
		long handleOrPath = ignoreCase ? 1 : 0;
		return collator.compare(stringA, stringB, handleOrPath);
	}

	public static boolean canEncodeAscii(String s)
	{
		synchronized (asciiEncoder)
		{
			asciiEncoder.reset();
			return asciiEncoder.canEncode(s);
		}
	}

	@Override
	public boolean equalsStrings(String stringA, String stringB)
	{
		return compareStrings(stringA, stringB) == 0;
	}

	@Override
	public int hashString(String s)
	{
		if (s == null)
		{
			throw new ArgumentNullException2("s");
		}
		long handleOrPath = ignoreCase ? 1 : 0;
		return (collator.getSortKey(s, handleOrPath)).hashCode();
	}

	@Override
	public int compare(Object stringA, Object stringB)
	{
		return compareStrings((String) stringA, (String) stringB);
	}

	@Override
	public int hashBoxedString(Object s)
	{
		return hashString((String) s);
	}

	@Override
	public boolean equalsBoxedString(Object stringA, Object stringB)
	{
		return equalsStrings((String) stringA, (String) stringB);
	}
}
