/*
 * Encodes a background color as a bKGD chunk body: the type code, then red, green and blue as
 * two-byte samples taken from the low 24 bits of the packed color.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png4;

import com.belvovio.viewer.internal.bytes.BigEndianConverter;

public class BackgroundColorChunk extends BackgroundChunk {

    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int value) {
        this.color = value;
    }

    @Override
    protected byte[] encode() {
        // Four bytes of type code plus three two-byte samples gives 10 bytes; bytes 4, 6 and 8 are
        // never written and stay zero.
        byte[] data = new byte[4 + 3 * 2];
        BigEndianConverter.writeUInt32(ChunkType.BKGD, data, 0);
        // For 0x00FF8040 the shifts and masks give red 0xFF, green 0x80 and blue 0x40; any bits
        // above the low 24 are dropped.
        int c = getColor();
        int r = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt16((c >> 16) & 0xff, 0x09);
        int g = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt16((c >> 8) & 0xff, 0x09);
        int b = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt16(c & 0xff, 0x09);
        // each sample takes two bytes; only the low byte is filled
        data[5] = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toByte(r, 8);
        data[7] = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toByte(g, 8);
        data[9] = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toByte(b, 8);
        return data;
    }
}
