/*
 * Base for 16-bit pixel writers. Its cursor callback reads one value from the raster cursor and
 * emits it as two little-endian bytes, leaving color mapping to subclasses.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RasterCursor;
import com.belvovio.viewer.internal.imaging.raster.CursorVisitor;

public abstract class Pixel16Converter extends AbstractRowDecoder {

    protected Pixel16Converter(RasterImage2 image, BitmapLock bitmapLock) {
        super(image, bitmapLock);
    }

    @Override
    protected CursorVisitor createWriterCallback() {
        return new CursorVisitor() {
            public void visit(RasterCursor source, ByteCursor target) {
                // The short cast keeps only the low 16 bits and sign-extends them. writeValue
                // writes just those two bytes, so the sign has no effect on the output.
                short pixel = (short) source.read();
                writeValue(pixel, target);
            }
        };
    }

    @Override
    protected abstract int mapColor(int color);

    @Override
    protected void writeValue(int value, ByteCursor byteCursor) {
        // Writes the low byte first, so 0x1234 comes out as 0x34 then 0x12.
        byte lsb = (byte) ((value >> 0) & 0xFF);
        byte mid = (byte) ((value >> 8) & 0xFF);

        byteCursor.write(lsb);
        byteCursor.write(mid);
    }
}
