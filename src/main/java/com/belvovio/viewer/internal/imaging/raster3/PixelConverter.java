package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.c.a.s.c.colortransform.ColorTransform;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Provides methods to convert image pixels into various formats.
 */
public class PixelConverter {

    /**
     * Converts regular ARGB image into CMYK format.
     *
     * @param pixels An array of the pixels to convert in ARGB order.
     * @return The pixels into CMYK format where each pixel is represented by 4 subsequent bytes in CMYK order.
     */
    public static byte[] toCmykBytes(int[] pixels, int start, int count) {
        // The range is clamped to the array end. The result holds 4 bytes for each pixel actually
        // processed.
        int end = MathUtils.minInt(start + count, pixels.length);
        byte[] cmyk = new byte[(end - start) * 4];
        int byteIndex = 0;
        for (int index = start; index < end; index++) {
            int r = (pixels[index] >> 0) & 0xff;
            int g = (pixels[index] >> 8) & 0xff;
            int b = (pixels[index] >> 16) & 0xff;
            // Example: channels 255 (bits 0-7), 128 (bits 8-15) and 0 (bits 16-23) give k = min(0,
            // 127, 255) = 0 and c255 = 255. The bytes written are 255, 127, 0, 0.
            int k = MathUtils.minInt(MathUtils.minInt(255 - r, 255 - g), 255 - b);
            // k reaches 255 only when all three channels are 0. This branch avoids dividing by
            // c255 = 0.
            if (k < 255) {
                int c255 = 255 - k;

                cmyk[byteIndex++] = (byte) (255 * (c255 - b) / c255);
                cmyk[byteIndex++] = (byte) (255 * (c255 - g) / c255);
                cmyk[byteIndex++] = (byte) (255 * (c255 - r) / c255);
                cmyk[byteIndex++] = (byte) k;
            } else {
                cmyk[byteIndex++] = 0;
                cmyk[byteIndex++] = 0;
                cmyk[byteIndex++] = 0;
                cmyk[byteIndex++] = (byte) k;
            }
        }

        return cmyk;
    }

    /**
     * Converts RGB image pixels into CMYK bytes using the source and target color profiles.
     *
     * @param pixels        An array of the pixels to convert.
     * @param start         Start index
     * @param count         An amount of pixels to convert
     * @param sourceProfile Source color profile.
     * @param targetProfile Target CMYK color profile.
     * @return The image pixels converted into the target profile, 4 bytes per pixel.
     */
    public static byte[] convertWithProfiles(int[] pixels, int start, int count, AsyncStream sourceProfile, AsyncStream targetProfile) {
        // One transform is built per call and reused for every pixel.
        ColorTransform transform = new ColorTransform(sourceProfile, targetProfile);

        double[] inputs = new double[3];
        double[] outputs = new double[4];
        int end = MathUtils.minInt(start + count, pixels.length);
        byte[] conCmyk = new byte[(end - start) * 4];
        int byteIndex = 0;
        for (int index = start; index < end; index++) {
            // Bits 16-23, 8-15 and 0-7 are passed in that order, each scaled to the range 0..1.
            inputs[0] = (((pixels[index] >> 16) & 0xff)) / 255.0;
            inputs[1] = (((pixels[index] >> 8) & 0xff)) / 255.0;
            inputs[2] = (((pixels[index] >> 0) & 0xff)) / 255.0;

            transform.transform(inputs, outputs);
            // Each of the four outputs is scaled back by 255 before converting to a byte.
            conCmyk[byteIndex++] = TypeUtil.toByte(outputs[0] * 255.0, 14);
            conCmyk[byteIndex++] = TypeUtil.toByte(outputs[1] * 255.0, 14);
            conCmyk[byteIndex++] = TypeUtil.toByte(outputs[2] * 255.0, 14);
            conCmyk[byteIndex++] = TypeUtil.toByte(outputs[3] * 255.0, 14);
        }

        return conCmyk;
    }
}
