/*
 * Carries a linear gradient's end points, stop fractions, stop colors, spread method and alpha
 * flag from GradientPaintFactory to GradientPaintContext. The fields are final, but the arrays and
 * points are stored and returned as given, so changing them afterwards changes what the context
 * reads.
 */
package com.belvovio.viewer.internal.c.a.a.c.paint;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;

public class GradientParams {
    private final PointF2 start;
    private final PointF2 end;
    private final float[] fractions;
    private final ArgbColor[] colors;
    /**
     * Selects how the context maps positions outside 0..1; values it does not test for explicitly
     * reflect.
     */
    private final int spreadMethod;
    private final boolean alphaEnabled;

    GradientParams(PointF2 start, PointF2 end, float[] fractions, ArgbColor[] colors, int spreadMethod, boolean alphaEnabled) {
        this.start = start;
        this.end = end;
        this.fractions = fractions;
        this.colors = colors;
        this.spreadMethod = spreadMethod;
        this.alphaEnabled = alphaEnabled;
    }

    public PointF2 getStart() {
        return this.start;
    }

    public PointF2 getEnd() {
        return this.end;
    }

    public float[] getFractions() {
        return this.fractions;
    }

    public ArgbColor[] getColors() {
        return this.colors;
    }

    public int getSpreadMethod() {
        return this.spreadMethod;
    }

    public boolean isAlphaEnabled() {
        return this.alphaEnabled;
    }
}
