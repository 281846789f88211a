package com.belvovio.viewer.internal.c.a.ps.internal.rowwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineWriter;

/**
 Represents packer, that converts 32BPP scanlines to 1BPP rows.
 */
public class BitonalPacker implements ScanlineWriter {
    /**
     Bit masks
     */
    private static final byte[] bitMasks = new byte[8];
    /**
     Inverted bit masks
     */
    private static final byte[] invertedBitMasks = new byte[8];

    static {
        // Masks address bits most significant first: index 0 is 0x80 and index 7 is 0x01.
        for (int i = 0; i < 8; i++) {
            byte m = (byte) (1 << (7 - (i % 8)));
            bitMasks[i] = m;
            invertedBitMasks[i] = (byte) (~(m & 0xFF));
        }
    }

    /**
     Writes row.

     @param componentIndex Component to write.
     @param row            Source pixels.
     @param rowOffset      Source pixels offset.
     @param count          Number of pixels to write.
     @param buffer         Target buffer.
     @param offset         Target buffer offset.
     @param bitOffset      Bit offset within the first target byte.
     */
    @Override
    public final void write(int componentIndex, int[] row, int rowOffset, int count, byte[] buffer, int offset, int bitOffset) {
        // Each pass fills one target byte, starting at bitOffset (0..7). It reads the existing
        // byte first, so bits outside the span are kept. Example: bitOffset 3 and count 10 write
        // bits 3-7, then bits 0-4 of the next byte.
        while (count > 0) {
            int bitsEnd = MathUtils.min(8 - bitOffset, count) + bitOffset;
            byte d = buffer[offset];
            for (int bitsDrawn = bitOffset; bitsDrawn < bitsEnd; bitsDrawn++) {
                int col = row[rowOffset++];
                byte p = (byte) ((col >> 16) & 0xFF);
                byte sp1 = (byte) ((col >> 8) & 0xFF);
                byte sp2 = (byte) (col & 0xFF);
                byte sp3 = (byte) ((col >> 24) & 0xFF);
                // Bright, opaque pixels clear the bit; all others set it
                if (((p & 0xFF) > 127) && ((sp1 & 0xFF) > 127) && ((sp2 & 0xFF) > 127) && ((sp3 & 0xFF) > 127)) {
                    d = (byte) ((d & 0xFF) & (invertedBitMasks[bitsDrawn] & 0xFF));
                } else {
                    d = (byte) ((d & 0xFF) | (bitMasks[bitsDrawn] & 0xFF));
                }
            }
            int len = (bitsEnd - bitOffset);
            bitOffset = 0;
            count -= len;
            buffer[offset] = d;
            // Advance only after bit 7 is written, so a partly filled last byte stays at offset.
            if (bitsEnd % 8 == 0) {
                offset++;
            }
        }
    }
}
