/*
 * Element2 holding a float array and a separate length; setLength neither resizes nor checks the
 * array, so the two can disagree.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Vertices2 extends Element2 {
    private float[] values;
    private int length;

    public final float[] getValues() {
        return this.values;
    }

    public final void setValues(float[] value) {
        this.values = value;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }
}
