/*
 * Writes 32-bit pixels as blue, green, red, alpha bytes. The visitor from createWriterCallback
 * reads one int per pixel from the raster cursor and passes it to writeValue. Because mapColor
 * returns colors unchanged, the per-pixel image path stores the color model's ARGB as it is.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RasterCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator.CursorVisitor;
import com.belvovio.viewer.internal.drawing.RasterImage2;

public class Rgb32Writer extends AbstractRowDecoder {
    public Rgb32Writer(RasterImage2 image, BitmapLock locker) {
        super(image, locker);
    }

    @Override
    protected CursorVisitor createWriterCallback() {
        return new CursorVisitor() {
            @Override
            public void visit(RasterCursor c, ByteCursor target) {
                int item = c.read();
                writeValue(item, target);
            }
        };
    }

    @Override
    protected void writeValue(int value, ByteCursor target) {
        // For 0x80112233 the bytes written are 0x33, 0x22, 0x11 and 0x80.
        byte a = (byte) ((value >> 24) & 0xff);
        byte r = (byte) ((value >> 16) & 0xff);
        byte g = (byte) ((value >> 8) & 0xff);
        byte b = (byte) (value & 0xff);

        target.write(b);
        target.write(g);
        target.write(r);
        target.write(a);
    }

    @Override
    protected int mapColor(int argb) {
        return argb;
    }
}
