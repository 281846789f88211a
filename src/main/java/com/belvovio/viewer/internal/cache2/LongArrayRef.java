package com.belvovio.viewer.internal.cache2;

/**
 * Reference whose referent is a long[], so the element type is kept.
 */
class LongArrayRef extends ArrayRef {

    /**
     * Create array reference
     *
     * @param array  array
     * @param key    key of array
     * @param offset offset in array
     */
    public LongArrayRef(long[] array, int key, int offset) {
        super(array, key, offset);
    }
}
