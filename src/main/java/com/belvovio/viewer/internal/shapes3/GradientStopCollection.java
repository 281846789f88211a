/*
 * A collection of GradientStop3 items that are read by index, added or inserted from a float and
 * an int color, or cleared.
 */
package com.belvovio.viewer.internal.shapes3;

public interface GradientStopCollection extends Collection3<GradientStop3> {
    GradientStop3 getStop(int index);

    GradientStop3 addStop(float value, int color);

    GradientStop3 insertStop(float value, int color);

    void clear();
}
