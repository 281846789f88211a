/*
 * Ordinal string comparer whose case mode is fixed at construction; comparison, equality and
 * hashing all branch on the same flag, so strings that are equal under one mode also hash alike
 * under it.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.compat.dotnet.runtime.lang.exceptions.ArgumentNullException2;

final class CaseAwareComparer extends StringComparer {
	private boolean ignoreCase;

	public CaseAwareComparer(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	@Override
	public int compareStrings(String x, String y) {
		if (ignoreCase)
			return x.compareToIgnoreCase(y);

		return x.compareTo(y);
	}

	@Override
	public boolean equalsStrings(String x, String y) {
		if (ignoreCase)
			return (compareStrings(x, y) == 0);

		return StringHelper.valueEquals(x, y);
	}

	@Override
	public int hashString(String s) {
		if (s == null)
			throw new ArgumentNullException2("s");

		// Each character is folded the way compareToIgnoreCase folds it.
		if (ignoreCase)
			return foldedHash(s);
		else
			return s.hashCode();
	}

	private static int foldedHash(String s) {
		int h = 0;
		// Walks by code point so a surrogate pair is folded as one character; folding upper then
		// lower makes "AB" give 31*97+98 = 3105, the same as "ab".hashCode().
		for (int i = 0; i < s.length(); ) {
			int cp = s.codePointAt(i);
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
			i += Character.charCount(cp);
		}
		return h;
	}

	@Override
	public int compare(Object x, Object y) {
		return compareStrings((String) x, (String) y);
	}

	@Override
	public int hashCodeT(Object obj) {
		return hashString((String) obj);
	}

	@Override
	public boolean equalsT(Object x, Object y) {
		return equalsStrings((String) x, (String) y);
	}
}
