/*
 * Stores a double coordinate array that subclass records share and turn into a Matrix4x4.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

public abstract class CoordinateBase extends StyleElement {
    private double[] coords;

    public final double[] getCoords() {
        return coords;
    }

    public final void setCoords(double[] coords) {
        this.coords = coords;
    }

    /**
     * Makes a new Matrix4x4 from the current array on every call.
     */
    public final Matrix4x4 toBuffer() {
        return new Matrix4x4(getCoords(), true);
    }
}
