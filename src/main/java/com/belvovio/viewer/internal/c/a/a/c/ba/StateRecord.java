/*
 * EmptyRecord subclass holding drawing state: x and y scale, rotation, visibility, fill mode, line
 * cap and join, miter limit, opacity, and start and end points. Scalar fields are stored as given.
 * The two PointF2 fields are allocated per instance and filled through copyTo rather than
 * replaced.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

import com.belvovio.viewer.internal.buffers.PointF2;

public class StateRecord extends EmptyRecord {

    private float scaleX;


    public final float getScaleX() {
        return this.scaleX;
    }

    public final void setScaleX(float value) {
        this.scaleX = value;
    }


    private float scaleY;

    public final float getScaleY() {
        return this.scaleY;
    }

    public final void setScaleY(float value) {
        this.scaleY = value;
    }


    private float rotation;


    public final float getRotation() {
        return this.rotation;
    }

    public final void setRotation(float value) {
        this.rotation = value;
    }

    /**
     * Defaults to false until setVisible is called, so a new record starts not visible.
     */
    private boolean visible;


    public final boolean getVisible() {
        return this.visible;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }


    private int fillMode;


    public final int getFillMode() {
        return this.fillMode;
    }

    public final void setFillMode(int value) {
        this.fillMode = value;
    }


    private int lineCap;


    public final int getLineCap() {
        return this.lineCap;
    }

    public final void setLineCap(int value) {
        this.lineCap = value;
    }


    private int lineJoin;


    public final int getLineJoin() {
        return this.lineJoin;
    }

    public final void setLineJoin(int value) {
        this.lineJoin = value;
    }


    private float miterLimit;


    public final void setMiterLimit(float value) {
        this.miterLimit = value;
    }


    /**
     * Defaults to 0 like the other float fields, and no range is enforced.
     */
    private float opacity;


    public final float getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(float value) {
        this.opacity = value;
    }


    /**
     * Allocated once and never reassigned. setStart passes it to value.copyTo, so this field never
     * holds the caller's object.
     */
    private PointF2 start = new PointF2();


    /**
     * A null value throws NullPointerException and leaves start unchanged.
     */
    public final void setStart(PointF2 value) {
        value.copyTo(start);
    }


    private PointF2 end = new PointF2();


    /**
     * Works the same way as setStart, but targets the end point.
     */
    public final void setEnd(PointF2 value) {
        value.copyTo(end);
    }
}
