package com.belvovio.viewer.internal.c.a.ps.internal.rowwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineWriter;

/**
 Represents dummy writer.
 */
public class NullRowWriter implements ScanlineWriter {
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
    }
}
