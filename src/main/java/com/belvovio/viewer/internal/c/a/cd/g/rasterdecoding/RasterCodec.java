/*
 * Codec contract exposing an index array, buffer processing at given offsets, storing, and reset.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public interface RasterCodec {
    int[] getIndices();

    byte[] process(ByteBuffer2 buffer, int[] offsets);

    void store(ByteBuffer2 buffer, int offset, int length, int flags);

    void reset();
}
