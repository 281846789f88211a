/*
 * Compares, tests equality of, and hashes strings with the compare options taken from a
 * CultureInfo3 at construction, optionally ignoring case. compare5 is the core; equals2 is
 * compare5 returning 0, and getHashCode hashes the culture sort key under the same case flag as
 * comparison. The Object-typed overrides cast their arguments to String and forward, so a
 * non-String argument throws ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CompareOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;

final class CultureStringComparer extends ImageElement2 {
    private CompareOptions options;
    private boolean ignoreCase;

    /**
     * Reads the culture's compare options once. A null culture throws NullPointerException here.
     */
    public CultureStringComparer(CultureInfo3 culture, boolean ignoreCase) {
        options = culture.getCompareOptions();
        this.ignoreCase = ignoreCase;
    }

    @Override
    public int compare5(String a, String b) {
        // 1 = ignore case, 0 = default comparison
        long opt = ignoreCase ? 1L : 0L;
        return options.compare(a, b, opt);
    }

    @Override
    public boolean equals2(String a, String b) {
        return compare5(a, b) == 0;
    }

    @Override
    public int getHashCode(String s) {
        // Null is rejected here, while compare5 passes its arguments to the compare options
        // unchecked.
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        long opt = ignoreCase ? 1L : 0L;
        return options.getSortKey(s, opt).hashCode();
    }

    @Override
    public int compare(Object x, Object y) {
        return compare5((String) x, (String) y);
    }

    @Override
    public int hashCodeT(Object obj) {
        return getHashCode((String) obj);
    }

    @Override
    public boolean equalsT(Object x, Object y) {
        return equals2((String) x, (String) y);
    }
}
