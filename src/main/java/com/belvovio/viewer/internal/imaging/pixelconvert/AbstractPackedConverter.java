/*
 * Handles source data stored as two bytes per pixel. The per-pixel writer used by convert and the
 * readPixel used by the raster path both decode a little-endian 16-bit value, so the same byte
 * order holds whichever path process takes.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RasterCursor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

abstract class AbstractPackedConverter extends AbstractMappedConverter {
    protected AbstractPackedConverter(Bitmap2 bitmap, PixelFormat2 format, RasterData source) {
        super(bitmap, format, source);
    }

    @Override
    protected PixelWalker.PixelVisitor createWriter() {
        // Each visit takes exactly two bytes from the stream and writes one 16-bit value to the
        // target cursor.
        return new PixelWalker.PixelVisitor() {
            @Override
            public void visit(RasterCursor target, PixelStream source) {
                int pixel = readPixel(source);
                target.write(pixel);
            }
        };
    }

    @Override
    protected int readPixel(PixelStream source) {
        // Little-endian 16-bit value
        byte low = source.readByte();
        // The first byte read is the low half, so bytes 0x34 then 0x12 give 0x1234. Masking each
        // byte with 0xff stops sign extension for bytes above 0x7f.
        return ((source.readByte() & 0xff) << 8) | (low & 0xff);
    }
}
