/*
 * Compares strings with Strings.compareOrdinal through one shared instance, for code that needs a
 * plain Comparator; arguments that are not Strings fail the cast.
 */
package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.util.Comparator;

public class OrdinalStringComparator implements Comparator {
    public static final Comparator ORDINAL = new OrdinalStringComparator();

    private OrdinalStringComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        return Strings.compareOrdinal((String) o1, (String) o2);
    }
}
