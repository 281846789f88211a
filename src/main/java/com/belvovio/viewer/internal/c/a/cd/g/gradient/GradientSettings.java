package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.codepages.Color2;

/**
 * Gradient settings interface.
 */
public interface GradientSettings extends Kinded {
    void setColor(Color2 newColor);

    /**
     * Gets a value indicating whether the gradient is reversed.
     */
    boolean isReversed();

    /**
     * Gets a value indicating whether dithering is enabled.
     */
    boolean isDithered();

    /**
     * Gets a value indicating whether the gradient is mirrored.
     */
    boolean isMirrored();

    /**
     * Gets the gradient angle in degrees.
     */
    double getAngle();

    /**
     * Gets the gradient scale in percent.
     */
    int getScalePercent();

    /**
     * Gets the horizontal shift of the gradient.
     */
    double getOffsetX();

    /**
     * Gets the vertical shift of the gradient.
     */
    double getOffsetY();

    /**
     * Gets the color stops collection.
     */
    ColorStop[] getColorStops();

    /**
     * Gets the opacity stops collection.
     */
    OpacityStop[] getOpacityStops();

    /**
     * A GradientType value. GradientRenderer accepts only 0 to 4 and throws
     * ArgumentOutOfRangeException2 for anything else, including ShapeBurst (5).
     */
    int getGradientType();

}
