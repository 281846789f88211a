/*
 * Declares a codec that reports tag ids, encodes from a ByteSource to bytes, decodes, and resets.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixels2;

import com.belvovio.viewer.internal.buffer.ByteSource;

public interface BitmapCodec {
    int[] getTags();

    byte[] encode(ByteSource source, int[] value);

    void decode(ByteSource source, int value, int buffer, int length);

    void reset();
}
