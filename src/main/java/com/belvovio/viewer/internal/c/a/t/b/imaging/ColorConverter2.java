/*
 * Converts colors to CmykColor in one of two ways. fromRgb applies the simple subtractive formula
 * to a packed RGB int. convertFromColorSpace runs three 8-bit components through a ColorTransform2
 * and converts its output.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.icc.ColorTransform2;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ColorConverter2 {
    public static CmykColor fromRgb(final int argb) {
        final int b = argb & 0xFF;
        final int g = argb >> 8 & 0xFF;
        final int r = argb >> 16 & 0xFF;
        // Black is 255 minus the largest of r, g and b, and the alpha bits are ignored. Example: r
        // 255, g 128, b 0 gives k 0, then c 0, m 127 and y 255, with integer division truncating.
        final int k = MathHelper.min(MathHelper.min(255 - b, 255 - g), 255 - r);
        if (k < 255) {
            final int c = 255 * (255 - r - k) / (255 - k);
            final int m = 255 * (255 - g - k) / (255 - k);
            final int y = 255 * (255 - b - k) / (255 - k);
            return CmykColor.fromCmyk(c, m, y, k);
        }
        // Reached only for pure black, where 255 - k would be zero and the formulas above would
        // divide by zero.
        return CmykColor.fromCmyk(0, 0, 0, k);
    }
    
    public static CmykColor convertFromColorSpace(final int cs, final int a, final int b, final int c, final ColorTransform2 transform) {
        final double[] input = new double[] { a / 255.0, b / 255.0, c / 255.0 };
        // If the transform does not report three output channels, a four-slot array is filled and
        // its values are taken directly as cyan, magenta, yellow and black. With three channels
        // the values are treated as RGB and passed through fromRgb.
        final boolean hasAlpha = transform.getOutputChannels() != 3;
        final double[] output = hasAlpha ? new double[4] : new double[3];
        transform.transform(input, output);
        final int r = TypeHelper.toInt(TypeHelper.toByte(255.0 * output[0], 14), 6);
        final int g = TypeHelper.toInt(TypeHelper.toByte(255.0 * output[1], 14), 6);
        final int i = TypeHelper.toInt(TypeHelper.toByte(255.0 * output[2], 14), 6);
        return hasAlpha ? CmykColor.fromCmyk(r, g, i, TypeHelper.toInt(TypeHelper.toByte(255.0 * output[3], 14), 6)) : fromRgb(ArgbColor.fromArgb(255, r, g, i).getArgb());
    }
}
