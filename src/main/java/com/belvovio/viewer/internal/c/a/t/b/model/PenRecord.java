/*
 * Pen description extending EmptyRecord2: an integer start point, an X scale, column and row
 * counts, flags, line width, dash length, fill and stroke PointF2 values, and a ShapeLink. The two
 * PointF2 fields are created with the object, filled by copyTo in their setters and never
 * reassigned. Every other field takes its argument as given, with no range checks.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.c.a.t.b.imaging.PointF2;

public class PenRecord extends EmptyRecord2 {

    private int startX;
    private int startY;
    private float scaleX;
    private int columns;
    private int rows;
    private int flags;
    private float lineWidth;
    private float dashLength;
    /**
     * Constructed here because setFillColor and setStrokeColor copy into these instances instead
     * of replacing them.
     */
    private PointF2 fillColor = new PointF2();
    private PointF2 strokeColor = new PointF2();
    private ShapeLink shape;

    public final int getStartX() {
        return this.startX;
    }

    public final void setStartX(int value) {
        this.startX = value;
    }

    public final int getStartY() {
        return this.startY;
    }

    public final void setStartY(int value) {
        this.startY = value;
    }

    public final float getScaleX() {
        return this.scaleX;
    }

    public final void setScaleX(float value) {
        this.scaleX = value;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final void setColumns(int value) {
        this.columns = value;
    }

    public final int getRows() {
        return this.rows;
    }

    public final void setRows(int value) {
        this.rows = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    /**
     * lineWidth has a setter only; this class has no getter for it.
     */
    public final void setLineWidth(float value) {
        this.lineWidth = value;
    }

    public final float getDashLength() {
        return this.dashLength;
    }

    public final void setDashLength(float value) {
        this.dashLength = value;
    }

    /**
     * A null argument throws NullPointerException. Neither color has a getter, so the held
     * instances are never handed out.
     */
    public final void setFillColor(PointF2 value) {
        value.copyTo(fillColor);
    }

    /**
     * Follows the same copy-in rule as setFillColor, applied to the stroke color.
     */
    public final void setStrokeColor(PointF2 value) {
        value.copyTo(strokeColor);
    }

    public final ShapeLink getShape() {
        return this.shape;
    }

    /**
     * Stored by reference; ShapeLink in turn points to a PayloadRecord and a DataBlock2.
     */
    public final void setShape(ShapeLink value) {
        this.shape = value;
    }
}
