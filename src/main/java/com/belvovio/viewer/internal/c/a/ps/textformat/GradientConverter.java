package com.belvovio.viewer.internal.c.a.ps.textformat;

import com.belvovio.viewer.internal.drawing7.ColorBlend;
import com.belvovio.viewer.internal.drawing7.internal.paint.GradientBlend;

/**
 * Gradient converter.
 *
 */
public final class GradientConverter {

    /**
     * Convert color blend from tool kit specified format to abstract format.
     *
     * @param source Gradient in tool kit specified format.
     * @return Gradient in internal neutral format.
     */
    public static GradientBlend convert(ColorBlend source) {
        // The source must be non-null. Positions are copied into a new array, so later changes to
        // the source's array do not reach the result.
        GradientBlend result = new GradientBlend();
        result.setColors(ColorArrayConverter.convert(source.getColors()));

        float[] tmp = new float[source.getPositions().length];
        System.arraycopy(source.getPositions(), 0, tmp, 0, source.getPositions().length);
        result.setPositions(tmp);
        return result;
    }
}
