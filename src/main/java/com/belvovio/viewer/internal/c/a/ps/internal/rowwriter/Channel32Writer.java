package com.belvovio.viewer.internal.c.a.ps.internal.rowwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutil.TypeHelper;

/**
 Represents 32bpp per channel writer.
 */
public class Channel32Writer implements ScanlineWriter {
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
        // Indices 0 to 3 take bits 16-23, 8-15, 0-7 and 24-31 of each pixel. Any other index
        // writes nothing, and bitOffset is not used.
        if (componentIndex == 0) {
            for (int x = 0; x < count; x++) {
                int col = row[rowOffset++];
                int c0 = (col >> 16) & 0xFF;
                // Each channel becomes four big-endian bytes. 255 × 16843009 = 4294967295, and
                // 0x80 becomes 0x80808080. offset advances four bytes per pixel.
                BigEndianBytes.writeLowInt(TypeHelper.toUInt32((ScaleFactors.scale32 * c0) + 0.5D), buffer, offset);
                offset += 4;
            }
        } else if (componentIndex == 1) {
            for (int x = 0; x < count; x++) {
                int col = row[rowOffset++];
                int c0 = (col >> 8) & 0xFF;
                BigEndianBytes.writeLowInt(TypeHelper.toUInt32((ScaleFactors.scale32 * c0) + 0.5D), buffer, offset);
                offset += 4;
            }
        } else if (componentIndex == 2) {
            for (int x = 0; x < count; x++) {
                int col = row[rowOffset++];
                int c0 = col & 0xFF;
                BigEndianBytes.writeLowInt(TypeHelper.toUInt32((ScaleFactors.scale32 * c0) + 0.5D), buffer, offset);
                offset += 4;
            }
        } else if (componentIndex == 3) {
            for (int x = 0; x < count; x++) {
                int col = row[rowOffset++];
                int c0 = (col >> 24) & 0xFF;
                BigEndianBytes.writeLowInt(TypeHelper.toUInt32((ScaleFactors.scale32 * c0) + 0.5D), buffer, offset);
                offset += 4;
            }
        }
    }
}
