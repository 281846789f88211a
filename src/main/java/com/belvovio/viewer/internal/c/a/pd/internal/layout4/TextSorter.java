/*
 * Sorts lists of layout elements in place by the X or Y of each element's offset, ascending,
 * through two comparators that throw ArgumentException3 on a null entry instead of ordering it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout4;

import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorting helpers for layout elements.
 */
public class TextSorter {
    // element sorting
    /**
     * Sorts the supplied elements by their X coordinate.
     *
     * @param elements collection to order
     */
    public static void sortByX(List<LayoutElement> elements) {
        sortRange(elements, 0, elements.size());
    }

    /**
     * Sorts the whole list by X coordinate; the range arguments are not used.
     */
    public static void sortRange(List<LayoutElement> elements, int start, int end) {
        // Collections.sort is stable, so elements with equal X keep their prior relative order.
        Collections.sort(elements, new ByXComparator());
    }

    /**
     * Raw Comparator: each Object is cast to LayoutElement, so a list holding other types fails
     * with ClassCastException.
     */
    private static class ByXComparator implements Comparator {
        public int compare(final Object el1, final Object el2) {
            return compareElements((LayoutElement) el1, (LayoutElement) el2);
        }

        public int compareElements(LayoutElement first, LayoutElement second) {
            if (first == null || second == null) {
                throw new ArgumentException3("Please report exception. Error in sorting of page text.");
            }
            // Returns the sign of the float difference rather than casting it; for X values 2.3
            // and 2.1 the delta 0.2 yields 1, whereas an int cast would give 0 and call them
            // equal.
            float delta = first.getOffset().getX() - second.getOffset().getX();
            return delta < 0 ? -1 : (delta > 0 ? 1 : 0);
        }
    }

    /**
     * Sorts the supplied elements by their Y coordinate.
     */
    public static void sortByY(List<LayoutElement> elements) {
        Collections.sort(elements, new ByYComparator());
    }

    private static class ByYComparator implements Comparator {
        public int compare(final Object el1, final Object el2) {
            return compareElements((LayoutElement) el1, (LayoutElement) el2);
        }

        public int compareElements(LayoutElement first, LayoutElement second) {
            if (first == null || second == null) {
                throw new ArgumentException3("Please report exception. Error in sorting of page text.");
            }
            // Same sign mapping on Y; a NaN delta fails both tests and counts as equal.
            float delta = first.getOffset().getY() - second.getOffset().getY();
            return delta < 0 ? -1 : (delta > 0 ? 1 : 0);
        }

    }
}
