/*
 * Typed slice over a byte array whose elements each take one byte.
 */
package com.belvovio.viewer.internal.cache.slice;

class ByteArraySlice extends PrimitiveArraySlice {

    public ByteArraySlice(byte[] data, int key, int offset) {
        super(data, key, offset);
    }

    @Override
    public int elementSize() {
        return 1;
    }
}
