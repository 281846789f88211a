/*
 * Reads four 16-bit values per pixel from the bitmap cursor and writes them to the output stream
 * as eight bytes, each value low byte first. The output order is the third value read, then the
 * second, then the first, with the fourth last. This undoes the swap made by
 * AbstractRgba64Converter's writer, so a pixel written there and read here comes back in its
 * stream order.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RasterCursor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

public abstract class AbstractWideConverter extends AbstractByteConverter {
    protected AbstractWideConverter(Bitmap2 bitmap, PixelFormat2 format) {
        super(bitmap, format);
    }

    @Override
    protected PixelWalker.PixelVisitor createReader() {
        return new PixelWalker.PixelVisitor() {
            @Override
            public void visit(RasterCursor source, PixelStream target) {
                int b00 = source.read();
                int b01 = source.read();
                int b10 = source.read();
                int b11 = source.read();
                // Each value is masked to two bytes when written, so any cursor bits above 16 are
                // dropped.
                target.writeByte((byte) (b10 & 0xff));
                target.writeByte((byte) ((b10 >> 8) & 0xff));
                target.writeByte((byte) (b01 & 0xff));
                target.writeByte((byte) ((b01 >> 8) & 0xff));
                target.writeByte((byte) (b00 & 0xff));
                target.writeByte((byte) ((b00 >> 8) & 0xff));
                target.writeByte((byte) (b11 & 0xff));
                target.writeByte((byte) ((b11 >> 8) & 0xff));
            }
        };
    }
}
