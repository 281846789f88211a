/*
 * Wraps one ColorOverlayEffect2 and exposes it through ColorStop, forwarding each getter and
 * setter to that object. The two range-checked setters throw ArgumentOutOfRangeException2 before
 * anything is forwarded, so a rejected value leaves the stop unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.ColorOverlayEffect2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

/**
 * Represents a gradient stop within a gradient.
 */
public class GradientStop2 implements ColorStop {

    private final ColorOverlayEffect2 colorRamp = new ColorOverlayEffect2();

    public GradientStop2() {
        // A new stop starts with offset 50, the middle of the 0-100 range that setOffset accepts.
        colorRamp.setOffset(50);
    }

    /**
     * Sets color, then midpoint, then offset. A midpoint of 5000 therefore throws before the
     * offset is applied, and no stop is returned.
     */
    public static GradientStop2 createRamp(Color2 color, int midpoint, int offset) {
        GradientStop2 ramp = new GradientStop2();
        ramp.setColor(color);
        ramp.setMidpoint(midpoint);
        ramp.setOffset(offset);
        return ramp;
    }

    /**
     * Gets the color of the gradient stop.
     */
    @Override
    public final Color2 getColor() {
        return colorRamp.getColor();
    }

    /**
     * Sets the color of the gradient stop.
     */
    @Override
    public final void setColor(Color2 value) {
        // Passes value.copy() rather than value itself, so a null color throws
        // NullPointerException here.
        colorRamp.setColor(value.copy());
    }

    @Override
    public final int getOffset() {
        return colorRamp.getOffset();
    }

    /**
     * Sets the location of the gradient stop (0-4096).
     */
    @Override
    public final void setMidpoint(int value) {
        if (value < 0 || value > 4096) {
            throw new ArgumentOutOfRangeException2("value", "The location value must be in range 0-4096.");
        }

        // Reached only for 0 to 4096 inclusive: 4096 passes and 4097 throws.
        colorRamp.setMidpoint(value);
    }

    @Override
    public final int getMidpoint() {
        return colorRamp.getMidpoint();
    }

    /**
     * Sets the median point location (0-100).
     */
    @Override
    public final void setOffset(int value) {
        if (value < 0 || value > 100) {
            throw new ArgumentOutOfRangeException2("value", "The median point location value must be in range 0-100.");
        }

        colorRamp.setOffset(value);
    }
}
