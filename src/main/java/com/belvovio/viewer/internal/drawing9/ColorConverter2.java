/*
 * Converts colors to CmykColor. toCmyk works directly on the three channel bytes of a packed int,
 * taking black as the smallest inverted channel and scaling the other components by what remains.
 * convertColor runs RGB through a ColorTransform: a four-value output is used as the color as it
 * is, and a three-value output is packed as opaque ARGB and sent through toCmyk.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.icc2.ColorTransform;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ColorConverter2 {

    public static CmykColor toCmyk(int value) {
        int color1 = value & 255;
        int color2 = value >> 8 & 255;
        int color3 = value >> 16 & 255;
        // Example: 0x00FF8000 gives color3 255, color2 128, color1 0, so black is min(255, 127, 0)
        // = 0, and the result is of(0, 127, 255, 0).
        int black = MathUtils.minInt(MathUtils.minInt((255 - color1), (255 - color2)), (255 - color3));
        // Black is 255 only when all three channels are 0, and that case is handled separately so
        // that 255 - black is never a zero divisor.
        if (black < 255) {
            int r = 255 * (255 - color3 - black) / (255 - black);
            int g = 255 * (255 - color2 - black) / (255 - black);
            int b = 255 * (255 - color1 - black) / (255 - black);
            return CmykColor.of(r, g, b, black);
        } else return CmykColor.of(0, 0, 0, black);
    }

    public static CmykColor convertColor(int a, int r, int g, int b, ColorTransform transform) {
        int first;
        double[] gs = new double[3];
        double[] ds = null;
        gs[0] = r / 255.0d;
        gs[1] = g / 255.0d;
        gs[2] = b / 255.0d;
        // Any output length other than 3 is read as four components and used as the CMYK result
        // without going through toCmyk.
        boolean needToConvertAlpha = transform.getOutputLength() != 3;
        ds = needToConvertAlpha ? new double[4] : new double[3];
        transform.transformDouble(gs, ds);

        first = TypeUtil.toInt(TypeUtil.toByte(255.0d * ds[0], 14), 6);
        int optimisationMax = TypeUtil.toInt(TypeUtil.toByte(255.0d * ds[1], 14), 6);
        int red = TypeUtil.toInt(TypeUtil.toByte(255.0d * ds[2], 14), 6);
        if (needToConvertAlpha) {
            return CmykColor.of(first, optimisationMax, red, TypeUtil.toInt(TypeUtil.toByte(255.0d * ds[3], 14), 6));
        }
        int argb = ArgbColor.fromArgb(255, first, optimisationMax, red).toArgb();
        return toCmyk(argb);
    }
}
