/*
 * Averages color components: a null or empty array gives 0, a single component is returned
 * unchanged, otherwise the arithmetic mean is returned, and the PdfColor overload turns that mean
 * into a gray color.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics.state;

import com.belvovio.viewer.internal.pdf.PdfColor;

public class MathUtils {
    public static PdfColor average(PdfColor color) {
        double v = average(color.getComponents());
        return PdfColor.fromGray(v);
    }

    public static double average(double[] components) {
        if (components == null || components.length == 0) {
            return 0;
        }

        if (components.length == 1) {
            return components[0];
        }

        double sum = 0;

        for (double d : components) {
            sum += d;
        }

        // For example, {0.2, 0.4, 0.9} sums to 1.5 and gives 0.5.
        return sum / components.length;
    }
}
