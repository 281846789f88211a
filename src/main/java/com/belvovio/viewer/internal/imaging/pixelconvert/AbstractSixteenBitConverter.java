/*
 * Reads 16-bit pixels out of the bitmap. The reader visitor takes one value per pixel from the
 * RasterCursor, keeps its low 16 bits, and writes it to the output stream as two bytes, low byte
 * first. remapSample is left abstract for subclasses.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RasterCursor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

public abstract class AbstractSixteenBitConverter extends RasterConverter {
    protected AbstractSixteenBitConverter(Bitmap2 bitmap, PixelFormat2 format) {
        super(bitmap, format);
    }

    @Override
    protected PixelWalker.PixelVisitor createReader() {
        return new PixelWalker.PixelVisitor() {
            @Override
            public void visit(RasterCursor source, PixelStream target) {
                // The short cast drops bits above 16 and sign-extends the value. writeSample masks
                // each byte, so the two bytes written are the same either way.
                short pixel = (short) source.read();
                writeSample(pixel, target);
            }
        };
    }

    @Override
    protected void writeSample(int pixel, PixelStream target) {
        // For example, 0x1234 is written as 0x34 and then 0x12.
        target.writeByte((byte) ((pixel >> 0) & 0xff));
        target.writeByte((byte) ((pixel >> 8) & 0xff));
    }

    @Override
    protected abstract int remapSample(int pixel);
}
