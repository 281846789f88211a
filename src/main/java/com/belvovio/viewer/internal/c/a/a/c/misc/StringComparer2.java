/*
 * A string comparer switched between ordinal and case-insensitive behaviour by one flag fixed at
 * construction. Comparison, hashing and equality all follow that flag, and the Object overloads
 * cast to String and delegate.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

final class StringComparer2 extends StringComparer
{

    private boolean ignoreCase;

    public StringComparer2(boolean ignoreCase)
    {
        this.ignoreCase = ignoreCase;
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
        // In case-insensitive mode, equality is defined through compareStrings, so it always
        // agrees with the ordering.
        if (ignoreCase)
        {
            return compareStrings(x, y) == 0;
        }
        else
        {
            return StringUtils.equals(x, y);
        }
    }

    @Override
    public int hashString(String x)
    {
        if (x == null)
        {
            throw new ArgumentNullException2("s");
        }
        if (ignoreCase)
        {
            // In case-insensitive mode each character is folded the way compareToIgnoreCase folds
            // it before hashing.
            return foldedHash(x);
        }
        else
        {
            return x.hashCode();
        }
    }

    /**
     * Hashes one code point at a time with the same multiply-by-31 recurrence as String.hashCode.
     * "Ab" and "aB" fold to the same characters and so get the same hash. A surrogate pair is
     * folded as a single code point.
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
        String xStr = (String) x;
        String yStr = (String) y;
        return compareStrings(xStr, yStr);
    }

    @Override
    public int hashBoxedString(Object x)
    {
        String xStr = (String) x;
        return hashString(xStr);
    }

    @Override
    public boolean equalsBoxedString(Object x, Object y)
    {
        String xStr = (String) x;
        String yStr = (String) y;
        return equalsStrings(xStr, yStr);
    }
}
