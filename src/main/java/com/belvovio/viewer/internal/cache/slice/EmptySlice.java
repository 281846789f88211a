/*
 * Slice for missing data, where every instance shares one private marker object as its data.
 */
package com.belvovio.viewer.internal.cache.slice;

class EmptySlice extends SliceKey {

    private static final Object EMPTY_MARKER = new Object();

    public EmptySlice(int key, int offset) {
        super(EMPTY_MARKER, key, offset);
    }
}
