package com.belvovio.viewer.internal.cache2;

/**
 * Base for the primitive-array references, with the array held as Object.
 */
public abstract class ArrayRef extends GenericRef<Object> {

    /**
     * Create array reference
     *
     * @param data   array
     * @param key    key of array
     * @param offset offset in array
     */
    protected ArrayRef(Object data, int key, int offset) {
        super(data, key, offset);
    }
}
