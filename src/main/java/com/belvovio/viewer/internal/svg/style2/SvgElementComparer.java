/*
 * Orders Integer keys from largest to smallest by calling IntUtils.compareInts with the arguments
 * swapped; SvgElementList uses it as the comparator of its SortedItems.
 */
package com.belvovio.viewer.internal.svg.style2;

import com.belvovio.viewer.internal.arrays2.IntUtils;

import java.util.Comparator;

public class SvgElementComparer implements Comparator {
    public final int compareDescending(Integer val1, Integer val2) {
        return IntUtils.compareInts(val2, val1);
    }

    @Override
    public int compare(Object val1, Object val2) {
        return compareDescending((Integer) val1, (Integer) val2);
    }
}
