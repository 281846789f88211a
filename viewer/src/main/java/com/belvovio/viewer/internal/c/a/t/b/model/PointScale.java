/*
 * Section storing separate float scale factors for X and Y, set without validation.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class PointScale extends BaseSection {
    private float scaleX;
    private float scaleY;

    public final void setScaleX(float value) {
        scaleX = value;
    }

    public final void setScaleY(float value) {
        scaleY = value;
    }
}
