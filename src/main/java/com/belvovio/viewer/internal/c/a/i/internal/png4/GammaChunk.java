/*
 * Encodes a gAMA chunk: the type code, then the gamma field as one four-byte big-endian value, 8
 * bytes in all, after the int passes through TypeHelper.toUInt32.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png4;

import com.belvovio.viewer.internal.bytes.BigEndianConverter;

public class GammaChunk extends Chunk {

    private int gamma;

    public int getGamma() {
        return gamma;
    }

    public void setGamma(int value) {
        this.gamma = value;
    }

    @Override
    protected byte[] encode() {
        byte[] data = new byte[4 + 4];
        BigEndianConverter.writeUInt32(ChunkType.GAMA, data, 0);
        BigEndianConverter.writeUInt32(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt32(gamma, 0x09), data, 4);
        return data;
    }
}
