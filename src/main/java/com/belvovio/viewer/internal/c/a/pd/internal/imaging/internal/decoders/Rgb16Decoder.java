/*
 * Decodes 16-bit pixels into opaque ARGB ints, choosing between a 5-5-5 and a 5-6-5 layout from
 * the header at construction. decodePixels dispatches to one of two static loops that differ only
 * in bit masks and scale factors; each walks rows at stride intervals and writes the output
 * densely.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpRawImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class Rgb16Decoder extends BmpRawImage {

    /**
     * Set once from the header, it selects decode565 when true and decode555 otherwise.
     */
    private final boolean is565;

    public Rgb16Decoder(BmpHeader bitmapHeader, OffsetStream imageData, ImageDataOptions imageDataOptions) {
        super(bitmapHeader, imageData, null, imageDataOptions);
        this.is565 = bitmapHeader.isRgb565();
    }

    public boolean getIs565() {
        return is565;
    }

    @Override
    public void decodePixels(int[] pixels, byte[] data, Rectangle2 sourceRect, int stride) {
        if (!is565) {
            decode555(pixels, data, sourceRect, stride);
        } else {
            decode565(pixels, data, sourceRect, stride);
        }
    }

    private static void decode555(int[] pixels, byte[] data, Rectangle2 sourceRect, int stride) {
        int offset = 0;
        int width = sourceRect.getWidth();
        int height = sourceRect.getHeight();

        for (int y = 0; y < height; y++) {
            int dataOffset = stride * y;
            for (int x = 0; x < width; x++) {
                // Two bytes form one little-endian word: the first byte supplies the low 8 bits.
                int color = data[dataOffset++] & 0xff | (data[dataOffset++] & 0xff) << 8;
                // Red is bits 10 to 14, green 5 to 9 and blue 0 to 4, with bit 15 masked out. Each
                // 5-bit value is scaled by 255/31 and rounded, so 16 becomes 131.6, then 132, and
                // 31 becomes 255.
                pixels[offset++] = -1 << 24 |
                        TypeHelper.clampToByte(MathUtils.roundToInt(255.0 / 31 * ((color & 0b0111110000000000) >> 10))) << 16 |
                        TypeHelper.clampToByte(MathUtils.roundToInt(255.0 / 31 * ((color & 0b0000001111100000) >> 5))) << 8 |
                        TypeHelper.clampToByte(MathUtils.roundToInt(255.0 / 31 * (color & 0b0000000000011111)));
            }
        }
    }

    private static void decode565(int[] pixels, byte[] data, Rectangle2 sourceRect, int stride) {
        int offset = 0;
        int width = sourceRect.getWidth();
        int height = sourceRect.getHeight();

        for (int y = 0; y < height; y++) {
            int dataOffset = stride * y;
            for (int x = 0; x < width; x++) {
                int color = data[dataOffset++] & 0xff | (data[dataOffset++] & 0xff) << 8;
                // Red takes the top five bits and blue the bottom five, both scaled by 255/31;
                // green has six bits, so it is scaled by 255/63, mapping 63 to 255 and 20 to
                // 80.95, rounded to 81.
                pixels[offset++] = -1 << 24 |
                        TypeHelper.clampToByte(MathUtils.roundToInt(255.0 / 31 * ((color & 0b1111100000000000) >> 11))) << 16 |
                        TypeHelper.clampToByte(MathUtils.roundToInt(255.0 / 63 * ((color & 0b0000011111100000) >> 5))) << 8 |
                        TypeHelper.clampToByte(MathUtils.roundToInt(255.0 / 31 * (color & 0b0000000000011111)));
            }
        }
    }
}
