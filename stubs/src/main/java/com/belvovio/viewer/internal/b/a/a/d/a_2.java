// Stand-in for an absent class of the bundled engine: its array helpers (boxed and primitive int
// arrays and lists).
package com.belvovio.viewer.internal.b.a.a.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Static conversions between int arrays and their boxed forms.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * The primitive array of the boxed values; null elements throw.
     *
     * @param values the boxed values
     * @return the primitive array, or null for null
     */
    public static int[] d(final Integer[] values) {
        if (values == null) {
            return null;
        }
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /**
     * The values as a new list of boxed integers, in order.
     *
     * @param values the values
     * @return the list, or null for null
     */
    public static List<Integer> toList(final int[] values) {
        if (values == null) {
            return null;
        }
        List<Integer> result = new ArrayList<>(values.length);
        for (int v : values) {
            result.add(v);
        }
        return result;
    }
}
