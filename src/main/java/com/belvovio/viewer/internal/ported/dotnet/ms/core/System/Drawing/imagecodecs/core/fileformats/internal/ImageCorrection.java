/*
 * Adjusts ARGB8888 pixel arrays in place for gamma, brightness and contrast, and computes an Otsu
 * threshold from a luminance histogram. Each correction keeps the alpha byte, changes only red,
 * green and blue, and clamps them to 0..255. The methods share no state and can be called in any
 * order.
 */
package com.belvovio.viewer.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.internal;

import com.belvovio.viewer.internal.ported.dotnet.ms.System.msMath;
import com.belvovio.viewer.internal.ported.dotnet.ms.lang.Operators;

/**
* Image correction (Contrast, brightness, Gamma)
*/
public class ImageCorrection
{
    /** 
    Color correction.
    
    @param pixels array of colors for the image. Format of the color must be ARGB8888 (int32 with alpha channel)
    @param redGamma The red gamma.
    @param greenGamma The green gamma.
    @param blueGamma The blue gamma.
    */
    public static void gammaCorrection(int[] pixels, float redGamma, float greenGamma, float blueGamma)
    {
        // One 256-entry table per channel is built, so each pixel needs three lookups instead of
        // three pow calls. Adding 0.5 rounds the curve value before conversion, and min caps it at
        // 255. For example, with a gamma of 2.0 and i = 64, 255 * sqrt(64/255) is about 127.75,
        // which rounds to 128. A gamma of 1.0 gives the identity table.
        byte[] gammaR = new byte[256];
        byte[] gammaG = new byte[256];
        byte[] gammaB = new byte[256];

        for (int i = 0; i < 256; i++)
        {
            gammaR[i] = Operators.castToByte(msMath.min(
                255,
                Operators.castToInt32(
                    Double.valueOf(255.0 * msMath.pow((i / 255.0), (1.0 / redGamma)) + 0.5),
                    14)), 9);
            gammaG[i] = Operators.castToByte(msMath.min(
                255,
                Operators.castToInt32(
                    Double.valueOf(255.0 * msMath.pow((i / 255.0), (1.0 / greenGamma)) + 0.5),
                    14)), 9);
            gammaB[i] = Operators.castToByte(msMath.min(
                255,
                Operators.castToInt32(
                    Double.valueOf(255.0 * msMath.pow((i / 255.0), (1.0 / blueGamma)) + 0.5),
                    14)), 9);

        }

        for (int i = 0; i < pixels.length; i++)
        {
            int aArgb = pixels[i];

            // Alpha is copied unchanged, and each colour channel is replaced by its table entry
            // indexed by the old value.
            pixels[i] = ((aArgb >> 24) & 0xff) << 24
                | (Operators.castToInt32(gammaR[(aArgb >> 16) & 0xff], 6)) << 16
                | (Operators.castToInt32(gammaG[(aArgb >> 8) & 0xff], 6)) << 8
                | (Operators.castToInt32(gammaB[aArgb & 0xff], 6));
        }
    }

    /** 
    Correct image brightness
    
    @param pixels The pixels.
    @param brightness The brightness.
    */
    public static void correctBrightness(int[] pixels, int brightness)
    {
        // The offset is limited to -255..255, and the sum is clamped per channel. For example,
        // brightness 40 on red 230 gives 270, which becomes 255.
        if (brightness < -255)
            brightness = -255;
        if (brightness > 255)
            brightness = 255;

        for (int i = 0; i < pixels.length; i++)
        {
            final int aArgb = pixels[i];
            final int alpha = (aArgb >> 24) & 0xff;
            int red = (aArgb >> 16) & 0xff;
            int green = (aArgb >> 8) & 0xff;
            int blue = aArgb & 0xff;

            red += brightness;
            if (red < 0) { red = 0; }
            if (red > 255) { red = 255; }

            green += brightness;
            if (green < 0) { green = 0; }
            if (green > 255) { green = 255; }

            blue += brightness;
            if (blue < 0) { blue = 0; }
            if (blue > 255) { blue = 255; }

            pixels[i] = (alpha << 24) | red << 16 | green << 8 | blue;
        }
    }

