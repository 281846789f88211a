/*
 * String comparer that orders, tests and hashes strings by the collation rules of a culture's
 * CompareInfo, optionally ignoring case. Equality is defined as a comparison result of zero, and
 * hashes come from a collation key built with the same option flag.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.ported.dotnet.runtime.lang.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.globalization.CompareInfo;
import com.belvovio.viewer.internal.globalization.CultureInfo2;

final class CultureStringComparer extends StringComparer {
    private CompareInfo compareInfo;
    private boolean ignoreCase;

    public CultureStringComparer(CultureInfo2 culture, boolean ignoreCase) {
        // A null culture throws NullPointerException here.
        this.compareInfo = culture.getCompareInfo();
        this.ignoreCase = ignoreCase;
    }

    @Override
    public int compareStrings(String x, String y) {
        // 1 = ignore case, 0 = no options
        long options = ignoreCase ? 1L : 0L;
        return compareInfo.compare3(x, y, options);
    }

    @Override
    public boolean equalsStrings(String x, String y) {
        return compareStrings(x, y) == 0;
    }

    @Override
    public int hashString(String text) {
        if (text == null) {
            throw new ArgumentNullException2("s");
        }

        long options = ignoreCase ? 1L : 0L;
        // Hashing uses the same option flag as comparison, keeping hashes consistent with the case
        // setting that equality uses.
        return compareInfo.getCollationKey2(text, options).hashCode();
    }

    /**
     * The Object overloads cast to String, so a non-String argument throws ClassCastException.
     */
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
