/*
 * Font source backed by an in-memory byte array. Each openStream call wraps that same array in a
 * new ByteStream, and isReady reports whether the array is non-null.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.runtime.io.ByteStream;
import com.belvovio.viewer.internal.runtime.io.OutputStream2;

public class MemoryFont extends StreamSource2 {
    private final byte[] data;

    public byte[] getData() {
        return data;
    }

    public MemoryFont(byte[] data) {
        this.data = data;
    }

    @Override
    public OutputStream2 openStream() throws Exception {
        return new ByteStream(getData());
    }

    @Override
    public boolean isReady() {
        return getData() != null;
    }

    @Override
    public String toString() {
        return "MemoryFont[" + StringBuilderUtils.asString(data) + "]";
    }
}
