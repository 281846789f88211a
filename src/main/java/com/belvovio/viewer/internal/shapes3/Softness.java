/*
 * Read-only softness settings: positions, distance, an enabled flag, end alpha and Offset gradient
 * stops.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Softness extends TextFormat {
    int getStartPosition();

    int getEndPosition();

    float getDistance();

    boolean isEnabled();

    byte getEndAlpha();

    GradientStops2 getGradientStops();
}
