package com.belvovio.viewer.internal.c.a.ps.internal.rowwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineWriter;

/**
 Represents 8bpp per channel writer.
 */
public class Channel8Writer implements ScanlineWriter {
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
        // One byte per pixel, copied unscaled. Indices 0 to 3 take bits 16-23, 8-15, 0-7 and
        // 24-31. Any other index writes nothing, and bitOffset is ignored.
        if (componentIndex == 0) {
            for (int x = 0; x < count; x++) {
                int col = row[rowOffset++];
                buffer[offset++] = (byte) ((col >> 16) & 0xFF);
            }
        } else if (componentIndex == 1) {
            for (int x = 0; x < count; x++) {
                int col = row[rowOffset++];
                buffer[offset++] = (byte) ((col >> 8) & 0xFF);
            }
        } else if (componentIndex == 2) {
            for (int x = 0; x < count; x++) {
                int col = row[rowOffset++];
                buffer[offset++] = (byte) (col & 0xFF);
            }
        } else if (componentIndex == 3) {
            for (int x = 0; x < count; x++) {
                int col = row[rowOffset++];
                buffer[offset++] = (byte) ((col >> 24) & 0xFF);
            }
        }
    }
}
