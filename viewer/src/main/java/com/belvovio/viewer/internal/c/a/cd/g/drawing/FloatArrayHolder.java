/*
 * Concrete FloatArrayElement holding one float array; setValues2 stores the reference and
 * getValues3 returns that same array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class FloatArrayHolder extends FloatArrayElement {
    private float[] values;

    public final float[] getValues3() {
        return values;
    }

    public final void setValues2(float[] value) {
        values = value;
    }
}
