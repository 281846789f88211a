/*
 * Turns packed 0xRRGGBB ints into four bytes per pixel, either by plain integer arithmetic or
 * through a colour transform built from two ICC profile streams. Both methods clip offset plus
 * count at the array end, allocate four output bytes per pixel in that range, and never read bits
 * 24 to 31 of a pixel.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.icc2.ColorConverter2;
import com.belvovio.viewer.internal.io.Stream2;

public class PixelConverter {

    public static byte[] toPremultipliedBytes(int[] pixels, int offset, int count) {
        int positiveOffset = offset;
        int positiveCount = count;
        int endIndex = DoubleMath.min(positiveOffset + positiveCount, pixels.length);

        int resultPtr = 0;
        byte[] resultBuf = new byte[(endIndex - positiveOffset) * 4];

        for (int index = positiveOffset; index < endIndex; index++) {
            int alpha, blue, green, red;

            blue = pixels[index] & 0xff;
            green = (pixels[index] >> 8) & 0xff;
            red = (pixels[index] >> 16) & 0xff;

            // 255 minus the brightest channel
            int min = DoubleMath.min(DoubleMath.min(255 - blue, 255 - green), 255 - red);

            // For example, red 255, green 128 and blue 0 give min 0 and max 255, so the bytes are
            // 0, 127, 255, 0. Each of the first three is how far that channel falls short of the
            // brightest one, scaled to 0..255, and integer division truncates the result.
            if (min < 255) {
                int max = 255 - min;
                resultBuf[resultPtr++] = (byte) ((255 * (max - red) / max));
                resultBuf[resultPtr++] = (byte) ((255 * (max - green) / max));
                resultBuf[resultPtr++] = (byte) ((255 * (max - blue) / max));
                resultBuf[resultPtr++] = (byte) min;
            } else {
                alpha = min;
                resultBuf[resultPtr++] = (byte) 0;
                resultBuf[resultPtr++] = (byte) 0;
                resultBuf[resultPtr++] = (byte) 0;
                resultBuf[resultPtr++] = (byte) alpha;
            }
        }
        return resultBuf;
    }

    public static byte[] toTransformedBytes(int[] pixels, int offset, int count, Stream2 srcICCProfileStream, Stream2 destICCProfileStream) {
        ColorConverter2 colorConverter = new ColorConverter2(srcICCProfileStream, destICCProfileStream);
        // These two arrays are allocated once and overwritten for every pixel.
        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        int positiveOffset = offset;
        int positiveCount = count;
        int endIndex = DoubleMath.min(positiveOffset + positiveCount, pixels.length);

        int resultPtr = 0;
        byte[] resultBuf = new byte[(endIndex - positiveOffset) * 4];

        for (int index = positiveOffset; index < endIndex; index++) {
            // Channels go in red, green, blue order, each scaled from 0..255 to 0..1. The four
            // results are scaled back up by 255 before CharFactory.toByte.
            rgb[0] = ((pixels[index] >> 16) & 0xff) / 255.0;
            rgb[1] = ((pixels[index] >> 8) & 0xff) / 255.0;
            rgb[2] = (pixels[index] & 0xff) / 255.0;

            colorConverter.convert(rgb, cmyk);

            resultBuf[resultPtr++] = CharFactory.toByte(cmyk[0] * 255.0, 14);
            resultBuf[resultPtr++] = CharFactory.toByte(cmyk[1] * 255.0, 14);
            resultBuf[resultPtr++] = CharFactory.toByte(cmyk[2] * 255.0, 14);
            resultBuf[resultPtr++] = CharFactory.toByte(cmyk[3] * 255.0, 14);
        }
        return resultBuf;
    }

}
