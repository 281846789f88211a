/*
 * Converts between Color values with 0–255 channels and unit-range gray, RGB and CMYK components.
 * The to... methods report their results through one-element output arrays; toCmykArrays builds on
 * toRgbArrays and fromCmyk builds on fromRgb.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public final class ColorConverter2 {
    public static Color fromGray(double gray) {
        // The gray level is scaled to 0–255 and rounded, so 0.2 gives 51, and the same value fills
        // all three channels.
        final int c = TypeHelper.toInt(MathHelper.round(gray * 255.0));
        return Color.fromArgb(c, c, c);
    }

    public static double toGray(Color color) {
        if (color == null) {
            throw new ArgumentNullException("color");
        }

        // Weighted sum whose weights add up to 1, so white gives 1.0 and pure red (255, 0, 0)
        // gives 0.3.
        return (0.3 * color.getR() + 0.59 * color.getG() + 0.11 * color.getB()) / 255.0;
    }

    public static Color fromRgb(double red, double green, double blue) {
        // Unlike fromGray there is no rounding step here; converting the scaled value is left to
        // TypeHelper.toInt.
        final int r = TypeHelper.toInt(red * 255.0);
        final int g = TypeHelper.toInt(green * 255.0);
        final int b = TypeHelper.toInt(blue * 255.0);
        return Color.fromArgb(r, g, b);
    }

    public static void toRgbArrays(Color color, double[] redOut, double[] greenOut, double[] blueOut) {
        if (color == null) {
            throw new ArgumentNullException("color");
        }

        // Each output array needs at least one slot; channels are divided by 255, so 255 becomes
        // 1.0.
        redOut[0] = color.getR() / 255.0;
        greenOut[0] = color.getG() / 255.0;
        blueOut[0] = color.getB() / 255.0;
    }

    public static Color fromCmyk(double cyan, double magenta, double yellow, double black) {
        // Each ink plus black is capped at 1 before it is subtracted from 1, so cyan 0.2 with
        // black 0.5 gives red 0.3.
        final double red = 1 - MathHelper.min(1.0, cyan + black);
        final double green = 1 - MathHelper.min(1.0, magenta + black);
        final double blue = 1 - MathHelper.min(1.0, yellow + black);
        return fromRgb(red, green, blue);
    }

    public static void toCmykArrays(Color color, double[] cyanOut, double[] magentaOut, double[] yellowOut, double[] blackOut) {
        if (color == null) {
            throw new ArgumentNullException("color");
        }

        final double[] redRef = new double[]{0.0};
        final double[] greenRef = new double[]{0.0};
        final double[] blueRef = new double[]{0.0};
        toRgbArrays(color, redRef, greenRef, blueRef);
        final double red = redRef[0];
        final double green = greenRef[0];
        final double blue = blueRef[0];

        // Black is the smallest of the three components and is subtracted from each of them.
        cyanOut[0] = 1.0 - red;
        magentaOut[0] = 1.0 - green;
        yellowOut[0] = 1.0 - blue;

        // Example: gray (51, 51, 51) gives 0.8 for cyan, magenta and yellow, black 0.8, and after
        // the subtraction 0 for all three inks.
        blackOut[0] = MathHelper.min(MathHelper.min(cyanOut[0], magentaOut[0]), yellowOut[0]);
        // Each ink is clamped to the range 0 to 1 after black is subtracted.
        cyanOut[0] = MathHelper.min(1d, MathHelper.max(0.0, cyanOut[0] - blackOut[0]));
        magentaOut[0] = MathHelper.min(1d, MathHelper.max(0.0, magentaOut[0] - blackOut[0]));
        yellowOut[0] = MathHelper.min(1d, MathHelper.max(0.0, yellowOut[0] - blackOut[0]));
    }

    private ColorConverter2() {
    }
}
