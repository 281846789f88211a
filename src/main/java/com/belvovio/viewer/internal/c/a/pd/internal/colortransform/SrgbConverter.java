/*
 * Converts 8-bit sRGB channels to linear light in [0, 1] and back with the standard sRGB curve, so
 * that Brightness and Luminance adjust channels in linear space; out-of-range inputs clamp to 0 or
 * 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colortransform;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class SrgbConverter {
    public static double srgbToLinear(int channelValue) {
        double percentValue = channelValue / 255.0d;
        if (percentValue < 0.0d)
            return 0.0d;
        // At 0.04045 or below, the curve is linear: channel 10 gives 0.0392 / 12.92 ≈ 0.00304.
        if (percentValue <= 0.04045d) {
            return percentValue / 12.92d;
        }
        if (percentValue <= 1.0d) {
            return MathHelper.pow((percentValue + 0.055d) / 1.055d, 2.4d);
        }
        return 1.0d;
    }

    public static int linearToSrgb(double channelValue) {
        double result = 0.0d;
        if (channelValue < 0.0d)
            result = 0.0d;
        else if (channelValue <= 0.0031308d)
            result = 12.92d * channelValue;
        else if (channelValue < 1.0d)
            result = 1.055d * MathHelper.pow(channelValue, 1 / 2.4d) - 0.055d;
        else
            result = 1.0d;

        // Scales back to 0..255, so a linear 1.0 gives 255.
        return (int) MathHelper.round(result * 255.0d);
    }
}
