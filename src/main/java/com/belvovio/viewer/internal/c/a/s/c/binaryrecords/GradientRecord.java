/*
 * Stores a source and a target Point2 plus an int width and height for a record under a parent.
 * The points start null and the sizes 0. Each setter keeps exactly what it is given, so the Point2
 * objects are shared with the caller rather than copied, and no check ties the sizes to the
 * points.
 */
package com.belvovio.viewer.internal.c.a.s.c.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.core.rendering.shared.common.records.RecordBase;

public class GradientRecord extends RecordBase {
    private Point2 source;
    private Point2 target;
    private int width;
    private int height;

    public GradientRecord(RecordBase parent) {
        super(parent);
    }

    public final Point2 getSource() {
        return source;
    }

    public final void setSource(Point2 source) {
        this.source = source;
    }

    public final Point2 getTarget() {
        return target;
    }

    public final void setTarget(Point2 target) {
        this.target = target;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }
}
