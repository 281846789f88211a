/*
 * Orders strings by delegating to StringUtils.compareStrings, exposing one shared instance as
 * INVARIANT. The raw compare casts both arguments to String, so a non-String argument throws
 * ClassCastException.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

import java.util.Comparator;

public class InvariantStringComparer implements Comparator {

    public static final Comparator<String> INVARIANT = new InvariantStringComparer();

    private InvariantStringComparer() {
    }

    public int compareInvariant(String s1, String s2) {
        return StringUtils.compareStrings(s1, s2);
    }

    @Override

    public int compare(Object o1, Object o2) {
        return compareInvariant((String) o1, (String) o2);
    }
}
