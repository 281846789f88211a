/*
 * Element2 holding an array of Layout2 segments and a float weights array; the two are set
 * separately, so their lengths are not required to match.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Path2 extends Element2 {
    private Layout2[] segments;
    private float[] weights;

    public final float[] getWeights() {
        return this.weights;
    }

    public final void setWeights(float[] value) {
        this.weights = value;
    }

    public final Layout2[] getSegments() {
        return this.segments;
    }

    public final void setSegments(Layout2[] value) {
        this.segments = value;
    }
}
