package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.lib.graphics.drawing.imaging.effects2.GradientStop2;

public class GradientStop3 implements OpacityStop {
    private GradientStop2 stop = new GradientStop2();

    /**
     * Creates an opacity stop with default values.
     */
    public GradientStop3() {
        // A default midpoint of 50 puts the curve midpoint halfway between stops, because
        // buildOpacityCurves divides it by 100.
        this.stop.setColorIndex(50);
    }

    /**
     * Creates an opacity stop with the given values.
     */
    public static GradientStop3 create(double opacity, int centerX, int centerY) {
        // Setters run after the constructor, so centerY replaces the default of 50.
        GradientStop3 result = new GradientStop3();
        result.setOpacity(opacity);
        result.setCenterX(centerX);
        result.setCenterY(centerY);

        return result;
    }

    /**
     * Gets the opacity level.
     */
    @Override
    public final double getOpacity() {
        return this.stop.getOpacity();
    }

    /**
     * Sets the opacity level.
     */
    @Override
    public final void setOpacity(double value) {
        this.stop.setOpacity(value);
    }

    /**
     * Gets the stop's position on the gradient line.
     */
    @Override
    public final int getCenterX() {
        return this.stop.getPosition();
    }

    /**
     * Sets the stop's position on the gradient line.
     */
    public final void setCenterX(int value) {
        this.stop.setColor(value);
    }

    /**
     * Gets the midpoint between the previous stop and this one, in percent.
     */
    @Override
    public final int getCenterY() {
        return this.stop.getColorIndex();
    }

    /**
     * Sets the midpoint between the previous stop and this one, in percent.
     */
    public final void setCenterY(int value) {
        this.stop.setColorIndex(value);
    }
}
