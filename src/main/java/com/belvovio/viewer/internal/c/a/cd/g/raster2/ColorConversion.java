/*
 * Converts packed RGB pixels into interleaved four-byte C, M, Y, K data, either with a direct
 * arithmetic formula or through an ICC transform between two supplied profiles. Both methods cap
 * the range at the end of the pixel array and write four bytes per pixel in input order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.color.icc.IccColorTransform;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class ColorConversion {
    public static byte[] toByteArray(int[] rgbPixels, int offset, int length) {
        // The range is cut at the array end, so offset 2 and length 10 on a 5-pixel array converts
        // pixels 2 to 4 into 12 bytes; an offset beyond the end gives a negative size and the
        // allocation throws.
        int colorCount = MathOps.min(offset + length, rgbPixels.length);
        byte[] byteArray = new byte[4 * (colorCount - offset)];
        int arrayPos = 0;

        for (int i = offset; i < colorCount; ++i) {
            int blue = rgbPixels[i] & 255;
            int green = rgbPixels[i] >> 8 & 255;
            int red = rgbPixels[i] >> 16 & 255;
            // K is the complement of the brightest channel; e.g. red 200, green 100, blue 50 gives
            // k 55 and colorSum 200, so C = 0, M = 127 and Y = 191 after integer division.
            int k = MathOps.min(MathOps.min(255 - blue, 255 - green), 255 - red);
            // Pure black gives k 255 and a colorSum of zero, so that case writes zero C, M and Y
            // instead of dividing.
            if (k < 255) {
                int colorSum = 255 - k;
                byteArray[arrayPos++] = (byte) (255 * (colorSum - red) / colorSum);
                byteArray[arrayPos++] = (byte) (255 * (colorSum - green) / colorSum);
                byteArray[arrayPos++] = (byte) (255 * (colorSum - blue) / colorSum);
                byteArray[arrayPos++] = (byte) k;
            } else {
                byteArray[arrayPos++] = 0;
                byteArray[arrayPos++] = 0;
                byteArray[arrayPos++] = 0;
                byteArray[arrayPos++] = (byte) k;
            }
        }

        return byteArray;
    }

    public static byte[] toByteArrayWithCurves(int[] rgbPixels, int offset, int length, OutputSink rgbProfile, OutputSink cmykProfile) {
        // A new transform is built from the two profiles on every call.
        IccColorTransform colT = new IccColorTransform(rgbProfile, cmykProfile);
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        int colorCount = MathOps.min(offset + length, rgbPixels.length);
        byte[] byteArray = new byte[4 * (colorCount - offset)];
        int arrayPos = 0;

        for (int i = offset; i < colorCount; ++i) {
            // Channels go to the transform in red, green, blue order scaled to 0..1, and each CMYK
            // result is scaled back by 255 before conversion to a byte.
            rgb[0] = (double) (rgbPixels[i] >> 16 & 255) / 255.0;
            rgb[1] = (double) (rgbPixels[i] >> 8 & 255) / 255.0;
            rgb[2] = (double) (rgbPixels[i] & 255) / 255.0;
            colT.transformDoubles(rgb, cmyk);
            byteArray[arrayPos++] = TypeHelper.toByte(cmyk[0] * 255.0);
            byteArray[arrayPos++] = TypeHelper.toByte(cmyk[1] * 255.0);
            byteArray[arrayPos++] = TypeHelper.toByte(cmyk[2] * 255.0);
            byteArray[arrayPos++] = TypeHelper.toByte(cmyk[3] * 255.0);
        }

        return byteArray;
    }
}
