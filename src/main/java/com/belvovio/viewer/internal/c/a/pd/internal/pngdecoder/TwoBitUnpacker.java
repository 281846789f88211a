/*
 * Expands 2-bit samples to one byte each, four per source byte starting at the top bits, with each
 * row starting on a new byte. Indexed data keeps the values 0 to 3; other data is scaled to 0, 85,
 * 170 or 255.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class TwoBitUnpacker extends ScanlineUnpacker {
    public TwoBitUnpacker(int scanlinesLength, int scanlinesCount, boolean indexed) {
        super(scanlinesLength, scanlinesCount, indexed);
    }

    @Override
    public byte[] unpack(byte[] scanlines) {
        int sourceIndex = 0;
        MemoryStream2 buffer = new MemoryStream2();
        try {
            for (int i = 0; i < this.scanlinesCount; i++) {
                int bitCount = 0;
                int bits = 0;
                for (int j = 0; j < this.scanlinesLength; j++) {
                    if (bitCount <= 0) {
                        bits = scanlines[sourceIndex] & 255;
                        sourceIndex++;
                        // The shift runs 6, 4, 2, 0 as bitCount steps through 7, 5, 3, 1; at -1
                        // the next byte is loaded.
                        bitCount = 7;
                    }
                    int value = (bits >> (bitCount - 1)) & 3;
                    bitCount -= 2;
                    if (this.indexed) {
                        buffer.writeByte((byte) value);
                    } else {
                        // Rounds value*255/3, so 1 gives 85 and 2 gives 170.
                        buffer.writeByte((byte) (int) MathHelper.floor(value * 255 / 3.0 + 0.5));
                    }
                }
            }
            byte[] result = buffer.toArray();
            return result;
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }
}
