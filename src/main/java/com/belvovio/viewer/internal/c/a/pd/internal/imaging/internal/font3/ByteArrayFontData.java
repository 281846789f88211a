/*
 * Wraps an in-memory font byte array as a font source. getStream hands out a new memory stream
 * over the same array on each call, and a null array is the only state isValid rejects. Equality
 * and hashing compare array contents rather than identity, so two instances built from equal bytes
 * act as the same key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.util.Arrays;

public class ByteArrayFontData extends FontSource2 {
    private final byte[] data;

    public final byte[] getData() {
        return data;
    }

    public ByteArrayFontData(byte[] data) {
        this.data = data;
    }

    @Override
    public Stream2 getStream() {
        return new MemoryStream2(data);
    }

    @Override
    public int getFaceCount() {
        if (!isValid())
            return 0;
        return data.length;
    }

    @Override
    public boolean isValid() {
        return data != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ByteArrayFontData that = (ByteArrayFontData) o;
        return Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        // A null array hashes to 0, which matches equals, where Arrays.equals treats two null
        // arrays as equal.
        return data != null ? Arrays.hashCode(data) : 0;
    }
}
