/*
 * Repacks source pixels into 32-bit ARGB ints. The inherited machinery calls convertPixels with a
 * byte source, a start offset and a pixel count, and each pixel's four colour bytes are rebuilt as
 * one int in the destination array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.core.imaging.ps.internal.util.TypeHelper;

public class Argb32Reader extends PackedPixelWriter {
    /**
     * Byte stride between source pixels, found by integer division of the bit depth. For 32 bits
     * it is 4; for 64 bits it is 8, and only the first four bytes of each pixel are read.
     */
    protected final int bytesPerPixel;

    public Argb32Reader(int bitsPerPixel, int width, int height, Rectangle2 rectangle) {
        super(bitsPerPixel, width, height, rectangle.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void convertPixels(Object destination, int[] destinationOffset, ByteSource source, int offset, int bytesPerPixel, int length) {
        int[] pixels = TypeHelper.castTo(destination, int[].class);
        int currentOffset = offset;
        // destinationOffset is a one-element cursor advanced in place for each pixel, so the
        // caller sees where writing stopped. Each byte is masked with 0xFF to stop sign extension:
        // bytes 0x10, 0x20, 0x30, 0xFF become 0xFF102030.
        for (int i = 0; i < length; ++i) {
            // Source bytes are stored as R, G, B, A.
            pixels[destinationOffset[0]++] = (
                    (source.byteAt(currentOffset + 3) & 0xFF) << 24) | ((source.byteAt(currentOffset) & 0xFF) << 16
                    ) | ((source.byteAt(currentOffset + 1) & 0xFF) << 8) | (source.byteAt(currentOffset + 2) & 0xFF
            );
            // The stride comes from the field set in the constructor.
            currentOffset += this.bytesPerPixel;
        }
    }
}
