/*
 * Handles sources with four 16-bit little-endian channels per pixel, eight bytes in all. The
 * same-format writer rebuilds each channel and writes them to the target cursor with the first and
 * third swapped and the fourth last. combineAlpha gives subclasses a shared way to reduce the
 * fourth channel's two bytes to an 8-bit value in their readPixel.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.bits.BitUtils;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RasterCursor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

public abstract class AbstractRgba64Converter extends AbstractMappedConverter {
    protected AbstractRgba64Converter(Bitmap2 bitmap, PixelFormat2 format, RasterData source) {
        super(bitmap, format, source);
    }

    @Override
    protected PixelWalker.PixelVisitor createWriter() {
        return new PixelWalker.PixelVisitor() {
            @Override
            public void visit(RasterCursor target, PixelStream source) {
                int b00 = source.readByte() & 0xff;
                int b01 = source.readByte() & 0xff;
                int b10 = source.readByte() & 0xff;
                int b11 = source.readByte() & 0xff;
                int b20 = source.readByte() & 0xff;
                int b21 = source.readByte() & 0xff;
                int b30 = source.readByte() & 0xff;
                int b31 = source.readByte() & 0xff;
                int b0 = (b01 << 8) | b00;
                int b1 = (b11 << 8) | b10;
                int b2 = (b21 << 8) | b20;
                int b3 = (b31 << 8) | b30;
                // Output order is channel 2, 1, 0, then 3, so the channel read first is written
                // third.
                target.write(b2);
                target.write(b1);
                target.write(b0);
                target.write(b3);
            }
        };
    }

    /**
     * Weights the high byte by 255 and shifts the sum right by five. For example, b31=4 and b30=0
     * give 1020, and 1020>>5 = 31. When the shifted value passes 255, the sum is narrowed with
     * BitUtils.narrowTo8Bit instead; for example, b31=255 and b30=255 give 65280, and 65280>>5 =
     * 2040. Both branches mask the result to 0..255.
     */
    protected int combineAlpha(int b30, int b31) {
        int alpha = b31 * 255 + b30;
        if ((alpha >> 5) > 255) {
            return BitUtils.narrowTo8Bit(alpha) & 0xff;
        } else {
            return (alpha >> 5) & 0xff;
        }
    }
}
