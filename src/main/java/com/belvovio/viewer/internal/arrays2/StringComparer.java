/*
 * Compares strings, tests them for equality and hashes them through abstract hooks that subclasses
 * implement, and works both as a Comparer3 and as a raw Comparator. Four shared instances cover
 * invariant-culture and ordinal comparison, each either case-sensitive or not. The object-level
 * equals and hashCode send strings to the hooks and fall back to Object methods for anything else,
 * while compare, hashCodeT and equalsT cast straight to String.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.c.a.connector.collections.Comparer3;
import com.belvovio.viewer.internal.compat.net.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Comparator;

public abstract class StringComparer implements Comparer3, Comparator {
    /**
     * Built once at class load over the invariant culture; the getters below return these shared
     * objects rather than new ones.
     */
    static StringComparer cultureCaseSensitive = new CultureStringComparer(CultureInfo2.getInvariantCulture(), true);
    static StringComparer cultureCaseInsensitive = new CultureStringComparer(CultureInfo2.getInvariantCulture(), false);
    static StringComparer ordinalCaseSensitive = new StringComparer2(true);
    static StringComparer ordinalCaseInsensitive = new StringComparer2(false);

    protected StringComparer() {
    }

    /**
     * Create comparer
     *
     * @return Comparer
     */
    public static StringComparer createCaseSensitive() {
        // Unlike the shared fields, this builds a new comparer on each call and uses
        // CultureInfo2.getCultureSensitive() instead of the invariant culture.
        return new CultureStringComparer(CultureInfo2.getCultureSensitive(), true);
    }

    /**
     * Get culture sensitive case sensitive instance
     *
     * @return String comparer
     */
    public static StringComparer getCultureCaseSensitive() {
        return cultureCaseSensitive;
    }

    /**
     * Get ordinal case insensitive instance
     *
     * @return String comparer
     */
    public static StringComparer getOrdinalCaseInsensitive() {
        return ordinalCaseInsensitive;
    }

    /**
     * Get ordinal case sensitive instance
     *
     * @return String comparer
     */
    public static StringComparer getOrdinalCaseSensitive() {
        return ordinalCaseSensitive;
    }


    @Override
    public boolean equals(Object obj1, Object obj2) {
        // The same reference, including two nulls, counts as equal; a single null never does.
        if (obj1 == obj2) return true;
        if (obj1 == null || obj2 == null)
            return false;

        // equalsStrings decides only when both arguments come back from the String cast. Otherwise
        // obj1.equals(obj2) is used, so a String paired with a non-String falls back to ordinary
        // equality.
        String s1 = TypeUtil.cast(obj1, String.class);
        if (s1 != null) {
            String s2 = TypeUtil.cast(obj2, String.class);
            if (s2 != null)
                return equalsStrings(s1, s2);
        }

        return obj1.equals(obj2);
    }


    @Override
    public int hashCode(Object obj) {
        // A null object is rejected here, unlike in equals, which accepts nulls.
        if (obj == null)
            throw new ArgumentNullException3("obj");

        String s = TypeUtil.cast(obj, String.class);
        if (s != null) {
            return hashString(s);
        }

        return obj.hashCode();
    }

    /**
     * Comparer implementation
     *
     * @param str1 String 1
     * @param str2 String 2
     * @return Integer result
     */
    public abstract int compareStrings(String str1, String str2);

    /**
     * Equality implementation
     *
     * @param str1 String 1
     * @param str2 String 2
     * @return True on equality
     */
    public abstract boolean equalsStrings(String str1, String str2);

    /**
     * Hash code implementation
     *
     * @param str String
     * @return Hash code
     */
    public abstract int hashString(String str);


    @Override
    public int compare(Object o1, Object o2) {
        // A non-String argument fails with ClassCastException; nulls pass through to
        // compareStrings.
        return compareStrings((String) o1, (String) o2);
    }


    @Override
    public int hashCodeT(Object str) {
        return hashString((String) str);
    }


    @Override
    public boolean equalsT(Object str1, Object str2) {
        return equalsStrings((String) str1, (String) str2);
    }
}
