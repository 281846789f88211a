/*
 * Gives gradient brushes storage for blend positions, blend factors and gradient stops, and passes
 * the brush type code on to its base class. The arrays are stored and returned by reference
 * without validation or copying, and each one stays null until its setter is called.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

/**
 * Base class of the gradient brushes, holding blend factors, blend positions and gradient stops.
 */
public abstract class GradientBrush extends TextFormat {
    private float[] blendPositions;
    private float[] blendFactors;
    private GradientStop2[] stops;

    protected GradientBrush(int type) {
        super(type);
    }

    public GradientStop2[] getStops() {
        return stops;
    }

    public void setStops(GradientStop2[] stops) {
        this.stops = stops;
    }

    public float[] getBlendFactors() {
        return this.blendFactors;
    }

    public void setBlendFactors(float[] value) {
        this.blendFactors = value;
    }

    public float[] getBlendPositions() {
        return this.blendPositions;
    }

    public void setBlendPositions(float[] value) {
        this.blendPositions = value;
    }
}
