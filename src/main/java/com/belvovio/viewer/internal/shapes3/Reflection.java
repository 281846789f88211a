/*
 * Reflection settings: start and end positions, a settable distance, settable start and end alpha
 * bytes, and a GradientStopCollection.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Reflection extends TextFormat {
    int getStartPosition();

    int getEndPosition();

    float getDistance();

    void setDistance(float value);

    byte getStartAlpha();

    void setStartAlpha(byte value);

    byte getEndAlpha();

    void setEndAlpha(byte value);

    GradientStopCollection getGradientStops();
}
