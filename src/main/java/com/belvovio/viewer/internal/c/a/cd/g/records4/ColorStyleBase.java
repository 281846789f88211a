/*
 * Base for the solid and gradient color styles. It holds a byte mode and a weights array, both
 * write-only here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public abstract class ColorStyleBase extends StyleElement {
    private byte mode;
    private float[] weights;

    public final void setMode(byte value) {
        this.mode = value;
    }

    public final void setWeights(float[] value) {
        this.weights = value;
    }
}
