/*
 * Serves a font held in memory as a byte array: each openStream call wraps the array in a new
 * MemoryStream2, and a non-null array makes isCollection true.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;

public class ByteArrayFontData extends FontSource2 {
    private final byte[] data;

    public byte[] getData() {
        return this.data;
    }

    public ByteArrayFontData(byte[] data) {
        this.data = data;
    }

    @Override
    public ByteStream openStream() {
        return new MemoryStream2(getData());
    }

    @Override
    public int getIndex() {
        if (!isCollection()) {
            return 0;
        }
        // The index is the array's byte length when data is present, and 0 when it is null.
        return getData().length;
    }

    @Override
    public boolean isCollection() {
        return getData() != null;
    }
}
