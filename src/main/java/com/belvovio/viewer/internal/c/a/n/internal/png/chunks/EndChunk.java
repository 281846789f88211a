/*
 * Builds the IEND body, which is only the four type bytes, so writeTo emits a zero length field
 * followed by the CRC.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.n.internal.core.BigEndianConverter;

public class EndChunk extends Chunk {
    @Override
    protected byte[] encodeBody() {
        byte[] type = new byte[4];
        // "IEND"
        BigEndianConverter.writeLong(1229278788L, type, 0);
        return type;
    }
}
