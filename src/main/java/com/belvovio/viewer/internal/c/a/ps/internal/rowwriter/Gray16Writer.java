package com.belvovio.viewer.internal.c.a.ps.internal.rowwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutil.TypeHelper;

/**
 Grayscale 16-bit row writer.
 */
public class Gray16Writer implements ScanlineWriter {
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
        // Each pixel becomes two big-endian bytes. componentIndex, bitOffset and the top byte of
        // each pixel are not used.
        for (int x = 0; x < count; x++) {
            int col = row[rowOffset++];
            int sp1 = (col >> 16) & 0xFF;
            int sp2 = (col >> 8) & 0xFF;
            int sp3 = col & 0xFF;
            double c0 = (0.2989D * sp1) + (0.587D * sp2) + (0.114D * sp3);
            // Scale 257 stretches 0..255 to 0..65535, since 255 × 257 = 65535. Adding 0.5 rounds.
            // A grey of 128 gives about 32893.
            BigEndianBytes.writeShort(TypeHelper.toUInt16((c0 * ScaleFactors.scale16) + 0.5D), buffer, offset);
            offset += 2;
        }
    }
}
