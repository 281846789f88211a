/*
 * Holds a fixed index of -1 or more; the constructor rejects smaller values, and there is no
 * setter.
 */
package com.belvovio.viewer.internal.layout7;

final class IndexHolder {
    IndexHolder(int initialIndex) {
        if (initialIndex < -1)
            throw new IllegalArgumentException("Unexpected value.");

        index = initialIndex;
    }

    final int getIndex() {
        return index;
    }

    private int index;
}
