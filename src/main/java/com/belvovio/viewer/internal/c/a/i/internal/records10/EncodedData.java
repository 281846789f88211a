package com.belvovio.viewer.internal.c.a.i.internal.records10;

/**
 * Holds a format, a raw payload and a fill buffer.
 */
public final class EncodedData extends AdaptiveResampler {

    private Polygon2 format;
    /**
     * Independent of the buffer field; nothing here copies buffer data into it.
     */
    private byte[] payload;
    private FixedBuffer buffer;

    /// <summary>
    /// Gets the format.
    /// </summary>
    public final Polygon2 getFormat() {
        return format;
    }

    /// <summary>
    /// Sets the format.
    /// </summary>
    public final void setFormat(Polygon2 value) {
        format = value;
    }

    /// <summary>
    /// Gets the raw data.
    /// </summary>
    public final byte[] getPayload() {
        return payload;
    }

    /// <summary>
    /// Sets payload.
    /// </summary>
    public final void setPayload(byte[] value) {
        payload = value;
    }

    /**
     * Null until set.
     */
    public final FixedBuffer getBuffer() {
        return buffer;
    }

    public final void setBuffer(FixedBuffer value) {
        buffer = value;
    }
}
