package com.belvovio.viewer.internal.cache2;

/**
 * Reference whose referent is a byte[], so the element type is kept.
 */
class ByteArrayRef extends ArrayRef {

    /**
     * Create array reference
     *
     * @param array  array
     * @param key    key of array
     * @param offset offset in array
     */
    public ByteArrayRef(byte[] array, int key, int offset) {
        super(array, key, offset);
    }
}
