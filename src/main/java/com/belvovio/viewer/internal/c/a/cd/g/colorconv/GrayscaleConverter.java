/*
 * Converts packed RGB pixels to 8-bit luma for a grayscale JPEG. A static table holds each channel
 * weight, already multiplied by every value 0-255, in 16.16 fixed point. packSamples sums three
 * lookups per pixel and shifts the fraction out. The constructor sets the inherited writer and a
 * grayscale 8 bpp image format.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colorconv;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegEncoder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class GrayscaleConverter extends JpegEncoder {

    // 16.16 fixed-point lookup tables, 256 entries per channel coefficient
    public final static int[] yCoefficients;

    static {
        // Eight 256-entry blocks of weights times i; packSamples reads the first three, the red,
        // green and blue luma weights at offsets 0, 256 and 512.
        yCoefficients = new int[256 * 8];
        for (int i = 0; i <= 255; i++) {
            yCoefficients[i + 0] = toFixedPoint(0.299) * i;
            yCoefficients[i + 256] = toFixedPoint(0.587) * i;
            // The 128 << 8 term equals 0.5 in 16.16, so every luma sum is rounded to nearest by
            // the later >> 16. For example, pure red gives 0.299 * 255 + 0.5, about 76.7, which is
            // stored as 76.
            yCoefficients[i + 512] = toFixedPoint(0.114) * i + (128 << 8);
            yCoefficients[i + 768] = -toFixedPoint(0.16874) * i;
            yCoefficients[i + 1024] = -toFixedPoint(0.33126) * i;
            yCoefficients[i + 1280] = toFixedPoint(0.5) * i + (128 << 16) + (1 << (16 - 1)) - 1;
            yCoefficients[i + 1536] = -toFixedPoint(0.41869) * i;
            yCoefficients[i + 1792] = -toFixedPoint(0.08131) * i;
        }
    }

    public GrayscaleConverter(BytePixelSink writer) {
        this.writer = writer;
        imageInfo = ColorSpace2.getGrayscale8Bpp();
    }

    @Override
    protected byte[] packSamples(int[] samples) {
        int ptr = 0;
        byte[] result = new byte[samples.length];
        int[] yCoefficients = GrayscaleConverter.yCoefficients;

        for (int sample : samples) {
            result[ptr++] = (byte) ((yCoefficients[((sample >> 16) & 0xFF) + 0] + yCoefficients[((sample >> 8) & 0xFF) + 256] + yCoefficients[((sample >> 0) & 0xFF) + 512]) >> 16);
        }
        return result;
    }

    private static int toFixedPoint(double value) {
        return TypeHelper.toInt(value * (1 << 16) + 0.5);
    }

}
