/*
 * Collects display settings for a shape as a BaseNode. Opacity, rotation, horizontal scale, blur
 * and an offset are floats; z order, layer id and flags are ints; there is also a locked switch
 * and two edge points. The setters store values as given, so no range is kept for opacity or
 * rotation, and the flags are not interpreted here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.PointF2;

public class ShapeProperties extends BaseNode {
    private float opacity;
    private float rotation;
    private float scaleX;
    private boolean locked;
    private int zOrder;
    private int layerId;
    private int flags;
    private float blur;
    private float offset;
    private PointF2 leftEdge = new PointF2();
    private PointF2 rightEdge = new PointF2();

    public final float getOpacity() {
        return opacity;
    }

    public final void setOpacity(float value) {
        opacity = value;
    }

    public final float getRotation() {
        return rotation;
    }

    public final void setRotation(float value) {
        rotation = value;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    public final int getZOrder() {
        return zOrder;
    }

    public final void setZOrder(int value) {
        zOrder = value;
    }

    public final int getLayerId() {
        return layerId;
    }

    public final void setLayerId(int value) {
        layerId = value;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final void setBlur(float value) {
        blur = value;
    }

    public final float getOffset() {
        return offset;
    }

    public final void setOffset(float value) {
        offset = value;
    }

    public final void copyLeftEdgeTo(PointF2 output) {
        output.copyTo(leftEdge);
    }


    public final void copyRightEdgeTo(PointF2 output) {
        output.copyTo(rightEdge);
    }
}
