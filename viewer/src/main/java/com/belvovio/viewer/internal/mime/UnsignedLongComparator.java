/*
 * Orders Long values by their low 32 bits read as unsigned, ignoring the upper 32 bits; -1L, for
 * example, masks to 4294967295 and so sorts after 1L.
 */
package com.belvovio.viewer.internal.mime;

import java.util.Comparator;

@SuppressWarnings("all")
class UnsignedLongComparator implements Comparator {

    public static Comparator<Long> unsignedComparator() {
        return new UnsignedLongComparator();
    }

    public final int compareUnsigned(Long o1, Long o2) {
        if ((o1 & 0xffffffffL) > (o2 & 0xffffffffL)) {
            return 1;
        }

        if ((o1 & 0xffffffffL) < (o2 & 0xffffffffL)) {
            return -1;
        }

        return 0;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Arguments that are not Long throw ClassCastException, and a null throws
        // NullPointerException on unboxing.
        return compareUnsigned((Long) obj1, (Long) obj2);
    }
}
