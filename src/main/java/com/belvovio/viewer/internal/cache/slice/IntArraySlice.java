/*
 * Typed slice over an int array, reporting four bytes per element.
 */
package com.belvovio.viewer.internal.cache.slice;

class IntArraySlice extends PrimitiveArraySlice {

    public IntArraySlice(int[] data, int key, int offset) {
        super(data, key, offset);
    }

    @Override
    public int elementSize() {
        return 4;
    }
}
