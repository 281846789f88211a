/*
 * Repacks rows of four 16-bit channels, in the order red, green, blue and alpha, into one 64-bit
 * long per pixel without scaling, so the full 16-bit precision is kept. Words are read big-endian
 * unless the byte order given at construction is 0x4949. Output goes to a long array, and no state
 * is kept between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.TypeHelper;

/**
 * Converts RGBA64 pixels stored as 16-bit words in the given byte order.
 */
public class Rgba64WordsDecoder extends AbstractBitmapConverter {

    /**
     * Byte stride per pixel, bpc / 8; eight bytes are read for each pixel.
     */
    private final int bytesPerPixel;
    /**
     * True only for byteOrder 0x4949; this flips which byte of each pair is treated as the high
     * half.
     */
    private final boolean littleEndian;

    public Rgba64WordsDecoder(int bpc, int width, int height, Rectangle2 bounds, int byteOrder) {
        super(bpc, width, height, bounds.Clone());
        bytesPerPixel = bpc / 8;
        littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void convertRow(Object dst, int[] dstIndex, ByteBuffer2 src, int bytePosition, int y, int pixelsCount) {
        long[] pixels = TypeHelper.cast(dst, long[].class);
        boolean bigEndian = !littleEndian;

        for (int i = 0; i < pixelsCount; i++) {
            int red;
            int green;
            int blue;
            int alpha;
            if (bigEndian) {
                red = ((src.get(bytePosition) & 0xFF) << 8) | (src.get(bytePosition + 1) & 0xFF);
                green = ((src.get(bytePosition + 2) & 0xFF) << 8) | (src.get(bytePosition + 3) & 0xFF);
                blue = ((src.get(bytePosition + 4) & 0xFF) << 8) | (src.get(bytePosition + 5) & 0xFF);
                alpha = ((src.get(bytePosition + 6) & 0xFF) << 8) | (src.get(bytePosition + 7) & 0xFF);
            } else {
                red = ((src.get(bytePosition + 1) & 0xFF) << 8) | (src.get(bytePosition) & 0xFF);
                green = ((src.get(bytePosition + 3) & 0xFF) << 8) | (src.get(bytePosition + 2) & 0xFF);
                blue = ((src.get(bytePosition + 5) & 0xFF) << 8) | (src.get(bytePosition + 4) & 0xFF);
                alpha = ((src.get(bytePosition + 7) & 0xFF) << 8) | (src.get(bytePosition + 6) & 0xFF);
            }
            // The layout puts alpha in bits 48 to 63, red in 32 to 47, green in 16 to 31 and blue
            // in 0 to 15; for example, red 0x1234 on its own gives 0x0000123400000000. An alpha of
            // 0x8000 or more sets the sign bit, making the long negative.
            pixels[dstIndex[0]++] = ((long) red << 32) | ((long) green << 16) | (long) blue | ((long) alpha << 48);
            bytePosition += bytesPerPixel;
        }
    }
}
