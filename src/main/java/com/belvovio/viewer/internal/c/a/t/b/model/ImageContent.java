/*
 * Payload holding image bytes in two forms, a complete byte array and a ByteBuffer2 that can be
 * filled piece by piece, plus a header record.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public final class ImageContent extends AbstractPayload {
    private IntArrayRecord header;
    private byte[] data;
    private ByteBuffer2 buffer;

    public final void setHeader(IntArrayRecord value) {
        header = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public final ByteBuffer2 getBuffer() {
        return buffer;
    }

    public final void setBuffer(ByteBuffer2 value) {
        buffer = value;
    }
}
