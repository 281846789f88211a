/*
 * Maps each string to its array position plus a start offset, so with a start of 10, values[0]
 * maps to 10 and values[1] to 11.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class StringIndex {
    private int offset = 0;
    String[] values;
    private HashMap indexes;

    public StringIndex(String[] values) {
        this(0, values);
    }

    public StringIndex(int startIndex, String[] values) {
        this.offset = startIndex;
        this.values = values;
        indexes = new HashMap(values.length);
        for (int i = 0; i < values.length; i++) {
            // A duplicate string is overwritten by its later occurrence, so its last position is
            // kept.
            indexes.put(values[i], i + startIndex);
        }
    }
}
