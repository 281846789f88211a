/*
 * Expands 4-bit samples to one byte each, reading two samples per input byte (high nibble first)
 * one scanline at a time; indexed data keeps raw values 0..15 and other data is scaled to 0..255.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class FourBitUnpacker extends ScanlineUnpacker {
    public FourBitUnpacker(int width, int height, boolean indexed) {
        super(width, height, indexed);
    }

    @Override
    public byte[] unpack(byte[] values) {
        MemoryStream2 result = new MemoryStream2();
        try {
            int pos = 0;
            for (int lineNum = 0; lineNum < height; lineNum++) {
                // Resetting shift on each line makes every scanline start on a fresh byte, so an
                // odd width leaves the final low nibble unread.
                int shift = 0;
                int byteIn = 0;
                for (int elemNum = 0; elemNum < width; elemNum++) {
                    if (shift <= 0) {
                        byteIn = values[pos++] & 0xFF;
                        // Shift 5 selects the high nibble (>> 4); after -= 4 it is 1 and selects
                        // the low nibble (>> 0); the next -= 4 takes it to -3, which forces a new
                        // read.
                        shift = 8 - 3;
                    }
                    int alpha4 = (byteIn >> (shift - 1)) & 0x0F;
                    shift -= 4;
                    if (indexed) {
                        result.writeByte((byte) alpha4);
                    } else {
                        // Scales by 255 / 15 = 17 with rounding, e.g. 9 → 153.
                        int alpha = (int) MathHelper.floor((1.0 * alpha4 * 255 / 15) + .5);
                        result.writeByte((byte) alpha);
                    }
                }
            }
            return result.toArray();
        } finally {
            if (result != null)
                result.dispose();
        }
    }
}
