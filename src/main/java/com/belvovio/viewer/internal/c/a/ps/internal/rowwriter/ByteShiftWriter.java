package com.belvovio.viewer.internal.c.a.ps.internal.rowwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2.RgbToLabConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineWriter;

/**
 Represents byte shift writer.
 */
public class ByteShiftWriter implements ScanlineWriter {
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
        // componentIndex must be a valid index into the shift table. The shift is read once per
        // call, not once per pixel.
        int move = RgbToLabConverter.getChannelShifts()[componentIndex];
        for (int x = 0; x < count; x++) {
            int col = row[rowOffset++];
            // Keeps the eight bits that start at the shift, one byte per pixel.
            buffer[offset++] = (byte) ((col >> move) & 0xFF);
        }
    }
}
