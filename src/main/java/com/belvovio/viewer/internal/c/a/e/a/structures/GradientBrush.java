/*
 * ShapeBase subclass with two 4-byte int start coordinates and a GradientTransform held in stops.
 * All three are plain fields with no checks.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class GradientBrush extends ShapeBase {
    private int startX;
    private int startY;
    /**
     * Null until setStops is called. The getter returns the stored reference, so changes made
     * through it affect this brush.
     */
    private com.belvovio.viewer.internal.c.a.e.a.structures.GradientTransform stops;

    /**
     * 4 bytes.
     */
    public final int getStartX() {
        return startX;
    }

    /**
     * 4 bytes.
     */
    public final void setStartX(int value) {
        startX = value;
    }

    /**
     * 4 bytes.
     */
    public final int getStartY() {
        return startY;
    }

    /**
     * 4 bytes.
     */
    public final void setStartY(int value) {
        startY = value;
    }

    public final com.belvovio.viewer.internal.c.a.e.a.structures.GradientTransform getStops() {
        return stops;
    }

    public final void setStops(com.belvovio.viewer.internal.c.a.e.a.structures.GradientTransform value) {
        stops = value;
    }
}