    /** 
    Correct Image Contrast.
    
    @param pixels array of colors for the image. Format of the color must be ARGB8888 (int32 with alpha channel)
    @param contrast The contrast.
    */
    public static void correctContrast(int[] pixels, float contrast)
    {
        if (contrast < -100.0f)
            contrast = -100.0f;
        if (contrast > 100.0f)
            contrast = 100.0f;

        // The factor is ((100 + contrast) / 100) squared. Contrast 0 gives 1 and leaves pixels
        // unchanged, 100 gives 4, and -100 gives 0, which turns every channel to mid-gray.
        float c = ((100.0f + contrast) / 100.0f);
        c *= c;

        for (int i = 0; i < pixels.length; i++)
        {
            final int aArgb = pixels[i];
            final int alpha = (aArgb >> 24) & 0xff;
            final int red = (aArgb >> 16) & 0xff;
            final int green = (aArgb >> 8) & 0xff;
            final int blue = aArgb & 0xff;

            float r = red / 255.0f;
            float g = green / 255.0f;
            float b = blue / 255.0f;

            // Each channel is stretched around the midpoint 0.5. For example, contrast 50 gives c
            // = 2.25, so red 200 (0.784) becomes (0.284 * 2.25 + 0.5) * 255, about 290.5, and is
            // then clamped to 255.
            r = ((((r - 0.5f) * c) + 0.5f) * 255.0f);
            g = ((((g - 0.5f) * c) + 0.5f) * 255.0f);
            b = ((((b - 0.5f) * c) + 0.5f) * 255.0f);

            if (r < 0.0f) { r = 0.0f; }
            if (r > 255.0f) { r = 255.0f; }

            if (g < 0.0f) { g = 0.0f; }
            if (g > 255.0f) { g = 255.0f; }

            if (b < 0.0f) { b = 0.0f; }
            if (b > 255.0f) { b = 255.0f; }

            pixels[i] = alpha << 24
                | (Operators.castToInt32(Operators.castToByte((float) (r), 13), 6)) << 16
                | (Operators.castToInt32(Operators.castToByte((float) (g), 13), 6)) << 8
                | Operators.castToInt32(Operators.castToByte((float) (b), 13), 6);
        }
    }

    /** 
    Gets the threshold value by the OTSU method.
    
    @param pixels The colors.
    @return The threshold value.
    */
    public static byte getThresholdOtsuMethod(int[] pixels)
    {
        int[] histogram = new int[256];

        for (int pixel : pixels)
        {
            // Luma is weighted with 0.2126, 0.7152 and 0.0722. These weights sum to 1, so the
            // histogram index stays within the 0..255 range of the channels.
            int avg = Operators.castToInt32((0.2126 * ((pixel >> 16) & 0xff)) + (0.7152 * ((pixel >> 8) & 0xff)) + (0.0722 * (pixel & 0xff)), 14);
            histogram[avg]++;
        }

        int total = pixels.length;

        // This total of all luma levels is used below to derive the foreground mean as (sum -
        // sumB) / wF.
        float sum = 0;
        for (int t = 0; t < 256; t++)
        {
            sum += t * histogram[t];
        }

        float sumB = 0;
        int wB = 0;
        int wF = 0;
        float varMax = 0;
        int threshold = 0;
        // Each level t splits the pixels into a background of levels 0..t and a foreground above
        // t. The t with the largest between-class variance, wB * wF * (mB - mF)^2, is kept. Levels
        // before the first occupied one are skipped, and the loop stops once the foreground is
        // empty. Because the comparison is a strict greater-than, the first maximum wins on ties.
        // An empty array leaves the threshold at 0.
        for (int t = 0; t < 256; t++)
        {
            wB += histogram[t];
            if (wB == 0)
            {
                continue;
            }

            wF = total - wB;
            if (wF == 0)
            {
                break;
            }

            sumB += (t * histogram[t]);

            float mB = sumB / wB;
            float mF = (sum - sumB) / wF;

            float varBetween = (float) wB * (float) wF * (mB - mF) * (mB - mF);

            if (varBetween > varMax)
            {
                varMax = varBetween;
                threshold = t;
            }
        }

        return Operators.castToByte(threshold, 9);
    }
}
