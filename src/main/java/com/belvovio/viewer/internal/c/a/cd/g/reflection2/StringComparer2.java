package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.c.a.cd.support.S.CompareInfo;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

/**
 * Culture-aware comparer. ignoreCase is passed to CompareInfo as option value 1, and 0 otherwise.
 */
final class StringComparer2 extends StringComparer
{
    private boolean ignoreCase;
    private CompareInfo compareInfo;

    /**
     * Initializes a new instance of the StringComparer2 class with
     * specified culture and case sensitivity.
     *
     * @param culture    The culture to use for string comparisons.
     * @param ignoreCase <c>true</c> to ignore case during comparisons; otherwise,
     *                   <c>false</c>.
     */
    public StringComparer2(com.belvovio.viewer.internal.c.a.cd.support.S.Binder culture,
        boolean ignoreCase)
    {
        // culture must not be null; it is dereferenced here.
        this.compareInfo = culture.getCompareInfo();
        this.ignoreCase = ignoreCase;
    }

    /**
     * Compares two strings and returns an integer that indicates their relative
     * position in the sort order.
     *
     * @param stringA The first string to compare.
     * @param stringB The second string to compare.
     * @return A signed integer that indicates the lexical relationship between
     * the two comparands.
     */
    @Override
    public int compareStrings(String stringA, String stringB)
    {
        // The same option value is used in hashString, so strings that compare equal also hash
        // equal.
        long compareOptions = this.ignoreCase ? 1 : 0;
        return this.compareInfo.compare(stringA, stringB, compareOptions);
    }

    /**
     * Compares two strings.
     *
     * @param stringA The first string to compare.
     * @param stringB The second string to compare.
     * @return <c>true</c> if the two strings compare as equal;
     * otherwise, <c>false</c>.
     */
    @Override
    public boolean equalsStrings(String stringA, String stringB)
    {
        // Equality is defined by compareStrings, so it always agrees with the ordering.
        return compareStrings(stringA, stringB) == 0;
    }

    /**
     * Returns a hash code for the specified string.
     *
     * @param s A string.
     * @return A 32-bit signed integer hash code for the specified string.
     */
    @Override
    public int hashString(String s)
    {
        if (s == null)
        {
            throw new ArgumentNullException2("s");
        }

        long compareOptions = this.ignoreCase ? 1 : 0;
        // Hashes the comparison key rather than the raw string, so strings equal under the chosen
        // options share a hash.
        return compareInfo.getComparisonKey(s, compareOptions).hashCode();
    }

    @Override
    public int compare(Object x, Object y)
    {
        // A non-String argument fails the cast with ClassCastException.
        return compareStrings((String)x, (String)y);
    }

    @Override
    public int hashCodeT(Object o)
    {
        return hashString((String)o);
    }

    @Override
    public boolean equalsT(Object x, Object y)
    {
        return equalsStrings((String)x, (String)y);
    }
}
