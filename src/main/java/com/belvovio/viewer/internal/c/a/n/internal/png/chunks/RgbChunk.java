/*
 * Builds a bKGD body of three 16-bit samples taken from a packed RGB int.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.n.internal.core.BigEndianConverter;
import com.belvovio.viewer.internal.flags.TypeCast;

public class RgbChunk extends ValueChunk {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    protected byte[] encodeBody() {
        byte[] result = new byte[10];
        // "bKGD"
        BigEndianConverter.writeLong(1649100612L, result, 0);
        int v = getValue();
        int r = v >> 16 & 0xff;
        int g = v >> 8 & 0xff;
        int b = v & 0xff;
        r = TypeCast.toUInt16(Integer.valueOf(r), 9);
        g = TypeCast.toUInt16(Integer.valueOf(g), 9);
        b = TypeCast.toUInt16(Integer.valueOf(b), 9);
        // Each sample is two big-endian bytes. Only the low bytes at offsets 5, 7 and 9 are
        // written, and the high bytes stay zero from allocation, so 0x00FF8040 yields 00 FF 00 80
        // 00 40.
        result[5] = TypeCast.toByte(Integer.valueOf(r), 8);
        result[7] = TypeCast.toByte(Integer.valueOf(g), 8);
        result[9] = TypeCast.toByte(Integer.valueOf(b), 8);
        return result;
    }
}
