/*
 * Holds a linear gradient's endpoints, stop fractions and colors, spread-method code and
 * linear-RGB flag in final fields; GradientPaintFactory builds it and GradientPaintContext reads
 * it. The points and arrays are stored and returned as given, without copying, so every holder
 * shares the same instances.
 */
package com.belvovio.viewer.internal.gradientpaint;

import com.belvovio.viewer.internal.core.imaging.shared.common.drawing8.PointD;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

public class GradientSpec {
    private final PointD startPoint;
    private final PointD endPoint;
    private final float[] fractions;
    private final ArgbColor[] colors;
    private final int spreadMethod;
    private final boolean linearRgb;

    GradientSpec(PointD p1, PointD p2, float[] fractions, ArgbColor[] colors, int spreadMethod, boolean linearRgb) {
        this.startPoint = p1;
        this.endPoint = p2;
        this.fractions = fractions;
        this.colors = colors;
        this.spreadMethod = spreadMethod;
        this.linearRgb = linearRgb;
    }

    public PointD getStartPoint() {
        return startPoint;
    }

    public PointD getEndPoint() {
        return endPoint;
    }

    public float[] getFractions() {
        return fractions;
    }

    public ArgbColor[] getColors() {
        return colors;
    }

    public int getSpreadMethod() {
        return spreadMethod;
    }

    public boolean isLinearRgb() {
        return linearRgb;
    }
}
