/*
 * Supplies bytes held in memory as a readable source: openStream wraps the array in a new
 * MemoryStream on every call, and isAvailable reports whether an array was given.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class ByteArraySource extends LookupSubtableList {
    private final byte[] data;

    public byte[] getData() {
        return data;
    }

    public ByteArraySource(byte[] data) {
        this.data = data;
    }

    @Override
    public com.belvovio.viewer.internal.core.engine.system.platform.drawing.io.ByteSource openStream() throws Exception {
        return new com.belvovio.viewer.internal.core.engine.system.platform.drawing.io.MemoryStream(getData());
    }

    @Override
    public boolean isAvailable() {
        // Only null counts as unavailable, so an empty array is still reported as available.
        return getData() != null;
    }
}
