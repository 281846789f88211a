package com.belvovio.viewer.internal.cache2;

/**
 * Reference whose referent is a short[], so the element type is kept.
 */
class ShortArrayRef extends ArrayRef {

    /**
     * Create array reference
     *
     * @param array  array
     * @param key    key of array
     * @param offset offset in array
     */
    public ShortArrayRef(short[] array, int key, int offset) {
        super(array, key, offset);
    }
}
