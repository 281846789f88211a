/*
 * Wraps an in-memory byte array as a font source: openStream reads the array through a
 * BufferStream, exists reports whether an array was supplied, and equality and hashing compare
 * array contents rather than identity.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import java.util.Arrays;

public class ByteFontData extends FontData {
    private final byte[] data;

    public final byte[] getData() {
        return data;
    }

    public ByteFontData(byte[] data) {
        this.data = data;
    }


    @Override
    public AsyncStream openStream() {
        return new BufferStream(getData());
    }

    @Override
    public boolean exists() {
        return getData() != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ByteFontData that = (ByteFontData) o;

        return Arrays.equals(data, that.data);

    }

    @Override
    public int hashCode() {
        // A null array hashes to 0, matching equals, where Arrays.equals treats two null arrays as
        // equal.
        return data != null ? Arrays.hashCode(data) : 0;
    }
}
