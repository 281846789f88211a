/*
 * Handles 48-bit pixels made of three 16-bit little-endian components stored blue, green, red. The
 * cursor callback reads six bytes from the byte cursor and writes red, green and blue as 16-bit
 * values to the raster cursor. readPixel, used by the lookup path, reduces the same six bytes to a
 * packed opaque 32-bit ARGB value.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.colorscaling.ColorComponentScaling;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RasterCursor;
import com.belvovio.viewer.internal.imaging.raster.CursorVisitor;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

public class Rgb48ToArgbConverter extends AbstractPixelWriter {
    public Rgb48ToArgbConverter(RasterImage2 image, BitmapLock bitmapLock, PixelBuffer source) {
        super(image, bitmapLock, source);
    }

    @Override
    protected CursorVisitor createWriterCallback() {
        return new CursorVisitor() {
            public void visit(RasterCursor source, ByteCursor target) {
                int b1 = target.read() & 0xFF;
                int b2 = target.read() & 0xFF;
                int g1 = target.read() & 0xFF;
                int g2 = target.read() & 0xFF;
                int r1 = target.read() & 0xFF;
                int r2 = target.read() & 0xFF;

                // Rebuilds each 16-bit component from its low and high bytes, so bytes 0x34 and
                // 0x12 give 0x1234.
                b1 = b2 << 8 | b1;
                g1 = g2 << 8 | g1;
                r1 = r2 << 8 | r1;

                source.write(r1);
                source.write(g1);
                source.write(b1);
            }
        };
    }

    @Override
    protected int readPixel(ByteCursor buffer) {
        int b1 = buffer.read() & 0xFF;
        int b2 = buffer.read() & 0xFF;
        int g1 = buffer.read() & 0xFF;
        int g2 = buffer.read() & 0xFF;
        int r1 = buffer.read() & 0xFF;
        int r2 = buffer.read() & 0xFF;

        b1 = b2 << 8 | b1;
        g1 = g2 << 8 | g1;
        r1 = r2 << 8 | r1;

        // Each 16-bit component is scaled to 8 bits by ColorComponentScaling and masked to 0..255
        // so it shifts cleanly into its byte position.
        b1 = ColorComponentScaling.as8BitColorComponent(b1) & 0xFF;
        g1 = ColorComponentScaling.as8BitColorComponent(g1) & 0xFF;
        r1 = ColorComponentScaling.as8BitColorComponent(r1) & 0xFF;

        // Alpha is fixed at 0xFF, so every result has the form 0xFFRRGGBB and is fully opaque.
        int a = 0xFF;
        return a << 24 | r1 << 16 | g1 << 8 | b1;
    }
}
