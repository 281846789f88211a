/*
 * Encodes a PLTE body from a PixelSource. getOpcode() gives the entry count and getValues() the
 * packed colours. Each colour is split into three bytes, written in red, green, blue order after
 * the type tag.
 */
package com.belvovio.viewer.internal.metafile.chunk;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.drawing9.ByteConverter2;

public class PaletteChunk2 extends DataChunk2 {
    private PixelSource palette;

    public PaletteChunk2(PixelSource palette) {
        this.palette = palette;
    }

    @Override
    protected byte[] encodeBody() {
        // The size is 4 tag bytes plus 3 per entry; for example, 16 entries give 52 bytes.
        byte[] data = new byte[4 + palette.getOpcode() * 3];
        // chunk type "PLTE"
        ByteConverter2.writeInt64(0x504C5445L, data, 0);

        int offset = 4;
        for (int i = 0; i < palette.getOpcode(); i++) {
            // getValues() must hold at least getOpcode() entries, or this index throws.
            int color = palette.getValues()[i];

            // Example: 0xFF8040 gives r 0xFF, g 0x80 and b 0x40; bits above 23 are discarded.
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;

            byte r1 = TypeUtil.toByte(r, 9);
            byte g1 = TypeUtil.toByte(g, 9);
            byte b1 = TypeUtil.toByte(b, 9);

            data[offset++] = r1;
            data[offset++] = g1;
            data[offset++] = b1;
        }
        return data;
    }
}
