/*
 * Writes 64-bit pixels. The visitor from createWriterCallback reads four 16-bit values from the
 * raster cursor in red, green, blue, alpha order. It stores each value as two little-endian bytes,
 * reordered to blue, green, red, alpha, for 8 bytes per pixel.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RasterCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator.CursorVisitor;
import com.belvovio.viewer.internal.drawing.RasterImage2;

public abstract class AbstractWordWriter extends ComponentEncoder {
    protected AbstractWordWriter(RasterImage2 image, BitmapLock locker) {
        super(image, locker);
    }

    @Override
    protected CursorVisitor createWriterCallback() {
        return new CursorVisitor() {
            @Override
            public void visit(RasterCursor c, ByteCursor target) {
                // Masking to 0xFFFF drops any bits above the 16-bit component.
                int r = c.read() & 0xFFFF;
                int g = c.read() & 0xFFFF;
                int b = c.read() & 0xFFFF;
                int a = c.read() & 0xFFFF;

                // For b = 0x1234 this writes 0x34 and then 0x12.
                target.write((byte) (b & 0xFF));
                target.write((byte) ((b >> 8) & 0xff));

                target.write((byte) (g & 0xFF));
                target.write((byte) ((g >> 8) & 0xff));

                target.write((byte) (r & 0xFF));
                target.write((byte) ((r >> 8) & 0xff));

                target.write((byte) (a & 0xFF));
                target.write((byte) ((a >> 8) & 0xff));
            }
        };
    }
}
