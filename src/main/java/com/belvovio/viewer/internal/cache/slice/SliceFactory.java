/*
 * Chooses the slice subclass for a data object: byte, short, int and long arrays get typed slices,
 * and any other object gets an ObjectSlice.
 */
package com.belvovio.viewer.internal.cache.slice;

class SliceFactory {

    public static SliceKey create(Object data, int key, int offset) {
        // Null data or a negative key or offset yields an EmptySlice instead, so the checks in
        // ObjectSlice cannot throw for slices built here.
        if (data == null || key < 0 || offset < 0)
            return new EmptySlice(key, offset);

        // primitive arrays get typed slices
        SliceKey slice;
        if (data instanceof byte[]) {
            slice = new ByteArraySlice((byte[]) data, key, offset);
        } else if (data instanceof short[]) {
            slice = new ShortArraySlice((short[]) data, key, offset);
        } else if (data instanceof int[]) {
            slice = new IntArraySlice((int[]) data, key, offset);
        } else if (data instanceof long[]) {
            slice = new LongArraySlice((long[]) data, key, offset);
        } else {
            slice = new ObjectSlice<>(data, key, offset);
        }

        return slice;
    }
}
