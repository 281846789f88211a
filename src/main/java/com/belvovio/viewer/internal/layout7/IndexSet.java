/*
 * Keeps a set of distinct non-zero integers in an IntegerList keyed by value; null and
 * Integer.MIN_VALUE are ignored, and get, size, clear and copy work on that list by position.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntegerList;

final class IndexSet {
    private IntegerList<Object> values = new IntegerList<Object>();

    final void add(Object value) {
        if (value == null) {
            return;
        }

        // A non-null value that is not an Integer fails this cast with ClassCastException.
        if (((Integer) value).intValue() == Integer.MIN_VALUE) {
            return;
        }

        if (((Integer) value).intValue() == 0) {
            return;
        }

        if (!values.containsKey((Integer) value)) {
            values.put((Integer) value, 0);
        }
    }

    final int get(int index) {
        return values.valueAt(index);
    }

    final int size() {
        return values.getCount();
    }

    final void clear() {
        values.clear();
    }

    public final IndexSet copy() {
        IndexSet result = new IndexSet();
        for (int i = 0; i < values.getCount(); i++) {
            result.values.put(values.valueAt(i), 0);
        }
        return result;
    }
}
