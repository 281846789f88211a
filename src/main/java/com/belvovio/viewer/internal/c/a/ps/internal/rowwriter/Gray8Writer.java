package com.belvovio.viewer.internal.c.a.ps.internal.rowwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutil.TypeHelper;

/**
 Represents grayscale writer.
 */
public class Gray8Writer implements ScanlineWriter {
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
        // One byte per pixel, with luminance taken from the three low bytes. The top byte,
        // componentIndex and bitOffset are ignored.
        for (int x = 0; x < count; x++) {
            int col = row[rowOffset++];
            int sp1 = (col >> 16) & 0xFF;
            int sp2 = (col >> 8) & 0xFF;
            int sp3 = col & 0xFF;
            // The weights sum to 0.9999, so white gives about 255.47 before conversion. Adding 0.5
            // rounds.
            byte c0 = TypeHelper.toByte((0.2989D * sp1) + (0.587D * sp2) + (0.114D * sp3) + 0.5D);
            buffer[offset++] = c0;
        }
    }
}
