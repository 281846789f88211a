/*
 * Compares, tests equality of and hashes strings either ordinally or ignoring case, as fixed by
 * the constructor flag. The Object-typed overloads cast to String and forward, so any non-String
 * argument throws ClassCastException.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.core.port.runtime.exceptions.ArgumentNullException;

final class StringComparer2  extends StringComparer
{
	private boolean ignoreCase;

	public StringComparer2(boolean ignoreCase)
	{
		this.ignoreCase = ignoreCase;
	}
	
	@Override
	public int compareStrings(final String x, final String y)
	{
        // A null x throws NullPointerException here.
        if (this.ignoreCase)
            return x.compareToIgnoreCase(y); 
        return x.compareTo(y);            
	}

    @Override
    public boolean equalsStrings(String x, String y)
    {
        // Case-insensitive equality goes through compareStrings, so it always agrees with the
        // ordering.
        if (this.ignoreCase)
            return compareStrings(x, y) == 0; 
        return StringUtil.equals(x, y);            
    }

    @Override
    public int hashString(final String s)
    {
        if (s == null)
            throw new ArgumentNullException("s");

        // Each character is folded the way compareToIgnoreCase folds it, so strings that differ
        // only in case share a hash.
        if (this.ignoreCase)
            return foldedHash(s); 
        return s.hashCode();
    }

    private static int foldedHash(String s)
    {
        int h = 0;
        // Advances by code point, so a surrogate pair contributes one term. "Ab" and "aB" both
        // give 31*97+98 = 3105.
        for (int i = 0; i < s.length(); )
        {
            int cp = s.codePointAt(i);
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }

	@Override
	public int compare(Object x, Object y) {
		return compareStrings((String)x, (String)y);
	}

	@Override
	public int hashCodeT(Object x) {
		return hashString((String) x);
	}

	@Override
	public boolean equalsT(Object x, Object y) {
		return equalsStrings((String)x, (String)y);
	}
}
