/*
 * Builds a tRNS body by copying the caller's bytes unchanged after the four type bytes, so the
 * caller must supply the exact layout PNG expects for the colour type.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.core.BigEndianConverter;

public class RawChunk extends Chunk {
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    protected byte[] encodeBody() {
        byte[] result = new byte[4 + data.length];
        // "tRNS"
        BigEndianConverter.writeLong(1951551059L, result, 0);
        SystemArray.copyRange(SystemArray.wrapVector(data), 0, SystemArray.wrapVector(result), 4, data.length);
        return result;
    }
}
