/*
 * Typed slice over a long array, reporting eight bytes per element.
 */
package com.belvovio.viewer.internal.cache.slice;

class LongArraySlice extends PrimitiveArraySlice {

    public LongArraySlice(long[] data, int key, int offset) {
        super(data, key, offset);
    }

    @Override
    public int elementSize() {
        return 8;
    }
}
