/*
 * Identifies data by an object, an integer handle for that object and an offset. Handle and offset
 * can be packed into one long, and fromPacked rebuilds the slice by resolving the handle through
 * WeakHandleTable. If the object has been collected, the slice comes back as an EmptySlice.
 */
package com.belvovio.viewer.internal.cache.slice;

public abstract class SliceKey {

    private final Object data;
    private final int    key;
    private final int    offset;

    protected SliceKey(Object data, int key, int offset) {
        this.data = data;
        this.key = key;
        this.offset = offset;
    }

    public Object getData() {
        return data;
    }

    public int getKey() {
        return key;
    }

    public int getOffset() {
        return offset;
    }

    public long packed() {
        return pack(getKey(), getOffset());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        SliceKey that = (SliceKey) other;
        // The key is not compared, so two slices of one class over the same object and offset are
        // equal. All EmptySlices with one offset are equal as well, because they share the marker.
        return offset == that.offset && (data == null ? that.data == null : data == that.data);
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(data) + offset;
    }

    // region static

    public static final SliceKey EMPTY = ofData(null);

    public static long pack(int key, int offset) {
        // For example, key 2 and offset 5 give 0x0000000200000005.
        return ((long) key) << 32 | offset;
    }

    public static SliceKey fromPacked(long packed) {
        int key = (int) (packed >> 32);
        Object data = WeakHandleTable.resolve(key);
        SliceKey slice = SliceFactory.create(data, key, (int) packed);

        return slice;
    }

    public static SliceKey ofData(Object data) {
        return ofDataAt(data, 0);
    }

    public static SliceKey ofDataAt(Object data, int offset) {
        int key = (data == null) ? 0 : WeakHandleTable.register(data);
        SliceKey slice = SliceFactory.create(data, key, offset);

        return slice;
    }

    // endregion
}
