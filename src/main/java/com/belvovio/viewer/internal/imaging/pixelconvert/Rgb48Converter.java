/*
 * Handles sources with three 16-bit little-endian channels per pixel, six bytes in all. The
 * same-format writer writes the three full 16-bit values to the target cursor in reversed order.
 * readPixel, used when formats differ, narrows each channel to eight bits and packs them into an
 * opaque ARGB int, with the channel read first as the lowest byte.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.bits.BitUtils;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RasterCursor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

public class Rgb48Converter extends AbstractMappedConverter {
    public Rgb48Converter(Bitmap2 bitmap, PixelFormat2 format, RasterData source) {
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
                int b0 = (b01 << 8) | b00;
                int b1 = (b11 << 8) | b10;
                int b2 = (b21 << 8) | b20;
                target.write(b2);
                target.write(b1);
                target.write(b0);
            }
        };
    }

    @Override
    protected int readPixel(PixelStream source) {
        int b00 = source.readByte() & 0xff;
        int b01 = source.readByte() & 0xff;
        int b10 = source.readByte() & 0xff;
        int b11 = source.readByte() & 0xff;
        int b20 = source.readByte() & 0xff;
        int b21 = source.readByte() & 0xff;
        // Each 16-bit channel is narrowed with BitUtils.narrowTo8Bit and then masked to 0..255.
        int b0 = BitUtils.narrowTo8Bit((b01 << 8) | b00) & 0xff;
        int b1 = BitUtils.narrowTo8Bit((b11 << 8) | b10) & 0xff;
        int b2 = BitUtils.narrowTo8Bit((b21 << 8) | b20) & 0xff;
        // Alpha is fixed at 0xff, so every pixel from this path is fully opaque. For example,
        // narrowed channels 0x12 (third pair), 0x34 (second) and 0x56 (first) give 0xFF123456.
        return 0xff000000 | (b2 << 16) | (b1 << 8) | b0;
    }
}
