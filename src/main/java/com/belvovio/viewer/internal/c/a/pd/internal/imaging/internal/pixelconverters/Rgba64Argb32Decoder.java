/*
 * Converts rows of four 16-bit channels, in the order red, green, blue and alpha, into packed
 * ARGB32 integers by scaling each word down to 8 bits. Words are read big-endian unless the byte
 * order given at construction is 0x4949. Each pixel is converted on its own, so nothing is kept
 * between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.TypeHelper;

/**
 * Converts RGBA64 pixels (16-bit per channel) to packed ARGB32 integers.
 */
public class Rgba64Argb32Decoder extends AbstractBitmapConverter {

    /**
     * Byte stride per pixel, bpc / 8; each pixel reads eight bytes.
     */
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgba64Argb32Decoder(int bpc, int width, int height, Rectangle2 bounds, int byteOrder) {
        super(bpc, width, height, bounds.Clone());
        littleEndian = byteOrder == 0x4949;
        bytesPerPixel = bpc / 8;
    }

    @Override
    protected void convertRow(Object dst, int[] dstIndex, ByteBuffer2 src, int bytePosition, int y, int pixelsCount) {
        int[] pixels = TypeHelper.cast(dst, int[].class);
        boolean bigEndian = !littleEndian;
        // 255 / 65535
        float toByteScale = 0.0038910506F;

        for (int i = 0; i < pixelsCount; i++) {
            int r;
            int g;
            int b;
            int a;
            if (bigEndian) {
                // High byte first: bytes 0xFF 0x00 give 65280.
                r = ((src.get(bytePosition) & 0xFF) << 8) | (src.get(bytePosition + 1) & 0xFF);
                g = ((src.get(bytePosition + 2) & 0xFF) << 8) | (src.get(bytePosition + 3) & 0xFF);
                b = ((src.get(bytePosition + 4) & 0xFF) << 8) | (src.get(bytePosition + 5) & 0xFF);
                a = ((src.get(bytePosition + 6) & 0xFF) << 8) | (src.get(bytePosition + 7) & 0xFF);
            } else {
                r = ((src.get(bytePosition + 1) & 0xFF) << 8) | (src.get(bytePosition) & 0xFF);
                g = ((src.get(bytePosition + 3) & 0xFF) << 8) | (src.get(bytePosition + 2) & 0xFF);
                b = ((src.get(bytePosition + 5) & 0xFF) << 8) | (src.get(bytePosition + 4) & 0xFF);
                a = ((src.get(bytePosition + 7) & 0xFF) << 8) | (src.get(bytePosition + 6) & 0xFF);
            }

            // Scaling by 255/65535 and adding 0.5 turns 32768 into about 127.50 + 0.5 = 128.0,
            // giving 128; 65535 yields 255.5, which may round above 255, hence the caps below.
            r = TypeHelper.round(r * toByteScale + 0.5f);
            g = TypeHelper.round(g * toByteScale + 0.5f);
            b = TypeHelper.round(b * toByteScale + 0.5f);
            a = TypeHelper.round(a * toByteScale + 0.5f);
            if (a > 255) a = 255;
            if (r > 255) r = 255;
            if (g > 255) g = 255;
            if (b > 255) b = 255;
            // Alpha takes the top byte of the packed value; dstIndex[0] moves one step per pixel.
            pixels[dstIndex[0]++] = (a << 24) | (r << 16) | (g << 8) | b;
            bytePosition += bytesPerPixel;
        }
    }
}
