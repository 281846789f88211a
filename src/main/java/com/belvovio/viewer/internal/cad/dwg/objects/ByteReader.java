/*
 * Reads fixed-width numbers, byte runs and strings from an in-memory byte array at a movable
 * cursor. Each read method fetches at the current position and then advances it by the width it
 * consumed, so callers see a sequential stream. Seek and skip move the cursor without reading. The
 * limit starts as the index of the last byte, and hasRemaining, fitsWithin and the bodies' count
 * checks all measure against it.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.encoding2.Charsets;

/**
 * Binary reader
 */
class ByteReader {
    private final byte[] data;

    /**
     * Current position
     */
    private long position;

    public final long getPosition() {
        return position;
    }

    /**
     * Index of the last readable byte, not the array length; it is set from the array length minus
     * one, so a 100-byte array gives 99.
     */
    private long limit;

    public final long getLimit() {
        return limit;
    }

    public final void setLimit(long value) {
        limit = value;
    }

    /**
     * True only while the cursor is strictly before the limit, so with limit 99 it turns false at
     * position 99 even though that byte is still in the array.
     */
    public final boolean hasRemaining() {
        return getLimit() > getPosition();
    }

    /**
     * Create instance
     */
    public ByteReader(byte[] data, long position) {
        this.data = data;
        this.position = position;
        setLimit(TypeHelper.convert(((data.length & 0xFFFFFFFFL) - 1), 10));
    }

    /**
     * Peek next byte
     */
    public final byte peekByte() {
        return data[((int) position)];
    }

    /**
     * Read short
     */
    public final int readShort() {
        int value = ByteConverter2.unpackUShort(data, ((int) position));
        position += 2;
        return value;
    }

    /**
     * Read unsigned integer
     */
    public final long readUInt() {
        long value = (ByteConverter2.unpackUInt(data, ((int) position)));
        position += 4;
        return value;
    }

    /**
     * Read 32-bit integer
     */
    public final int readInt() {
        int value = ByteConverter2.unpackInt(data, ((int) position));
        position += 4;
        return value;
    }

    /**
     * Read int64
     */
    public final long readLong() {
        long value = ByteConverter2.unpackInt64(data, ((int) position));
        position += 8;
        return TypeHelper.convert(value, 11);
    }

    /**
     * Read bytes
     */
    public final byte[] readBytes(long length) {
        // Rejects negative lengths and lengths past the end of the array before allocating, so a
        // length read from the data is refused before any buffer of that size is made; this
        // compares against the array end, not the limit.
        if (length < 0 || length > data.length - position) {
            throw new IllegalStateException("Data length exceeds available data");
        }

        byte[] bytes = new byte[(int) length];

        ArrayUtils2.copy(ArrayUtils2.wrap(data), position, ArrayUtils2.wrap(bytes), 0, length);

        position += length;
        return bytes;
    }

    /**
     * Read string
     */
    public final String readString(long length) {
        String str = Charsets.getDefault().decode(data, ((int) position), ((int) length));
        position += TypeHelper.convert(length, 10);
        return str;
    }

    /**
     * Check whether the given value is below the limit
     */
    public final boolean fitsWithin(long length) {
        return length < getLimit();
    }

    /**
     * Skip specified amount of bytes
     */
    public final void skip(long count) {
        position += count;
    }

    /**
     * Seek to given position
     */
    public final void seek(long position) {
        this.position = position;
    }
}
