/*
 * Typed slice over a short array, reporting two bytes per element.
 */
package com.belvovio.viewer.internal.cache.slice;

class ShortArraySlice extends PrimitiveArraySlice {

    public ShortArraySlice(short[] data, int key, int offset) {
        super(data, key, offset);
    }

    @Override
    public int elementSize() {
        return 2;
    }
}
