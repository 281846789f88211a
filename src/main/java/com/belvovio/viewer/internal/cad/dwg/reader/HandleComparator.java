/*
 * Orders Triple objects by their first value through IntegerUtils.compare. compare casts both
 * arguments, so passing anything other than a Triple raises ClassCastException.
 */
package com.belvovio.viewer.internal.cad.dwg.reader;

import com.belvovio.viewer.internal.cad.dwg.header.Triple;
import com.belvovio.viewer.internal.c.a.cd.core.util.IntegerUtils;

import java.util.Comparator;

/**
 * A handle comparator.
 */
class HandleComparator implements Comparator {

    /**
     * Compares handles by value.
     */
    public int compareByValue(Triple handle1, Triple handle2) {
        return IntegerUtils.compare(handle1.getFirst(), handle2.getFirst());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByValue((Triple) o1, (Triple) o2);
    }
}
