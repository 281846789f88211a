package com.belvovio.viewer.internal.c.a.ps.internal.rowwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutil.TypeHelper;

/**
 Grayscale 32-bit row writer.
 */
public class Gray32Writer implements ScanlineWriter {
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
        // Each pixel becomes four big-endian bytes. componentIndex, bitOffset and the top byte of
        // each pixel are not used.
        for (int x = 0; x < count; x++) {
            int col = row[rowOffset++];
            int sp1 = (col >> 16) & 0xFF;
            int sp2 = (col >> 8) & 0xFF;
            int sp3 = col & 0xFF;
            double c0 = (0.2989D * sp1) + (0.587D * sp2) + (0.114D * sp3);
            // Scale 16843009 maps 255 to 4294967295, the full unsigned 32-bit range. Adding 0.5
            // rounds before conversion.
            BigEndianBytes.writeLowInt(TypeHelper.toUInt32((c0 * ScaleFactors.scale32) + 0.5D), buffer, offset);
            offset += 4;
        }
    }
}
