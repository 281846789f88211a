/*
 * Builds a PLTE body from a colour table: the type, then three bytes per entry, in table order.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.n.internal.core.BigEndianConverter;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;

public class PaletteChunk2 extends Chunk {
    private ColorTable palette;

    public PaletteChunk2(ColorTable palette) {
        this.palette = palette;
    }

    @Override
    protected byte[] encodeBody() {
        byte[] result = new byte[4 + palette.size() * 3];
        // "PLTE"
        BigEndianConverter.writeLong(1347179589L, result, 0);
        int offset = 4;
        for (int i = 0; i < palette.size(); i++) {
            // Entries are packed ints with red in bits 16-23, green in bits 8-15 and blue in bits
            // 0-7, and any higher bits are dropped; 0x00FF8040 writes 255, 128, 64.
            int item = palette.toArray()[i];
            byte r = TypeCast.toByte(Integer.valueOf(item >> 16 & 0xff), 9);
            byte g = TypeCast.toByte(Integer.valueOf(item >> 8 & 0xff), 9);
            byte b = TypeCast.toByte(Integer.valueOf(item & 0xff), 9);
            result[offset++] = r;
            result[offset++] = g;
            result[offset++] = b;
        }
        return result;
    }
}
