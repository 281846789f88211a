/*
 * Encodes a bKGD chunk that names a palette entry: the type code followed by one byte holding the
 * index.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png4;

import com.belvovio.viewer.internal.bytes.BigEndianConverter;

public class BackgroundPaletteChunk extends BackgroundChunk {

    private int paletteIndex;

    public int getPaletteIndex() {
        return paletteIndex;
    }

    public void setPaletteIndex(int value) {
        this.paletteIndex = value;
    }

    @Override
    protected byte[] encode() {
        // Five bytes: the type code, then the index byte at offset 4.
        byte[] data = new byte[4 + 1];
        BigEndianConverter.writeUInt32(ChunkType.BKGD, data, 0);
        data[4] = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toByte(paletteIndex, 0x09);
        return data;
    }
}
