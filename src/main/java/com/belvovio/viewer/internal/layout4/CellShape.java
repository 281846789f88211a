/*
 * Holds the vertex array for one drawn cell, together with an ArgbColor and a line width.
 * ShapeLayoutBase.createCell fills it, and RowsLayout and TableLayout read its points to measure
 * bounds.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;

class CellShape {
    private final FloatPoint[] points;
    private ArgbColor matrix = new ArgbColor();

     private float lineWidth;

    public CellShape(FloatPoint[] points) {
        this.points = points;
    }

    /**
     * 形状的顶点
     */
    public final FloatPoint[] getPoints() {
        // The array itself is returned, not a copy, so a caller that writes into it changes this
        // shape's vertices.
        return this.points;
    }

    public final ArgbColor getMatrix() {
        // Both the getter and the setter pass the value through copy() instead of handing out or
        // storing the caller's reference.
        return matrix.copy();
    }

    public final void setMatrix(ArgbColor value) {
        matrix = value.copy();
    }

    public final float getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(float value) {
        this.lineWidth = value;
    }
}
