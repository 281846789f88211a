/*
 * FloatData subtype that adds a coordinate float array beside the inherited values and count.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public final class CoordinateData extends FloatData {
    private float[] coords;

    public final float[] getCoords() {
        return coords;
    }

    public final void setCoords(float[] value) {
        coords = value;
    }
}
