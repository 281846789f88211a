/*
 * Reads 16-bit pixels from a byte buffer and stores each value, unmapped, through the raster
 * cursor using the visitor that createWriter returns.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RasterCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator.CursorVisitor;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

abstract class AbstractShortReader extends AbstractPixelWriter {
    protected AbstractShortReader(RasterImage2 image, BitmapLock locker, PixelBuffer format) {
        super(image, locker, format);
    }

    @Override
    protected CursorVisitor createWriter() {
        return new CursorVisitor() {
            @Override
            public void visit(RasterCursor c, ByteCursor target) {
                // Each visit consumes two bytes from target and writes one raster value.
                c.write(readPixel(target));
            }
        };
    }

    @Override
    protected int readPixel(ByteCursor target) {
        // Bytes are combined little-endian, so 0x34 then 0x12 give 0x1234; masking keeps a
        // negative byte from spreading sign bits into the high half.
        int b1 = target.read();
        int b2 = target.read() & 0xff;

        int result = b1 & 0xff;
        result |= (b2 << 8);

        return result;
    }
}
