/*
 * A transform item carrying a settable blur radius and a Color4.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Blur extends ITransformItem {
    double getRadius();

    void setRadius(double value);

    Color4 getColor();
}
