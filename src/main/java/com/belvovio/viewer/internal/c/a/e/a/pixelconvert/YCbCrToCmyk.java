/*
 * Converts 3-byte YCbCr samples to 4-byte CMYK by way of RGB. The usual JPEG YCbCr formulas give
 * red, green and blue, and their inverses give raw cyan, magenta and yellow. The smallest of these
 * becomes K, and the rest are rescaled by 1 − K.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.graphics.engine.raster.image.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class YCbCrToCmyk extends PixelConverter {
    public YCbCrToCmyk(int bits, int channels, int depth, PixelFormat2 srcPixelFormat, Rectangle2 srcRect, PixelFormat2 dstPixelFormat, int dstDepth) {
        super(bits, channels, depth, srcPixelFormat, srcRect.copy(), dstPixelFormat, dstDepth);
    }

    @Override // com.belvovio.viewer.internal.c.a.e.a.pixelconvert.PixelConverter
    protected void convertRows(byte[] src, int srcOffset, int srcStride, int samples, int rows, byte[] dst, int dstOffset, int dstStride) {
        // Rows are located with the inherited srcLineSize; the inner loop walks samples × 3 source
        // bytes and writes four bytes per sample.
        for (int row = 0; row < rows; row++)
        for (int outIndex = dstOffset + row * dstStride, inIndex = srcOffset + row * this.srcLineSize,
                end = inIndex + samples * 3; inIndex < end; inIndex += 3) {
            short y = (short) (src[inIndex] & 255);
            short cb = (short) (src[inIndex + 1] & 255);
            short cr = (short) (src[inIndex + 2] & 255);
            // Red, green and blue are not clamped here, so they can fall below 0 or rise above 255
            // before the CMY step.
            float r = (float) (y + (1.402d * (cr - 128)));
            float g = (float) ((y - (0.34414d * (cb - 128))) - (0.71414d * (cr - 128)));
            float b = (float) (y + (1.772d * (cb - 128)));
            float rawCyan = 1.0f - (r / 255.0f);
            float rawMagenta = 1.0f - (g / 255.0f);
            float rawYellow = 1.0f - (b / 255.0f);
            // The min with 1.0 caps K at 1 when a channel below 0 pushes its raw value past 1.
            float k = MathUtils.min(MathUtils.min(MathUtils.min(1.0f, rawCyan), rawMagenta), rawYellow);
            float cyan = 0.0f;
            float magenta = 0.0f;
            float yellow = 0.0f;
            // pure black keeps zero chromatic components
            if (MathUtils.abs(k - 1.0f) >= 0.001d) {
                // The guard also keeps these divisions away from 1 − K = 0.
                cyan = (rawCyan - k) / (1.0f - k);
                magenta = (rawMagenta - k) / (1.0f - k);
                yellow = (rawYellow - k) / (1.0f - k);
            }
            int magentaIndex = outIndex + 1;
            // Each byte is 255 × (1 − component) × (1 − K). For mid gray (Y=128, Cb=Cr=128) every
            // raw value is 0.498, K is 0.498 and the other components are 0, so all four bytes are
            // 128; pure black gives 0 in all four.
            dst[outIndex] = (byte) MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1.0f - cyan) * (1.0f - k)));
            int yellowIndex = magentaIndex + 1;
            dst[magentaIndex] = (byte) MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1.0f - magenta) * (1.0f - k)));
            dst[yellowIndex] = (byte) MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1.0f - yellow) * (1.0f - k)));
            outIndex = yellowIndex + 1;
            dst[outIndex] = (byte) MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1.0f - k)));
            outIndex++;
        }
    }
}
