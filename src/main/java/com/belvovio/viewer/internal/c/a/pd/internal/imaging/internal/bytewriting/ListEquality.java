package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * Provides utility methods for comparing {@link ItemList} instances.
 */
public final class ListEquality {

    private ListEquality() {
        // Utility class - prevent instantiation
    }

    /**
     * Compares two lists for equality (element by element).
     *
     * @param left   the left list
     * @param right  the right list
     * @return {@code true} if the lists are equal; otherwise {@code false}
     */
    public static <T> boolean equalsLists(ItemList<T> left, ItemList<T> right) {
        if (left == right) {
            return true;
        }

        if (left == null || right == null) {
            return false;
        }

        int length = left.size();
        if (length != right.size()) {
            return false;
        }

        for (int i = 0; i < length; i++) {
            T dbi = left.get_Item(i);
            T dbj = right.get_Item(i);
            if (!dbi.equals(dbj)) {
                return false;
            }
        }

        return true;
    }
}
