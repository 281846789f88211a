/*
 * Record for a path, holding integer range fields, point and index arrays, a text label, a tag and
 * a brush matrix. All of them are stored by reference through setters without checks. isFilled
 * reads flag bit 15.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Matrix2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.PointF2;

public class PathRecord extends BaseElement {

    public PathRecord(StyleBase sheet) {
        super(sheet);
    }

    /**
     * This class enforces no relation between start, length, stride and the sizes of the points or
     * indices arrays.
     */
    private int start;

    public final int getStart() {
        return start;
    }

    public final void setStart(int value) {
        start = value;
    }

    private int length;

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    private int stride;

    public final int getStride() {
        return stride;
    }

    public final void setStride(int value) {
        stride = value;
    }

    /**
     * The same array reference is stored and returned, so a caller that modifies it changes this
     * record's points.
     */
    private PointF2[] points;

    public final PointF2[] getPoints() {
        return points;
    }

    public final void setPoints(PointF2[] value) {
        points = value;
    }

    /**
     * Stored by reference like points. Java shorts are signed, so a value stored as 0xFFFF reads
     * back as -1.
     */
    private short[] indices;

    public final short[] getIndices() {
        return indices;
    }

    public final void setIndices(short[] value) {
        indices = value;
    }

    private String label;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    /**
     * Tests bit 15, where several sibling records test bit 14 instead.
     */
    public final boolean isFilled() {
        return hasFlag(15);
    }

    private int tag;

    public final int getTag() {
        return tag;
    }

    public final void setTag(int value) {
        tag = value;
    }

    /**
     * Stored by reference; the caller's Matrix2 is not copied.
     */
    private Matrix2 brush;

    public final Matrix2 getBrush() {
        return brush;
    }

    public final void setBrush(Matrix2 value) {
        brush = value;
    }
}
