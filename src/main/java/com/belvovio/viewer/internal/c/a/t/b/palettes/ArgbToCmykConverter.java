/*
 * Converts packed ARGB pixels into interleaved four-byte records in C, M, Y, K order. It uses
 * either a direct arithmetic formula or a ColorConverter2 built from an input and an output
 * profile stream. Both methods convert the range offset..offset+length, clipped to the end of the
 * array, ignore the alpha byte, and return a new array with four bytes per converted pixel.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.core.imaging.runtime.lib.colormanagement.ColorConverter2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

public class ArgbToCmykConverter
{
    public static byte[] toCmykBytes(int[] data, int offset, int length)
    {
        // The range is clipped to the array end. For data of length 10, offset 8 and length 5,
        // endIndex is 10, so two pixels are converted into an 8-byte result.
        int endIndex = MathHelper.min(offset + length, data.length);
        byte[] cmykData = new byte[(endIndex - offset) * 4];
        int dstIdx = 0;

        for (int i = offset; i < endIndex; i++)
        {
            int B = (int)(data[i] & 0xFF);
            int G = (int)((data[i] >> 8) & 0xFF);
            int R = (int)((data[i] >> 16) & 0xFF);
            // K is 255 minus the largest of R, G and B. For R 255, G 128, B 0 the largest channel
            // is 255, so K is 0.
            final int K = MathHelper.min(MathHelper.min(255 - B, 255 - G), 255 - R);

            // K of 255 occurs only when all three channels are 0, and the else branch avoids
            // dividing by 255 - K = 0 in that case.
            if (K < 255)
            {
                // For R 255, G 128, B 0 with K 0 this gives C = 255*0/255 = 0, M = 255*127/255 =
                // 127 and Y = 255.
                cmykData[dstIdx++] = (byte)((255 * (255 - K - R) / (255 - K)));
                cmykData[dstIdx++] = (byte)((255 * (255 - K - G) / (255 - K)));
                cmykData[dstIdx++] = (byte)((255 * (255 - K - B) / (255 - K)));
                cmykData[dstIdx++] = (byte)K;
            }
            else
            {
                cmykData[dstIdx++] = 0x0;
                cmykData[dstIdx++] = 0x0;
                cmykData[dstIdx++] = 0x0;
                cmykData[dstIdx++] = (byte)K;
            }
        }

        return cmykData;
    }

    public static byte[] toCmykBytesWithTransform(int[] data, int offset, int length, Stream2 inputProfile, Stream2 outputProfile)
    {
        ColorConverter2 colorConverter = new ColorConverter2(inputProfile, outputProfile);
        double[] input = new double[3];
        double[] output = new double[4];

        int endIndex = MathHelper.min(offset + length, data.length);
        byte[] cmykData = new byte[(endIndex - offset) * 4];
        int dstIdx = 0;

        for (int i = offset; i < endIndex; i++)
        {
            // Channels are scaled to 0..1 in R, G, B order for the converter, and its four outputs
            // are scaled back by 255 before they are turned into bytes.
            input[0] = (double)((data[i] >> 16) & 0xFF) / 255.0;
            input[1] = (double)((data[i] >> 8) & 0xFF) / 255.0;
            input[2] = (double)(data[i] & 0xFF) / 255.0;

            colorConverter.convert(input, output);

            cmykData[dstIdx++] = TypeHelper.toByte(output[0] * 255.0, 14);
            cmykData[dstIdx++] = TypeHelper.toByte(output[1] * 255.0, 14);
            cmykData[dstIdx++] = TypeHelper.toByte(output[2] * 255.0, 14);
            cmykData[dstIdx++] = TypeHelper.toByte(output[3] * 255.0, 14);
        }

        return cmykData;
    }
}
