/*
 * One gradient stop: a settable float position and a Color4.
 */
package com.belvovio.viewer.internal.shapes3;

public interface GradientStop3 {
    float getPosition();

    void setPosition(float value);

    Color4 getColor();
}
