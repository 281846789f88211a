/*
 * Converts pixels whose first three bytes are Y, Cb and Cr into opaque packed ARGB ints using the
 * base class lookup tables, with no state kept between calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffImageInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutils.TypeHelper;

public class YCbCrPixelDecoder extends YCbCrDecoderBase {

    /**
     * Byte step between pixels, taken from the bit size; any bytes past the first three in a pixel
     * are not read.
     */
    private final int stride2;

    public YCbCrPixelDecoder(int size, int width, int height, Rectangle2 bounds, TiffImageInfo imageInfo) {
        super(size, width, height, bounds.copy(), imageInfo);

        stride2 = size / 8;
    }

    @Override
    protected void convertPixels(Object result, int[] argb, ByteSource data, int offset, int arg0, int pixelCount) {
        int[] dst = TypeHelper.cast(result, int[].class);

        for (int i = 0; i < pixelCount; i++) {
            int r, g, b;
            int Y = data.byteAt(offset + 0) & 0xff;
            int Cb = data.byteAt(offset + 1) & 0xff;
            int Cr = data.byteAt(offset + 2) & 0xff;

            // For Y = 128, Cb = 128 and Cr = 128, every chroma term is zero, so each channel is
            // 128 × 65536 shifted right by 16, giving gray 128.
            r = yCbCrTable[Y + ZERO_OFFSET] + yCbCrTable[Cr + RED_CR_OFFSET] >> CHROMA_SHIFT;
            g = yCbCrTable[Y + RED_LUMA_OFFSET] + yCbCrTable[Cb + GREEN_CB_OFFSET] + yCbCrTable[Cr + BLUE_CR_OFFSET] >> CHROMA_SHIFT;
            b = yCbCrTable[Y + BLUE_LUMA_OFFSET] + yCbCrTable[Cb + BLUE_CB_OFFSET] >> CHROMA_SHIFT;

            // Chroma terms can push a channel below 0 or above 255, so each channel is clamped to
            // that range.
            if (r < 0) {
                r = 0;
            } else if (r > 0xff) {
                r = 0xff;
            }

            if (g < 0) {
                g = 0;
            } else if (g > 0xff) {
                g = 0xff;
            }

            if (b < 0) {
                b = 0;
            } else if (b > 0xff) {
                b = 0xff;
            }

            // argb[0] advances once per pixel as the write cursor into dst.
            dst[argb[0]++] = 0xff << 24 | r << 16 | g << 8 | b;

            offset += stride2;
        }
    }
}
