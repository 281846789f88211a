/*
 * Holds a frame's integer and float layout values, two owned points and an optional PairRecord
 * content. All sit behind plain accessors that store values unchecked. The content starts null and
 * is the only link here to other records.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.drawing9.PointF2;

public class FrameRecord extends Unit2 {
    private int count;
    private PointF2 start;
    private PointF2 end;
    private PairRecord content;
    private int size;
    private float margin;
    private int depth;
    private int left;
    private int top;
    private float gap;
    private float padding;

    /**
     * The start and end points exist from construction, so copyStartTo and copyEndTo never hand a
     * null point to PointF2.copyTo.
     */
    public FrameRecord() {
        this.start = new PointF2();
        this.end = new PointF2();
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final float getMargin() {
        return this.margin;
    }

    public final void setMargin(float value) {
        this.margin = value;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    /**
     * gap can be set but has no getter in this class.
     */
    public final void setGap(float value) {
        this.gap = value;
    }

    public final float getPadding() {
        return this.padding;
    }

    public final void setPadding(float value) {
        this.padding = value;
    }

    /**
     * Hands this record's start point to value.copyTo, so the direction the coordinates move
     * follows PointF2.copyTo. The start field keeps the same object.
     */
    public final void copyStartTo(PointF2 value) {
        value.copyTo(this.start);
    }

    /**
     * Works the same way as copyStartTo, for the end point.
     */
    public final void copyEndTo(PointF2 value) {
        value.copyTo(this.end);
    }

    public final PairRecord getContent() {
        return this.content;
    }

    /**
     * Accepts null, which returns the content to its unset state.
     */
    public final void setContent(PairRecord value) {
        this.content = value;
    }
}
