package com.belvovio.viewer.internal.c.a.cd.g.gradient;

/**
 * Describes a gradient transition point by opacity.
 */
public interface OpacityStop {
    /**
     * Gets the opacity level in percent.
     */
    double getOpacity();

    /**
     * Sets the opacity level in percent.
     */
    void setOpacity(double value);

    int getCenterX();

    /**
     * Midpoint percent of the gap from the previous stop.
     */
    int getCenterY();
}
