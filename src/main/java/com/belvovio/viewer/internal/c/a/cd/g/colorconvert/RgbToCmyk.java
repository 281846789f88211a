/*
 * Converts each ARGB pixel of a row to four CMYK bytes with a direct formula: K is the smallest
 * inverted channel, and C, M and Y are the remaining ink rescaled by 1 - K. Alpha is dropped, and
 * bits must hold four bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colorconvert;

import com.belvovio.viewer.internal.jpeg2.ImageEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.math.MathUtils;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class RgbToCmyk extends ImageEncoder {
    public RgbToCmyk(ScanlineFilter output) {
        this.output = output;
        pixelFormat = PixelFormat2.cmyk();
    }

    @Override
    protected void packRow(int[] pixels, byte[] bits) {
        int j = 0;

        for (int i = 0; i < pixels.length; ++i) {
            int argb = pixels[i];
            byte r = (byte) ((argb >> 16) & (int) 0xFF);
            byte g = (byte) ((argb >> 8) & (int) 0xFF);
            byte b = (byte) (argb & (int) 0xFF);
            double r1 = 1 - (r & 0xFF) / 255.0;
            double g1 = 1 - (g & 0xFF) / 255.0;
            double b1 = 1 - (b & 0xFF) / 255.0;
            // For r=g=b=51, every inverted channel is 0.8, so K=0.8 and C=M=Y=0, giving bytes 255,
            // 255, 255, 51.
            double k1 = MathUtils.min(MathUtils.min(MathUtils.min(1, r1), g1), b1);
            double c, m, y, k;
            // Near-full black would divide by almost zero below. With 8-bit input, only r=g=b=0
            // lands here, because the next K down is 1-1/255; it gives 255, 255, 255, 0.
            if (MathUtils.abs(k1 - 1) < 0.001) {
                k = k1;
                c = 0;
                m = 0;
                y = 0;
            } else {
                k = k1;
                c = (r1 - k) / (1 - k);
                m = (g1 - k) / (1 - k);
                y = (b1 - k) / (1 - k);
            }

            // The bytes are inverted ink amounts, and black is only in the fourth. For example,
            // r=255, g=0, b=0 gives 255, 0, 0, 255.
            bits[j++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - c)));
            bits[j++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - m)));
            bits[j++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - y)));
            bits[j++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - k)));
        }
    }
}
