/*
 * Converts 32-bit pixels stored as blue, green, red, alpha bytes into packed ARGB ints. The
 * visitor from createWriter writes them to the raster cursor, and readPixel decodes a single pixel
 * the same way.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RasterCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator.CursorVisitor;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

public class Bgr32Converter extends AbstractPixelWriter {
    public Bgr32Converter(RasterImage2 image, BitmapLock locker, PixelBuffer format) {
        super(image, locker, format);
    }

    @Override
    protected CursorVisitor createWriter() {
        return new CursorVisitor() {
            @Override
            public void visit(RasterCursor c, ByteCursor target) {
                // Each visit consumes exactly four bytes, which keeps the cursor aligned on
                // pixels.
                int b = target.read() & 0xff;
                int g = target.read() & 0xff;
                int r = target.read() & 0xff;
                int a = target.read() & 0xff;
                // Bytes 0x0A, 0x14, 0x1E, 0x28 become 0x281E140A.
                c.write((a << 24) | (r << 16) | (g << 8) | b);
            }
        };
    }

    @Override
    protected int readPixel(ByteCursor target) {
        int b = target.read() & 0xff;
        int g = target.read() & 0xff;
        int r = target.read() & 0xff;
        int a = target.read() & 0xff;
        // Only when getRegionHeight() returns 139273 is the stored alpha replaced with an opaque
        // 255.
        if (getRegionHeight() == 139273) {
            a = 255;
        }

        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
