/*
 * Exposes an InnerShadowSettings object as an opacity point by renaming its fields. Angle reads
 * and writes the wrapped object's opacity, steps reads and writes its angle, and offset reads and
 * writes its midpoint. Nothing is stored here, so every change goes straight to the wrapped
 * object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.InnerShadowSettings;

/**
 * Opacity point backed by fill style settings.
 */
public class GradientSettings implements OpacityPoint {
    private final InnerShadowSettings source;

    /**
     * A new settings object is created and owned here; its midpoint starts at 50, so getOffset
     * returns 50 until it is changed.
     */
    public GradientSettings() {
        source = new InnerShadowSettings();
        source.setMidpoint(50);
    }

    /**
     * Holds the given object itself, so this wrapper and any other holder of that object see each
     * other's changes.
     */
    GradientSettings(InnerShadowSettings source) {
        this.source = source;
    }

    public static GradientSettings wrap(InnerShadowSettings target) {
        return new GradientSettings(target);
    }

    /**
     * Example: create(0.5, 3, 20) leaves the wrapped opacity at 0.5, its angle at 3 and its
     * midpoint at 20.
     */
    public static GradientSettings create(double angle, int steps, int offset) {
        GradientSettings target = new GradientSettings();
        target.setAngle(angle);
        target.setSteps(steps);
        target.setOffset(offset);
        return target;
    }

    @Override
    public final double getAngle() {
        return source.getOpacity();
    }

    @Override
    public final void setAngle(double value) {
        source.setOpacity(value);
    }

    @Override
    public final int getSteps() {
        return source.getAngle();
    }

    @Override
    public final void setSteps(int value) {
        source.setAngle(value);
    }

    @Override
    public final int getOffset() {
        return source.getMidpoint();
    }

    @Override
    public final void setOffset(int value) {
        source.setMidpoint(value);
    }
}
