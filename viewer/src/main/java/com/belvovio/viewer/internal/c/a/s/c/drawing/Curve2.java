/*
 * Element2 holding a float point array and a separate count; count is set on its own, so it need
 * not match the array length.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Curve2 extends Element2 {
    private float[] points;
    private int count;

    public final float[] getPoints() {
        return this.points;
    }

    public final void setPoints(float[] value) {
        this.points = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }
}
