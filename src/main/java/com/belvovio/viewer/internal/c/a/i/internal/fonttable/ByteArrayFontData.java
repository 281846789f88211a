/*
 * Keeps a font file as an in-memory byte array. openStream wraps it in a new MemoryStream2 on each
 * call, and length reports 0 when no array was given. readOnly is set only by the two-argument
 * constructor and is false otherwise.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ByteArrayFontData extends FontFile {
    private final byte[] data;
    private boolean readOnly;

    public byte[] getData() {
        return this.data;
    }

    public ByteArrayFontData(byte[] data) {
        this.data = data;
    }

    public ByteArrayFontData(byte[] data, boolean readOnly) {
        this.data = data;
        this.readOnly = readOnly;
    }

    @Override
    public Stream2 openStream() {
        return new MemoryStream2(getData());
    }

    @Override
    public int length() {
        if (!hasContent()) {
            return 0;
        }
        return getData().length;
    }

    @Override
    public boolean hasContent() {
        return getData() != null;
    }

    final boolean isReadOnly() {
        return readOnly;
    }
}
