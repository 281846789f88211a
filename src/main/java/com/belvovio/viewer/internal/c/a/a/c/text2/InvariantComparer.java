/*
 * Shared comparator that casts both arguments to String and leaves the ordering to
 * StringUtils.compareInvariant; an argument that is not a String fails the cast.
 */
package com.belvovio.viewer.internal.c.a.a.c.text2;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.util.Comparator;

/**
 * Compare two strings with invariant culture.
 */
public class InvariantComparer implements Comparator {
    public static final Comparator INSTANCE = new InvariantComparer();

    private InvariantComparer() {}

    @Override
    public final int compare(Object a, Object b) {
        return StringUtils.compareInvariant((String)a, (String)b);
    }
}
