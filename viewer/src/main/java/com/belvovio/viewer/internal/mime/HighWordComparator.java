/*
 * Compares Long values only by bits 16 to 31, so values that differ only in other bits compare as
 * equal. For example, 0x12345 and 0x2FFFF give -1, because 1 is less than 2.
 */
package com.belvovio.viewer.internal.mime;

import java.util.Comparator;

/**
 Orders long values by their bits 16 to 31.
 */
class HighWordComparator implements Comparator {
    public static Comparator<Long> create() {
        return new HighWordComparator();
    }

    public final int compareHighWord(Long a, Long b) {
        if (((a & 0xFFFF0000L) >> 16) > ((b & 0xFFFF0000L) >> 16)) {
            return 1;
        } else if (((a & 0xFFFF0000L) >> 16) < ((b & 0xFFFF0000L) >> 16)) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object a, Object b) {
        return compareHighWord((Long) a, (Long) b);
    }
}
