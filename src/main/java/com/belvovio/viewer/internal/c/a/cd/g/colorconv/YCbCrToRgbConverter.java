/*
 * Converts packed RGB samples to three bytes per pixel, Y then Cb then Cr. It uses nine 256-entry
 * tables in 16.16 fixed point, each holding a channel weight times every value 0-255. packSamples
 * sums three lookups per output channel, shifts the fraction out and clamps to 0-255. The
 * constructor sets the inherited writer and a YCbCr image format.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colorconv;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegEncoder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class YCbCrToRgbConverter extends JpegEncoder {

    // 16.16 fixed-point lookup tables, 256 entries per channel coefficient
    public final static int[] ycbcrCoefficients;

    static {
        double cbr = 0.16873589164785552, cbg = 0.3312641083521444, crg = 0.41868758915834514;
        double cbb = 0.5, crr = cbb, crb = 0.08131241084165478;
        // Blocks at 0, 256 and 512 hold the Y weights; 768, 1024 and 1280 the Cr weights; 1536,
        // 1792 and 2048 the Cb weights. The blue entries of Cb and Cr each carry 128 << 16, which
        // centres both chroma channels at 128 for gray.
        ycbcrCoefficients = new int[256 * 9];
        for (int i = 0; i < 256; i++) {
            int tmp;
            tmp = toFixedPoint(0.299);
            ycbcrCoefficients[i + 0] = tmp * i;
            tmp = toFixedPoint(0.587);
            ycbcrCoefficients[i + 256] = tmp * i;
            tmp = toFixedPoint(0.114);
            ycbcrCoefficients[i + 512] = tmp * i;
            ycbcrCoefficients[i + 1536] = -toFixedPoint(cbr) * i;
            ycbcrCoefficients[i + 1792] = -toFixedPoint(cbg) * i;
            ycbcrCoefficients[i + 2048] = toFixedPoint(cbb) * i + (128 << 16);
            ycbcrCoefficients[i + 768] = toFixedPoint(crr) * i;
            ycbcrCoefficients[i + 1024] = -toFixedPoint(crg) * i;
            ycbcrCoefficients[i + 1280] = -toFixedPoint(crb) * i + (128 << 16);
        }
    }

    public YCbCrToRgbConverter(BytePixelSink writer) {
        this.writer = writer;
        imageInfo = ColorSpace2.getYCbCr();
    }

    private static int toFixedPoint(double value) {
        return TypeHelper.toInt(value * (1 << 16) + 0.5);
    }

    @Override
    protected byte[] packSamples(int[] samples) {
        byte[] result = new byte[samples.length * 3];
        int ptr = 0;

        int[] coefficients = ycbcrCoefficients;
        for (int sample : samples) {
            int r = (sample >> 16) & 0xFF;
            int g = (sample >> 8) & 0xFF;
            int b = (sample >> 0) & 0xFF;

            // No rounding bias is added, so >> 16 rounds down. For example, pure blue gives Cb of
            // 0.5 * 255 + 128 = 255.5, which is stored as 255.
            int y = (coefficients[r + 0] + coefficients[g + 256] + coefficients[b + 512]) >> 16;
            int cb = (coefficients[r + 1536] + coefficients[g + 1792] + coefficients[b + 2048]) >> 16;
            int cr = (coefficients[r + 768] + coefficients[g + 1024] + coefficients[b + 1280]) >> 16;

            // An arithmetic shift floors negative sums, so small negative results are clamped to 0
            // here.
            if (y < 0) {
                y = 0;
            } else if (y > 255) {
                y = 255;
            }
            if (cb < 0) {
                cb = 0;
            } else if (cb > 255) {
                cb = 255;
            }
            if (cr < 0) {
                cr = 0;
            } else if (cr > 255) {
                cr = 255;
            }

            result[ptr++] = (byte) y;
            result[ptr++] = (byte) cb;
            result[ptr++] = (byte) cr;
        }

        return result;
    }
}
