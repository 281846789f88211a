package com.belvovio.viewer.internal.cache2;

/**
 * Reference whose referent is an int[], so the element type is kept.
 */
class IntArrayRef extends ArrayRef {

    /**
     * Create array reference
     *
     * @param array  array
     * @param key    key of array
     * @param offset offset in array
     */
    public IntArrayRef(int[] array, int key, int offset) {
        super(array, key, offset);
    }
}
