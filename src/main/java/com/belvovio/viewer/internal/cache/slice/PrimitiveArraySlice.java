/*
 * Base for slices over primitive arrays, where each subclass reports its element size in bytes.
 */
package com.belvovio.viewer.internal.cache.slice;

public abstract class PrimitiveArraySlice extends ObjectSlice<Object> {

    protected PrimitiveArraySlice(Object data, int key, int offset) {
        super(data, key, offset);
    }

    public abstract int elementSize();
}
